/*
 * Data for one order row. Gson fills the annotated fields from the backend's snake_case keys, and
 * the other fields are left for the adapter. orderStatus and orderStatusTranslateKey start as "",
 * so a reply that lacks those keys still leaves non-null strings.
 */
package com.qualaro.model;

import com.google.gson.annotations.SerializedName;

/**
 * An order of the customer, as the shop's backend sends it. The display fields below the first
 * block are filled by OrderListAdapter before the row is bound.
 */
public class Order {
    public String id;
    public String name;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("financial_status")
    public String orderStatus = "";
    @SerializedName("status_translate_key")
    public String orderStatusTranslateKey = "";
    @SerializedName("total_price")
    public float totalPrice;
    @SerializedName("order_status_url")
    public String orderStatusUrl;

    public String orderStatusText;
    public String note;
    public String randomOrderID;
    public boolean inclusiveTax;
    public String orderStatusKey;
    public String orderReOrderTranslateKey;
    public String orderIdTranslateKey;
    public String orderDateTranslateKey;
    public String orderTotalTranslateKey;
    public String orderPaymentStatusTranslateKey;
    public String shopifyWebCheckoutURL;
}
