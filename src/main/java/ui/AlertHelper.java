/*
 * Builds and shows a one-button AlertDialog. show and showAlert both forward to showAlertDialog
 * with cancelable set to true, and showAlertDialog does the work.
 */
package ui;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/** Message dialogs with one OK button. */
public class AlertHelper {

    public void show(Activity activity, String title, String message) {
        showAlert(activity, title, message);
    }

    public void showAlert(Activity activity, String title, String message) {
        showAlertDialog(activity, title, message, true);
    }

    /** An empty title shows no title; cancelable lets back or an outside tap close it. */
    public AlertDialog showAlertDialog(Activity activity, String title, String message, boolean cancelable) {
        // A null or finishing activity cannot host a new window, so nothing is shown and null is
        // returned; callers of showAlertDialog must allow for that.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Returns the shown dialog so that a caller can dismiss it later.
        return builder.show();
    }
}
