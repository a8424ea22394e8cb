/*
 * Stateless static helpers for screens, plus one piece of shared state: the zipcode, kept in a
 * private SharedPreferences file under a single key. saveZipcode writes it and getSavedZipcode
 * reads it. The no-internet dialog's Retry reads it again when clicked and hands it to a
 * ZipcodeCheckListener. dpToPx also sets the placeholder's corner radius, so both follow the
 * system display density.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.arrow22.R;
import com.qualaro.model.DisabledDates;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * Both names are shared by saveZipcode and getSavedZipcode, and changing either makes an
     * earlier saved zipcode unreachable.
     */
    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY_ZIPCODE = "zipcode";

    /** Told when the user asks, from the no-internet dialog, to check the zipcode again. */
    public interface ZipcodeCheckListener {
        /**
         * Receives whatever getSavedZipcode returns, which is "" when nothing was saved.
         */
        void onRecheckRequested(String oldZipcode);
    }

    /**
     * Uses the system display density and rounds: at density 2.0, dpToPx(4) gives 8, and 1.5 dp at
     * density 1.5 gives 2.25, which rounds to 2.
     */
    public static int dpToPx(double dp) {
        return (int) Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The numeric variant id from a variant id string: "gid://shopify/ProductVariant/123" gives
     * "123", "123" stays "123", null gives "".
     */
    public static String parseVariantId(String optionString) {
        if (optionString == null) {
            return "";
        }
        // lastIndexOf gives -1 when there is no slash, so the substring starts at 0. trim runs
        // after the cut, so "abc/ 7 " gives "7" and a trailing slash gives "".
        return optionString.substring(optionString.lastIndexOf('/') + 1).trim();
    }

    /** Greys out the given days in the picker; unreadable entries are skipped. */
    public static void applyDisabledDates(DatePickerDialog datePicker, DisabledDates dates) {
        if (datePicker == null || dates == null || dates.dates == null) {
            return;
        }
        // Every entry must match DisabledDates.DATE_PATTERN, and the parsed day is taken in the
        // device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat(DisabledDates.DATE_PATTERN, Locale.US);
        List<Calendar> days = new ArrayList<>();
        for (String s : dates.dates) {
            try {
                Date date = format.parse(s);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                days.add(calendar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when every entry failed, which leaves the picker with an empty disabled list.
        datePicker.setDisabledDays(days.toArray(new Calendar[0]));
    }

    /** Plain grey placeholder shown while an image loads; rounded gives it rounded corners. */
    public static Drawable getPlaceholderDrawable(Context context, boolean rounded) {
        // A new drawable on each call, so changing one placeholder leaves the others alone; the 4
        // dp corners are 8 px at density 2.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ContextCompat.getColor(context, R.color.grey));
        if (rounded) {
            drawable.setCornerRadius(dpToPx(4));
        }
        return drawable;
    }

    /** Sets the list's height to the sum of its rows, so it shows every row inside a scroll view. */
    public static void fitListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        // getView gets no recycled view here, so every row is inflated again just to be measured.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304. An empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // No active network, or one that is not yet connected, counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Tells the user there is no connection. Retry hands the saved zipcode back to the listener;
     * from names the screen that asked.
     */
    public static void showNoInternetDialog(Activity activity, ZipcodeCheckListener listener, String from) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Not cancelable, so back and outside taps do nothing and only Retry or Cancel close it.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.no_internet_title)
                .setMessage(R.string.no_internet_message)
                .setCancelable(false)
                .setPositiveButton(R.string.retry_button_title, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        // The zipcode is read when Retry is pressed, not when the dialog opens, so
                        // a save made in between is seen.
                        listener.onRecheckRequested(getSavedZipcode(activity));
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void saveZipcode(Context context, String zipcode) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply updates the in-memory prefs at once and writes the file later, so getSavedZipcode
        // sees the new value immediately.
        prefs.edit().putString(KEY_ZIPCODE, zipcode).apply();
    }

    public static String getSavedZipcode(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_ZIPCODE, "");
    }

    public static void showToast(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isValidEmail(String email) {
        // Trims first, so leading or trailing spaces don't fail an address that otherwise matches;
        // null gives false.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
