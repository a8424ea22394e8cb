/*
 * Robolectric tests that drive CartActivity's delivery tabs against a MockWebServer from
 * Stub.start() and read state back from its DeliveryOptionsManager. Each test edits the add-on
 * config JSON before start() so that the screen is built from it, fills the cart through
 * CartManager, then clicks tabs, types a zipcode or address and starts a search. Work on the main
 * looper is flushed with idle(), and answers that arrive asynchronously are checked through
 * Stub.await. The delivery modes seen here are 0 for the starting tab, 1 for local delivery and 2
 * for store pickup.
 */
package app.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.arrow22.R;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.qualaro.model.AppConfig;
import com.qualaro.model.AppConstants;
import com.qualaro.model.CartItem;
import com.qualaro.robin.activity.CartActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.concurrent.TimeUnit;

import cart.CartManager;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.Stub;

/** The cart's delivery choice through CartActivity, on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CartDeliveryTest {
    /**
     * Robolectric's application context works before any activity exists, so addToCart can run
     * before start().
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    /**
     * Kept so that tests can drive lifecycle steps such as pause().resume() after start().
     */
    private ActivityController<CartActivity> controller;
    private CartActivity activity;

    @Before
    public void setUp() {
        // Started before each test; tests read its request count and recorded requests.
        server = Stub.start();
    }

    /**
     * org.json returns the live nested object, so puts on the result change the config itself.
     */
    private JSONObject deliveryOptions(JSONObject config) throws Exception {
        return config.getJSONObject("delivery_options");
    }

    private CartActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // screen is fully shown when this returns.
        controller = Robolectric.buildActivity(CartActivity.class, new Intent(context, CartActivity.class)).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Valid only after start() has set activity.
     */
    private DeliveryOptionsManager manager() {
        return activity.deliveryOptionsManager;
    }

    /**
     * The generic cast is unchecked, so a view of the wrong type throws ClassCastException where
     * the result is assigned.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Each call adds one line at quantity 1, so calls with 10 and 20 give the cart total of 30
     * checked later.
     */
    private void addToCart(float price) {
        CartItem item = new CartItem();
        item.productID = "1";
        item.name = "Tea";
        item.sellingPrice = price;
        item.quantity = 1;
        new CartManager(context).addItem(item);
    }

    private String latestMessage() {
        // Call only after a dialog has been shown: with none, getLatestDialog is null and
        // findViewById throws.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private void searchZipcode(String zipcode) {
        // The zipcode field shows only on the local delivery tab, so that tab is opened first.
        view(R.id.zapiet_local_delivery_layout).performClick();
        ((EditText) view(R.id.zapiet_zipcode_editText)).setText(zipcode);
        // Searches through the button; other tests use the keyboard's search action instead.
        view(R.id.zipsearch).performClick();
    }

    private void awaitDateField() {
        // The date and time row appears only after a zipcode or an address has been accepted.
        Stub.await(() -> view(R.id.zapiet_date_time_linearlayout).getVisibility() == View.VISIBLE);
    }

    /** Picks the next Monday in the date picker; the slots for Monday are 09:00 - 12:00 and 13:00 - 17:00. */
    private LocalDate pickMonday() {
        // next() always lands after today, so on a Monday this picks the Monday one week later.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        // The picker counts months from zero, so a Monday in March, month value 3, is passed as 2.
        manager().dateSetListener.onDateSet(manager().datePicker, monday.getYear(), monday.getMonthValue() - 1, monday.getDayOfMonth());
        // Runs the tasks posted to the main looper, so the time row and its slots exist before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return monday;
    }

    @Test
    public void tabsFollowConfigAndSwitchMode() throws Exception {
        // Pickup is switched off in the config before start(), so its tab must be hidden while the
        // shipping tab stays.
        deliveryOptions(AppConfig.addonConfigJson).getJSONObject("options").put("store_pickup_enabled", false);
        start();
        assertEquals(View.GONE, view(R.id.zapiet_store_pickup_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.zapiet_shipping_layout).getVisibility());
        // Mode 0 is the starting tab; the zipcode box shows only once local delivery is picked.
        assertEquals(0, manager().deliveryMode);
        assertEquals(View.GONE, view(R.id.zapiet_zipcode_layout).getVisibility());

        view(R.id.zapiet_local_delivery_layout).performClick();

        assertEquals(1, manager().deliveryMode);
        assertEquals(View.VISIBLE, view(R.id.zapiet_zipcode_layout).getVisibility());
        // The chosen tab gets the accent background and white text, and the shipping tab, no
        // longer chosen, turns white.
        int accent = Color.parseColor(AppConstants.ACCENT_COLOR);
        assertEquals(accent, ((ColorDrawable) view(R.id.zapiet_local_delivery_layout).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) view(R.id.zapiet_shipping_layout).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) view(R.id.zapiet_local_delivery_text)).getCurrentTextColor());
        // Glide replaces the placeholder (a GradientDrawable) with the loaded tab image
        Stub.await(() -> !(((ImageView) view(R.id.zapiet_local_delivery_image)).getDrawable()
                instanceof android.graphics.drawable.GradientDrawable));
    }

    @Test
    public void servedZipcodeOpensDateAndFillsAttributes() throws Exception {
        // One cart line is needed so that the search body carries a product_id.
        addToCart(30);
        start();
        searchZipcode("10001");
        awaitDateField();

        LocalDate monday = pickMonday();

        assertEquals(View.VISIBLE, view(R.id.time_layout).getVisibility());
        AppCompatSpinner spinner = view(R.id.time_spinner);
        // Monday has two slots, so the spinner holds two entries, and index 1 is the second,
        // "13:00 - 17:00".
        assertEquals(2, spinner.getAdapter().getCount());
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The choice is read back as key-value pairs; the date is year/month/day with month and
        // day padded to two digits.
        JSONObject attributes = manager().deliveryAttributes;
        assertEquals("delivery", attributes.getString("Checkout-Method"));
        assertEquals(101, attributes.getInt("Delivery-Location-Id"));
        assertEquals(String.format("%d/%02d/%02d", monday.getYear(), monday.getMonthValue(), monday.getDayOfMonth()),
                attributes.getString("Delivery-Date"));
        assertEquals("13:00 - 17:00", attributes.getString("Delivery-Time"));
        // The cart's lines went with the search.
        String body = "";
        // Takes every recorded request, waiting up to 100 ms for each; null ends the loop, and the
        // last zipcode search body is the one kept.
        for (RecordedRequest r; (r = server.takeRequest(100, TimeUnit.MILLISECONDS)) != null; ) {
            // Reads a clone, so the recorded body buffer itself is left unread.
            if (r.getPath().equals("/delivery/search/zipcode")) body = r.getBody().clone().readUtf8();
        }
        // The body is passed as the assertion message, so a mismatch shows what was sent.
        assertTrue(body, body.contains("\"zipcode\":\"10001\"") && body.contains("\"product_id\":\"1\""));
    }

    @Test
    public void unknownZipcodeShowsServerMessage() {
        start();
        view(R.id.zapiet_local_delivery_layout).performClick();
        EditText zipcode = view(R.id.zapiet_zipcode_editText);
        zipcode.setText("99999");
        // Starts the search with the keyboard's search action instead of the button.
        zipcode.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Stub.await(() -> latestMessage().contains("99999"));
        // The server's message is shown word for word, the date row stays hidden, and so the
        // selection is not valid.
        assertEquals("Sorry, we do not deliver to 99999.", latestMessage());
        assertEquals(View.GONE, view(R.id.zapiet_date_time_linearlayout).getVisibility());
        assertFalse(manager().isSelectionValid());
    }

    @Test
    public void emptyZipcodeSendsNothing() throws Exception {
        start();
        // Counted after start(), so requests made while the screen opened are left out of the
        // comparison.
        int before = server.getRequestCount();
        searchZipcode("");
        // The sleep gives any request started by the blank zipcode time to reach the server before
        // the counts are compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.getRequestCount());
        // No dialog either: a blank zipcode is dropped without any message.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void addressInsideRadiusOpensDate() throws Exception {
        // With address search on, local delivery shows the autocomplete box in place of the
        // zipcode field.
        deliveryOptions(AppConfig.addonConfigJson).getJSONObject("flags").put("autoSearchDeliveryEnabled", true);
        start();
        view(R.id.zapiet_local_delivery_layout).performClick();
        assertEquals(View.GONE, view(R.id.zapiet_zipcode_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.autoSearchView).getVisibility());

        EditText place = view(R.id.places_autocomplete_search_input);
        // A "latitude,longitude" text in the place field; this point lies inside a delivery
        // radius.
        place.setText("40.7580,-73.9855");
        place.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitDateField();
        pickMonday();

        assertEquals(101, manager().deliveryAttributes.getInt("Delivery-Location-Id"));
        assertTrue(manager().deliveryAttributes.has("Delivery-Date"));
    }

    @Test
    public void addressOutsideEveryRadiusShowsError() throws Exception {
        deliveryOptions(AppConfig.addonConfigJson).getJSONObject("flags").put("autoSearchDeliveryEnabled", true);
        start();
        view(R.id.zapiet_local_delivery_layout).performClick();
        EditText place = view(R.id.places_autocomplete_search_input);
        // A point outside every radius, which gets the fixed refusal message.
        place.setText("51.5074,-0.1278");
        place.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Stub.await(() -> latestMessage().equals("Sorry, we do not deliver to this address."));
        assertEquals(View.GONE, view(R.id.zapiet_date_time_linearlayout).getVisibility());
    }

    @Test
    public void minimumNoticeFollowsCartTotal() throws Exception {
        // Both minimum-order flags are on; the thresholds asserted below are 15 for pickup and 25
        // for delivery.
        deliveryOptions(AppConstants.ADD_ON_CONFIG).getJSONObject("flags").put("min_order_delivery_enabled", true)
                .put("min_order_store_pick_up_enabled", true);
        // A cart of 10 is under both minimums, so each tab shows its notice.
        addToCart(10);
        start();
        view(R.id.zapiet_store_pickup_layout).performClick();
        // The default sentence with the amount put through the price format: 15 becomes "$15.00".
        assertEquals("Store pickup needs an order of at least $15.00",
                ((TextView) view(R.id.tv_zapiet_local_storepickup_minimum_values_text)).getText().toString());
        // the pickup tab gets its "on" image even though the branch stops before the store request
        assertTrue(new DrawableImageViewTarget(view(R.id.zapiet_store_pickup_image)).getRequest().toString()
                .contains("tab_store_pickup_on"));

        view(R.id.zapiet_local_delivery_layout).performClick();

        assertEquals(View.VISIBLE, view(R.id.zapiet_local_storepickup_minimum_value_view).getVisibility());
        assertEquals("Local delivery needs an order of at least $25.00",
                ((TextView) view(R.id.tv_zapiet_local_storepickup_minimum_values_text)).getText().toString());
        // While the cart is under the minimum, the zipcode box stays hidden.
        assertEquals(View.GONE, view(R.id.zapiet_zipcode_layout).getVisibility());

        // The cart grows to $30; the cart page re-checks when it shows again.
        addToCart(20);
        controller.pause().resume();

        // 10 + 20 = 30 reaches the minimum of 25, so after the resume the delivery notice goes and
        // the zipcode box shows.
        assertEquals(30f, CartActivity.cartTotal, 0.001);
        assertEquals(View.GONE, view(R.id.zapiet_local_storepickup_minimum_value_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.zapiet_zipcode_layout).getVisibility());
    }

    @Test
    public void pickupUnderMinimumListsStoresOnceTheTotalIsReached() throws Exception {
        // Only the pickup minimum is on, and the cart starts at 10, under it.
        deliveryOptions(AppConstants.ADD_ON_CONFIG).getJSONObject("flags").put("min_order_store_pick_up_enabled", true);
        addToCart(10);
        start();
        view(R.id.zapiet_store_pickup_layout).performClick();
        addToCart(20);
        // After the resume the total of 30 is enough, so the store list can appear.
        controller.pause().resume();
        ListView list = view(R.id.store_lists);
        Stub.await(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.zapiet_local_storepickup_minimum_value_view).getVisibility());
        // Position 1 picks the second store; the adapter builds the view only so it can be passed
        // to the click.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("Robin Store Mission", manager().getSelectedStore().getCompany());
    }

    @Test
    public void defaultPickupModeListsStoresAtStart() throws Exception {
        // Default mode 2 opens the pickup tab at start, so the stores are listed without any
        // click.
        deliveryOptions(AppConfig.addonConfigJson).getJSONObject("options").put("default", 2);
        start();
        assertEquals(2, manager().deliveryMode);
        Stub.await(() -> view(R.id.store_lists).getVisibility() == View.VISIBLE);
        // Two stores are expected in the list.
        assertEquals(2, ((ListView) view(R.id.store_lists)).getAdapter().getCount());
    }

    @Test
    public void selectionCheckAndPickupAddress() throws Exception {
        start();
        // The starting tab needs no further choice, so the selection is valid at once.
        assertTrue(manager().isSelectionValid());

        view(R.id.zapiet_local_delivery_layout).performClick();
        // Local delivery without a date and time is invalid, and the check shows the matching
        // resource message.
        assertFalse(manager().isSelectionValid());
        assertEquals(context.getString(R.string.invalid_zapiet_local_delivery_with_datetime_message), latestMessage());

        view(R.id.zapiet_store_pickup_layout).performClick();
        Stub.await(() -> view(R.id.store_lists).getVisibility() == View.VISIBLE);
        // On pickup a store is already selected, yet the check still fails and shows the pickup
        // message.
        assertFalse(manager().isSelectionValid());
        assertEquals(context.getString(R.string.invalid_zapiet_store_pickup_message), latestMessage());
        assertEquals("Robin Store Midtown", manager().getSelectedStore().getCompany());
        // buildCustomerAddress takes the address line and the zipcode from the selected store.
        assertEquals("350 5th Ave", manager().buildCustomerAddress().getAddress1());
        assertEquals("10118", manager().buildCustomerAddress().getZipcode());
    }
}
