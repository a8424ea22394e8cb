/*
 * Exercises the cart's store pickup and local delivery flows with Robolectric, driving the real
 * CartActivity, StoreListActivity and CartFragmentNew against the stub backend that setUp starts.
 * openCart writes the separate-page flag into AppConfig before building the cart and returns its
 * DeliveryOptionsManager, whose fields the assertions then read directly. pickupList, tapStore and
 * pickDate must run in that order, because each one waits with Stub.await for the view the next
 * step needs. pickDate calls the date listener directly rather than showing a picker, then idles
 * the main looper so posted work finishes before anything is checked.
 */
package app.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arrow22.R;
import com.qualaro.model.Address;
import com.qualaro.model.AppConfig;
import com.qualaro.model.UserSession;
import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.activity.StoreListActivity;
import com.qualaro.robin.fragment.CartFragmentNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Stub;

/** Store pickup on the cart and on its own page, and the cart fragment. */
@RunWith(RobolectricTestRunner.class)
public class StorePickupTest {
    // 2027-01-03 is a Sunday, 01-04 a Monday, 01-06 a Wednesday.
    private static final int YEAR = 2027, JANUARY = 0;

    /**
     * Kept in a field so the separate-page test can step the cart through pause, stop, restart and
     * resume after the store page finishes.
     */
    private ActivityController<CartActivity> cart;

    @Before
    public void setUp() {
        // Each test starts the stub backend that the activities load stores, slots and zip results
        // from.
        Stub.start();
        // These static fields outlive a single test in the same JVM, so they are reset here. This
        // keeps a store picked in one test from showing on the next test's cart, and the GONE
        // check in the store-page test depends on it.
        StoreListActivity.selectedStoreIndex = -1;
        StoreListActivity.searchResult = null;
    }

    private DeliveryOptionsManager openCart(boolean separatePage) throws Exception {
        // The flag goes into the shared addon config before the activity is built, so the cart
        // sees it while it is created. Every test that opens the cart sets it again, so no test
        // depends on an earlier test's value.
        AppConfig.addonConfigJson.getJSONObject("delivery_options").getJSONObject("options")
                .put("storepickup_separate_page_enabled", separatePage);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartActivity.class);
        // setup() runs the activity through create, start and resume, so its views and manager
        // exist when this returns.
        cart = Robolectric.buildActivity(CartActivity.class, intent).setup();
        return cart.get().deliveryOptionsManager;
    }

    /** Pickup tab on the cart: the stub's stores are listed. */
    private ListView pickupList() {
        // The stores load asynchronously after the tab is clicked, so the list is polled until it
        // has an adapter and is visible.
        cart.get().findViewById(R.id.zapiet_store_pickup_layout).performClick();
        ListView list = cart.get().findViewById(R.id.store_lists);
        Stub.await(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        return list;
    }

    private void tapStore(ListView list, int position) {
        // The row view passed in comes from the adapter for the same position, so the item-click
        // listener gets a real row; the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        View dateTime = cart.get().findViewById(R.id.zapiet_date_time_linearlayout);
        // The date and time row only becomes visible once the tapped store's slots have loaded,
        // and every date pick relies on that.
        Stub.await(() -> dateTime.getVisibility() == View.VISIBLE);
    }

    private static void pickDate(DeliveryOptionsManager m, int day) {
        // The month argument is zero-based, as in DatePickerDialog, so JANUARY is 0. Idling the
        // looper lets the posted slot lookup and any alert finish before the caller asserts.
        m.dateSetListener.onDateSet(m.datePicker, YEAR, JANUARY, day);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was shown and when the latest one has already been
        // dismissed, so a test can tell that no alert is on screen.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(AppCompatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pickupListOnCartDateAndTimeFillPickupAttributes() throws Exception {
        DeliveryOptionsManager m = openCart(false);
        ListView list = pickupList();
        // The stub lists two stores. The tests tap position 0 for blackout and slot cases and
        // position 1 for the store with no Wednesday times.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Robin Store Midtown", ((DeliveryApi.Store) list.getAdapter().getItem(0)).getCompany());

        tapStore(list, 0);
        // The row is rebuilt from the adapter after the tap, so the highlight proves that the
        // adapter remembers the selected position, not only the clicked view.
        int highlight = RuntimeEnvironment.getApplication().getColor(R.color.store_item_selected_color);
        assertEquals(highlight, ((ColorDrawable) list.getAdapter().getView(0, null, list).getBackground()).getColor());
        Stub.await(() -> m.datePicker.getDisabledDays() != null && m.datePicker.getDisabledDays().length == 2); // the store's 2026-12-25 and 2026-12-31

        // Day 4 is the Monday from the class comment, which is not a blackout day for this store.
        // The date is written as year/month/day with zero-padded month and day.
        pickDate(m, 4);
        assertEquals("pickup", m.deliveryAttributes.getString("Checkout-Method"));
        assertEquals("2027/01/04", m.deliveryAttributes.getString("Pickup-Date"));
        assertEquals("Robin Store Midtown", m.deliveryAttributes.getString("Pickup-Location-Company"));
        assertEquals("10118", m.deliveryAttributes.getString("Pickup-Location-Postal-Code"));
        assertEquals(View.VISIBLE, cart.get().findViewById(R.id.time_layout).getVisibility());
        androidx.appcompat.widget.AppCompatSpinner spinner = cart.get().findViewById(R.id.time_spinner);
        // Picking a time fills Pickup-Time asynchronously, so the test waits until the key appears
        // before reading it.
        spinner.setSelection(1);
        Stub.await(() -> m.deliveryAttributes.has("Pickup-Time"));
        assertEquals("14:00 - 18:00", m.deliveryAttributes.getString("Pickup-Time"));
        // The selection counts as valid only after a store, a date and a time are all set.
        assertTrue(m.isSelectionValid());
    }

    @Test
    public void blackoutWeekday_showsBlackoutMessage() throws Exception {
        DeliveryOptionsManager m = openCart(false);
        tapStore(pickupList(), 0);
        pickDate(m, 3); // Sunday: a blackout day of the Midtown store
        assertEquals(cart.get().getString(R.string.store_pickup_blackout_error_message), alertMessage());
        // A rejected date leaves deliveryAttributes null rather than partly filled, so no pickup
        // attributes survive the error.
        assertNull(m.deliveryAttributes);
    }

    @Test
    public void emptySlot_showsSlotUnavailable() throws Exception {
        DeliveryOptionsManager m = openCart(false);
        tapStore(pickupList(), 1);
        pickDate(m, 6); // Wednesday: the Mission store has no times
        assertEquals(cart.get().getString(R.string.zapiet_delivery_slot_unavailable_message), alertMessage());
        assertNull(m.deliveryAttributes);
        // After the slot error the date field is cleared, so the rejected day is not shown as
        // chosen.
        assertEquals("", text(cart.get(), R.id.date_editText));
    }

    @Test
    public void storePageListsStoresAndPickShowsOnCart() throws Exception {
        // buildCustomerAddress takes the phone from the signed-in user's default address, so a
        // user with only a phone is installed, and the last assertion checks that phone.
        UserSession.User user = new UserSession.User();
        user.defaultAddress = new Address();
        user.defaultAddress.setPhone("555-0100");
        UserSession.setCurrentUser(user);
        // In separate-page mode the pickup tab starts StoreListActivity instead of listing the
        // stores inline.
        DeliveryOptionsManager m = openCart(true);
        cart.get().findViewById(R.id.zapiet_store_pickup_layout).performClick();
        Intent started = shadowOf(cart.get()).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), started.getComponent().getClassName());
        // Nothing picked yet: no store summary on the cart.
        assertEquals(View.GONE, cart.get().findViewById(R.id.selected_pickup_location_layout).getVisibility());

        // The intent the cart started is used to build the store page, just as the system would
        // launch it.
        StoreListActivity page = Robolectric.buildActivity(StoreListActivity.class, started).setup().get();
        ListView list = page.findViewById(R.id.store_list_view);
        Stub.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Tapping a store finishes the page straight away, without a confirm step.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(page.isFinishing());

        // The cart only shows the picked store after it comes back through restart and resume, so
        // the controller is stepped through the same lifecycle as returning from the store page.
        cart.pause().stop().restart().start().resume(); // the cart shows again
        assertEquals(View.VISIBLE, cart.get().findViewById(R.id.selected_pickup_location_layout).getVisibility());
        assertEquals("Robin Store Mission - 2000 Mission St", text(cart.get(), R.id.store_address1));
        assertEquals("San Francisco, CA", text(cart.get(), R.id.store_city));
        View dateTime = cart.get().findViewById(R.id.zapiet_date_time_linearlayout);
        Stub.await(() -> dateTime.getVisibility() == View.VISIBLE); // its slots loaded

        assertEquals("Robin Store Mission", m.getSelectedStore().getCompany());
        // The customer address is built from the selected store's street, zip and state, plus the
        // phone of the current user.
        Address address = m.buildCustomerAddress();
        assertEquals("2000 Mission St", address.getAddress1());
        assertEquals("94110", address.getZipcode());
        assertEquals("CA", address.getState());
        assertEquals("555-0100", address.getPhone());
        // The current user is static, so it is cleared here to keep the next test from inheriting
        // it.
        UserSession.setCurrentUser(null);
    }

    @Test
    public void cartFragmentTabsModeSwitchZipcodeDateTime() throws Exception {
        // A bare AppCompatActivity hosts the fragment, so the fragment is tested without
        // CartActivity. commitNow makes its views exist before the next line.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CartFragmentNew fragment = new CartFragmentNew();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        DeliveryOptionsManager m = fragment.deliveryOptionsManager;
        assertEquals(View.VISIBLE, host.findViewById(R.id.zapiet_choose_delivery_option_layout).getVisibility());
        // Mode 0 is the value before any tab is chosen. Clicking the local delivery tab switches
        // it to 1 and reveals the zip code field.
        assertEquals(0, m.deliveryMode);

        host.findViewById(R.id.zapiet_local_delivery_layout).performClick();
        assertEquals(1, m.deliveryMode);
        assertEquals(View.VISIBLE, host.findViewById(R.id.zapiet_zipcode_layout).getVisibility());
        ((EditText) host.findViewById(R.id.zapiet_zipcode_editText)).setText("10001");
        // The zip search asks the stub about the entered code, and the date and time row appears
        // only once the code is accepted.
        host.findViewById(R.id.zipsearch).performClick();
        View dateTime = host.findViewById(R.id.zapiet_date_time_linearlayout);
        Stub.await(() -> dateTime.getVisibility() == View.VISIBLE);

        m.dateSetListener.onDateSet(m.datePicker, YEAR, JANUARY, 4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("delivery", m.deliveryAttributes.getString("Checkout-Method"));
        assertEquals("2027/01/04", m.deliveryAttributes.getString("Delivery-Date"));
        // The location id comes from the stub's answer for the searched zip code.
        assertEquals(101, m.deliveryAttributes.getInt("Delivery-Location-Id"));
        androidx.appcompat.widget.AppCompatSpinner spinner = host.findViewById(R.id.time_spinner);
        spinner.setSelection(1);
        Stub.await(() -> m.deliveryAttributes.has("Delivery-Time"));
        assertEquals("13:00 - 17:00", m.deliveryAttributes.getString("Delivery-Time"));
    }
}
