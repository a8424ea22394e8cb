/*
 * Shows a list of orders in a RecyclerView through a data-binding row layout that is also handed
 * this adapter. bind turns each Order into display values by writing them back onto the Order's
 * own fields before passing it to the binding. reorder either opens ReOrderActivityKt with the
 * order id or, when the adapter lives inside that screen, fetches the order through the view
 * model, copies each line item into a CartItem, adds the ones not already in the cart and opens
 * CartActivity. One progress dialog field spans the fetch and is dismissed from both callbacks.
 */
package app.orders

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.arrow22.R
import com.qualaro.model.AppConfig
import com.qualaro.model.CartItem
import com.qualaro.model.Order
import com.qualaro.robin.activity.BrowserActivity
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.kotlin.logger
import com.qualaro.robin.kotlin.ui.reorderproduct.activity.ReOrderActivityKt
import dc.CartStore
import util.PriceFormat
import util.StringFormatter
import analytics.Analytics
import analytics.AnalyticsEvent
import i9.MyOrderViewModel
import j6.AnalyticsScreen
import org.json.JSONObject
import binding.OrderItemBinding
import cart.CartHelper
import cart.CartManager
import translations.TranslationKeys
import java.util.Locale

class OrderListAdapter(val context: Context, private val viewModel: MyOrderViewModel) :
    RecyclerView.Adapter<OrderListAdapter.OrderViewHolder>() {

    /**
     * Public and never filled by the adapter itself; callers that change it need to call the
     * adapter's notify methods for rows to update.
     */
    val orders: MutableList<Order> = ArrayList()
    /**
     * Null until the first view holder is created; reorder passes it to CartHelper as it stands at
     * that moment.
     */
    var cartManager: CartManager? = null

    // On the reorder screen the order's line items are fetched and added to the cart instead
    private val opensReorderScreen = context !is ReOrderActivityKt
    private var progressDialog: AlertDialog? = null
    /**
     * Checks both null and isShowing, so a call before showProgress or after the dialog is already
     * gone does nothing.
     */
    private fun dismissProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
    }

    /**
     * Each call builds a new cancelable dialog and stores it in progressDialog, which
     * dismissProgress later reads.
     */
    private fun showProgress() {
        // An inflate failure leaves progressDialog as it was, a show failure leaves the new dialog in it; both are only logged.
        try {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView =
                inflater.inflate(R.layout.template_progress_popup, null, false)
            val builder = AlertDialog.Builder(context, R.style.MyDialogTheme)
            builder.setView(popupView)
            builder.setCancelable(true)
            progressDialog = builder.create()
            progressDialog!!.show()
        } catch (e: Exception) {
            logger.d(e, false)
        }
    }

    /**
     * The browser screen gets the order's orderStatusUrl and a title from formatOrDefault with the
     * track-order key and R.string.label_track_order.
     */
    fun openTrackingPage(order: Order) {
        val intent = Intent(context, BrowserActivity::class.java)
        intent.putExtra("url", order.orderStatusUrl)
        intent.putExtra(
            "screenName",
            StringFormatter.formatOrDefault(
                TranslationKeys.trackOrderKey(),
                context.resources.getString(R.string.label_track_order)
            )
        )
        context.startActivity(intent)
    }


    inner class OrderViewHolder(private val binding: OrderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Every new holder replaces the adapter-wide cartManager with a fresh CartManager. reorder uses
         * whichever was made last, and cartManager is null until the first holder exists.
         */
        init {
            cartManager = CartManager(context)
        }

        @SuppressLint("ResourceType")
        fun bind(order: Order) {

            var status: String
            // The translated text is used when a translate key exists, otherwise the raw status;
            // either way only the first character is upper-cased with Locale.ROOT, so "paid"
            // becomes "Paid" and an empty string stays empty.
            if (order.orderStatusTranslateKey.isNotEmpty()) {
                status = StringFormatter.translate(order.orderStatusTranslateKey)
                status = if (status.isNotEmpty())
                    status.substring(0, 1).uppercase(Locale.ROOT) + status.substring(1)
                else
                    status
            } else {
                status = order.orderStatus
                status = if (status.isNotEmpty())
                    status.substring(0, 1).uppercase(Locale.ROOT) + status.substring(1)
                else
                    status
            }

            // Matching is case-insensitive against the raw orderStatus, not the display text; paid
            // and delivered share one colour and any unmatched status falls back to the pending
            // colour. Colour resources are read with getString, hence the ResourceType
            // suppression.
            val color = if (order.orderStatus.equals(
                    context.resources.getString(R.string.order_status_pending), true
                )) {
                context.resources.getString(R.color.order_status_pending)
            } else if (order.orderStatus.equals(
                    context.resources.getString(R.string.order_status_refunded), true
                )) {
                context.resources.getString(R.color.order_status_refunded)
            } else if (order.orderStatus.equals(
                    context.resources.getString(R.string.order_status_voided), true
                )) {
                context.resources.getString(R.color.order_status_voided)
            } else if (order.orderStatus.equals(
                    context.resources.getString(R.string.order_status_paid), true
                ) || order.orderStatus.equals(
                    context.resources.getString(R.string.order_status_delivered), true
                )) {
                context.resources.getString(R.color.order_status_paid)
            } else {
                context.resources.getString(R.color.order_status_pending)
            }

            // Read from AppConfig on every bind, so a changed flag shows on the next rebind.
            val reorderEnabled = AppConfig.reorderEnabled

            // These order fields carry the display values read by the item layout
            // (orderStatus keeps the raw status for the colour match on the next bind)
            order.orderStatusText = status
            // Mapping used by the layout: the PriceFormat total goes in note, the colour string in
            // randomOrderID and the reorder flag in inclusiveTax.
            order.note = PriceFormat.format(order.totalPrice)
            order.randomOrderID = color
            order.inclusiveTax = reorderEnabled

            // All labels are recomputed on every bind.
            order.orderStatusKey = StringFormatter.formatOrDefault(
                TranslationKeys.statusKey(),
                context.resources.getString(R.string.order_status_label)
            )
            order.orderReOrderTranslateKey = StringFormatter.formatOrDefault(
                TranslationKeys.reorderKey(),
                context.resources.getString(R.string.label_reorder)
            )
            order.orderIdTranslateKey = StringFormatter.formatOrDefault(
                TranslationKeys.orderIdKey(),
                context.resources.getString(R.string.order_id_label)
            )
            order.orderDateTranslateKey = StringFormatter.formatOrDefault(
                TranslationKeys.dateKey(),
                context.resources.getString(R.string.label_date)
            )
            order.orderTotalTranslateKey = StringFormatter.formatOrDefault(
                TranslationKeys.totalKey(),
                context.resources.getString(R.string.label_total)
            )
            order.orderPaymentStatusTranslateKey = StringFormatter.formatOrDefault(
                TranslationKeys.paymentStatusKey(),
                context.resources.getString(R.string.label_payment_status)
            )
            // Holds the track-order label, the same text openTrackingPage uses as its screen
            // title.
            order.shopifyWebCheckoutURL = StringFormatter.formatOrDefault(
                TranslationKeys.trackOrderKey(),
                context.resources.getString(R.string.label_track_order)
            )

            // Applies the bindings at once so a recycled row does not keep showing the previous
            // order until the next frame.
            binding.order = order
            binding.executePendingBindings()
        }
    }


    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {

        // A failure inside bind is only logged, and the row keeps whatever the holder showed
        // before.
        try {
            holder.bind(orders[position])
        } catch (e: Exception) {
            logger.d(e, false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val binding = DataBindingUtil.inflate<OrderItemBinding>(
            LayoutInflater.from(parent.context),
            R.layout.template_order_status_kt, parent, false
        )
        // Gives the row layout a reference to this adapter.
        binding.adapter = this
        return OrderViewHolder(binding)
    }


    fun reorder(orderID: String) {
        // Shown before the branch; on the navigation path it is dismissed right away.
        showProgress()
        try {
            if (opensReorderScreen) {
                dismissProgress()
                val intent = Intent(context, ReOrderActivityKt::class.java)
                intent.putExtra("orderId", orderID)
                context.startActivity(intent)
            } else viewModel.fetchOrder(orderID, {
                dismissProgress()
                val responseJson = JSONObject(it.string())
                val orderJson = responseJson.getJSONObject("order")
                val lineItems = orderJson.getJSONArray("line_items")
                for (i in 0 until lineItems.length()) {
                    val item = CartItem()
                    item.productID = lineItems.getJSONObject(i).getString("product_id")
                    item.name = lineItems.getJSONObject(i).getString("name")
                    item.sku = lineItems.getJSONObject(i).getString("sku")
                    // For a price of "19.99", both sellingPrice and originalSellingPrice become
                    // 19.99f; total_discount is stored in retailPrice and fulfillable_quantity in
                    // availableQuantity.
                    item.sellingPrice = lineItems.getJSONObject(i).getString("price").toFloat()
                    item.originalSellingPrice =
                        lineItems.getJSONObject(i).getString("price").toFloat()
                    item.retailPrice =
                        lineItems.getJSONObject(i).getString("total_discount").toFloat()
                    item.quantity = lineItems.getJSONObject(i).getString("quantity").toInt()
                    item.vendor = lineItems.getJSONObject(i).getString("vendor")
                    item.optionString = lineItems.getJSONObject(i).getString("variant_id")
                    item.optionTitle = lineItems.getJSONObject(i).getString("variant_title")
                    item.availableQuantity =
                        lineItems.getJSONObject(i).getString("fulfillable_quantity").toInt()
                    try {
                        // The image is optional: without "image" or "src" imageUrl is left unset,
                        // and any error here is printed so the item is still added.
                        if (lineItems.getJSONObject(i).has("image") && lineItems.getJSONObject(i)
                                .getJSONObject("image").has("src")
                        )
                            item.imageUrl =
                                lineItems.getJSONObject(i).getJSONObject("image").optString("src")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    item.customAttributes = JSONObject()
                    // Items that isInCart reports as present are skipped entirely, so reordering
                    // twice adds no duplicates; each new item is added through CartHelper, tracked
                    // as ADD_TO_CART for the My Order screen, then stored in CartStore.
                    if (!CartHelper.isInCart(item, cartManager)){
                        CartHelper.addToCart(item,cartManager,context)
                        Analytics.trackEvent(AnalyticsEvent.ADD_TO_CART,
                            AnalyticsEvent.PAGE,
                            AnalyticsScreen.MY_ORDER.screenName())
                        CartStore.addItem(item)
                    }
                }
                val intent = Intent(context, CartActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                // Assigning flags replaces the three flags added above, so the intent starts with
                // only FLAG_ACTIVITY_CLEAR_TOP.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            } , {
                // On failure the stack trace is printed and the dialog closed; no screen is opened
                // and the cart is unchanged.
                it.printStackTrace()
                dismissProgress()
            })
        } catch (e: Exception) {
            // Only catches exceptions thrown while this method runs, such as from showing the
            // dialog, starting the activity or calling fetchOrder.
            logger.d(e, false)
        }
    }

    /**
     * The count follows orders directly, so it is only accurate once callers notify the adapter of
     * changes.
     */
    override fun getItemCount(): Int {
        return orders.size
    }
}
