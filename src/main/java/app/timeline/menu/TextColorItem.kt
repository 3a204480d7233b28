/*
 * Lets one bottom-menu item read and then write a color. isReversible copies the current color id
 * of the item's target into colorId, and onItemClick writes colorId back to that same target. The
 * itemId picks the target: 300 is the project canvas, and 1304, 2002, 2202 and 2303 are the text,
 * stroke, background and shadow colors of the selected text view.
 */
package app.timeline.menu

import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout
import com.faceunity.arvideo.ui.time_line.TimeLineLayout
import app.filter.resource.BottomControlType
import app.filter.resource.BottomItemCatalog
import app.edit.track.action.BottomItemNode

//**********************颜色选择**********************//
class TextColorItem internal constructor(itemId: Int, name: String) : BottomItemNode(itemId, 5, 0, name) {

    override fun isReversible(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout): Boolean {
        // Any other itemId gets 1001. With no selected text view, the text cases leave colorId
        // null.
        this.colorId = when (itemId) {
            300 -> tlLayout.projectEntity.canvasColorId // 画布颜色
            1304 -> tlLayout.selectManager.selectedTextView?.timeLineTextEntity?.textEntity?.textColorId // 文字颜色
            2002 -> tlLayout.selectManager.selectedTextView?.timeLineTextEntity?.textEntity?.textStrokeColorId // 描边颜色
            2202 -> tlLayout.selectManager.selectedTextView?.timeLineTextEntity?.textEntity?.textBgColorId // 背景颜色
            2303 -> tlLayout.selectManager.selectedTextView?.timeLineTextEntity?.textEntity?.shadowColorId // 阴影颜色
            else -> 1001
        }
        // Returns true in every case, after colorId has been set.
        return true
    }

    override fun onItemClick(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout) {
        // Stays LastType unless the 1304 branch switches it to JustList. The final setListNodes
        // call uses whichever value was set.
        var controlType = BottomControlType.LastType
        // A null colorId skips every write, but the color list is still shown.
        colorId?.let { colorId ->
            when (itemId) {
                300 -> {
                    tlLayout.localDataManager.projectEntity.setCanvasColor(colorId)
                }
                1304 -> {
                    tlLayout.selectManager.selectedTextView?.textCanvasUtil?.let { textCanvasUtil ->
                        textCanvasUtil.textStyle.textColorId = colorId
                        textCanvasUtil.isDirty = true
                    }
                    controlType = BottomControlType.JustList
                    // For text color only, builds a JustList menu of colorNodes whose color-select
                    // node is the fourth textEditItems entry. The cast throws if that entry is not
                    // a TextColorItem.
                    val bottomMenuBuilder = MainBottomLayout.BottomMenuBuilder()
                    bottomMenuBuilder.setTypedList(controlType, BottomItemCatalog.colorNodes)
                    bottomMenuBuilder.setColorSelectNode(BottomItemCatalog.textEditItems[3] as TextColorItem)
                    mbLayout.setBottomMenu(bottomMenuBuilder)
                }
                2002 -> {
                    tlLayout.selectManager.selectedTextView?.textCanvasUtil?.let { textCanvasUtil ->
                        textCanvasUtil.textStyle.textStrokeColorId = colorId
                        textCanvasUtil.isDirty = true
                    }
                }
                2202 -> {
                    tlLayout.selectManager.selectedTextView?.textCanvasUtil?.let { textCanvasUtil ->
                        textCanvasUtil.textStyle.textBgColorId = colorId
                        textCanvasUtil.isDirty = true
                    }
                }
                2303 -> {
                    tlLayout.selectManager.selectedTextView?.textCanvasUtil?.let { textCanvasUtil ->
                        textCanvasUtil.textStyle.shadowColorId = colorId
                        textCanvasUtil.isDirty = true
                    }
                }

            }
        }
        // Runs for every itemId, after any write above.
        mbLayout.setListNodes(BottomItemCatalog.colorNodes, controlType)
    }
}
