/*
 * Shows the review fragment full-screen in android.R.id.content; the activity has no layout of its
 * own.
 */
package com.qualaro.robin.kotlin.ui.productreview.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.robin.kotlin.ui.productreview.fragment.ProductReviewFragmentKt

/** Review screen: hosts ProductReviewFragmentKt, which reads the "productID" extra. */
class ProductReviewActivityKt : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ProductReviewFragmentKt()).commit()
        }
    }
}
