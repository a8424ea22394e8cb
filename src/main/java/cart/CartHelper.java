package cart;

import android.content.Context;

import com.qualaro.model.CartItem;

import java.util.ArrayList;
import java.util.List;

public class CartHelper {

    /**
     * The cart's enabled lines; a non-empty vendor keeps only that vendor's lines ("" keeps all).
     */
    public static List<CartItem> getEnabledItems(CartManager cart, String vendor) {
        List<CartItem> enabled = new ArrayList<>();
        for (CartItem item : cart.getItems()) {
            if (!item.enabled) {
                continue;
            }
            if (vendor != null && !vendor.isEmpty() && !vendor.equals(item.vendor)) {
                continue;
            }
            enabled.add(item);
        }
        return enabled;
    }

    /** True when the cart already holds the item's variant (or, without a variant, its product). */
    public static boolean isInCart(CartItem item, CartManager cart) {
        if (cart == null) {
            return false;
        }
        for (CartItem line : cart.getItems()) {
            if (item.optionString != null) {
                if (item.optionString.equals(line.optionString)) {
                    return true;
                }
            } else if (line.optionString == null && item.productID != null && item.productID.equals(line.productID)) {
                return true;
            }
        }
        return false;
    }

    /** Adds the item to the cart; without a CartManager the device cart is opened from context. */
    public static void addToCart(CartItem item, CartManager cart, Context context) {
        if (cart == null) {
            cart = new CartManager(context);
        }
        cart.addItem(item);
    }
}
