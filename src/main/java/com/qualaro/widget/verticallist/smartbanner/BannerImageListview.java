/*
 * A LinearLayout subclass with no behaviour of its own; layout inflation uses the two-argument
 * constructor.
 */
package com.qualaro.widget.verticallist.smartbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Holds a banner widget's images. */
public class BannerImageListview extends LinearLayout {

    public BannerImageListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
