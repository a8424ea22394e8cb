package com.qualaro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

/** Body of an HTTP error answer from the shop's backend. */
data class ErrorResponse(
    val message: String? = null,
    @SerializedName("message_translate_key")
    val messageTranslateKey: String? = null
)
