/*
 * Plain data for one cart line. CartManager's Gson stores the fields by name, so renaming a field
 * changes its stored JSON key, and carts saved earlier lose that value. Unset prices and
 * quantities read as 0.
 */
package com.qualaro.model;

import org.json.JSONObject;

/**
 * One product line, as kept in the cart (cart.CartManager) and shown by the product widget.
 */
public class CartItem {
    public String productID;
    public String name;
    public String sku;
    public String vendor;
    /** The variant id, as the shop gives it (a number or a "gid://.../ProductVariant/123" id). */
    public String optionString;
    public String optionTitle;
    public String imageUrl;
    public float sellingPrice;
    public float originalSellingPrice;
    public float retailPrice;
    public int quantity;
    public int availableQuantity;
    public JSONObject customAttributes;

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }
}
