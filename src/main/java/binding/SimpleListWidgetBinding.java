/*
 * Declares the data-binding holder for the simple list widget layout, exposing its title view and
 * list view as final fields. The three-argument inflate forwards to the four-argument one with
 * DataBindingUtil's default component, which builds the layout through
 * ViewDataBinding.inflateInternal and casts the result to this type.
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
import com.qualaro.widget.verticallist.simplelist.SimpleListView;

public abstract
class SimpleListWidgetBinding extends ViewDataBinding {
  @NonNull
  public final TitleWidget twTitleWidget;

  @NonNull
  public final SimpleListView widgetSimpleList;

  /**
   * Receives the two child views the subclass located; _localFieldCount is the number of
   * observable fields the subclass tracks.
   */
  protected SimpleListWidgetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TitleWidget twTitleWidget, SimpleListView widgetSimpleList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.twTitleWidget = twTitleWidget;
    this.widgetSimpleList = widgetSimpleList;
  }

  @NonNull
  public static SimpleListWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers that need no custom binding component use this overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SimpleListWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // attachToRoot set to true adds the inflated layout to root; with false, root only supplies
    // layout parameters.
    return (SimpleListWidgetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.template_simple_list_widget, root, attachToRoot, _bindingComponent);
  }
}
