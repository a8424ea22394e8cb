/*
 * Declares the data-binding holder for the collection description layout, whose one referenced
 * view is a WebView kept in a final field. Both static inflate methods end in
 * ViewDataBinding.inflateInternal with that layout resource, the three-argument overload supplying
 * DataBindingUtil's default component.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.arrow22.R;

public abstract
class CollectionDescriptionWidgetBinding extends ViewDataBinding {
  @NonNull
  public final WebView webView;

  protected CollectionDescriptionWidgetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }

  @NonNull
  public static CollectionDescriptionWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CollectionDescriptionWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // The result is cast to this abstract type; attachToRoot set to true also adds the inflated
    // view to root.
    return (CollectionDescriptionWidgetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.template_collection_description_widget, root, attachToRoot, _bindingComponent);
  }
}
