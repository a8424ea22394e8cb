/*
 * Registers the app's generated mapper once, when this merged mapper is constructed.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil creates: merges the app's own mapper (com.arrow22), which knows every
 * processed layout of the app.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.arrow22.DataBinderMapperImpl());
  }
}
