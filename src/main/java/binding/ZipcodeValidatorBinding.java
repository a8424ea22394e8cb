/*
 * Holds the four id-bearing views of the validator layout for callers to drive directly. The
 * generated subclass fills them once from its binding array.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.qualaro.widget.other.FontButton;
import com.qualaro.widget.other.FontEditText;
import com.qualaro.widget.other.FontTextView;

/**
 * Data-binding base for R.layout.template_zipcode_validator: the bordered input row, its check
 * button and the status line. It declares no variables.
 */
public abstract
class ZipcodeValidatorBinding extends ViewDataBinding {
  @NonNull
  public final FontButton checkButton;

  @NonNull
  public final FontTextView statusText;

  @NonNull
  public final LinearLayout zipcodeContainer;

  @NonNull
  public final FontEditText zipcodeInput;

  /**
   * The arguments follow the declaration order of the fields, not the slot order; the subclass
   * reorders slots 3, 4, 1 and 2 to match.
   */
  protected ZipcodeValidatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontButton checkButton, FontTextView statusText, LinearLayout zipcodeContainer,
      FontEditText zipcodeInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkButton = checkButton;
    this.statusText = statusText;
    this.zipcodeContainer = zipcodeContainer;
    this.zipcodeInput = zipcodeInput;
  }
}
