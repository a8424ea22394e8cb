/*
 * Drives MyOrdersActivityKt against the stub backend to check the order rows, the track-order
 * button and reorder into the cart. openOrders builds the activity for one customer, waits until
 * its adapter holds four orders, and then forces a measure and layout. This matters because
 * RecyclerView only creates view holders during layout, and row() reads them by adapter position.
 * The reorder flag and the cart kept by CartManager are shared state, reset before each test so
 * every test starts with an empty cart and reorder on.
 */
package app.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cart.CartManager;
import com.arrow22.R;
import com.qualaro.model.AppConfig;
import com.qualaro.model.CartItem;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.kotlin.ui.myorders.activity.MyOrdersActivityKt;
import com.qualaro.robin.kotlin.ui.reorderproduct.activity.ReOrderActivityKt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testsupport.Stub;

/** Order history, track order and reorder, from MyOrdersActivityKt on the stub. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
    /**
     * This one application context serves CartManager and the colour lookups, so separate
     * CartManager instances see the same cart.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MyOrdersActivityKt activity;

    @Before
    public void setUp() {
        Stub.start();
        AppConfig.reorderEnabled = true;
        // The cart outlives a single CartManager instance, since the reorder test reads back with
        // a new one what another added, so it is emptied before each test.
        new CartManager(app).clear();
    }

    @After
    public void tearDown() {
        // The static flag is turned back off so other test classes see it unset.
        AppConfig.reorderEnabled = false;
    }

    /** Opens customer 7001's orders and lays out all four rows. */
    private RecyclerView openOrders() {
        Intent intent = new Intent(app, MyOrdersActivityKt.class).putExtra("customerId", "7001");
        activity = Robolectric.buildActivity(MyOrdersActivityKt.class, intent).setup().get();
        // The RecyclerView is taken as the first child of the content view, so this assumes the
        // activity uses the list as its root view.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Stub.await(() -> list.getAdapter().getItemCount() == 4);
        layOut(list);
        return list;
    }

    private static void layOut(RecyclerView list) {
        // An exact height of 20000 px gives all four rows room to be created and bound. With a
        // short list, later rows would have no holder, and row() would fail on a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    private static View row(RecyclerView list, int position) {
        // Returns the holder's view for an adapter position. It throws if that row was not laid
        // out, which is why openOrders calls layOut first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    private int color(int id) {
        // No theme is passed, so the raw colour resource value is compared with the text colour.
        return app.getResources().getColor(id, null);
    }

    @Test
    public void rowsShowStatusInItsColourTotalLabelsAndReorderPerConfig() {
        // The flag is switched off before the activity opens, so the rows are bound with the
        // reorder button hidden.
        AppConfig.reorderEnabled = false;
        RecyclerView list = openOrders();
        View paid = row(list, 0);
        assertEquals("#1001", text(paid, R.id.tvOrderId).getText().toString());
        assertEquals("Paid", text(paid, R.id.tvStatus).getText().toString());
        assertEquals(color(R.color.order_status_paid), text(paid, R.id.tvStatus).getCurrentTextColor());
        assertEquals("$42.50", text(paid, R.id.tvTotal).getText().toString());
        assertEquals("Order", text(paid, R.id.tvOrderIdLabel).getText().toString());
        assertEquals("Date", text(paid, R.id.tvDateLabel).getText().toString());
        assertEquals("Total", text(paid, R.id.tvTotalLabel).getText().toString());
        assertEquals("Payment status", text(paid, R.id.tvPaymentStatusLabel).getText().toString());
        assertEquals("Status", text(paid, R.id.tvStatusLabel).getText().toString());
        assertEquals("Track order", text(paid, R.id.btnTrackOrder).getText().toString());
        assertEquals(View.GONE, paid.findViewById(R.id.btnReorder).getVisibility());

        // Row 2 is the refunded order. Row 1 is not checked here.
        View refunded = row(list, 2);
        assertEquals("Refunded", text(refunded, R.id.tvStatus).getText().toString());
        assertEquals(color(R.color.order_status_refunded), text(refunded, R.id.tvStatus).getCurrentTextColor());
    }

    @Test
    public void translatedStatusKeepsItsColourWhenBoundAgain() throws Exception {
        // The translation map holds a lowercase value, but the row shows it capitalised, as
        // "Bezahlt", so the status text gets its first letter upper-cased.
        AppConfig.translations = new JSONObject().put("order_paid", "bezahlt");
        RecyclerView list = openOrders();
        ((OrderListAdapter) list.getAdapter()).getOrders().get(0).orderStatusTranslateKey = "order_paid";
        for (int refresh = 0; refresh < 2; refresh++) {
            list.getAdapter().notifyItemChanged(0);
            layOut(list);
        }
        TextView status = text(row(list, 0), R.id.tvStatus);
        assertEquals("Bezahlt", status.getText().toString());
        assertEquals(color(R.color.order_status_paid), status.getCurrentTextColor());
    }

    @Test
    public void statusNotListedGetsThePendingColour() {
        // Row 3 has a status with no colour of its own, so it falls back to the pending colour.
        // Its text is capitalised with the underscore left in.
        View row = row(openOrders(), 3);
        assertEquals("Partially_paid", text(row, R.id.tvStatus).getText().toString());
        assertEquals(color(R.color.order_status_pending), text(row, R.id.tvStatus).getCurrentTextColor());
    }

    @Test
    public void trackButtonOpensTheStatusPageInTheBrowser() {
        // The track button starts BrowserActivity. The test then builds that activity from the
        // intent to check its title and the URL the WebView loaded.
        row(openOrders(), 0).findViewById(R.id.btnTrackOrder).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        assertEquals("Track order", browser.getTitle().toString());
        // The WebView is the first child of the browser's content view.
        WebView web = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://shop.example.com/orders/5001/status", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void reorderAddsTheOrdersLinesNotInTheCartAndOpensTheCart() {
        // This cart line matches the order's first line by product and option. Reorder must skip
        // it and keep its quantity at 1 instead of adding to it.
        CartItem tea = new CartItem();
        tea.productID = "8001";
        tea.optionString = "9001";
        tea.name = "Green Tea";
        tea.quantity = 1;
        tea.sellingPrice = 12.5f;
        new CartManager(app).addItem(tea);

        View reorder = row(openOrders(), 0).findViewById(R.id.btnReorder);
        assertEquals(View.VISIBLE, reorder.getVisibility());
        reorder.performClick();
        Intent toReorder = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReOrderActivityKt.class.getName(), toReorder.getComponent().getClassName());
        assertEquals("5001", toReorder.getStringExtra("orderId"));

        ReOrderActivityKt reOrder = Robolectric.buildActivity(ReOrderActivityKt.class, toReorder).setup().get();
        Intent[] toCart = new Intent[1];
        // The one-slot array lets the lambda hand back the intent it found while it polls.
        // ReOrderActivityKt starts the cart only after it loads the order.
        Stub.await(() -> (toCart[0] = shadowOf(reOrder).getNextStartedActivity()) != null);
        assertEquals(CartActivity.class.getName(), toCart[0].getComponent().getClassName());

        List<CartItem> items = new CartManager(app).getItems();
        assertEquals(2, items.size());
        // The line already in the cart keeps quantity 1, and the order's other line is appended
        // after it.
        assertEquals(1, items.get(0).quantity);
        assertEquals("Wild Honey", items.get(1).name);
        assertEquals(17.5f, items.get(1).sellingPrice, 0.001f);

        CartActivity cart = Robolectric.buildActivity(CartActivity.class, toCart[0]).setup().get();
        ViewGroup lines = cart.findViewById(R.id.cart_lines);
        assertEquals("1 x Green Tea", ((TextView) lines.getChildAt(0)).getText().toString());
        assertEquals("1 x Wild Honey", ((TextView) lines.getChildAt(1)).getText().toString());
        // The cart total is the sum of the two lines, 12.5 + 17.5 = 30, read from CartActivity's
        // static field.
        assertEquals(30f, CartActivity.cartTotal, 0.001f);
    }
}
