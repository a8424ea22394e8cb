/*
 * Checks two rules shared across the app's screens, under Robolectric. The cart lookup tells items
 * apart by their option string. Translation lookup reads AppConfig.translations and falls back to
 * a given default. Each test sets up its own state: either a fresh CartManager on the Robolectric
 * application, or a replaced translations object.
 */
package shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qualaro.model.AppConfig;
import com.qualaro.model.CartItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cart.CartHelper;
import cart.CartManager;
import util.StringFormatter;

@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    /**
     * Builds a bare CartItem with only the product id and option string set, which are the two
     * fields the cart test tells apart.
     */
    private static CartItem item(String productId, String variant) {
        CartItem item = new CartItem();
        item.productID = productId;
        item.optionString = variant;
        return item;
    }

    @Test
    public void isInCartMatchesTheVariantNotTheProduct() {
        Context context = RuntimeEnvironment.getApplication();
        CartManager cart = new CartManager(context);
        CartHelper.addToCart(item("1", "11"), cart, context);

        assertTrue(CartHelper.isInCart(item("1", "11"), cart));
        // Same product id "1" but option "12" instead of "11": this passes only if the lookup
        // compares the option string and not just the product.
        assertFalse(CartHelper.isInCart(item("1", "12"), cart));
    }

    @Test
    public void translationFallsBackToTheDefaultWhenMissingOrEmpty() throws Exception {
        // This replaces the shared static translations for every later test in the same JVM. The
        // "empty" key maps to an empty string, so a key that is present but empty must still give
        // the default.
        AppConfig.translations = new JSONObject().put("label_total", "Summe").put("empty", "");
        assertEquals("Summe", StringFormatter.fetchTranslation("label_total", "Total"));
        assertEquals("Total", StringFormatter.fetchTranslation("empty", "Total"));
    }
}
