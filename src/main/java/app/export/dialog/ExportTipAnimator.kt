/*
 * Applies each float from the presenter's tip animator as the top margin of the dialog's TextView.
 */
package app.export.dialog

import android.animation.ValueAnimator
import android.widget.FrameLayout
import android.widget.TextView
import com.faceunity.arvideo.R

internal class ExportTipAnimator(
    internal val outer: ExportPresenter,
    internal val params: FrameLayout.LayoutParams
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val value = animation?.animatedValue as Float
        // Truncation drops the fraction, so 120.7 becomes a 120 px margin.
        params.topMargin = value.toInt()
        // Reassigning the params makes the view request a new layout.
        outer.dialog.findViewById<TextView>(R.id.gt).layoutParams = params
    }
}
