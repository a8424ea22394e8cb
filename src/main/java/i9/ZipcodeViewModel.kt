package i9

import a8.ZipcodeRequest
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import com.qualaro.model.AppConfig
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/** Checks a zipcode against the shop's backend; callbacks come on the main thread. */
class ZipcodeViewModel : ViewModel() {

    interface ZipcodeApi {
        @POST("api/zipcodes/check")
        fun check(@Body request: ZipcodeRequest): Call<ResponseBody>
    }

    /** An HTTP error status arrives in onError as retrofit2.HttpException. */
    fun validateZipcode(request: ZipcodeRequest, onSuccess: (ResponseBody) -> Unit, onError: (Throwable) -> Unit) {
        Retrofit.Builder()
            .baseUrl(AppConfig.apiBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(ZipcodeApi::class.java)
            .check(request)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) onSuccess(body) else onError(HttpException(response))
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) = onError(t)
            })
    }
}
