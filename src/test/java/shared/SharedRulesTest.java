package shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.qualaro.model.AppConfig;
import com.qualaro.model.CartItem;
import com.qualaro.robin.kotlin.MyApplicationKt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cart.CartHelper;
import cart.CartManager;
import util.StringFormatter;

@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    private static CartItem item(String productId, String variant, String vendor, boolean enabled) {
        CartItem item = new CartItem();
        item.productID = productId;
        item.optionString = variant;
        item.vendor = vendor;
        item.enabled = enabled;
        item.quantity = 1;
        item.customAttributes = new JSONObject();
        return item;
    }

    @Test
    public void applicationStartLoadsConfigFromAssets() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MyApplicationKt);
        assertEquals("http://127.0.0.1:8089/", AppConfig.deliveryApiBaseUrl);
        assertTrue(AppConfig.addonConfigJson.has("delivery_options"));
    }

    @Test
    public void enabledItemsSkipDisabledLinesAndFilterByVendor() {
        Context context = RuntimeEnvironment.getApplication();
        CartManager cart = new CartManager(context);
        cart.addItem(item("1", "gid://shopify/ProductVariant/11", "Acme", true));
        cart.addItem(item("2", "22", "Other", true));
        cart.addItem(item("3", "33", "Acme", false));

        // A second manager reads the same device cart.
        List<CartItem> all = CartHelper.getEnabledItems(new CartManager(context), "");
        assertEquals(2, all.size());
        assertEquals("1", all.get(0).productID);
        assertEquals(1, CartHelper.getEnabledItems(cart, "Other").size());
    }

    @Test
    public void isInCartMatchesTheVariantNotTheProduct() {
        Context context = RuntimeEnvironment.getApplication();
        CartManager cart = new CartManager(context);
        CartHelper.addToCart(item("1", "11", "Acme", true), cart, context);

        assertTrue(CartHelper.isInCart(item("1", "11", "Acme", true), cart));
        assertFalse(CartHelper.isInCart(item("1", "12", "Acme", true), cart));
    }

    @Test
    public void translationFallsBackToTheDefaultWhenMissingOrEmpty() throws Exception {
        AppConfig.translations = new JSONObject().put("label_total", "Summe").put("empty", "");
        assertEquals("Summe", StringFormatter.fetchTranslation("label_total", "Total"));
        assertEquals("Total", StringFormatter.fetchTranslation("empty", "Total"));
        assertEquals("Total", StringFormatter.fetchTranslation(null, "Total"));
    }
}
