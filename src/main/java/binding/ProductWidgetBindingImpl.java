/*
 * Concrete binding for the product card. The constructor maps the inflated tree into 43 slots,
 * passes them to the abstract parent in its field order and requests a first rebind. The only
 * bound data is the CartItem set through setProduct or through setVariable with id 4; each change
 * sets a dirty bit and schedules executeBindings, which copies and clears the flags under the lock
 * and then turns the item's quantity into text for the two bound text views. Bit 0x1 marks a
 * product change and bit 0x2 a full invalidation.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.arrow22.R;
import com.qualaro.model.CartItem;

public class ProductWidgetBindingImpl extends ProductWidgetBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Lists only views found by id, slots 3 to 42; slots 0 to 2 are located by mapBindings
        // without this map.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.productImage, 3);
        sViewsWithIds.put(R.id.clOutofstock, 4);
        sViewsWithIds.put(R.id.outOfStockImage, 5);
        sViewsWithIds.put(R.id.tvOutOfStock, 6);
        sViewsWithIds.put(R.id.ivOverlayImage, 7);
        sViewsWithIds.put(R.id.tvSecondaryDiscount, 8);
        sViewsWithIds.put(R.id.lLRatingView, 9);
        sViewsWithIds.put(R.id.tvRatingCount, 10);
        sViewsWithIds.put(R.id.tvTotalReviewCount, 11);
        sViewsWithIds.put(R.id.llProductDetails, 12);
        sViewsWithIds.put(R.id.tvProductName, 13);
        sViewsWithIds.put(R.id.vendor_text, 14);
        sViewsWithIds.put(R.id.tvSelectedOptionTitle, 15);
        sViewsWithIds.put(R.id.tvSecondaryRetailPrice, 16);
        sViewsWithIds.put(R.id.price_layout, 17);
        sViewsWithIds.put(R.id.tvRetailPrice, 18);
        sViewsWithIds.put(R.id.tvSellingPrice, 19);
        sViewsWithIds.put(R.id.tvDiscountPercentage, 20);
        sViewsWithIds.put(R.id.tvAlternateDiscount, 21);
        sViewsWithIds.put(R.id.tvSubtitle, 22);
        sViewsWithIds.put(R.id.flQuantityTriggerLayout, 23);
        sViewsWithIds.put(R.id.wishlist_layout_center, 24);
        sViewsWithIds.put(R.id.wish_button_center, 25);
        sViewsWithIds.put(R.id.rlPlusMinusLayout, 26);
        sViewsWithIds.put(R.id.flPlusMinusTrigger, 27);
        sViewsWithIds.put(R.id.cvQuantityTrigger, 28);
        sViewsWithIds.put(R.id.ivQuantityTriggerPlusButton, 29);
        sViewsWithIds.put(R.id.lLQuantityManipulator, 30);
        sViewsWithIds.put(R.id.minus_container_center, 31);
        sViewsWithIds.put(R.id.ivMinusBtn, 32);
        sViewsWithIds.put(R.id.plus_container_center, 33);
        sViewsWithIds.put(R.id.ivPlusBtn, 34);
        sViewsWithIds.put(R.id.rlContactForPrice, 35);
        sViewsWithIds.put(R.id.contactForPriceWidgetId, 36);
        sViewsWithIds.put(R.id.rlAddBtnParent, 37);
        sViewsWithIds.put(R.id.addBtnCardView, 38);
        sViewsWithIds.put(R.id.addBtn_minusiv_bottom, 39);
        sViewsWithIds.put(R.id.addBtn_quantity_text_bottom, 40);
        sViewsWithIds.put(R.id.addBtn_plusiv_bottom, 41);
        sViewsWithIds.put(R.id.addToCartBtn, 42);
    }

    /**
     * -1 sets every bit, so the binding counts as pending from construction.
     */
    private long mDirtyFlags = -1L;

    public ProductWidgetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 43 = root at slot 0, two bound text views at 1 and 2, and forty id-mapped views at 3 to
        // 42.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private ProductWidgetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type at that slot in the layout, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[38]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[41]
            , (com.qualaro.widget.other.FontTextView) bindings[40]
            , (com.qualaro.widget.other.FontButton) bindings[42]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (com.qualaro.robin.kotlin.customWidget.contactforprice.ContactForPriceWidget) bindings[36]
            , (androidx.cardview.widget.CardView) bindings[28]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.LinearLayout) bindings[30]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[9]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[12]
            , (android.widget.LinearLayout) bindings[31]
            , (com.qualaro.image.QualaroImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[17]
            , (com.qualaro.image.QualaroImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[37]
            , (android.widget.RelativeLayout) bindings[35]
            , (android.widget.RelativeLayout) bindings[26]
            , (com.qualaro.widget.other.FontTextView) bindings[21]
            , (com.qualaro.widget.other.FontTextView) bindings[20]
            , (com.qualaro.widget.other.FontTextView) bindings[6]
            , (com.qualaro.widget.other.FontTextView) bindings[13]
            , (com.qualaro.widget.other.FontTextView) bindings[1]
            , (com.qualaro.widget.other.FontTextView) bindings[2]
            , (com.qualaro.widget.other.FontTextView) bindings[10]
            , (com.qualaro.widget.other.FontTextView) bindings[18]
            , (com.qualaro.widget.other.FontTextView) bindings[8]
            , (com.qualaro.widget.other.FontTextView) bindings[16]
            , (com.qualaro.widget.other.FontTextView) bindings[15]
            , (com.qualaro.widget.other.FontTextView) bindings[19]
            , (com.qualaro.widget.other.FontTextView) bindings[22]
            , (com.qualaro.widget.other.FontTextView) bindings[11]
            , (com.qualaro.widget.other.FontTextView) bindings[14]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.RelativeLayout) bindings[24]
            );
        // Clears the tags these three views carried for mapping, before setRootTag records this
        // binding on the root.
        this.parentLayout.setTag(null);
        this.tvProductPrice.setTag(null);
        this.tvProductQuantity.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is kept apart from the product bit 0x1; executeBindings tests both through
                // the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the same id passed to notifyPropertyChanged in setProduct; any other id returns
        // false and changes nothing.
        if (4 == variableId) {
            setProduct((CartItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProduct(@Nullable CartItem Product) {
        // Stored before the bit is set, so the pass that the bit triggers reads the new item.
        this.mProduct = Product;
        synchronized(this) {
            // OR keeps any pending invalidation bit, e.g. 0x2 | 0x1 = 0x3, so one pass serves
            // both.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers registered on this binding that property 4 changed.
        notifyPropertyChanged(4);
        // Schedules executeBindings instead of running it here.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a setProduct landing during the pass
            // sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer productQuantity = null;
        // Read outside the lock, so the pass uses whichever item is current at this point.
        com.qualaro.model.CartItem product = mProduct;
        java.lang.String productQuantityText = null;

        // Either bit, 0x1 or 0x2, triggers the read; with flags at 0 nothing is computed or set.
        if ((dirtyFlags & 0x3L) != 0) {

                if (product != null) {
                    // read product.quantity
                    productQuantity = product.getQuantity();
                }

                // A null item or null quantity leaves the text null; a quantity of 5 becomes "5".
                if (productQuantity != null) {
                    productQuantityText = productQuantity.toString();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // TextViewBindingAdapter.setText skips the update when the text is unchanged, so a
            // rebind with the same quantity leaves the view as it is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProductPrice, productQuantityText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProductQuantity, productQuantityText);
        }
    }
}
