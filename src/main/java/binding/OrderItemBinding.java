/*
 * Declares the order row's views and its two bindable variables for the generated subclass. The
 * subclass passes the views to the constructor from its binding array in a fixed order, and
 * implements the setters so that setting a variable also marks it dirty and asks for a rebind.
 */
package binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.orders.OrderListAdapter;
import com.qualaro.model.Order;
import com.qualaro.widget.other.FontTextView;

/**
 * Data-binding base for R.layout.template_order_status_kt, one row of the order history. Its
 * variables are the order shown and the adapter whose track and reorder methods the buttons call.
 */
public abstract
class OrderItemBinding extends ViewDataBinding {
  @NonNull
  public final Button btnReorder;

  @NonNull
  public final Button btnTrackOrder;

  @NonNull
  public final FontTextView tvDate;

  @NonNull
  public final FontTextView tvDateLabel;

  @NonNull
  public final FontTextView tvOrderId;

  @NonNull
  public final FontTextView tvOrderIdLabel;

  @NonNull
  public final FontTextView tvPaymentStatusLabel;

  @NonNull
  public final FontTextView tvStatus;

  @NonNull
  public final FontTextView tvStatusLabel;

  @NonNull
  public final FontTextView tvTotal;

  @NonNull
  public final FontTextView tvTotalLabel;

  /**
   * Read by the subclass's executeBindings and click listeners; null until setOrder is called.
   */
  @Bindable
  protected Order mOrder;

  /**
   * Read only when a button is clicked, so it can be set after the order.
   */
  @Bindable
  protected OrderListAdapter mAdapter;

  /**
   * Each view argument must match the type the subclass casts its slot to, or construction throws
   * ClassCastException.
   */
  protected OrderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnReorder, Button btnTrackOrder, FontTextView tvDate, FontTextView tvDateLabel,
      FontTextView tvOrderId, FontTextView tvOrderIdLabel, FontTextView tvPaymentStatusLabel,
      FontTextView tvStatus, FontTextView tvStatusLabel, FontTextView tvTotal,
      FontTextView tvTotalLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnReorder = btnReorder;
    this.btnTrackOrder = btnTrackOrder;
    this.tvDate = tvDate;
    this.tvDateLabel = tvDateLabel;
    this.tvOrderId = tvOrderId;
    this.tvOrderIdLabel = tvOrderIdLabel;
    this.tvPaymentStatusLabel = tvPaymentStatusLabel;
    this.tvStatus = tvStatus;
    this.tvStatusLabel = tvStatusLabel;
    this.tvTotal = tvTotal;
    this.tvTotalLabel = tvTotalLabel;
  }

  /**
   * Implemented so the new value is stored before a rebind is requested.
   */
  public abstract void setOrder(@Nullable Order order);

  @Nullable
  public Order getOrder() {
    return mOrder;
  }

  public abstract void setAdapter(@Nullable OrderListAdapter adapter);

  @Nullable
  public OrderListAdapter getAdapter() {
    return mAdapter;
  }
}
