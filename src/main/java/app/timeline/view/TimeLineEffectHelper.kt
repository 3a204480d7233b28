/*
 * Returns the timeline layout's selected view as a TimeLineMosaicView, or null when nothing is
 * selected or the selection is another type.
 */
package app.timeline.view

import app.timeline.effect.TimeLineMosaicView

object TimeLineEffectHelper : TimeLineSelectionHelper() {

    fun getCurrentMosaicView(): TimeLineMosaicView? = selectedMosaicView()

    fun selectedMosaicView(): TimeLineMosaicView? {
        return if (timeLineLayout.selectedView is TimeLineMosaicView) {
            timeLineLayout.selectedView as TimeLineMosaicView
        } else null
    }
}
