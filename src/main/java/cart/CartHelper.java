/*
 * Static helpers over the cart that CartManager keeps on the device: reading its lines, checking
 * whether a variant is already in it, and adding a line. Each call reads the stored list afresh,
 * so results reflect the last save made by any CartManager.
 */
package cart;

import android.content.Context;

import com.qualaro.model.CartItem;

import java.util.List;

public class CartHelper {

    /** The cart's lines; nothing here disables a line, and callers pass "" as vendor. */
    public static List<CartItem> getEnabledItems(CartManager cart, String vendor) {
        return cart.getItems();
    }

    /** True when the cart already holds the item's variant. */
    public static boolean isInCart(CartItem item, CartManager cart) {
        if (cart == null) {
            return false;
        }
        // Lines are matched by optionString alone. An item whose optionString is null never
        // matches, so it is reported as not in the cart.
        for (CartItem line : cart.getItems()) {
            if (item.optionString != null && item.optionString.equals(line.optionString)) {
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
