/*
 * A LinearLayout subclass with no behaviour of its own; layout inflation uses the two-argument
 * constructor.
 */
package com.qualaro.widget.verticallist.simplelist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Holds a simple list widget's rows. */
public class SimpleListView extends LinearLayout {

    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
