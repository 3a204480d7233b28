/*
 * Toggles microphone recording from a bottom-menu item, choosing the action from the drawable id
 * at multipleIndex. The start branch lazily creates a PermissionRequester and gives it a fresh
 * callback. Once permission is granted, that callback places a zero-length audio item at the
 * current timeline time, retires any earlier recorder, and starts a new AudioRecorder by posting a
 * RecordTask to its handler. The stop branch posts a CleanupTask and clears
 * viewOperationManager.audioRecorder. That field and multipleIndex are the state the two branches
 * share, and the field holds at most one recorder at a time.
 */
package app.timeline.menu

import android.Manifest
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.filter.resource.BottomControlType
import app.edit.track.action.BottomItemNode
import app.timeline.canvas.AudioEntityAction
import app.audio.AudioRecorder
import app.audio.CleanupTask
import app.audio.RecordTask
import app.media.thumbnail.ByteShorts
import app.core.engine.project.AudioConstants
import app.core.engine.project.FileUtils
import app.core.engine.project.MediaLoader
import app.core.engine.project.PermissionRequester
import app.autostart.intent.PermissionHelper
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.res.AudioEntity
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout
import com.faceunity.arvideo.ui.time_line.TimeLineLayout
import java.io.File

open class RecordAudioMenuItem : BottomItemNode {

    /**
     * Created on the first start click and reused afterwards; only its callback is replaced on
     * each click.
     */
    private var permissionRequest: PermissionRequester? = null

    constructor(id: Int, drawableIds: IntArray) : super(id, 6, 3, drawableIds)

    override fun getMenuStyle(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout): BottomControlType {
        return BottomControlType.JustList
    }

    override fun onItemClick(mbLayout: MainBottomLayout, tlLayout: TimeLineLayout) {
        when (this.drawableIds.get(this.multipleIndex)) {
            // start recording
            2422 -> {
                if (permissionRequest == null) {
                    permissionRequest = PermissionRequester(mbLayout.context as FragmentActivity, arrayOf(Manifest.permission.RECORD_AUDIO),
                            "ARVideo需要访问您的麦克风，才能进行录音", "ARVideo需要访问您的麦克风，才能进行录音")
                }
                // Reassigned on every click, so the callback captures the layouts passed to this
                // particular call.
                permissionRequest?.callback = object : PermissionRequester.PermissionCallback {
                    override fun onPermissionsResult(granted: Boolean) {
                        if (granted) {
                            // With two drawables and the index on the stop icon at 1, (1 + 1) % 2
                            // moves it to 0.
                            if (drawableIds.get(multipleIndex) == 2421) {
                                multipleIndex = (multipleIndex + 1) % drawableIds.size
                            }
                            val viewOperationManager = tlLayout.viewOperationManager
                            // The recording path is a timestamped file inside the cache folder;
                            // the same string is handed to both the recorder and the entity
                            // action.
                            val name = "${FileUtils.cacheFolder}${File.separator}${FileUtils.buildTimestampedName("")}"
                            val audioEntity = AudioEntity()
                            audioEntity.name = MediaLoader.generateName(null, AudioConstants.AudioMode.recordingAudio)
                            val timeLineAudioEntity = TimeLineAudioEntity(audioEntity)
                            timeLineAudioEntity.startTime = viewOperationManager.timeLineView.currentTime
                            // The new audio item starts at the playhead with zero duration.
                            timeLineAudioEntity.duration(0f)
                            val timeLineItemView = viewOperationManager.childViewManager.createActionItem(timeLineAudioEntity)
                            viewOperationManager.childViewManager.addItem(true, -1, timeLineItemView, false, true, false)
                            // Any running recorder is marked not recording and cleaned up on its
                            // own handler before being replaced, so only one stays registered.
                            val oldRecorder = viewOperationManager.audioRecorder
                            if (oldRecorder != null) {
                                oldRecorder.isRecording = false
                                oldRecorder.handler.post(CleanupTask(oldRecorder))
                            }
                            val recorder = AudioRecorder(name, AudioEntityAction(viewOperationManager,
                                    audioEntity, name, timeLineItemView, timeLineAudioEntity))
                            viewOperationManager.audioRecorder = recorder
                            // The recording work runs through the recorder's handler rather than
                            // directly inside this callback.
                            recorder.handler.post(RecordTask(recorder))
                            ByteShorts.enabled = true
                            mbLayout.mMainHandler?.sendEmptyMessage(600)
                            val jj = mbLayout.findView(R.id.jj) as ImageView
                            jj.visibility = View.INVISIBLE
                        }
                    }

                    override fun onStart() {
                    }

                    override fun onCancel() {
                    }
                }
                permissionRequest?.requestPermissions()
                // This check reads the permission state right after the request call. Without the
                // permission, the index steps back one with wrap-around: for two drawables at
                // index 0, (0 - 1 + 2) % 2 = 1.
                if (!PermissionHelper.hasPermissions(mbLayout.context, Manifest.permission.RECORD_AUDIO)) {
                    this.multipleIndex = (this.multipleIndex - 1 + drawableIds.size) % drawableIds.size
                }
            }
            // stop recording
            2421 -> {
                mbLayout.mMainHandler?.sendEmptyMessage(601)
                val jj = mbLayout.findView(R.id.jj) as ImageView
                jj.visibility = View.VISIBLE
                val viewOperationManager = tlLayout.viewOperationManager
                val recorder = viewOperationManager.audioRecorder
                // With no active recorder, stopping only sends the message and restores
                // visibility.
                if (recorder != null) {
                    recorder.isRecording = false
                    recorder.handler.post(CleanupTask(recorder))
                    // Clearing the field stops a later start from cleaning up this recorder a
                    // second time.
                    viewOperationManager.audioRecorder = null
                }
            }
        }
    }
}
