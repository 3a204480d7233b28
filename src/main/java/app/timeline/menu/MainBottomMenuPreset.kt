/*
 * Turns a click on one of five caption items into a bottom menu. onItemClick matches itemId
 * against the companion ids, fills a fresh MainBottomLayout.BottomMenuBuilder with
 * BottomItemCatalog lists, and passes it to the bottom layout.
 */
package app.timeline.menu

import app.timeline.menu.TextColorItem as DefaultTextureFilter
import app.filter.resource.BottomControlType
import app.filter.resource.BottomItemCatalog
import app.edit.track.action.TextStyleOperation
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout
import com.faceunity.arvideo.ui.time_line.TimeLineLayout

class MainBottomMenuPreset(id: Int, name: String) : TextStyleOperation(id, name) {

    // 点击已换上自己的菜单：沿用它的类型（1401 在这里是「参数」，不是音量）
    override fun getMenuStyle(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout) = BottomControlType.LastType

    /**
     * Only the bottom layout is used; the timeline layout passed in is ignored.
     */
    override fun onItemClick(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout) {
        // Any itemId outside the five constants, such as 1402, hits the else branch, which returns
        // before setBottomMenu, so the menu stays as it was.
        val builder = when(itemId) {
            ITEM_ID_CAPTION_FORMAT -> {
                MainBottomLayout.BottomMenuBuilder().apply { setListAndSegment(BottomItemCatalog.borderShapes, BottomItemCatalog.textStyleItems) }
            }
            ITEM_ID_CAPTION_COLOR -> {
                MainBottomLayout.BottomMenuBuilder().apply {
                    setListAndSegment(BottomItemCatalog.colorNodes, BottomItemCatalog.textStyleItems)
                    // The color branch preselects element 2 of textColorItems, and the cast
                    // requires that element to be a TextColorItem.
                    setColorSelectNode(BottomItemCatalog.textColorItems[2] as DefaultTextureFilter)
                }
            }
            ITEM_ID_CAPTION_STYLE -> {
                // STYLE and MASK call setAllTypes instead of setListAndSegment.
                MainBottomLayout.BottomMenuBuilder().apply { setAllTypes(BottomItemCatalog.shadowOptions, BottomItemCatalog.textStyleItems) }
            }
            ITEM_ID_CAPTION_BG -> {
                MainBottomLayout.BottomMenuBuilder().apply {
                    setListAndSegment(BottomItemCatalog.colorNodes, BottomItemCatalog.textParamItems)
                    // Background reuses colorNodes but takes its segment from textParamItems and
                    // preselects element 3 instead of 2.
                    setColorSelectNode(BottomItemCatalog.textColorItems[3] as DefaultTextureFilter)
                }
            }
            ITEM_ID_CAPTION_MASK -> {
                MainBottomLayout.BottomMenuBuilder().apply { setAllTypes(BottomItemCatalog.maskOptions, BottomItemCatalog.textParamItems) }
            }
            else -> return
        }
        mbLayout.setBottomMenu(builder)
    }

    companion object {
        const val ITEM_ID_CAPTION_FORMAT = 1410
        const val ITEM_ID_CAPTION_COLOR = 1411
        const val ITEM_ID_CAPTION_STYLE = 1412
        const val ITEM_ID_CAPTION_BG = 1400
        const val ITEM_ID_CAPTION_MASK = 1401
    }
}
