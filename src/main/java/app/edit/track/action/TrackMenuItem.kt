/*
 * Handles taps on one bottom-menu node of the editor, choosing by itemId between face tracking,
 * mask tracking, a sticker picker panel and an operation run on the timeline. Each branch works on
 * the timeline and bottom layouts it is passed. Branches share state through TrackViewHolder's
 * fields and the PreviewGeometry and MaskMeshProcessor instances. The sticker branch installs a
 * StickerPanelFragment and wires its callbacks, which record history steps, swap the sticker on
 * the selected timeline view and refresh the preview.
 */
package app.edit.track.action

import androidx.recyclerview.widget.RecyclerView
import app.core.engine.project.BitmapUtils
import app.core.engine.project.PreferencesCache
import app.core.engine.project.ThreadDispatcher
import app.core.engine.project.error.ValidationException
import app.core.engine.project.model.StatisticsReporter
import app.core.engine.project.model.ExportDispatcher
import app.core.engine.project.model.LoadFragment
import app.sticker.track.FaceTrackController
import app.sticker.track.MaskTrackController
import app.sticker.track.TrackViewHolder
import app.export.dialog.TutorialVideoDialog
import app.facetrack.overlay.TouchEditor
import app.facetrack.sticker.StickerPanelFragment
import app.album.audio.ImageSelectFragment
import app.timeline.effect.MeshTrackView
import app.timeline.effect.TimeLineFaceTrackView
import app.timeline.effect.TimeLineStickerView
import app.timeline.canvas.ViewOperationManager.OperationCallback
import app.timeline.view.MaskMeshProcessor
import app.timeline.view.PreviewGeometry
import app.net.tools.httpext.livedata.ViewUtils
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.StickerEntity.Sticker
import com.faceunity.arvideo.entity.step.StepSticker
import com.faceunity.arvideo.ui.SingleFragmentActivity
import com.faceunity.arvideo.ui.activity.DrawPelreToActivity
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout
import com.faceunity.arvideo.ui.time_line.TimeLineLayout
import com.faceunity.arvideo.utils.event.StatisticEvent
import org.jetbrains.anko.startActivity

/**
 * Passes 1 and 4 as fixed arguments to BottomItemNode, so only id, icon and name differ between
 * instances.
 */
internal class TrackMenuItem(id: Int, iconResId: Int, name: String) : BottomItemNode(id, 1, 4, name, iconResId) {

    /**
     * Returns true for every instance, whatever the layouts hold.
     */
    override fun isReversible(mainBottomLayout: MainBottomLayout, timeLineLayout: TimeLineLayout): Boolean {
        return true
    }

    /**
     * Updates isSelected from the selected mask entity's isReverse flag only when itemId is 1807
     * and an entity is selected. In every other case it returns the last stored isSelected
     * unchanged.
     */
    override fun checkSelected(mainBottomLayout: MainBottomLayout, timeLineLayout: TimeLineLayout): Boolean {
        val sticker = PreviewGeometry.INSTANCE.getSelectedMaskEntity()
        if (sticker != null && itemId == 1807) {
            isSelected = sticker.isReverse
        }
        return isSelected
    }

    /**
     * Any itemId that matches no branch does nothing.
     */
    override fun onItemClick(mainBottomLayout: MainBottomLayout, timeLineLayout: TimeLineLayout) {
        when(itemId){
            350 ->{
                // Posts message 3 to the main handler before tracking starts; the 351 branch sends
                // the same message first.
                timeLineLayout.mMainHandler.sendEmptyMessage(3)
                try {
                    // Builds a new controller on each tap and publishes it through
                    // TrackViewHolder.trackHost. Both layouts are set before extractFaceInfo runs.
                    // If extractFaceInfo throws ValidationException, the report call is skipped
                    // and the message is shown as a toast.
                    FaceTrackController().also {
                        TrackViewHolder.trackHost = it
                        it.timeLineLayout = timeLineLayout
                        it.bottomLayout = mainBottomLayout
                        it.extractFaceInfo( true )
                        StatisticsReporter.report(StatisticEvent.Edit_MenuBar_Track_Face_click)
                    }
                } catch (e: ValidationException) {
                    ViewUtils.showLongToast(e.message)
                }
                // Runs whether or not extraction failed. The flag is written only from the
                // dialog's callback, so the tutorial reappears on each tap until that callback has
                // run.
                if (!PreferencesCache.getInstance().prefs.getBoolean(
                        "is_close_tutorial_face_track", false)){
                    TutorialVideoDialog(mainBottomLayout.context, "tutorial/face_tutorial.mp4") {
                        PreferencesCache.getInstance().prefs.edit().putBoolean(
                            "is_close_tutorial_face_track", true).apply()
                    }.show()
                }
            }
            351 ->{

                timeLineLayout.mMainHandler.sendEmptyMessage(3)
                // When a controller is already held in TrackViewHolder.mainView, this tap opens
                // DrawPelreToActivity from that controller's layout context instead of building
                // another controller.
                val host = TrackViewHolder.mainView
                if (host != null) {
                    host.tlLayout. context.startActivity<DrawPelreToActivity>()
                } else {
                    (MaskTrackController().also {
                        TrackViewHolder.mainView = it
                        it.tlLayout = timeLineLayout
                        it.bottomLayout = mainBottomLayout
                    })
                        .apply {
                            try {
                                prepareMaskExport()
                                StatisticsReporter.report(StatisticEvent.Edit_MenuBar_Track_Surface_click)
                            } catch (e: ValidationException) {
                                ViewUtils.showLongToast(e.message)
                            }
                        }
                }
            }
            750 ->{
                // Read once when the panel opens and used by the refresh callbacks, while onSelect
                // reads selectedView again at selection time.
                val selectedView = timeLineLayout.selectedView
                val meshTrackView = if (selectedView is MeshTrackView) selectedView else null
                val panel = StickerPanelFragment()
                // Installed as the menu fragment before initView and before its view is looked up
                // at the end of this branch.
                mainBottomLayout.setMenuFragment(panel)

                panel.initView(true, object : StickerPanelFragment.StickerPanelCallback {
                    // Holds the sticker from before the change, filled by onDownloadComplete, so
                    // the history step can pair the old sticker with the new one.
                    var selectedSticker: Sticker? = null
                    override fun onLoadStart() {
                        val nowSticker = MaskMeshProcessor.getInstance().getSelectedStickerEntity()?.nowSticker
                        // With no current sticker, only a toast is shown and the panel stays open.
                        if (nowSticker == null) {
                            ViewUtils.showLongToast("请添加贴纸")
                        } else {
                            // 添加贴纸操作到历史记录
                            val viewState = timeLineLayout.viewContainerManager.getViewState(timeLineLayout.selectedView)
                            // The step stores the view-state pair with the previous and current
                            // sticker. The panel is removed only after the step is added.
                            timeLineLayout.historicalStepModel.add(
                                StepSticker( viewState.first, viewState.second,
                                    selectedSticker, nowSticker))
                            meshTrackView?.refreshVideoView()
                            mainBottomLayout.removeCurrentFragment()
                        }
                    }

                    override fun onSelect(sticker: Sticker): Boolean {
                        // A positive localRes opens SingleFragmentActivity and posts a
                        // LoadFragment for an image picker. Returning false here skips
                        // TouchEditor.refresh.
                        if (sticker.localRes > 0){
                            timeLineLayout.context.startActivity<SingleFragmentActivity>()
                            ExportDispatcher.EventBus.post(LoadFragment(ImageSelectFragment(5,false)))
                            return false
                        }else{
                            val selectedView = timeLineLayout.selectedView
                            // The sticker is applied only to the three handled view types; any
                            // other selected view is left unchanged but still refreshed.
                            if (selectedView is MeshTrackView){
                                selectedView.setSticker(sticker)
                            }else if (selectedView is TimeLineFaceTrackView){
                                (selectedView as TimeLineFaceTrackView)?.setSticker(sticker)
                            }else if (selectedView is TimeLineStickerView){
                                val stickerView = (selectedView as TimeLineStickerView)
                                stickerView.timeLineStickerEntity.stickerEntity.nowSticker = sticker
                                // A blank usePath clears the sticker again. Otherwise the bitmap
                                // is decoded within 1280 by 1280 bounds, flagged for reload, and
                                // the indicator is redrawn.
                                if (sticker.usePath.isBlank()) {
                                    stickerView.timeLineStickerEntity.stickerEntity.nowSticker = null
                                } else {
                                    stickerView.stickerBitmap = BitmapUtils.decodeSampled(
                                        stickerView.timeLineStickerEntity.stickerEntity.nowSticker.usePath,
                                        1280, 1280
                                    )
                                    stickerView.needsBitmapReload = true
                                    stickerView.indicatorView.invalidate()
                                }
                            }
                        }

                        TouchEditor.refresh()
                        return true
                    }

                    override fun onDownloadComplete() {
                        MaskMeshProcessor.getInstance().apply {
                            // 更新贴纸信息
                            val selectedStickerEntity = MaskMeshProcessor.getInstance().getSelectedStickerEntity()
                            // Stores the entity's current sticker as the previous one for the next
                            // history step built in onLoadStart.
                            selectedSticker = selectedStickerEntity?.nowSticker
                            // 将网格的遮罩ID应用到视频
                            meshTrackView?.let {
                                // Runs only when a MeshTrackView was selected as the panel opened,
                                // and takes the mask ID from that view's mesh entity.
                                applyMaskId(it.videoEntity, it.meshTrackEntity.meshEntity.maskID)
                            }
                        }
                    }

                    override fun onRefresh() {
                        meshTrackView?.refreshVideoView()
                    }

                    override fun onCancel() {
                        meshTrackView?.refreshVideoView()
                        mainBottomLayout.removeCurrentFragment()
                    }
                })
                // Set after initView so the panel starts with the current sticker. Because of the
                // safe calls, the adapter rebind below does nothing when the panel has no view
                // yet.
                panel.selectedSticker = MaskMeshProcessor.getInstance().getSelectedStickerEntity()?.nowSticker

                panel.view?.findViewById<RecyclerView>(R.id.ow)?.adapter?.notifyDataSetChanged()
                panel.hideMask()
                mainBottomLayout.refreshBottomMenu()
            }
            708 ->{
                try {
                    // execute reports its result through the callback, and onError moves to the
                    // main thread before showing a toast. An exception thrown by execute itself is
                    // caught below and shown with the same prefix.
                    timeLineLayout.viewOperationManager.execute(object : OperationCallback {
                        override fun onSuccess() {
                            ViewUtils.showShortToast("倒放完成")
                        }

                        override fun onError(exception: Exception?) {
                            ThreadDispatcher.InstanceHolder.INSTANCE.runOnMainThread {
                                ViewUtils.showLongToast("倒放失败："+exception?.message)
                            }
                        }
                    })
                } catch (exception: Exception) {
                    ViewUtils.showLongToast("倒放失败："+exception.message)
                }
            }
        }
    }
}
