/*
 * Runs the app's start as one JUnit test. System properties choose what is shown, and the stub
 * server answers during a fixed wait on the main looper. The decor view is then laid out at a
 * fixed width of 480 px, drawn to a PNG and walked for its visible text. The order matters: the
 * server must be up, with AppConfig pointed at it, before setup sends any request, and drawing
 * happens only after the looper has run.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Stub;

/**
 * The app's start under Robolectric (the host here): starts the stub server, launches the activity named by
 * -Dactivity (the launcher, CartActivity, by default) with the -Dextras (k=v,k=v) as string extras, or the
 * fragment named by -Dfragment in a plain AppCompatActivity, lets the server answer, saves target/screenshot.png
 * and prints the texts on screen. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Stub.start();
        String name = System.getProperty("activity", "com.qualaro.robin.activity.CartActivity");
        // The name must be fully qualified; an unknown name throws ClassNotFoundException before
        // anything is shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        String extras = System.getProperty("extras", "");
        // Each pair is split at its first '=', so "id=a=b" gives key "id" and value "a=b". Pairs
        // without '=' are skipped, including the single empty string that an unset -Dextras splits
        // into. Values are always put as strings.
        for (String pair : extras.split(",")) {
            if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        String fragment = System.getProperty("fragment", "");
        Activity activity;
        if (fragment.isEmpty()) {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(name);
            // setup() takes the activity through create, start, resume and visible, so its first
            // requests to the stub server go out here.
            activity = Robolectric.buildActivity(type, intent).setup().get();
        } else {
            // a fragment is shown in a plain AppCompatActivity, the container a screen of the app would give it
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // commitNow adds the fragment synchronously, so its view exists before the wait below.
            // The fragment class needs an accessible no-argument constructor, or newInstance
            // throws.
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, (Fragment) Class.forName(fragment).getDeclaredConstructor().newInstance())
                    .commitNow();
            activity = host;
            // The printed line then names the fragment class rather than the activity.
            name = fragment;
        }
        // About 1.5 s in all: 50 rounds of 30 ms of looper time plus 30 ms of real sleep. The
        // sleep gives the server's own threads real time to answer.
        for (int i = 0; i < 50; i++) {
            // the clock moves too, so animations (e.g. Glide's cross-fade) finish
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
            Thread.sleep(30);
        }
        View root = activity.getWindow().getDecorView();
        // Width is exactly 480 and height at most 1600, so a tall screen is cut off at 1600.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        // Math.max keeps the height at least 1, because Bitmap.createBitmap throws for a height of
        // 0, as an empty screen would measure.
        root.layout(0, 0, 480, Math.max(root.getMeasuredHeight(), 1));
        Bitmap bitmap = Bitmap.createBitmap(480, Math.max(root.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            // a cross-fade starts at its first draw: let it run, then draw again
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        // A last draw after the third idle, so the saved frame shows where the animations ended.
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
        // getParentFile() is null for a bare file name such as -Dscreenshot=shot.png, so the
        // property needs a path with a folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + name + " saved to " + file);
        printTexts(root);
    }

    /**
     * Walks the tree depth-first in child order. A view that is not shown (it or an ancestor is
     * hidden, or it is not attached) stops the walk for its whole subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // The hint is printed, in brackets, only when the text is empty; a field with neither
            // prints nothing.
            if (text.length() > 0) System.out.println("  " + text);
            else if (hint != null && hint.length() > 0) System.out.println("  [" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
