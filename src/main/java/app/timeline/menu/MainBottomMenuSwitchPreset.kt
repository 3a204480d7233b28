/*
 * Routes clicks on caption submenu items to the bottom layout. onItemClick switches on itemId, and
 * most ids build a BottomMenuBuilder from BottomItemCatalog data, which the single setBottomMenu
 * call at the end installs. Font and edit skip the builder: font sets a list directly, and edit
 * posts a message to the layout's main handler.
 */
package app.timeline.menu

import app.timeline.menu.TextColorItem as DefaultTextureFilter
import app.filter.resource.BottomControlType
import app.filter.resource.BottomItemCatalog
import app.edit.track.action.LayerListMode
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout
import com.faceunity.arvideo.ui.time_line.TimeLineLayout

open class MainBottomMenuSwitchPreset(id: Int, flag: Int, name: String) : LayerListMode(id, flag, name) {

    override fun onItemClick(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout) {
        val builder = when (itemId) {
            // Font needs no builder, so its list goes straight onto the layout with JustList, and
            // the early return skips setBottomMenu.
            ITEM_ID_CAPTION_FONT -> {
                mbLayout.setListNodes(BottomItemCatalog.fontItems, BottomControlType.JustList)
                return
            }
            ITEM_ID_CAPTION_ANIMATION -> {
                MainBottomLayout.BottomMenuBuilder().apply {
                    setAllTypes(BottomItemCatalog.inAnimations, BottomItemCatalog.animationPhases)
                }
            }
            ITEM_ID_CAPTION_SPACING -> {
                MainBottomLayout.BottomMenuBuilder().apply {
                    setTypedList(BottomControlType.JustList, BottomItemCatalog.spacingItems)
                }
            }
            ITEM_ID_CAPTION_BORDER -> {
                MainBottomLayout.BottomMenuBuilder().apply {
                    // Border pairs the color list with a seek bar built from the first borderWidth
                    // entry and preselects element 1 of textColorItems.
                    setListAndSeekBar(BottomItemCatalog.colorNodes, BottomItemCatalog.borderWidth[0])
                    setColorSelectNode(BottomItemCatalog.textColorItems[1] as DefaultTextureFilter)
                }
            }
            ITEM_ID_CAPTION_SHADOW -> {
                MainBottomLayout.BottomMenuBuilder().apply {
                    // Shadow and background both use setDoubleWithTab with SegmentAndSeekBar and
                    // 0; only shadow also preselects a color (element 3).
                    setDoubleWithTab(BottomItemCatalog.textParamItems, BottomControlType.SegmentAndSeekBar, 0)
                    setColorSelectNode(BottomItemCatalog.textColorItems[3] as DefaultTextureFilter)
                }
            }
            ITEM_ID_CAPTION_BACKGROUND -> {
                MainBottomLayout.BottomMenuBuilder().apply {
                    setDoubleWithTab(BottomItemCatalog.textStyleItems, BottomControlType.SegmentAndSeekBar, 0)
                }
            }
            ITEM_ID_CAPTION_EDIT -> {
                // Because of the safe call, nothing is sent when mMainHandler is null, and the
                // return skips setBottomMenu either way.
                mbLayout.mMainHandler?.sendEmptyMessage(500)
                return
            }
            else -> return
        }

        // Reached only by the animation, spacing, border, shadow and background branches.
        mbLayout.setBottomMenu(builder)
    }

    companion object {
        const val ITEM_ID_CAPTION_FONT = 1302
        const val ITEM_ID_CAPTION_ANIMATION = 1303
        /**
         * Spacing uses 1309 rather than the next free id in the run, so 1304 and 1308 are
         * unmatched here and fall to else.
         */
        const val ITEM_ID_CAPTION_SPACING = 1309
        const val ITEM_ID_CAPTION_BORDER = 1305
        const val ITEM_ID_CAPTION_SHADOW = 1306
        const val ITEM_ID_CAPTION_BACKGROUND = 1307
        const val ITEM_ID_CAPTION_EDIT = 1301
    }
}
