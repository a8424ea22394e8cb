/*
 * Wraps two GET endpoints of the order API. Each fetch builds the Retrofit service anew through
 * shopApi and passes the raw body to the caller through deliver.
 */
package i9

import com.qualaro.robin.kotlin.data.deliver
import com.qualaro.robin.kotlin.data.shopApi
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/** Fetches the customer's orders from the shop's backend; callbacks come on the main thread. */
class MyOrderViewModel {

    /**
     * Bodies stay as raw ResponseBody, so callers parse the JSON themselves, as MyOrdersActivityKt
     * does.
     */
    interface OrderApi {
        @GET("api/orders/{id}")
        fun order(@Path("id") id: String): Call<ResponseBody>

        @GET("api/customers/{id}/orders")
        fun orders(@Path("id") customerId: String): Call<ResponseBody>
    }

    /**
     * A function rather than a stored field, so every fetch builds a fresh service.
     */
    private fun api(): OrderApi = shopApi(OrderApi::class.java)

    fun fetchOrder(id: String, onSuccess: (ResponseBody) -> Unit, onError: (Throwable) -> Unit) =
        api().order(id).deliver(onSuccess, onError)

    fun fetchOrders(customerId: String, onSuccess: (ResponseBody) -> Unit, onError: (Throwable) -> Unit) =
        api().orders(customerId).deliver(onSuccess, onError)
}
