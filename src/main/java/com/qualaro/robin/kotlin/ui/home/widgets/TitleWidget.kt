package com.qualaro.robin.kotlin.ui.home.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** Title row above a home widget (banner, simple list). */
class TitleWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
