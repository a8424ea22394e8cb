/*
 * Builds Retrofit services for the shop backend and turns a Call's two outcomes into a pair of
 * success and error lambdas. shopApi builds a new Retrofit on every call, with Gson conversion and
 * callbacks posted to the main looper, so deliver's lambdas run on the main thread.
 */
package com.qualaro.robin.kotlin.data

import android.os.Handler
import android.os.Looper
import com.qualaro.model.AppConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** A Retrofit service of the shop's backend (AppConfig.apiBaseUrl); its callbacks come on the main thread. */
fun <T> shopApi(service: Class<T>): T = Retrofit.Builder()
    .baseUrl(AppConfig.apiBaseUrl)
    .addConverterFactory(GsonConverterFactory.create())
    .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
    .build()
    .create(service)

/** Runs the call: a body goes to onSuccess, an HTTP error status arrives in onError as retrofit2.HttpException. */
fun <T> Call<T>.deliver(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) = enqueue(object : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        // A 2xx answer with no body, such as a 204, also goes to onError as HttpException, so
        // onSuccess always gets a non-null body.
        if (response.isSuccessful && body != null) onSuccess(body) else onError(HttpException(response))
    }

    // Network and conversion failures reach onError as the thrown exception, unchanged.
    override fun onFailure(call: Call<T>, t: Throwable) = onError(t)
})
