/*
 * Handles a click on a bottom-menu item by branching on the inherited itemId, acting on the main
 * bottom layout and timeline layout passed in. One branch runs an operation through the timeline's
 * ViewOperationManager and reports failure with a toast. Another mutes the selected video clip and
 * adds its audio as a new music item. The other branches fill the bottom menu with controls, lists
 * or fragments, or open a separate activity.
 */
package app.timeline.menu

import android.os.Bundle
import app.core.engine.project.AudioConstants
import app.core.engine.project.FileUtils
import app.core.engine.project.MediaLoader
import app.core.engine.project.ThreadDispatcher
import app.core.engine.project.model.ExportDispatcher
import app.core.engine.project.model.LoadFragment
import app.net.tools.httpext.livedata.ViewUtils
import app.album.audio.ImageSelectFragment
import app.filter.resource.BottomControlType
import app.filter.resource.BottomItemCatalog
import app.edit.track.action.LayerListMode
import app.facetrack.sticker.DefaultTextureFilter
import app.timeline.effect.VideoTrackView
import app.timeline.canvas.ViewOperationManager
import com.faceunity.arvideo.entity.res.AudioEntity
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity
import com.faceunity.arvideo.ui.SingleFragmentActivity
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout
import com.faceunity.arvideo.ui.time_line.TimeLineLayout
import org.jetbrains.anko.startActivity
import java.io.File

/**
 * 视频轨道对应的菜单项
 */

class TimelineMenuAction(id: Int, order: Int, name: String) : LayerListMode(id, order, name) {

    /**
     * An itemId that matches no branch falls through and does nothing.
     */
    override fun onItemClick(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout) {
        when (itemId) {
            1403 -> {
                // 倒放
                tlLayout.viewOperationManager.runOperation(object : ViewOperationManager.OperationCallback {
                    override fun onSuccess() {}
                    override fun onFailure(e: Exception?) {
                        // The failure toast is posted through ThreadDispatcher to the main thread.
                        // With a null exception, e?.message yields null, so the text ends in
                        // "null".
                        ThreadDispatcher.InstanceHolder.INSTANCE.runOnMainThread(object : Runnable {
                            override fun run() = ViewUtils.showLongToast("倒放失败：" + e?.message)
                        })
                    }
                })
            }
            1404 -> {
                // 静音视频并提取其音频为音乐item
                val viewOperationManager = tlLayout.viewOperationManager
                // This branch only acts when the current selection is a VideoTrackView. Any other
                // selection, or none, leaves the timeline unchanged.
                if (viewOperationManager.timeLineContentView.selectedView is VideoTrackView) {
                    val videoEntity = (viewOperationManager.timeLineContentView.selectedView as VideoTrackView).timeLineEntity
                    videoEntity.isNeedMute = true

                    /*生成音乐item依赖实体*/
                    val videoFile = videoEntity.videoEntity
                    // The clip's audio goes first to a timestamped cache file. AudioEntity is
                    // built from that file, and the file is then copied again to the path
                    // audioPath() gives for the new entity.
                    val cacheMusicFile = File(FileUtils.cacheFolder, FileUtils.buildTimestampedName(""))
                    FileUtils.copyFile(File(videoFile.audioPath()), cacheMusicFile)
                    val audioEntity = AudioEntity(cacheMusicFile.absolutePath, videoFile.duration)
                    audioEntity.name = MediaLoader.generateName(null, AudioConstants.AudioMode.extractAudio)
                    FileUtils.copyFile(cacheMusicFile, File(audioEntity.audioPath()))
                    /*生成音乐item*/
                    val resourceEntity = TimeLineAudioEntity(audioEntity)
                    // Start time in ms is the selected view's left edge minus the
                    // ViewUtils.toastCount offset, divided by pixels per ms. For example, left
                    // 500, offset 100 and ratio 0.1 give 4000 ms. The !! cannot fail here because
                    // the type check above already passed.
                    val countMS = (viewOperationManager.timeLineContentView.selectedView!!.left - ViewUtils.toastCount) / viewOperationManager.timeLineContentView.getPixelPerMSRatio()
                    resourceEntity.startTime = countMS
                    // Trim start, speed, duration and volume are copied from the video clip so the
                    // music item matches it.
                    resourceEntity.startVideoTime = videoEntity.startVideoTime
                    resourceEntity.speed = videoEntity.speed
                    resourceEntity.duration(videoEntity.duration())
                    resourceEntity.volume = videoEntity.volume
                    val muteMusic = viewOperationManager.childViewManager.createItem(resourceEntity)
                    viewOperationManager.childViewManager.attachItem(true, -1, muteMusic, true)
                }
            }
            1441 -> {
                val builder = MainBottomLayout.BottomMenuBuilder()
                val fadeTransitions = BottomItemCatalog.fadeTransitions
                // fadeTransitions must be non-empty, or indexing [0] throws. The first entry is
                // the seek bar's initial node.
                val first = fadeTransitions[0]
                builder.menuType = BottomControlType.SegmentAndSeekBar
                builder.secondaryNodes = fadeTransitions
                builder.seekBarNode = first
                mbLayout.setBottomMenu(builder)
            }
            2401 -> {
                // Branches 2401 and 2402 differ only in the value (0 or 1) passed to
                // DefaultTextureFilter under the "type" key.
                val animStickerType = 0
                val argument = Bundle()
                argument.putInt("type", animStickerType)
                val stickerFragment = DefaultTextureFilter()
                stickerFragment.setArguments(argument)
                mbLayout.setMenuFragment(stickerFragment)
            }
            2402 -> {
                val animStickerType = 1
                val argument = Bundle()
                argument.putInt("type", animStickerType)
                val stickerFragment = DefaultTextureFilter()
                stickerFragment.setArguments(argument)
                mbLayout.setMenuFragment(stickerFragment)
            }
            2403 -> {
                mbLayout.setListNodes(BottomItemCatalog.musicPlaylist, BottomControlType.JustList)
            }//音乐
            2404 -> {
                // ImageSelectFragment is shown inside the bottom menu here, unlike 2405, which
                // opens it in a new activity.
                mbLayout.setMenuFragment(ImageSelectFragment(3, true))
            }
            2405 -> {
                val actClzName = tlLayout.context
                // Anko's startActivity launches SingleFragmentActivity from the timeline layout's
                // context before the LoadFragment event is posted.
                actClzName.startActivity<SingleFragmentActivity>()
                ExportDispatcher.post(LoadFragment(ImageSelectFragment(4, false)))
            }
        }
    }
}
