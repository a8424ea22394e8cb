/*
 * An AppCompatButton subclass that adds no behaviour; layout inflation uses its two-argument
 * constructor.
 */
package com.qualaro.widget.other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The app's Button, used in layouts. */
public class FontButton extends AppCompatButton {

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
