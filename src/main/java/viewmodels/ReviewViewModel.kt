package viewmodels

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.qualaro.model.AppConfig
import com.qualaro.robin.kotlin.data.model.response.ReviewResponse
import requests.ReviewRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ReviewApi {
    @POST("api/reviews")
    fun postReview(@Body request: ReviewRequest): Call<ReviewResponse>

    @GET("api/loyalty/points")
    fun loyaltyPoints(@Query("email") email: String, @Query("event") event: String): Call<JsonObject>
}

/** Posts reviews and asks loyalty points from the shop backend (AppConfig.apiBaseUrl). */
class ReviewViewModel : ViewModel() {
    private val api: ReviewApi = Retrofit.Builder()
        .baseUrl(AppConfig.apiBaseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build().create(ReviewApi::class.java)

    fun postReview(request: ReviewRequest, onSuccess: (ReviewResponse) -> Unit, onError: (Throwable) -> Unit) =
        api.postReview(request).enqueue(callback(onSuccess, onError))

    fun fetchLoyaltyPoints(email: String, event: String, onSuccess: (JsonObject) -> Unit, onError: (Throwable) -> Unit) =
        api.loyaltyPoints(email, event).enqueue(callback(onSuccess, onError))

    private fun <T> callback(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (response.isSuccessful && body != null) onSuccess(body) else onError(HttpException(response))
        }

        override fun onFailure(call: Call<T>, t: Throwable) = onError(t)
    }
}
