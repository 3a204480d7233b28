/*
 * Finds the ToneEntity for the selected tone view's height key, adding one if it is missing. It is
 * a singleton built on TimeLineSelectionHelper, so attachTimeLineLayout must be called on it
 * first.
 */
package app.timeline.view

import app.timeline.effect.TimeLineToneView
import com.faceunity.arvideo.entity.ToneEntity

internal object ToneEntityFinder : TimeLineSelectionHelper() {

    @JvmField
    val instance = this

    @JvmField
    val baseHeightMap = mapOf(
            1501 to 0,
            1502 to 60,
            1503 to 120,
            1504 to 180,
            1505 to 240,
            1506 to 300
    )

    fun findOrCreateToneEntity(): ToneEntity? {
        // Returns null when nothing is selected or the selection is not a tone view.
        val toneView = requireTimeLineLayout().selectedView as? TimeLineToneView ?: return null
        return toneView.toneEntity.toneEntityList.let { toneEntityList ->
            val toneEntityFiltered = toneEntityList.filter {
                it.baseH == baseHeightMap[toneView.toneHeightKey]
            }
            if (toneEntityFiltered.isEmpty()) {
                // Appends the new entry to the view's list, so a later call with the same key
                // finds it instead of creating another.
                ToneEntity(baseHeightMap[toneView.toneHeightKey] ?: 0, 30, 0f, 0f, 0f).also { toneView.toneEntity.toneEntityList.add(it) }
            } else {
                toneEntityFiltered.first()
            }
        }
    }
}
