/*
 * Drives the cart page's zipcode validator through its binding, as a user would: type into the
 * input, click the button, then read the status text, its colour, its truck icon, the button label
 * and the saved zipcode. Each test starts a fresh CartActivity against the shared stub server, so
 * which zipcodes are accepted depends on the stub's data. One test points the app at its own
 * server, which gives unreadable answers. Another cuts the network through the shadow
 * ConnectivityManager.
 */
package zipcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.arrow22.R;
import com.qualaro.model.AppConfig;
import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.kotlin.integration.zipcodevalidator.ZipcodeValidator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import binding.ZipcodeValidatorBinding;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.Stub;
import util.AppUtils;

/** The zipcode validator on the cart page, checking against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ZipcodeValidatorTest {

    private CartActivity activity;
    private ZipcodeValidatorBinding views;

    @Before
    public void startCart() {
        Stub.start();
        activity = Robolectric.buildActivity(CartActivity.class, new Intent()).setup().get();
        // The binding comes from the validator view in the activity's own layout, so the tests act
        // on the views the screen really shows.
        views = ((ZipcodeValidator) activity.findViewById(R.id.zipcode_validator)).getBinding();
    }

    /** Types the zipcode, taps the button and waits for the answer. */
    private void check(String zipcode) {
        views.zipcodeInput.setText(zipcode);
        views.checkButton.performClick();
        // A visible status line is taken as the sign that the answer has arrived; a click that
        // never shows it fails after 10 s.
        Stub.await(() -> views.statusText.getVisibility() == View.VISIBLE);
    }

    private int truckIcon() {
        Drawable icon = views.statusText.getCompoundDrawables()[0];
        // Compares resource ids rather than drawables: the shadow records which resource the left
        // compound drawable was built from, for example ic_truck_green for an accepted zipcode.
        return shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void servedZipcodeIsAcceptedAndRemoveClearsIt() {
        check("10001");
        assertEquals("Great news! We deliver to 10001.", views.statusText.getText().toString());
        assertEquals(activity.getColor(R.color.zapiet_green_color), views.statusText.getCurrentTextColor());
        assertEquals(R.drawable.ic_truck_green, truckIcon());
        assertEquals("Remove", views.checkButton.getText().toString());
        assertFalse(views.zipcodeInput.isEnabled());
        // An accepted zipcode is saved and locks the input, and the same button then acts as
        // Remove.
        assertEquals("10001", AppUtils.getSavedZipcode(activity));
        assertTrue(activity.zipcodeValid);

        // The assertions follow without await, so this Remove path must finish synchronously
        // within the click.
        views.checkButton.performClick();
        assertTrue(views.zipcodeInput.isEnabled());
        assertEquals("", views.zipcodeInput.getText().toString());
        assertEquals(View.GONE, views.statusText.getVisibility());
        assertEquals("Check", views.checkButton.getText().toString());
        assertEquals("", AppUtils.getSavedZipcode(activity));
        assertFalse(activity.zipcodeValid);
    }

    @Test
    public void unservedZipcodeShowsServerMessageAndRecheck() {
        check("99999");
        assertEquals("Sorry, we do not deliver to 99999 yet.", views.statusText.getText().toString());
        assertEquals(activity.getColor(R.color.zapiet_red_color), views.statusText.getCurrentTextColor());
        assertEquals(R.drawable.ic_truck_red, truckIcon());
        assertEquals("Recheck", views.checkButton.getText().toString());
        assertTrue(views.zipcodeInput.isEnabled());
        // A refused zipcode saves nothing and leaves the input editable for another try.
        assertEquals("", AppUtils.getSavedZipcode(activity));
    }

    @Test
    public void unreadableAnswersCloseTheDialogAndShowTheGenericError() throws Exception {
        MockWebServer gateway = new MockWebServer();
        // MockWebServer serves queued answers in order, one per check: first an HTML page with
        // status 200, then an HTML 502. Neither body is JSON.
        gateway.enqueue(new MockResponse().setBody("<html>OK</html>"));
        gateway.enqueue(new MockResponse().setResponseCode(502).setBody("<html>Bad gateway</html>"));
        // Only apiBaseUrl moves to this server; the next test's Stub.start points it back.
        AppConfig.apiBaseUrl = gateway.url("/").toString();
        views.zipcodeInput.setText("10001");
        views.checkButton.performClick();
        // The progress dialog is captured right after the click. Once it closes, the status line
        // is still gone, which shows that the unreadable 200 answer ends the check without a
        // status message.
        Dialog progress = ShadowDialog.getLatestDialog();
        Stub.await(() -> !progress.isShowing());
        assertEquals(View.GONE, views.statusText.getVisibility());

        // This second check gets the 502, which does show a status: the generic error and a
        // Recheck button.
        check("10001");
        assertEquals(activity.getString(R.string.generic_error_message), views.statusText.getText().toString());
        assertEquals("Recheck", views.checkButton.getText().toString());
        gateway.shutdown();
    }

    @Test
    public void emptyFieldShowsToast() {
        // With nothing typed, the check stops at a toast before any request, and the status line
        // stays hidden.
        views.checkButton.performClick();
        assertEquals("Please enter a zipcode", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, views.statusText.getVisibility());
    }

    @Test
    public void offlineShowsNoInternetDialogWhoseRetryChecksAgain() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the click show a dialog and send no request.
        shadowOf(cm).setActiveNetworkInfo(null);
        views.zipcodeInput.setText("94103");
        views.checkButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, views.statusText.getVisibility());

        // The network is restored before the dialog's positive button is clicked, so the retry's
        // check goes out and the stub server answers it for 94103.
        shadowOf(cm).setActiveNetworkInfo(online);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.await(() -> views.statusText.getVisibility() == View.VISIBLE);
        assertEquals("Great news! We deliver to 94103.", views.statusText.getText().toString());
    }
}
