/*
 * Shows the customer's order history in a RecyclerView built in code. It fetches the orders
 * through MyOrderViewModel, parses the raw body's "orders" array with Gson and appends the result
 * to the adapter's list.
 */
package com.qualaro.robin.kotlin.ui.myorders.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.orders.OrderListAdapter
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.qualaro.model.Order
import i9.MyOrderViewModel

/** Order history of the customer given by the "customerId" extra, one OrderListAdapter row each. */
class MyOrdersActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = MyOrderViewModel()
        val adapter = OrderListAdapter(this, viewModel)
        val recyclerView = RecyclerView(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        setContentView(recyclerView)
        // Needs the customerId extra, because the !! throws when it is missing; failures are only
        // printed.
        viewModel.fetchOrders(intent.getStringExtra("customerId")!!, {
            // The body is read once as a string and must be a JSON object holding an "orders"
            // array, or the parser throws inside the callback.
            val orders = JsonParser.parseString(it.string()).asJsonObject.getAsJsonArray("orders")
            // addAll appends to whatever the adapter already holds, and notifyDataSetChanged then
            // redraws every row.
            adapter.orders.addAll(Gson().fromJson(orders, Array<Order>::class.java))
            adapter.notifyDataSetChanged()
        }, { it.printStackTrace() })
    }
}
