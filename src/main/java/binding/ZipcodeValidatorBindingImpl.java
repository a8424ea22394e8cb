/*
 * Maps the validator layout's views from their tags and hands them to the base class. Since there
 * are no variables or expressions, the dirty bit set at construction is simply cleared on the
 * first pass.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.arrow22.R;

/**
 * Binding for the zipcode validator layout, which has no binding expressions, so a bind only
 * clears the dirty flags.
 */
public class ZipcodeValidatorBindingImpl extends ZipcodeValidatorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root LinearLayout, so ids start at 1. mapBindings is sized 5 to cover
        // slots 0 to 4.
        sViewsWithIds.put(R.id.zipcode_container, 1);
        sViewsWithIds.put(R.id.zipcode_input, 2);
        sViewsWithIds.put(R.id.check_button, 3);
        sViewsWithIds.put(R.id.status_text, 4);
    }

    /**
     * Every bit is set until the constructor's invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ZipcodeValidatorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the 5 slots by the numbers in sViewsWithIds, with slot 0 for the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ZipcodeValidatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match the view types in the layout, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (com.qualaro.widget.other.FontButton) bindings[3]
            , (com.qualaro.widget.other.FontTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (com.qualaro.widget.other.FontEditText) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's binding tag once mapping is done.
        this.mboundView0.setTag(null);
        // Lets DataBindingUtil.getBinding find this binding from its root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, since there is only one thing to rebind.
                mDirtyFlags = 0x1L;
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
        // Accepts every id and ignores it, always reporting true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole bind; afterwards hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
