/*
 * Handles a click on an edit-menu item by branching on itemId. Some ids fill the bottom layout
 * with a submenu through setBottomMenu or setLevelNodes. Other ids build a new timeline entity and
 * attach it through the timeline's view container manager. Branches that assign a statistics event
 * fall through to a single report call at the end, while ids 10, 11 and any unknown id return
 * early without reporting.
 */
package app.timeline.menu

import android.os.Message
import app.net.tools.httpext.livedata.ViewUtils
import app.filter.resource.BottomControlType
import app.filter.resource.BottomItemCatalog
import app.edit.track.action.BottomItemNode
import app.timeline.canvas.ChildViewManager
import app.core.engine.project.model.StatisticsReporter
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.time_line.TimeLineBasicEntity
import com.faceunity.arvideo.entity.time_line.TimeLineStickerEntity
import com.faceunity.arvideo.entity.time_line.TimeLineTextEntity
import com.faceunity.arvideo.entity.time_line.TimeLineToneEntity
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout
import app.timeline.menu.TextColorItem as BottomItemNodeColorSelect
import com.faceunity.arvideo.ui.time_line.TimeLineLayout
import com.faceunity.arvideo.utils.event.StatisticEvent

/**
 * 编辑菜单
 */
class EditMenuItem : BottomItemNode {

    /**
     * Only the id, drawable and name vary from one instance to the next; every other argument to
     * super is fixed for all edit-menu items.
     */
    constructor(id: Int, drawableId: Int, name: String) : super(id, 7, 0, name, drawableId, R.color.hn)

    override fun onItemClick(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout) {
        val event: StatisticEvent
        // Every branch that adds a timeline item builds it with this same action type.
        val modeType: ChildViewManager.TimeLineActionType = ChildViewManager.TimeLineActionType.StartNowDurationEnd
        // This is passed unchanged to every setLevelNodes call below (ids 5, 10 and 8).
        val controlType = BottomControlType.NoneType
        // The val event must be assigned on every path that reaches the report at the end, which
        // is why branches 11 and 10 and the else case return instead of assigning it.
        when (itemId) {
        // 主画面
            1 -> {
                // The canvas menu shows aspect ratios as primary nodes and the colour list as
                // secondary nodes, with the first text-colour item preselected.
                val bb = MainBottomLayout.BottomMenuBuilder()
                val aspectRatios = BottomItemCatalog.aspectRatios
                val colorItems = BottomItemCatalog.colorNodeList
                bb.menuType = (BottomControlType.CanvasType)
                bb.primaryNodes = (aspectRatios)
                bb.secondaryNodes = (colorItems)
                // This throws if textColorItems is empty, and the cast on the next line fails if
                // its first element is not a TextColorItem.
                val node = BottomItemCatalog.textColorItems.get(0)
                bb.colorSelectNode = (node) as BottomItemNodeColorSelect
                mbLayout.setBottomMenu(bb)
                event = StatisticEvent.Edit_MenuBar_Canvas_click
            }
        // 主音乐
            5 -> {
                mbLayout.setLevelNodes(1, BottomItemCatalog.musicTabs, controlType)
                event = StatisticEvent.Edit_MenuBar_Audio_click
            }
        // 主贴图
            11 -> {
                // The !! throws if the timeline layout has no container manager at this point.
                val manager1 = tlLayout.viewContainerManager!!
                val basicEntity = TimeLineStickerEntity()
                val item = manager1.buildItem(basicEntity, modeType)
                // The item must be built from the entity before it can be attached; the same
                // build-then-attach pair recurs in ids 2, 6, 7 and 4.
                manager1.attach(item)
                val builder = MainBottomLayout.BottomMenuBuilder()
                val list2 = BottomItemCatalog.stickerItems
                builder.setNoneList(list2)
                builder.forced = true
                mbLayout.setBottomMenu(builder)
                // Returning here skips the statistics report for stickers.
                return
            }
        // 主混合模式
            3 -> {
                // Because of ?., no message is sent when the bottom layout has no main handler.
                mbLayout.mMainHandler?.sendMessage(Message.obtain(mbLayout.mMainHandler, 300, false))
                event = StatisticEvent.Edit_MenuBar_Mixer_click
            }
            2 -> {
                ViewUtils.showShortToast("添加滤镜")
                val manager1 = tlLayout.viewContainerManager!!
                // The constructor argument (3 here, 4 in the id 6 branch) is the only difference
                // between the filter and adjustment entities.
                val basicEntity = TimeLineBasicEntity(3)
                val item = manager1.buildItem(basicEntity, modeType)
                manager1.attach(item)
                event = StatisticEvent.Edit_MenuBar_Filters_click
            }
            10 -> {
                val control = BottomItemCatalog.trackingModes
                mbLayout.setLevelNodes(1, control, controlType)
                return
            }
        // 主特效
            8 -> {
                mbLayout.setLevelNodes(1, BottomItemCatalog.mosaicItems, controlType)
                event = StatisticEvent.Edit_MenuBar_Effects_click
            }
        // 调整
            6 -> {
                ViewUtils.showShortToast("添加调整")
                val manager1 = tlLayout.viewContainerManager!!
                val basicEntity = TimeLineBasicEntity(4)
                val item = manager1.buildItem(basicEntity, modeType)
                manager1.attach(item)
                event = StatisticEvent.Edit_MenuBar_Adjust_click
            }
        // 主变色
            7 -> {
                ViewUtils.showShortToast("添加变色")
                val manager1 = tlLayout.viewContainerManager!!
                val basicEntity = TimeLineToneEntity()
                val item = manager1.buildItem(basicEntity, modeType)
                manager1.attach(item)
                event = StatisticEvent.Edit_MenuBar_ToneLab_click
            }
        // 文字
            4 -> {
                val manager1 = tlLayout.viewContainerManager!!
                val basicEntity = TimeLineTextEntity()
                val item = manager1.buildItem(basicEntity, modeType)
                manager1.attach(item)
                // Unlike the bottom layout's handler, this handler is called without a null check.
                tlLayout.mMainHandler.sendEmptyMessage(500)
                event = StatisticEvent.Edit_MenuBar_Text_click
            }
            else -> return
        }
        // Reached only from ids 1, 5, 3, 2, 8, 6, 7 and 4.
        StatisticsReporter.report(event)
    }
}
