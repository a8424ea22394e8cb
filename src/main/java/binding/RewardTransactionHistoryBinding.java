/*
 * Binds a reward transaction row: inflate builds the row from its layout without attaching it,
 * optionally adds it to the parent, then calls bind. bind looks up four required text views by id
 * and stops at the first missing one, throwing a NullPointerException that names that resource;
 * the root ConstraintLayout serves as both the root and itemContainer.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arrow22.R;
import com.qualaro.widget.other.FontTextView;

public final class RewardTransactionHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FontTextView amountText;

  @NonNull
  public final FontTextView cancelDiscountCodeTextview;

  @NonNull
  public final FontTextView codesText;

  @NonNull
  public final FontTextView copyDiscountCodeTextview;

  @NonNull
  public final ConstraintLayout itemContainer;

  private RewardTransactionHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontTextView amountText, @NonNull FontTextView cancelDiscountCodeTextview,
      @NonNull FontTextView codesText, @NonNull FontTextView copyDiscountCodeTextview,
      @NonNull ConstraintLayout itemContainer) {
    this.rootView = rootView;
    this.amountText = amountText;
    this.cancelDiscountCodeTextview = cancelDiscountCodeTextview;
    this.codesText = codesText;
    this.copyDiscountCodeTextview = copyDiscountCodeTextview;
    this.itemContainer = itemContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardTransactionHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the row itself rather than the parent; parent
    // still supplies layout parameters, and addView below does the attaching.
    View root = inflater.inflate(R.layout.template_reward_transaction_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardTransactionHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id first, so a break out of this labeled block leaves exactly
    // the failing id for the message below it.
    missingId: {
      id = R.id.amountText;
      FontTextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.cancelDiscountCodeTextview;
      FontTextView cancelDiscountCodeTextview = ViewBindings.findChildViewById(rootView, id);
      if (cancelDiscountCodeTextview == null) {
        break missingId;
      }

      id = R.id.codes_text;
      FontTextView codesText = ViewBindings.findChildViewById(rootView, id);
      if (codesText == null) {
        break missingId;
      }

      id = R.id.copyDiscountCodeTextview;
      FontTextView copyDiscountCodeTextview = ViewBindings.findChildViewById(rootView, id);
      if (copyDiscountCodeTextview == null) {
        break missingId;
      }

      // itemContainer is the root itself, so it and getRoot return the same object.
      ConstraintLayout itemContainer = (ConstraintLayout) rootView;

      return new RewardTransactionHistoryBinding((ConstraintLayout) rootView, amountText,
          cancelDiscountCodeTextview, codesText, copyDiscountCodeTextview, itemContainer);
    }
    // Reached only through a break; e.g. when codes_text is absent, id holds R.id.codes_text and
    // its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
