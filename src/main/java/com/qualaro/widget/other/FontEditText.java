/*
 * An AppCompatEditText subclass that adds no behaviour; layout inflation uses its two-argument
 * constructor.
 */
package com.qualaro.widget.other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The app's EditText, used in layouts. */
public class FontEditText extends AppCompatEditText {

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
