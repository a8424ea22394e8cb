package i9

import android.os.Handler
import android.os.Looper
import com.qualaro.model.AppConfig
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path

/** Fetches the customer's orders from the shop's backend; callbacks come on the main thread. */
class MyOrderViewModel {

    interface OrderApi {
        @GET("api/orders/{id}")
        fun order(@Path("id") id: String): Call<ResponseBody>

        @GET("api/customers/{id}/orders")
        fun orders(@Path("id") customerId: String): Call<ResponseBody>
    }

    private fun api(): OrderApi = Retrofit.Builder()
        .baseUrl(AppConfig.apiBaseUrl)
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(OrderApi::class.java)

    fun fetchOrder(id: String, onSuccess: (ResponseBody) -> Unit, onError: (Throwable) -> Unit) =
        enqueue(api().order(id), onSuccess, onError)

    fun fetchOrders(customerId: String, onSuccess: (ResponseBody) -> Unit, onError: (Throwable) -> Unit) =
        enqueue(api().orders(customerId), onSuccess, onError)

    private fun enqueue(call: Call<ResponseBody>, onSuccess: (ResponseBody) -> Unit, onError: (Throwable) -> Unit) {
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                if (response.isSuccessful && body != null) onSuccess(body) else onError(HttpException(response))
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) = onError(t)
        })
    }
}
