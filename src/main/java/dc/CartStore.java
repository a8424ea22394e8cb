/*
 * Keeps reordered cart items in one static list shared by the whole process; addItem appends and
 * accepts duplicates.
 */
package dc;

import com.qualaro.model.CartItem;

import java.util.ArrayList;
import java.util.List;

/** Items put in the cart by a reorder, in the order they were added. */
public class CartStore {
    private static final List<CartItem> items = new ArrayList<>();

    public static void addItem(CartItem item) {
        items.add(item);
    }
}
