/*
 * Declares the review and loyalty endpoints and a ViewModel that sends each call through deliver.
 * The caller gets a parsed ReviewResponse or JsonObject, or the failure, on the main thread.
 */
package viewmodels

import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.qualaro.robin.kotlin.data.deliver
import com.qualaro.robin.kotlin.data.model.response.ReviewResponse
import com.qualaro.robin.kotlin.data.shopApi
import requests.ReviewRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ReviewApi {
    @POST("api/reviews")
    fun postReview(@Body request: ReviewRequest): Call<ReviewResponse>

    /**
     * Both values go into the query string, which Retrofit URL-encodes; Gson gives the answer back
     * as an untyped JsonObject.
     */
    @GET("api/loyalty/points")
    fun loyaltyPoints(@Query("email") email: String, @Query("event") event: String): Call<JsonObject>
}

/** Posts reviews and asks loyalty points from the shop backend (AppConfig.apiBaseUrl). */
class ReviewViewModel : ViewModel() {
    /**
     * Built once per ViewModel instance and reused for both calls.
     */
    private val api: ReviewApi = shopApi(ReviewApi::class.java)

    fun postReview(request: ReviewRequest, onSuccess: (ReviewResponse) -> Unit, onError: (Throwable) -> Unit) =
        api.postReview(request).deliver(onSuccess, onError)

    fun fetchLoyaltyPoints(email: String, event: String, onSuccess: (JsonObject) -> Unit, onError: (Throwable) -> Unit) =
        api.loyaltyPoints(email, event).deliver(onSuccess, onError)
}
