/*
 * Two small loggers shared through top-level vals. DebugLogger always writes a debug line and may
 * also report. ExceptionLogger does one or the other, never both, because reportException already
 * writes at error level.
 */
package com.qualaro.robin.kotlin

import android.util.Log

class DebugLogger {
    /** Logs e at debug level; report also sends it to MyApplicationKt.reportException. */
    fun d(e: Throwable, report: Boolean) {
        Log.d("Robin", e.toString(), e)
        if (report) MyApplicationKt.reportException(e, true)
    }
}

class ExceptionLogger {
    /** Logs e at error level; report also sends it to MyApplicationKt.reportException. */
    fun logException(e: Throwable, report: Boolean) {
        if (report) MyApplicationKt.reportException(e, true) else Log.e("Robin", e.toString(), e)
    }
}

val logger = DebugLogger()
val exceptionLogger = ExceptionLogger()
