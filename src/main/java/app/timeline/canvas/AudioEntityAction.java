/*
 * Mirrors an audio recording on the timeline. Both callbacks post their work to the timeline
 * layout, so entity and view changes run on that view's thread and not on the recorder's. While
 * recording, each onData stretches the clip to the reported length and, only while this clip is
 * selected, swaps in the latest waveform samples. onStop installs the recorded file, sets the
 * final duration and records an add step in history.
 */
package app.timeline.canvas;

import com.faceunity.arvideo.entity.res.AudioEntity;
import com.faceunity.arvideo.entity.step.StepTimeLineAdd;
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity;

import java.io.File;

import app.audio.AudioRecorder;
import app.core.engine.project.FileUtils;
import app.media.thumbnail.ByteShorts;
import app.timeline.effect.TimeLineItemView;

/**
 * 录音中：片段随录音时长变长，波形跟着刷新；录音结束：录好的 wav 成为片段的音频，记一步历史
 */
public final class AudioEntityAction implements AudioRecorder.RecordListener {
    public final ViewOperationManager manager;
    public final AudioEntity audioEntity;
    public final String wavPath;
    public final TimeLineItemView itemView;
    public final TimeLineAudioEntity timeLineAudioEntity;

    public AudioEntityAction(ViewOperationManager manager, AudioEntity audioEntity, String wavPath,
                             TimeLineItemView itemView, TimeLineAudioEntity timeLineAudioEntity) {
        this.manager = manager;
        this.audioEntity = audioEntity;
        this.wavPath = wavPath;
        this.itemView = itemView;
        this.timeLineAudioEntity = timeLineAudioEntity;
    }

    @Override
    public void onData(final float millis, final byte[] buf) {
        manager.timeLineLayout.post(() -> {
            timeLineAudioEntity.duration(millis);
            // The waveform is replaced only when this item is the selected view.
            if (manager.timeLineLayout.getSelectedView() == itemView) {
                manager.timeLineLayout.cutController.waveform.shorts = ByteShorts.toShortArray(buf);
            }
            manager.timeLineLayout.requestLayout();
            manager.timeLineLayout.invalidateSelectedViews();
        });
    }

    @Override
    public void onStop(final float millis) {
        manager.timeLineLayout.post(() -> {
            ByteShorts.enabled = false;
            // Without a wav file the entity keeps its previous path, but its duration is still
            // updated.
            if (new File(wavPath).exists()) {
                audioEntity.updateOriginPath(wavPath);
                FileUtils.copyFile(new File(wavPath), new File(audioEntity.audioPath()));
            }
            audioEntity.setDuration(millis);
            timeLineAudioEntity.duration(millis);
            ChildViewManager childViewManager = manager.getChildViewManager();
            // indexOf gives -1 once the view has left the container, and in that case no history
            // step is added.
            int index = childViewManager.sedContainer.indexOf(itemView);
            if (index >= 0) {
                // The step stores a clone, not the live entity.
                manager.timeLineLayout.getmHistoricalStepModel().addStep(
                        new StepTimeLineAdd(true, index, timeLineAudioEntity.clone()));
            }
            manager.timeLineLayout.requestLayout();
            manager.timeLineLayout.invalidateAllViews();
        });
    }
}
