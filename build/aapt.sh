#!/usr/bin/env bash
# Makes R for the app (com.arrow22) and for each unpacked AAR that has resources, and the resources
# package (resources.ap_) that Robolectric reads, with Debian's aapt. Args: build dir, framework-res.apk.
set -e
out=$1; framework=$2; root=$(cd "$(dirname "$0")/.." && pwd)
res=(-S "$root/src/main/res"); pkgs=()
for aar in "$out"/aars/*/; do
  case "$aar" in */play-services-*) continue;; esac
  [ -d "$aar/res" ] || continue
  # aapt 1 knows no <id> tag in values (newer AARs use it): write it as <item type="id">
  grep -rl '<id name=' "$aar/res/values" 2>/dev/null | xargs -r sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g'
  res+=(-S "$aar/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" "${res[@]}" -A "$root/src/main/assets" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.arrow22
PROPS
