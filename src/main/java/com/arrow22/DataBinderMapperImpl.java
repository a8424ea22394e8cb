/*
 * Turns a layout resource id into a small local number, then checks the root view's tag before
 * building that layout's binding class. getLayoutId goes the other way, from a tag to a resource
 * id, and convertBrIdToString names binding variable ids. Layouts missing from these tables give
 * null or 0 instead of an exception.
 */
package com.arrow22;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import binding.BannerWidgetBindingImpl;
import binding.OrderItemBindingImpl;
import binding.CollectionDescriptionWidgetBindingImpl;
import binding.ProductWidgetBindingImpl;
import binding.SimpleListWidgetBindingImpl;
import binding.ZipcodeValidatorBindingImpl;

import java.util.HashMap;

/**
 * The app's data-binding mapper: for each processed layout (root tag "layout/<name>_0") it creates
 * the matching *BindingImpl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as "not one of these layouts".
   */
  private static final int LAYOUT_TEMPLATEBANNERWIDGET = 1;

  private static final int LAYOUT_TEMPLATECOLLECTIONDESCRIPTIONWIDGET = 2;

  private static final int LAYOUT_TEMPLATEPRODUCTWIDGET = 3;

  private static final int LAYOUT_TEMPLATESIMPLELISTWIDGET = 4;

  private static final int LAYOUT_TEMPLATEZIPCODEVALIDATOR = 5;

  private static final int LAYOUT_TEMPLATEORDERSTATUSKT = 6;

  /**
   * Maps a resource id to a local number. It is filled once in the static block below and only
   * read afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray();

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.template_banner_widget, LAYOUT_TEMPLATEBANNERWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.template_collection_description_widget, LAYOUT_TEMPLATECOLLECTIONDESCRIPTIONWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.template_product_widget, LAYOUT_TEMPLATEPRODUCTWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.template_simple_list_widget, LAYOUT_TEMPLATESIMPLELISTWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.template_zipcode_validator, LAYOUT_TEMPLATEZIPCODEVALIDATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.template_order_status_kt, LAYOUT_TEMPLATEORDERSTATUSKT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: a layout id that is not in the table reads as 0, fails the > 0 test and falls
    // through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to a variant, so this throws
      // instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the _0 tag. Any other tag for a known layout throws
      // IllegalArgumentException naming the layout and the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_TEMPLATEBANNERWIDGET: {
          if ("layout/template_banner_widget_0".equals(tag)) {
            return new BannerWidgetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for template_banner_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_TEMPLATECOLLECTIONDESCRIPTIONWIDGET: {
          if ("layout/template_collection_description_widget_0".equals(tag)) {
            return new CollectionDescriptionWidgetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for template_collection_description_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_TEMPLATEPRODUCTWIDGET: {
          if ("layout/template_product_widget_0".equals(tag)) {
            return new ProductWidgetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for template_product_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_TEMPLATESIMPLELISTWIDGET: {
          if ("layout/template_simple_list_widget_0".equals(tag)) {
            return new SimpleListWidgetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for template_simple_list_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_TEMPLATEZIPCODEVALIDATOR: {
          if ("layout/template_zipcode_validator_0".equals(tag)) {
            return new ZipcodeValidatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for template_zipcode_validator is invalid. Received: " + tag);
        }
        // This layout is bound by OrderItemBindingImpl, whose name does not follow the layout's
        // name as the other cases do.
        case  LAYOUT_TEMPLATEORDERSTATUSKT: {
          if ("layout/template_order_status_kt_0".equals(tag)) {
            return new OrderItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for template_order_status_kt is invalid. Received: " + tag);
        }
      }
    }
    // Null for every layout id that is missing from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No processed layout has a <merge> root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/template_product_widget_0" gives R.layout.template_product_widget, and any
    // other string gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An id with no entry gives null. In the table below, 2 has none.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Maps a binding variable id to its name for convertBrIdToString. It is filled once when the
   * class is first used.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>();

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(3, "order");
      sKeys.put(4, "product");
    }
  }

  /**
   * The reverse of the tag checks in getDataBinder. A layout added there needs its tag added here
   * too, or getLayoutId returns 0 for it.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>();

    static {
      sKeys.put("layout/template_banner_widget_0", R.layout.template_banner_widget);
      sKeys.put("layout/template_collection_description_widget_0", R.layout.template_collection_description_widget);
      sKeys.put("layout/template_product_widget_0", R.layout.template_product_widget);
      sKeys.put("layout/template_simple_list_widget_0", R.layout.template_simple_list_widget);
      sKeys.put("layout/template_zipcode_validator_0", R.layout.template_zipcode_validator);
      sKeys.put("layout/template_order_status_kt_0", R.layout.template_order_status_kt);
    }
  }
}
