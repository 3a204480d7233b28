/*
 * Computes the outline from the view's current width and height each time it is asked, so the
 * rounded corners follow size changes.
 */
package app.base.app

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 圆角轮廓：配合 clipToOutline 把视图裁成半径为 radius 的圆角矩形
 */
class RoundOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
