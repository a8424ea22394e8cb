/*
 * Checks the generated data-binding and view-binding classes for the widget layouts by inflating
 * them in an AppCompat-themed context. Each binding must come back as its Impl class, have every
 * public View field set, push bound data into its views, and report a missing required view by its
 * id. assertViewsSet walks public fields by reflection, so views later added to a layout are
 * covered without changing the test.
 */
package binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import org.robolectric.RuntimeEnvironment;

import com.arrow22.R;
import com.qualaro.model.CartItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The widget bindings inflate their real layouts through the data-binding mapper. */
@RunWith(RobolectricTestRunner.class)
public class WidgetBindingsTest {

    /**
     * The layouts are inflated under an AppCompat light theme rather than the bare application
     * context. The inflater and the parent below both use this context.
     */
    private final ContextThemeWrapper context = new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light);
    private final LayoutInflater inflater = LayoutInflater.from(context);
    /**
     * The parent supplies layout params to inflate. Only the history binding is actually attached
     * to it.
     */
    private final ViewGroup parent = new LinearLayout(context);

    /** Every public view field of the binding is set. */
    private static void assertViewsSet(Object binding) throws IllegalAccessException {
        // getFields returns only public fields, including inherited ones. Only fields of a View
        // type are checked, so the binding's other fields are ignored.
        for (Field field : binding.getClass().getFields()) {
            if (View.class.isAssignableFrom(field.getType())) {
                assertNotNull(binding.getClass().getSimpleName() + "." + field.getName(), field.get(binding));
            }
        }
    }

    @Test
    public void eachBindingInflatesItsLayoutWithEveryViewSet() throws Exception {
        ViewDataBinding[] dataBindings = {
                ProductWidgetBinding.inflate(inflater, parent, false),
                BannerWidgetBinding.inflate(inflater, parent, false),
                SimpleListWidgetBinding.inflate(inflater, parent, false),
                CollectionDescriptionWidgetBinding.inflate(inflater, parent, false),
        };
        Class<?>[] impls = {ProductWidgetBindingImpl.class, BannerWidgetBindingImpl.class,
                SimpleListWidgetBindingImpl.class, CollectionDescriptionWidgetBindingImpl.class};
        for (int i = 0; i < impls.length; i++) {
            // The static inflate must return the generated Impl subclass, which shows the
            // data-binding mapper chose the layout's implementation.
            assertEquals(impls[i], dataBindings[i].getClass());
            assertViewsSet(dataBindings[i]);
        }

        // Inflating with attach set to true adds the root as the parent's first child. Calling
        // bind on that root must then find every view again.
        RewardTransactionHistoryBinding history = RewardTransactionHistoryBinding.inflate(inflater, parent, true);
        assertViewsSet(history);
        assertEquals(history.getRoot(), parent.getChildAt(0));
        assertViewsSet(RewardTransactionHistoryBinding.bind(history.getRoot()));

        OneViewBinding one = OneViewBinding.bind(inflater.inflate(R.layout.one_view, parent, false));
        // The one field must hold the view with the matching id from the inflated layout.
        assertEquals(R.id.one, one.one.getId());
    }

    @Test
    public void productQuantityGoesToPriceAndQuantityViews() {
        ProductWidgetBinding binding = ProductWidgetBinding.inflate(inflater, parent, false);
        CartItem item = new CartItem();
        item.quantity = 3;
        binding.setProduct(item);
        // executePendingBindings applies the bound item at once, instead of on the next frame, so
        // the text can be read right away.
        binding.executePendingBindings();
        // The same quantity, 3, appears in both the price and the quantity view.
        assertEquals("3", binding.tvProductPrice.getText().toString());
        assertEquals("3", binding.tvProductQuantity.getText().toString());
    }

    @Test
    public void bindOnRootWithoutRequiredViewThrowsNamingIt() {
        try {
            // An empty ConstraintLayout has none of the required views. bind throws a
            // NullPointerException whose message ends with the missing view's id resource name.
            RewardTransactionHistoryBinding.bind(new ConstraintLayout(context));
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/amountText"));
        }
        try {
            OneViewBinding.bind(new ConstraintLayout(context));
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/one"));
        }
    }
}
