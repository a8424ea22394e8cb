/*
 * Copies one order's fields into the row's texts, text colour and reorder visibility, and gives
 * the two buttons listeners. Setters OR a dirty bit and request a rebind; executeBindings then
 * takes and clears the bits under the lock and updates only the parts they cover. The listeners
 * read the current variables when clicked rather than when bound.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.orders.OrderListAdapter;
import com.qualaro.model.Order;

/**
 * Binding for the order row. Texts come from the order's fields as OrderListAdapter fills them:
 * the status in the colour string held in randomOrderID, the formatted total in note, and the
 * reorder button shown when inclusiveTax is true.
 */
public class OrderItemBindingImpl extends OrderItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // Every view with an id is also bound, so mapBindings finds them all by their binding tags.
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    /**
     * Every bit is set until the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // Click listeners read the variables when clicked, like generated lambda callbacks.
    private final View.OnClickListener mCallback1 = v -> {
        // Reads the adapter at click time, so a click before setAdapter does nothing.
        OrderListAdapter adapter = mAdapter;
        if (adapter != null) adapter.openTrackingPage(mOrder);
    };
    private final View.OnClickListener mCallback2 = v -> {
        OrderListAdapter adapter = mAdapter;
        Order order = mOrder;
        // Reorder needs both variables; the order's id is passed, not the order.
        if (adapter != null && order != null) adapter.reorder(order.id);
    };

    public OrderItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots: slot 0 is the root and slots 1 to 11 are the tagged views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private OrderItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array slots map to views by the order of the layout's tags; for example btnReorder is
        // slot 11 and tvOrderIdLabel slot 1.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[10]
            , (com.qualaro.widget.other.FontTextView) bindings[4]
            , (com.qualaro.widget.other.FontTextView) bindings[3]
            , (com.qualaro.widget.other.FontTextView) bindings[2]
            , (com.qualaro.widget.other.FontTextView) bindings[1]
            , (com.qualaro.widget.other.FontTextView) bindings[7]
            , (com.qualaro.widget.other.FontTextView) bindings[9]
            , (com.qualaro.widget.other.FontTextView) bindings[8]
            , (com.qualaro.widget.other.FontTextView) bindings[6]
            , (com.qualaro.widget.other.FontTextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tags once mapping is done.
        this.mboundView0.setTag(null);
        this.btnReorder.setTag(null);
        this.btnTrackOrder.setTag(null);
        this.tvDate.setTag(null);
        this.tvDateLabel.setTag(null);
        this.tvOrderId.setTag(null);
        this.tvOrderIdLabel.setTag(null);
        this.tvPaymentStatusLabel.setTag(null);
        this.tvStatus.setTag(null);
        this.tvStatusLabel.setTag(null);
        this.tvTotal.setTag(null);
        this.tvTotalLabel.setTag(null);
        setRootTag(root);
        // Marks a full rebind, so the first pass also attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 requests a full rebind; 0x1 marks an order change, 0x2 an adapter change.
                mDirtyFlags = 0x4L;
        }
        // Schedules executeBindings for the next frame instead of running it now.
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
        // Unknown ids return false, so the caller can tell that the variable is not in this
        // layout.
        boolean variableSet = true;
        // Ids as in DataBinderMapperImpl.InnerBrLookup: 1 adapter, 3 order.
        if (3 == variableId) {
            // A value of another type throws ClassCastException here.
            setOrder((Order) variable);
        }
        else if (1 == variableId) {
            setAdapter((OrderListAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOrder(@Nullable Order Order) {
        // The field is set before the dirty bit, so the scheduled rebind reads the new order.
        this.mOrder = Order;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change listeners registered on this binding.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setAdapter(@Nullable OrderListAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking a snapshot and clearing under the lock means a setter called during this pass
        // sets bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Order order = mOrder;

        // 0x5 covers the order bit and the full-rebind bit; a null order binds nothing.
        if ((dirtyFlags & 0x5L) != 0 && order != null) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderIdLabel, order.orderIdTranslateKey);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderId, order.name);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDateLabel, order.orderDateTranslateKey);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, order.createdAt);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotalLabel, order.orderTotalTranslateKey);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotal, order.note);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPaymentStatusLabel, order.orderPaymentStatusTranslateKey);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatusLabel, order.orderStatusKey);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, order.orderStatusText);
            if (order.randomOrderID != null) {
                // Color.parseColor accepts forms such as #RRGGBB and throws
                // IllegalArgumentException on anything else; a null string leaves the previous
                // colour, which a recycled row may carry.
                this.tvStatus.setTextColor(android.graphics.Color.parseColor(order.randomOrderID));
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnTrackOrder, order.shopifyWebCheckoutURL);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnReorder, order.orderReOrderTranslateKey);
            // Evaluated on every order bind, so a recycled row hides the button again for orders
            // where inclusiveTax is false.
            this.btnReorder.setVisibility(order.inclusiveTax ? View.VISIBLE : View.GONE);
        }
        // Listeners are attached only on a full rebind; since they read the variables when
        // clicked, they never need replacing.
        if ((dirtyFlags & 0x4L) != 0) {
            this.btnTrackOrder.setOnClickListener(mCallback1);
            this.btnReorder.setOnClickListener(mCallback2);
        }
    }
}
