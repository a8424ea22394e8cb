/*
 * Sends a zipcode check as a POST and passes the raw answer or the failure to the caller's
 * lambdas.
 */
package i9

import a8.ZipcodeRequest
import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.data.deliver
import com.qualaro.robin.kotlin.data.shopApi
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Checks a zipcode against the shop's backend; callbacks come on the main thread. */
class ZipcodeViewModel : ViewModel() {

    /**
     * Gson serialises the ZipcodeRequest as the POST body, and the answer is left as a raw
     * ResponseBody for the caller to read.
     */
    interface ZipcodeApi {
        @POST("api/zipcodes/check")
        fun check(@Body request: ZipcodeRequest): Call<ResponseBody>
    }

    /** An HTTP error status arrives in onError as retrofit2.HttpException. */
    fun validateZipcode(request: ZipcodeRequest, onSuccess: (ResponseBody) -> Unit, onError: (Throwable) -> Unit) =
        shopApi(ZipcodeApi::class.java).check(request).deliver(onSuccess, onError)
}
