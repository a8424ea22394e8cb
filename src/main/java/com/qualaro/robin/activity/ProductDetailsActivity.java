/*
 * Builds a name label and a review button in code. Before anything else it stores the product from
 * the launch extras in the static selectedProduct, where the review screen reads it. Because the
 * field is static, it holds the product page created most recently.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arrow22.R;
import com.qualaro.robin.kotlin.ui.productreview.activity.ProductReviewActivityKt;

/**
 * Minimal product page: opened with "productID" and "productName", it holds the product in
 * selectedProduct and opens the review screen.
 */
public class ProductDetailsActivity extends AppCompatActivity {

    /** The product shown on the product page, read by the review screen. */
    public static Product selectedProduct;

    /**
     * An immutable pair of id and name. Either can be null when its extra was missing.
     */
    public static class Product {
        private final String id;
        private final String name;

        public Product(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedProduct = new Product(getIntent().getStringExtra("productID"), getIntent().getStringExtra("productName"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(selectedProduct.getName());
        Button review = new Button(this);
        review.setText(R.string.write_review);
        // The lambda reads selectedProduct at tap time, so it sends the id of whichever product
        // page was created last.
        review.setOnClickListener(v -> startActivity(new Intent(this, ProductReviewActivityKt.class)
                .putExtra("productID", selectedProduct.getId())));
        root.addView(name);
        root.addView(review);
        setContentView(root);
    }
}
