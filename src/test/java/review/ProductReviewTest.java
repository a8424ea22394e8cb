/*
 * Drives the product review form from end to end. It opens the form from the product page, fills
 * and posts it, and reads what was sent to a MockWebServer. setUp starts the stub server, points
 * AppConfig.apiBaseUrl at it and signs out before opening the form, so tests that change the user
 * or the config reopen the form afterwards. post() clicks the loading button and idles the main
 * looper; takeRequest then waits for the recorded request and parses its JSON body. The photo
 * tests feed camera or gallery results back through Robolectric's activity-result shadow and read
 * the review fragment's selected bitmaps, while SizeProvider reports the size of the picked
 * gallery file.
 */
package review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arrow22.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualaro.model.AppConfig;
import com.qualaro.model.AppConstants;
import com.qualaro.model.UserSession;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.robin.kotlin.customWidget.RobinLoadingButton;
import com.qualaro.robin.kotlin.ui.productreview.activity.ProductReviewActivityKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.StubServer;
import testsupport.Stub;

/**
 * Native graphics mode makes Bitmap creation and PNG compression produce real pixel data, which
 * the photo size and data-URI checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductReviewTest {
    private MockWebServer server;
    private Activity review;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The server's root URL becomes the API base, so every request the form makes reaches this
        // server.
        AppConfig.apiBaseUrl = server.url("/").toString();
        // Signing out first means the form shows its name and email fields, which most tests fill
        // in.
        UserSession.setCurrentUser(null);
        review = openReviewFromProductPage();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void goodFormPostsThenThanksAndCloses() throws Exception {
        fill(4, "Ann", "ann@example.com", "Great tea", "Fresh and tasty");
        post();
        JsonObject body = takeRequest("/api/reviews");
        assertEquals("robin-demo-shop", body.get("appId").getAsString());
        assertEquals("8001", body.get("productId").getAsString());
        assertEquals("Green Tea", body.get("productName").getAsString());
        // The rating is sent as the string form of a float, so a rating of 4 arrives as "4.0".
        assertEquals("4.0", body.get("rating").getAsString());
        assertEquals("Fresh and tasty", body.get("body").getAsString());
        // A successful post finishes the activity and then shows a thanks toast.
        Stub.await(review::isFinishing);
        assertEquals("Thanks for your review!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksRunInOrderWithTheirMessages() {
        // Posting an empty form shows the general message and puts the button in its ERROR state.
        post();
        assertEquals("Fields can't be empty.", lastAlertMessage());
        assertEquals(RobinLoadingButton.State.ERROR, button().getState());
        // From here each post fixes one more field, and the next alert names the next check. This
        // proves the checks run in order: rating, name, email, email format, title.
        text(R.id.commentET, "Fresh and tasty");
        assertAlertAfterPost("Please give a rating.");
        ((RatingBar) review.findViewById(R.id.reviewProductRatingBar)).setRating(5);
        assertAlertAfterPost("Please enter your name.");
        text(R.id.full_name_et, "Ann");
        assertAlertAfterPost("Please enter your email.");
        text(R.id.cetEmail, "ann@");
        assertAlertAfterPost("Please enter a valid email.");
        text(R.id.cetEmail, "ann@example.com");
        assertAlertAfterPost("Please enter a review title.");
        // No failed check may send anything, so the server must have recorded no request.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        // With an empty app id, the stub refuses the review, and its refusal message is shown as
        // an alert while the form stays open.
        AppConstants.APP_ID = "";
        fill(3, "Ann", "ann@example.com", "Ok", "Fine");
        post();
        takeRequest("/api/reviews");
        Stub.await(() -> "Missing field: appId".equals(lastAlertMessage()));
        assertFalse(review.isFinishing());

        // The user leaves before the button resets a second later.
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) review).getSupportFragmentManager();
        // The review fragment is removed before its delayed button reset runs. Idling one second
        // then runs that reset against a detached fragment, and the test passes if nothing throws.
        fragments.beginTransaction().remove(fragments.getFragments().get(0)).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void gatewayErrorPageShowsAnAlert() throws Exception {
        // This server answers 502 with an HTML body instead of JSON. The form is reopened after
        // the base URL points at it.
        MockWebServer gateway = new MockWebServer();
        gateway.enqueue(new MockResponse().setResponseCode(502).setBody("<html>Bad gateway</html>"));
        AppConfig.apiBaseUrl = gateway.url("/").toString();
        review = openReviewFromProductPage();
        fill(3, "Ann", "ann@example.com", "Ok", "Fine");
        post();
        Stub.await(() -> lastAlertMessage() != null);
        assertFalse(review.isFinishing());
        // This extra server is shut down here, because tearDown only stops the main one.
        gateway.shutdown();
    }

    @Test
    public void signedInUserWithLoyaltyRequestsPoints() throws Exception {
        UserSession.User user = new UserSession.User();
        user.name = "Bea";
        user.email = "bea@example.com";
        UserSession.setCurrentUser(user);
        // With loyalty on, a post sends two requests whose arrival order is not fixed, so they are
        // indexed by path below.
        AppConfig.loyaltyProgramEnabled = true;
        review = openReviewFromProductPage();
        // For a signed-in user the email field is hidden. fill() is given null name and email so
        // it skips those fields, and the name in the body comes from the user.
        assertEquals(View.GONE, review.findViewById(R.id.textInputLayoutEmail).getVisibility());
        fill(5, null, null, "Lovely", "Will buy again");
        post();
        Map<String, RecordedRequest> byPath = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
            byPath.put(r.getRequestUrl().encodedPath(), r);
        }
        RecordedRequest points = byPath.get("/api/loyalty/points");
        // The points request carries the user's email and the review event as query parameters.
        assertEquals("bea@example.com", points.getRequestUrl().queryParameter("email"));
        assertEquals("leave_review", points.getRequestUrl().queryParameter("event"));
        // The body is cloned before reading because readUtf8 would drain the recorded buffer.
        JsonObject body = JsonParser.parseString(byPath.get("/api/reviews").getBody().clone().readUtf8()).getAsJsonObject();
        assertEquals("Bea", body.get("name").getAsString());
        Stub.await(review::isFinishing);
    }

    @Test
    public void photosAddReplaceRemoveAndGoOutAsPngDataUris() throws Exception {
        // The URI's authority matches the one SizeProvider is registered under, so the size lookup
        // for this photo reaches it.
        Uri photo = Uri.parse("content://review.test/photo/1");
        Robolectric.setupContentProvider(SizeProvider.class, "review.test");
        // The provider reports 100 KB, which is under the 2048 KB limit, so the gallery photo is
        // accepted.
        SizeProvider.size = 100 * 1024;
        shadowOf(review.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(20, 20)));
        pick(0, 1, new Intent().setData(photo));                       // gallery adds
        Bitmap first = photos().get(0);
        // Slot 0 now holds a photo, so tapping it replaces that photo. The list keeps one entry,
        // but it is a different bitmap.
        pick(0, 0, cameraResult(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888)));  // tap slot 0 replaces
        assertEquals(1, photos().size());
        assertTrue(first != photos().get(0));
        // With one photo, slot 1 is the add slot, so the new photo is appended.
        pick(1, 0, cameraResult(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));  // add slot appends
        assertEquals(2, photos().size());
        Bitmap second = photos().get(1);
        ViewGroup firstSlot = (ViewGroup) slot(0);
        // A slot's second child is its remove button. Removing the first photo moves the same
        // second bitmap to index 0.
        firstSlot.getChildAt(1).performClick();                        // its remove button
        assertEquals(1, photos().size());
        assertTrue(second == photos().get(0));

        fill(4, "Ann", "ann@example.com", "Pics", "See photos");
        post();
        JsonArray images = takeRequest("/api/reviews").getAsJsonArray("images");
        assertEquals(1, images.size());
        // The camera bitmap is sent PNG-encoded as a base64 data URI.
        assertTrue(images.get(0).getAsString().startsWith("data:image/png;base64,iVBOR"));
        Stub.await(review::isFinishing);
    }

    @Test
    public void photoOver2048KbShowsAlertAndIsNotAdded() {
        // A 1024 x 600 ARGB_8888 bitmap takes 4 bytes per pixel: 1024 x 600 x 4 = 2,457,600 bytes,
        // or 2400 KB. That is over the 2048 KB limit.
        pick(0, 0, cameraResult(Bitmap.createBitmap(1024, 600, Bitmap.Config.ARGB_8888)));  // 2400 KB
        assertEquals("Please choose a photo under 2 MB.", lastAlertMessage());
        Uri big = Uri.parse("content://review.test/photo/2");
        Robolectric.setupContentProvider(SizeProvider.class, "review.test");
        // For gallery picks the size comes from the provider's SIZE column, set here to 3 MB,
        // above the limit.
        SizeProvider.size = 3 * 1024 * 1024;
        pick(0, 1, new Intent().setData(big));
        assertEquals("Please choose a photo under 2 MB.", lastAlertMessage());
        // Neither oversized photo was added.
        assertEquals(0, photos().size());
    }

    // --- helpers ---

    private Activity openReviewFromProductPage() {
        // Photo slots exist only with this flag on. It is set on every open because some tests
        // reopen the form.
        AppConfig.writeReviewImageEnabled = true;
        Intent productIntent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                .putExtra("productID", "8001").putExtra("productName", "Green Tea");
        ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class, productIntent).setup().get();
        // The write-review control is the second child of the product page's root view, so this
        // depends on the layout's child order.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductReviewActivityKt.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProductReviewActivityKt.class, intent).setup().get();
    }

    private void fill(int rating, String name, String email, String title, String comment) {
        ((RatingBar) review.findViewById(R.id.reviewProductRatingBar)).setRating(rating);
        // A null name or email leaves that field untouched, which the signed-in test uses.
        if (name != null) text(R.id.full_name_et, name);
        if (email != null) text(R.id.cetEmail, email);
        text(R.id.cetTitle, title);
        text(R.id.commentET, comment);
    }

    private void text(int id, String value) {
        ((TextView) review.findViewById(id)).setText(value);
    }

    private RobinLoadingButton button() {
        return review.findViewById(R.id.tvPostReview);
    }

    private void post() {
        button().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertAlertAfterPost(String message) {
        post();
        assertEquals(message, lastAlertMessage());
    }

    private static String lastAlertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the latest one has no message view, so
        // tests can wait for a non-null message.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : String.valueOf(message.getText());
    }

    private JsonObject takeRequest(String path) throws InterruptedException {
        // Waits up to five seconds; if nothing arrived, the request is null and the assertion
        // fails.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals(path, request.getRequestUrl().encodedPath());
        return JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
    }

    private View slot(int index) {
        RecyclerView rv = review.findViewById(R.id.rvImages);
        // The image list is laid out at 200 px tall before each lookup, so the holder for the
        // requested slot exists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 200);
        return rv.findViewHolderForAdapterPosition(index).itemView;
    }

    /** Taps a photo slot, picks camera (0) or gallery (1) and hands back the result. */
    private void pick(int slotIndex, int source, Intent result) {
        // Both permissions are granted up front, so the pick goes straight to the chooser without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES);
        slot(slotIndex).performClick();
        // The chooser lists camera as item 0 and gallery as item 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        ShadowActivity.IntentForResult started = shadowOf(review).getNextStartedActivityForResult();
        // The result is delivered against the intent the form started, so it reaches the form's
        // own result handler.
        shadowOf(review).receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent cameraResult(Bitmap bitmap) {
        // A camera result carries its bitmap in the "data" extra, as ACTION_IMAGE_CAPTURE does for
        // its thumbnail.
        return new Intent().putExtra("data", bitmap);
    }

    private static byte[] png(int w, int h) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect on the bytes.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private java.util.List<Bitmap> photos() {
        // The review form is the first fragment of the activity.
        androidx.fragment.app.Fragment f = ((androidx.fragment.app.FragmentActivity) review)
                .getSupportFragmentManager().getFragments().get(0);
        return ((com.qualaro.robin.kotlin.ui.productreview.fragment.ProductReviewFragmentKt) f).getSelectedBitmaps();
    }

    /** Gallery stand-in: answers the picked photo's stored size. */
    public static class SizeProvider extends ContentProvider {
        /**
         * The field is static because Robolectric creates the provider instance, so tests set the
         * size after registering it.
         */
        static long size;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Answers any query with a single row holding only the SIZE column.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.SIZE});
            cursor.addRow(new Object[]{size});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
