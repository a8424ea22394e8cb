/*
 * Declares the data-binding holder for the product card layout: one final field per view slot that
 * the implementation maps, plus a bindable CartItem, mProduct. Subclasses receive every view
 * through the long constructor and must implement setProduct, which stores the item and schedules
 * a rebind. The static inflate methods build the card from its layout resource through
 * ViewDataBinding.inflateInternal, the short overload supplying DataBindingUtil's default
 * component.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.arrow22.R;
import com.qualaro.image.QualaroImageView;
import com.qualaro.model.CartItem;
import com.qualaro.robin.kotlin.customWidget.contactforprice.ContactForPriceWidget;
import com.qualaro.widget.other.FontButton;
import com.qualaro.widget.other.FontTextView;

public abstract
class ProductWidgetBinding extends ViewDataBinding {
  /**
   * The add-to-cart group fills the last five slots of the implementation's bindings array: this
   * card at 38, the minus image at 39, the quantity text at 40, the plus image at 41 and
   * addToCartBtn at 42, so the plus image and the text are not in field order.
   */
  @NonNull
  public final CardView addBtnCardView;

  @NonNull
  public final ImageView addBtnMinusivBottom;

  @NonNull
  public final ImageView addBtnPlusivBottom;

  @NonNull
  public final FontTextView addBtnQuantityTextBottom;

  @NonNull
  public final FontButton addToCartBtn;

  /**
   * Out-of-stock group: this layout comes from slot 4, outOfStockImage from slot 5 and
   * tvOutOfStock from slot 6.
   */
  @NonNull
  public final ConstraintLayout clOutofstock;

  /**
   * Taken from slot 36; its container rlContactForPrice is slot 35.
   */
  @NonNull
  public final ContactForPriceWidget contactForPriceWidgetId;

  /**
   * Quantity trigger views come from slots 23 (flQuantityTriggerLayout), 27 (flPlusMinusTrigger),
   * 28 (this card) and 29 (its plus image).
   */
  @NonNull
  public final CardView cvQuantityTrigger;

  @NonNull
  public final RelativeLayout flPlusMinusTrigger;

  @NonNull
  public final FrameLayout flQuantityTriggerLayout;

  /**
   * Quantity manipulator views span slots 30 to 34: the row at 30, minus container and image at 31
   * and 32, plus container and image at 33 and 34.
   */
  @NonNull
  public final ImageView ivMinusBtn;

  @NonNull
  public final ImageView ivOverlayImage;

  @NonNull
  public final ImageView ivPlusBtn;

  @NonNull
  public final ImageView ivQuantityTriggerPlusButton;

  @NonNull
  public final LinearLayout lLQuantityManipulator;

  @NonNull
  public final LinearLayoutCompat lLRatingView;

  @NonNull
  public final LinearLayoutCompat llProductDetails;

  @NonNull
  public final LinearLayout minusContainerCenter;

  @NonNull
  public final QualaroImageView outOfStockImage;

  /**
   * Card root at slot 0; the implementation clears its tag after mapping.
   */
  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final LinearLayout plusContainerCenter;

  @NonNull
  public final LinearLayout priceLayout;

  /**
   * Slot 3, the first id-mapped view after the root and the two bound text views.
   */
  @NonNull
  public final QualaroImageView productImage;

  @NonNull
  public final RelativeLayout rlAddBtnParent;

  @NonNull
  public final RelativeLayout rlContactForPrice;

  @NonNull
  public final RelativeLayout rlPlusMinusLayout;

  @NonNull
  public final FontTextView tvAlternateDiscount;

  @NonNull
  public final FontTextView tvDiscountPercentage;

  @NonNull
  public final FontTextView tvOutOfStock;

  @NonNull
  public final FontTextView tvProductName;

  /**
   * tvProductPrice and tvProductQuantity sit at slots 1 and 2, which have no entry in the
   * implementation's id map; they are the only views executeBindings sets text on.
   */
  @NonNull
  public final FontTextView tvProductPrice;

  @NonNull
  public final FontTextView tvProductQuantity;

  @NonNull
  public final FontTextView tvRatingCount;

  @NonNull
  public final FontTextView tvRetailPrice;

  @NonNull
  public final FontTextView tvSecondaryDiscount;

  @NonNull
  public final FontTextView tvSecondaryRetailPrice;

  @NonNull
  public final FontTextView tvSelectedOptionTitle;

  @NonNull
  public final FontTextView tvSellingPrice;

  @NonNull
  public final FontTextView tvSubtitle;

  @NonNull
  public final FontTextView tvTotalReviewCount;

  @NonNull
  public final FontTextView vendorText;

  /**
   * The wishlist pair comes from slot 25 (this image) and slot 24 (wishlistLayoutCenter).
   */
  @NonNull
  public final ImageView wishButtonCenter;

  @NonNull
  public final RelativeLayout wishlistLayoutCenter;

  /**
   * Item the card displays; it may be null, and the implementation writes it before flagging a
   * rebind.
   */
  @Bindable
  protected CartItem mProduct;

  /**
   * Parameters follow alphabetical field order, not layout order, so the implementation's slot
   * indices jump around; adding a view means adding a field, a parameter here and a cast of the
   * right slot there.
   */
  protected ProductWidgetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView addBtnCardView, ImageView addBtnMinusivBottom, ImageView addBtnPlusivBottom,
      FontTextView addBtnQuantityTextBottom, FontButton addToCartBtn,
      ConstraintLayout clOutofstock, ContactForPriceWidget contactForPriceWidgetId,
      CardView cvQuantityTrigger, RelativeLayout flPlusMinusTrigger,
      FrameLayout flQuantityTriggerLayout, ImageView ivMinusBtn, ImageView ivOverlayImage,
      ImageView ivPlusBtn, ImageView ivQuantityTriggerPlusButton,
      LinearLayout lLQuantityManipulator, LinearLayoutCompat lLRatingView,
      LinearLayoutCompat llProductDetails, LinearLayout minusContainerCenter,
      QualaroImageView outOfStockImage, ConstraintLayout parentLayout,
      LinearLayout plusContainerCenter, LinearLayout priceLayout, QualaroImageView productImage,
      RelativeLayout rlAddBtnParent, RelativeLayout rlContactForPrice,
      RelativeLayout rlPlusMinusLayout, FontTextView tvAlternateDiscount,
      FontTextView tvDiscountPercentage, FontTextView tvOutOfStock, FontTextView tvProductName,
      FontTextView tvProductPrice, FontTextView tvProductQuantity, FontTextView tvRatingCount,
      FontTextView tvRetailPrice, FontTextView tvSecondaryDiscount,
      FontTextView tvSecondaryRetailPrice, FontTextView tvSelectedOptionTitle,
      FontTextView tvSellingPrice, FontTextView tvSubtitle, FontTextView tvTotalReviewCount,
      FontTextView vendorText, ImageView wishButtonCenter, RelativeLayout wishlistLayoutCenter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addBtnCardView = addBtnCardView;
    this.addBtnMinusivBottom = addBtnMinusivBottom;
    this.addBtnPlusivBottom = addBtnPlusivBottom;
    this.addBtnQuantityTextBottom = addBtnQuantityTextBottom;
    this.addToCartBtn = addToCartBtn;
    this.clOutofstock = clOutofstock;
    this.contactForPriceWidgetId = contactForPriceWidgetId;
    this.cvQuantityTrigger = cvQuantityTrigger;
    this.flPlusMinusTrigger = flPlusMinusTrigger;
    this.flQuantityTriggerLayout = flQuantityTriggerLayout;
    this.ivMinusBtn = ivMinusBtn;
    this.ivOverlayImage = ivOverlayImage;
    this.ivPlusBtn = ivPlusBtn;
    this.ivQuantityTriggerPlusButton = ivQuantityTriggerPlusButton;
    this.lLQuantityManipulator = lLQuantityManipulator;
    this.lLRatingView = lLRatingView;
    this.llProductDetails = llProductDetails;
    this.minusContainerCenter = minusContainerCenter;
    this.outOfStockImage = outOfStockImage;
    this.parentLayout = parentLayout;
    this.plusContainerCenter = plusContainerCenter;
    this.priceLayout = priceLayout;
    this.productImage = productImage;
    this.rlAddBtnParent = rlAddBtnParent;
    this.rlContactForPrice = rlContactForPrice;
    this.rlPlusMinusLayout = rlPlusMinusLayout;
    this.tvAlternateDiscount = tvAlternateDiscount;
    this.tvDiscountPercentage = tvDiscountPercentage;
    this.tvOutOfStock = tvOutOfStock;
    this.tvProductName = tvProductName;
    this.tvProductPrice = tvProductPrice;
    this.tvProductQuantity = tvProductQuantity;
    this.tvRatingCount = tvRatingCount;
    this.tvRetailPrice = tvRetailPrice;
    this.tvSecondaryDiscount = tvSecondaryDiscount;
    this.tvSecondaryRetailPrice = tvSecondaryRetailPrice;
    this.tvSelectedOptionTitle = tvSelectedOptionTitle;
    this.tvSellingPrice = tvSellingPrice;
    this.tvSubtitle = tvSubtitle;
    this.tvTotalReviewCount = tvTotalReviewCount;
    this.vendorText = vendorText;
    this.wishButtonCenter = wishButtonCenter;
    this.wishlistLayoutCenter = wishlistLayoutCenter;
  }

  /**
   * Implementations store the item and request a rebind; a null item leads executeBindings to bind
   * null text.
   */
  public abstract void setProduct(@Nullable CartItem product);

  @NonNull
  public static ProductWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so callers without custom adapters can omit it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProductWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // inflateInternal builds the binding for the product widget layout; attachToRoot set to true
    // also adds the inflated card to root.
    return (ProductWidgetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.template_product_widget, root, attachToRoot, _bindingComponent);
  }
}
