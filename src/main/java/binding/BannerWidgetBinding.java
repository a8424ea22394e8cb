/*
 * Declares the data-binding holder for the banner widget layout, exposing its title view and
 * banner image list as final fields. Two static inflate methods are offered: the three-argument
 * one forwards to the four-argument one with DataBindingUtil's default component, which asks
 * ViewDataBinding.inflateInternal to build the layout and casts the result to this type.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.arrow22.R;
import com.qualaro.robin.kotlin.ui.home.widgets.TitleWidget;
import com.qualaro.widget.verticallist.smartbanner.BannerImageListview;

public abstract
class BannerWidgetBinding extends ViewDataBinding {
  @NonNull
  public final BannerImageListview sliderImageview;

  @NonNull
  public final TitleWidget twTitleWidget;

  /**
   * Receives the two child views already located by the subclass; _localFieldCount is the number
   * of observable fields the subclass tracks.
   */
  protected BannerWidgetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BannerImageListview sliderImageview, TitleWidget twTitleWidget) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sliderImageview = sliderImageview;
    this.twTitleWidget = twTitleWidget;
  }

  /**
   * Callers that need no custom binding component use this overload.
   */
  @NonNull
  public static BannerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BannerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // attachToRoot set to true adds the inflated layout to root; with false, root only supplies
    // layout parameters.
    return (BannerWidgetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.template_banner_widget, root, attachToRoot, _bindingComponent);
  }
}
