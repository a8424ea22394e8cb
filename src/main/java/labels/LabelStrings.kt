/*
 * Reads merchant-set labels through StringFormatter.translate, one config key per member. Every
 * property is a getter, so each access reads the translations again and a changed config shows at
 * once.
 */
package labels

import util.StringFormatter

/**
 * Labels the merchant may set in config.json "translations". A label that is not set is null
 * (callers fall back to their string resources), except the minimum-order texts, which have
 * plain English defaults; "{{amount}}" in them is replaced by the amount.
 */
object LabelStrings {

    /**
     * translate returns "" for a missing key or a missing translations map. Unset and empty both
     * fall to default, so a label set to an empty string falls back as well.
     */
    private fun label(key: String, default: String? = null): String? {
        val text = StringFormatter.translate(key)
        return if (text.isNotEmpty()) text else default
    }

    val dateHint: String? get() = label("date_hint")
    val shippingText: String? get() = label("shipping_text")
    val localDeliveryText: String? get() = label("local_delivery_text")
    val storePickupText: String? get() = label("store_pickup_text")
    val zipcodeHint: String? get() = label("zipcode_hint")
    val validZipcodeMessage: String? get() = label("valid_zipcode_message")
    val zipcodeErrorMessage: String? get() = label("zipcode_error_message")
    val storeSelectedMessage: String? get() = label("store_selected_message")
    val invalidLocalDeliveryDateTimeMessage: String? get() = label("invalid_local_delivery_datetime_message")
    val invalidZipcodeMessage: String? get() = label("invalid_zipcode_message")
    val invalidStorePickupMessage: String? get() = label("invalid_store_pickup_message")
    val minimumOrderNote: String? get() = label("minimum_order_note")
    /**
     * When the key is unset, this returns the English sentence with its placeholder still in it;
     * filled with 25 it reads "Local delivery needs an order of at least $25.00".
     */
    val deliveryMinimumText: String?
        get() = label("delivery_minimum_text", "Local delivery needs an order of at least {{amount}}")
    val storePickupMinimumText: String?
        get() = label("store_pickup_minimum_text", "Store pickup needs an order of at least {{amount}}")

    /**
     * These are functions rather than properties, but they read the config the same way and give
     * null when the key is unset.
     */
    fun checkButtonText(): String? = label("zipcode_check_button")
    fun recheckButtonText(): String? = label("zipcode_recheck_button")
    fun pincodeHintText(): String? = label("pincode_hint")
    fun enterZipcodeToastText(): String? = label("enter_zipcode_toast")
}
