/*
 * Loads AppConfig in the application's onCreate, which runs before any activity starts, and sends
 * exceptions to the error log. A failed load is reported and swallowed, so the app still starts
 * with the default settings.
 */
package com.qualaro.robin.kotlin

import android.app.Application
import android.util.Log
import com.qualaro.model.AppConfig

/**
 * The application: loads the settings from assets/config.json when the app starts.
 */
class MyApplicationKt : Application() {

    override fun onCreate() {
        super.onCreate()
        try {
            AppConfig.load(this)
        } catch (e: Exception) {
            reportException(e, true)
        }
    }

    companion object {
        private const val TAG = "MyApplicationKt"

        /** No crash-reporting service is connected: the exception goes to the error log. */
        @JvmStatic
        fun reportException(e: Throwable, handled: Boolean) {
            Log.e(TAG, if (handled) "handled exception" else "unhandled exception", e)
        }

        @JvmStatic
        fun logException(e: Throwable, handled: Boolean) = reportException(e, handled)
    }
}
