/*
 * Sends the current cart's enabled lines to DeliveryApi.fetchStores and lists the stores it
 * returns through StoreAdapter. Each line becomes a JSON object with variant_id, product_id, sku
 * and quantity. A failed fetch shows an alert instead of the list.
 */
package com.qualaro.robin.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.arrow22.R;
import com.qualaro.model.CartItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.delivery.DeliveryApi;
import app.delivery.StoreAdapter;
import callbacks.Callback;
import cart.CartHelper;
import cart.CartManager;
import ui.AlertHelper;
import util.AppUtils;

/**
 * The separate store page (storepickup_separate_page_enabled): lists the pickup stores; a tap
 * keeps the pick in selectedStoreIndex / searchResult and goes back to the cart, which hands them
 * to DeliveryOptionsManager.showSelectedStore when it shows again.
 */
public class StoreListActivity extends AppCompatActivity {
    /** Index into searchResult.stores of the user's pick; -1 while nothing was picked. */
    public static int selectedStoreIndex = -1;
    /** The store list the pick came from. */
    public static DeliveryApi.SearchResult searchResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        setTitle(R.string.store_list_title);
        ListView storeList = findViewById(R.id.store_list_view);

        // An empty cart sends an empty array.
        JSONArray cartItems = new JSONArray();
        try {
            for (CartItem cartItem : CartHelper.getEnabledItems(new CartManager(this), "")) {
                JSONObject obj = new JSONObject();
                // optionString may be in either of the two forms CartItem describes, so it goes
                // through AppUtils.parseVariantId instead of being sent as it is.
                obj.put("variant_id", AppUtils.parseVariantId(cartItem.optionString));
                obj.put("product_id", cartItem.productID);
                obj.put("sku", cartItem.sku);
                obj.put("quantity", cartItem.quantity);
                cartItems.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeliveryApi.fetchStores(new Callback<DeliveryApi.SearchResult>() {
            @Override
            public void onSuccess(DeliveryApi.SearchResult result) {
                storeList.setAdapter(new StoreAdapter(StoreListActivity.this, result.stores));
                storeList.setOnItemClickListener((parent, view, position, id) -> {
                    // The whole result is kept, not just one store, so CartActivity can read
                    // searchResult.stores at selectedStoreIndex.
                    searchResult = result;
                    selectedStoreIndex = position;
                    // Returns to the cart, whose onResume picks up the choice.
                    finish();
                });
            }

            @Override
            public void onError(String error) {
                new AlertHelper().show(StoreListActivity.this, "",
                        error.equals("generic") ? getString(R.string.generic_long_error_message) : error);
            }
        }, 0, cartItems);
    }
}
