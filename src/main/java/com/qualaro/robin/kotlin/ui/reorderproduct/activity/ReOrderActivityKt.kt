/*
 * Starts a reorder without a layout of its own: it builds an OrderListAdapter and hands it the
 * order id.
 */
package com.qualaro.robin.kotlin.ui.reorderproduct.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.orders.OrderListAdapter
import cart.CartManager
import i9.MyOrderViewModel

/**
 * Reorders the order of the "orderId" extra: the adapter, run from this screen, fetches the order,
 * adds its line items that are not yet in the cart and opens the cart.
 */
class ReOrderActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = OrderListAdapter(this, MyOrderViewModel())
        // Set before reorder is called, because the reorder puts the items in this cart.
        adapter.cartManager = CartManager(this)
        // Needs the orderId extra, because the !! throws when it is missing.
        adapter.reorder(intent.getStringExtra("orderId")!!)
    }
}
