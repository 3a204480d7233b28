/*
 * Defines a color swatch menu item whose target depends on the parent color-select node: the
 * selected text's fill, stroke, background or shadow color, or the project canvas. checkSelected
 * reads the current color for that target and marks the swatch selected when its itemId matches.
 * onItemClick writes itemId into the matching text style field or the project, then refreshes the
 * parent node's row in whichever adapter lists it. Both methods do nothing target-specific while
 * mbLayout.parentColorSelectNode is null.
 */
package app.timeline.menu

import app.filter.resource.BottomBarAdapter
import app.filter.resource.BottomControlType
import app.filter.resource.BottomItemCatalog
import app.edit.track.action.BottomItemNode
import app.timeline.effect.TimeLineToneView
import app.timeline.view.HistoryDiffer
import app.timeline.view.ToneEntityFinder
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout
import com.faceunity.arvideo.ui.time_line.TimeLineLayout

class TextColorNode(id: Int) : BottomItemNode(id, 4, 1) {
    override fun checkSelected(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout): Boolean {
        // Stays null when there is no parent node, so the comparison below is false and no swatch
        // is selected.
        var color: Int?=null
        val node = mbLayout.parentColorSelectNode
        if (node != null) {
            when (node.itemId) {
                // text color
                1304 -> color = tlLayout.selectManager.selectedCalcMaskEntity?.timeLineTextEntity?.textEntity?.textColorId

                // text stroke color
                2002 -> color =
                    tlLayout.selectManager.selectedCalcMaskEntity?.timeLineTextEntity?.textEntity?.textStrokeColorId

                // text background color
                2202 -> color =
                    tlLayout.selectManager.selectedCalcMaskEntity?.timeLineTextEntity?.textEntity?.textBgColorId

                // text shadow color
                2303 -> color =
                    tlLayout.selectManager.selectedCalcMaskEntity?.timeLineTextEntity?.textEntity?.shadowColorId

                // canvas color; 1033 stands for the blurred background
                300 -> color = if (tlLayout.projectEntity.isNeedBackgroundBlur) {
                    1033
                } else {
                    tlLayout.projectEntity.canvasColorId
                }

                else -> color = 0
            }
        }
        // Example: with parent 300 and background blur on, color is 1033, so the 1033 swatch is
        // selected whatever canvasColorId holds.
        isSelected = itemId == color
        return isSelected
    }

    override fun isReversible(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout): Boolean {
        return true
    }

    /**
     * Only the stroke-color parent (2002) pairs the list with a seek bar; every other parent uses
     * LastType.
     */
    override fun getMenuStyle(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout): BottomControlType {
        return when (mbLayout.parentColorSelectNode?.itemId) {
            2002 -> BottomControlType.ListAndSeekBar
            else -> BottomControlType.LastType
        }
    }

    override fun onItemClick(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout) {
        val node = mbLayout.parentColorSelectNode
        if (node != null) {
            when (node.itemId) {
                1304 ->
                    tlLayout.selectManager.selectedCalcMaskEntity?.textCanvasUtil?.let {
                        it.textStyle.textColorId = itemId
                        // Setting needRefresh makes the text canvas redraw with the new style;
                        // each text branch does this after writing its field.
                        it.needRefresh = true
                    }

                2002 ->
                    tlLayout.selectManager.selectedCalcMaskEntity?.textCanvasUtil?.let {
                        it.textStyle.textStrokeColorId = itemId
                        it.needRefresh = true
                    }

                2202 ->
                    tlLayout.selectManager.selectedCalcMaskEntity?.textCanvasUtil?.let {
                        it.textStyle.textBgColorId = itemId
                        it.needRefresh = true
                    }

                2303 ->
                    tlLayout.selectManager.selectedCalcMaskEntity?.textCanvasUtil?.let {
                        it.textStyle.shadowColorId = itemId
                        it.needRefresh = true
                    }

                300 ->
                    if (itemId == 1033) {
                        tlLayout.projectEntity.setNeedBackgroundBlur()
                    } else {
                        // The snapshot must be taken before setCanvasColor, so that HistoryDiffer
                        // receives both the old and the new project state.
                        var oldProjectTemp = tlLayout.projectEntity.cloneJustStep()
                        tlLayout.localDataManager.projectEntity.setCanvasColor(itemId)
                        HistoryDiffer.INSTANCE.recordProjectChange(oldProjectTemp, tlLayout.projectEntity)
                    }
            }
            // refresh the parent color node wherever it is listed
            mbLayout.menuLists.forEachIndexed { index, list ->
                list?.forEach {
                    if (node == it) {
                        mbLayout.timeLineLayout!!.let {
                            node.isReversible(mbLayout, it)
                            // Lists at index 0 or 1 are shown by mBottomItemAdapter, and deeper
                            // lists by the fragment's adapter; if that adapter is missing, this
                            // element is skipped.
                            val adapter: BottomBarAdapter =
                                if (index <= 1) mbLayout.mBottomItemAdapter
                                else mbLayout.menuFragment?.getAdapter() ?: return@forEach
                            // This refreshes the adapter's selected position, not the node's index
                            // within the list.
                            adapter.refreshItem(adapter.selectedPosition)
                        }
                    }
                }
            }
        }

        val nodeId: Int = itemId
        // Runs even without a parent node: a swatch id that is also a mask item sets the tone type
        // on a selected tone view and swaps the menu to the color-tune list.
        val maskRelatedIds = BottomItemCatalog.maskItems.map { it.itemId }
        if (nodeId in maskRelatedIds) {
            val entity = ToneEntityFinder.timeLineLayout.selectedView
            if (entity is TimeLineToneView) {
                entity.toneType = itemId
            }
            mbLayout.setListNodes(BottomItemCatalog.colorTuneItems, BottomControlType.JustList)
        }
    }
}
