/*
 * Binds a layout whose root is a ConstraintLayout with one required child: bind looks the child up
 * by id, throws a NullPointerException naming the missing resource when it is absent, and
 * otherwise wraps both views.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arrow22.R;

public final class OneViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View one;

  private OneViewBinding(@NonNull ConstraintLayout rootView, @NonNull View one) {
    this.rootView = rootView;
    this.one = one;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneViewBinding bind(@NonNull View rootView) {
    View one = ViewBindings.findChildViewById(rootView, R.id.one);
    if (one == null) {
      // The resource name, not the numeric id, goes into the message so the missing view is
      // readable.
      String missingId =
          rootView.getResources().getResourceName(R.id.one);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast assumes rootView is the layout's ConstraintLayout root; any other type throws
    // ClassCastException.
    return new OneViewBinding((ConstraintLayout) rootView, one);
  }
}
