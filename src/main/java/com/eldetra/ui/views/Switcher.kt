/*
 * Custom-drawn switch whose only state is position, a float from 0 to 1 that onDraw turns into a
 * track colour and a thumb x. setSwitcherAnim starts a 200 ms animation from wherever the thumb is
 * now. Each animation frame writes position and invalidates the view. Clicks are received but
 * never change position.
 */
package com.eldetra.ui.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.eldetra.R

/**
 * On/off switch that draws a track and a round thumb. A click does not toggle it: the owner
 * decides and calls setSwitcherAnim, which slides the thumb to the given state.
 */
class Switcher : View {

    /** Thumb position, 0 = off (left) .. 1 = on (right). */
    private var position = 0f
    /**
     * The running slide, kept so a new call or a detach can stop it.
     */
    private var animator: ValueAnimator? = null

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val onColor = ContextCompat.getColor(context, R.color.green)
    private val offColor = ContextCompat.getColor(context, R.color.placeHolderBorderColor)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        isClickable = true
        // The thumb is opaque white; the track colour is picked per draw.
        thumbPaint.color = 0xFFFFFFFF.toInt()
    }

    /** Animates the switch to state (true = on). */
    fun setSwitcherAnim(state: Boolean) {
        // Cancelling first leaves position where the old slide stopped, so a second call mid-slide
        // continues from there without a jump.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(position, if (state) 1f else 0f).apply {
            duration = 200
            addUpdateListener {
                position = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        // Nothing is drawn until the view has room inside its padding.
        if (w <= 0 || h <= 0) return
        // The track ends are full semicircles, with a radius of half the inner height.
        val radius = h / 2
        rect.set(paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + w, paddingTop + h)
        // The track colour flips at the halfway point of the slide, not at its end.
        trackPaint.color = if (position >= 0.5f) onColor else offColor
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        // The thumb centre travels from radius to w - radius past the left padding. For example,
        // with w=100 and h=40 it is 20 when off and 80 when on.
        val cx = paddingLeft + radius + (w - 2 * radius) * position
        // The thumb is 80% of the track radius, leaving a ring of track around it.
        canvas.drawCircle(cx, paddingTop + radius, radius * 0.8f, thumbPaint)
    }

    override fun onDetachedFromWindow() {
        // end() jumps to the target value, so position is final if the view is attached again.
        animator?.end()
        super.onDetachedFromWindow()
    }
}
