/*
 * Stacks a centred title, a spinner and an icon, and shows only the ones the current state calls
 * for. Every state change and drawable setter calls render, which sets all three visibilities from
 * state alone, so no earlier display has to be undone. The styling methods return the button
 * itself.
 */
package com.qualaro.robin.kotlin.customWidget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Button with four states: NORMAL shows the title, LOADING a spinner, DONE the success drawable,
 * ERROR the error drawable. Setters chain.
 */
class RobinLoadingButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class State { NORMAL, LOADING, DONE, ERROR }

    /**
     * Readable from outside but changed only through the state methods below, so render always
     * matches it.
     */
    var state = State.NORMAL
        private set
    /**
     * Fills the whole button, so the text centres on it.
     */
    private val titleView = TextView(context).apply { gravity = Gravity.CENTER }
    private val progress = ProgressBar(context)
    private val icon = ImageView(context)
    /**
     * Null until set. A DONE or ERROR state then shows an empty icon.
     */
    private var successDrawable: Drawable? = null
    private var errorDrawable: Drawable? = null

    init {
        isClickable = true
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(icon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Runs once so that the starting NORMAL state hides the spinner and the icon before the
        // first draw.
        render()
    }

    fun setRobinLoadingButtonClick(action: () -> Unit): RobinLoadingButton {
        // Replaces any listener set earlier. Clicks still arrive in every state, LOADING included.
        setOnClickListener { action() }
        return this
    }

    fun elevation(value: Int): RobinLoadingButton { elevation = value.toFloat(); return this }
    fun successStateDrawable(drawable: Drawable?): RobinLoadingButton { successDrawable = drawable; render(); return this }
    fun errorStateDrawable(drawable: Drawable?): RobinLoadingButton { errorDrawable = drawable; render(); return this }
    /**
     * Doesn't change the state. The title is visible only in NORMAL.
     */
    fun buttonTitle(title: String?): RobinLoadingButton { titleView.text = title; return this }
    fun textColor(color: Int): RobinLoadingButton { titleView.setTextColor(color); return this }
    /**
     * Color.parseColor throws IllegalArgumentException for text it can't parse, such as "".
     */
    fun backGroundColor(color: String): RobinLoadingButton { setBackgroundColor(Color.parseColor(color)); return this }
    fun backGroundColorRes(colorRes: Int): RobinLoadingButton { setBackgroundColor(ContextCompat.getColor(context, colorRes)); return this }

    fun startLoading() = setState(State.LOADING)
    /**
     * Same as startLoading.
     */
    fun show() = startLoading()
    fun done() = setState(State.DONE)
    fun fail() = setState(State.ERROR)
    fun resume() = setState(State.NORMAL)

    private fun setState(newState: State) { state = newState; render() }

    private fun render() {
        // INVISIBLE rather than GONE keeps the title measured, so a wrap_content button keeps its
        // width while another state shows.
        titleView.visibility = if (state == State.NORMAL) View.VISIBLE else View.INVISIBLE
        progress.visibility = if (state == State.LOADING) View.VISIBLE else View.GONE
        // In NORMAL and LOADING the icon gets the error drawable, but the next line keeps it
        // hidden.
        icon.setImageDrawable(if (state == State.DONE) successDrawable else errorDrawable)
        icon.visibility = if (state == State.DONE || state == State.ERROR) View.VISIBLE else View.GONE
    }
}
