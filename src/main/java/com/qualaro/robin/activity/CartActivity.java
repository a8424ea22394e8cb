/*
 * Shows the stored cart as one text row per line, adds the lines up into the static cartTotal, and
 * wires in the delivery choice and the zipcode validator. showCart runs before
 * DeliveryOptionsManager is built, so cartTotal is already set when the manager is created. The
 * activity is its own zipcode listener and keeps only the latest validity.
 */
package com.qualaro.robin.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arrow22.R;
import com.qualaro.model.CartItem;
import com.qualaro.robin.kotlin.integration.zipcodevalidator.ZipcodeValidator;

import app.delivery.DeliveryOptionsManager;
import cart.CartHelper;
import cart.CartManager;

/**
 * The cart page (launcher): the cart's lines and the delivery choice.
 */
public class CartActivity extends AppCompatActivity implements ZipcodeValidator.ZipcodeValidatorListener {
    /** Total of the cart's enabled lines; the delivery choice checks it against the minimum order values. */
    public static float cartTotal = 0;
    public DeliveryOptionsManager deliveryOptionsManager;
    /** True while the zipcode validator holds a served zipcode. */
    public boolean zipcodeValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        showCart();
        deliveryOptionsManager = new DeliveryOptionsManager(this, this);
        ZipcodeValidator zipcodeValidator = findViewById(R.id.zipcode_validator);
        zipcodeValidator.initViewModel(this);
        zipcodeValidator.setZipcodeValidatorListener(this);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onValidityChanged(boolean isValid) {
        zipcodeValid = isValid;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have changed while another page was shown.
        showCart();
        // Runs after showCart, so the minimum-order check uses the total just computed.
        deliveryOptionsManager.refreshMinimumValue();
        // Back from the store page: its pick shows here (handed over once).
        if (StoreListActivity.searchResult != null) {
            deliveryOptionsManager.showSelectedStore(StoreListActivity.searchResult, StoreListActivity.selectedStoreIndex);
            // Clearing searchResult makes the hand-over happen only once. selectedStoreIndex keeps
            // its value.
            StoreListActivity.searchResult = null;
        }
    }

    private void showCart() {
        LinearLayout lines = findViewById(R.id.cart_lines);
        lines.removeAllViews();
        // Reset before summing, so repeated resumes don't add onto the previous total.
        cartTotal = 0;
        for (CartItem item : CartHelper.getEnabledItems(new CartManager(this), "")) {
            // Example: a line at 4.50 × 2 and one at 10.00 × 1 give a total of 19.00.
            cartTotal += item.sellingPrice * item.quantity;
            TextView line = new TextView(this);
            // Example row: "2 x Green Tea".
            line.setText(item.quantity + " x " + item.getName());
            lines.addView(line);
        }
    }
}
