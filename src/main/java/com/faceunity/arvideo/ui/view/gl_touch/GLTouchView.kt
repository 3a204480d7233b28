/*
 * Turns raw touch events into relative drags, two-finger scale and rotation steps, and taps, and
 * passes them to whichever FaceBoxHitTester is set; that same object also draws on this view.
 * Between events the view keeps the last pointer position, the down position, the last two-finger
 * distance and angle, and the moved flag. Every handled event also goes through a GestureDetector
 * and ends with invalidate, so the callback redraws on each step of a gesture. With no callback,
 * or with needTouch false, events fall through to views below.
 */
package com.faceunity.arvideo.ui.view.gl_touch

import android.content.Context
import android.graphics.Canvas
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.facetrack.overlay.FaceBoxHitTester
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * 盖在预览画面上的触摸层：把单指拖动、双指缩放旋转、单击、双击交给当前的触摸回调（由 TouchEditor 按模式切换），
 * 并让回调在其上绘制选框。回调的时刻：按下 onTouchUp（命中哪个把手、记下移动前的状态），拖动 onTransform，
 * 双指 computeCenter，抬起 onStart（记一步撤销），抬起后单击（其间没有缩放、没有拖离按下处 1dp 以上）onTouchDown，第二次按下双击 onTouchMove。
 */
class GLTouchView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * False makes onTouchEvent return false, but the callback keeps drawing.
     */
    private var needTouch = true
    private var touchCallback: FaceBoxHitTester? = null
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f
    /**
     * Zero means there is no two-finger baseline yet, so the next two-finger move only records
     * one.
     */
    private var lastDistance = 0f
    private var lastAngle = 0f
    /** 这一手势已缩放过或拖离按下处超过 1dp（手指不动时也会有的细小移动不算），抬起时不再算单击 */
    private var moved = false
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (!moved) touchCallback?.onTouchDown(e.x, e.y)
            return true
        }

        // Runs on the second press, after onTouchUp for that press. The first tap of a double tap
        // has already reached onSingleTapUp.
        override fun onDoubleTap(e: MotionEvent): Boolean {
            touchCallback?.onTouchMove(e.x, e.y)
            return true
        }
    })

    fun setNeedTouch(needTouch: Boolean) {
        this.needTouch = needTouch
    }

    fun setTouchCallback(callback: FaceBoxHitTester) {
        touchCallback = callback
        // Redraws at once so the new callback's box appears without waiting for a touch.
        invalidate()
    }

    /** 选中人脸框的闪烁透明度，一秒一个来回。 */
    fun getFaceSelectAlpha(): Int {
        // At 250 ms into the second, phase is 0.5 and alpha is 127. At 0 ms alpha is 255 and at
        // 500 ms it is 0. Nothing here schedules redraws, so the value only shows when something
        // draws.
        val phase = (SystemClock.uptimeMillis() % 1000) / 500f
        return (255 * abs(1 - phase)).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        touchCallback?.onDraw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val callback = touchCallback
        if (!needTouch || callback == null) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                downX = event.x
                downY = event.y
                moved = false
                callback.onTouchUp(event.x, event.y)
            }
            // Only the second finger sets the baseline; a third finger does not reset it, and all
            // math uses pointers 0 and 1.
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                lastDistance = distance(event)
                lastAngle = angle(event)
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount >= 2) {
                    val distance = distance(event)
                    val angle = angle(event)
                    // Also prevents a division by zero.
                    if (lastDistance > 0) {
                        val center = Pair((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
                        // Fingers 100 px apart moving to 120 px give scale 1.2 and a distance
                        // change of 20; the angle change is in degrees.
                        callback.computeCenter(distance / lastDistance, angle - lastAngle, distance - lastDistance, center)
                        moved = true
                    }
                    lastDistance = distance
                    lastAngle = angle
                } else {
                    // The deltas come from the last position, so after ACTION_POINTER_UP the drag
                    // continues from the remaining finger without a jump.
                    callback.onTransform(event.x - lastX, event.y - lastY, event.x, event.y, width.toFloat(), height.toFloat())
                    // At density 3 the threshold is 3 px from the press point.
                    if (hypot(event.x - downX, event.y - downY) > resources.displayMetrics.density) moved = true
                    lastX = event.x
                    lastY = event.y
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // 抬起一指后以剩下的手指继续拖动
                val index = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
                // Forces the next two-finger move to take a fresh baseline instead of scaling
                // against the old pair.
                lastDistance = 0f
            }
            MotionEvent.ACTION_UP -> callback.onStart()
            MotionEvent.ACTION_CANCEL -> callback.onCancel()
        }
        // 单击、双击在这一手势的按下、抬起回调之后
        gestureDetector.onTouchEvent(event)
        invalidate()
        return true
    }

    private fun distance(event: MotionEvent) = hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0))

    private fun angle(event: MotionEvent) =
        Math.toDegrees(atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())).toFloat()
}
