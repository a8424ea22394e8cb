/*
 * An AppCompatImageView with nothing added. Only the (Context, AttributeSet) constructor is
 * present, which is the one used when the view is inflated from XML.
 */
package com.qualaro.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Image view used for product and banner images. */
public class QualaroImageView extends AppCompatImageView {

    public QualaroImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
