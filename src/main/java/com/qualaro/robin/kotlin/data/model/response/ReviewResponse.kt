package com.qualaro.robin.kotlin.data.model.response

/** Answer of POST api/reviews. */
data class ReviewResponse(
    val status: String?,
    val message: String?,
    val message_translate_key: String?
)
