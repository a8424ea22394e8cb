/*
 * Closes the soft keyboard by asking InputMethodManager to hide input for a window token.
 */
package zb;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DialogHelper {

    /** Closes the soft keyboard of the activity's focused view (or its window). */
    public static void hideKeyboard(Activity activity) {
        // With no focused view, the decor view's token, which belongs to the window itself, still
        // lets the keyboard be closed.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
