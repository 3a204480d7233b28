package app.timeline.canvas;

import androidx.fragment.app.FragmentActivity;

import com.faceunity.arvideo.entity.res.PictureEntity;
import com.faceunity.arvideo.entity.res.VideoEntity;
import com.faceunity.arvideo.entity.step.StepTimeLineSplit;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.io.File;

import app.audio.AudioRecorder;
import app.audio.CleanupTask;
import app.core.engine.project.FileUtils;
import app.core.engine.project.ThreadDispatcher;
import app.core.engine.project.error.ValidationException;
import app.render.mvp.ClipRef;
import app.timeline.effect.TimeLineItemView;
import app.timeline.effect.VideoTrackView;
import app.ui.dialog.LoadingDialog;

/**
 * 片段操作：分割、删除、定格、倒放，以及正在进行的录音
 */
public final class ViewOperationManager {

    /**
     * All three fields refer to the same layout.
     */
    public final TimeLineLayout timeLineLayout;
    public final TimeLineLayout timeLineView;
    public final TimeLineLayout timeLineContentView;
    public final ChildViewManager audioTimeLine;
    /** 倒放进行中被取消 */
    public final boolean[] cancelled = new boolean[1];
    /**
     * The latest loading dialog. Background tasks read it and check it for null before use.
     */
    public LoadingDialog dialogHandle;
    public AudioRecorder audioRecorder;

    public ViewOperationManager(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
        this.timeLineView = timeLineLayout;
        this.timeLineContentView = timeLineLayout;
        this.audioTimeLine = timeLineLayout.viewContainerManager;
    }

    public ChildViewManager getChildViewManager() {
        return audioTimeLine;
    }

    public interface ResultCallback {
        void onSuccess();

        void onError(Exception e);
    }

    public interface OperationCallback {
        void onSuccess();

        /** 失败；只实现 onError 的调用方由它转交 */
        default void onFailure(Exception e) {
            onError(e);
        }

        default void onError(Exception e) {
        }
    }

    /** 选中的视频片段，且播放头落在片段内 */
    private VideoTrackView selectedVideoAtNow() {
        TimeLineItemView view = timeLineLayout.getSelectedView();
        if (!(view instanceof VideoTrackView)) {
            throw new ValidationException("请选择视频片段");
        }
        TimeLineEntity entity = view.getTimeLineEntity();
        float now = timeLineLayout.getCurrentTime();
        // Bounds are strict, so a playhead exactly at the start or the end is rejected and both
        // pieces get a nonzero length.
        if (now <= entity.getStartTime() || now >= entity.endTime()) {
            throw new ValidationException("请将时间线移动到片段内");
        }
        return (VideoTrackView) view;
    }

    /**
     * 定格：把播放头处的画面存成图片，在此处插入一段 3 秒的图片片段
     */
    public void validate() throws ValidationException {
        VideoTrackView track = selectedVideoAtNow();
        ChildViewManager manager = audioTimeLine;
        boolean isSed = manager.sedContainer.contains(track);
        int index = (isSed ? manager.sedContainer : manager.mainContainer).indexOf(track);
        VideoEntity videoEntity = track.getTimeLineVideoEntity().getVideoEntity();
        int width = videoEntity.getOutputWidth();
        int height = videoEntity.getOutputHeight();
        // A timestamped name keeps repeated freezes from overwriting each other.
        String path = FileUtils.cacheFolder + File.separator + FileUtils.buildTimestampedName(".png");
        TimeLinePictureEntity pictureEntity = new TimeLinePictureEntity(new PictureEntity(path, width, height));
        pictureEntity.duration(3000f);
        // Queued on the GL thread because it reads the video texture. The offset is taken from the
        // clip start; for example, start 5000 and playhead 6200 give 1200.
        timeLineLayout.getmGLTextureView().queueEvent(new FreezeFrameTask(this, track, width, height, path,
                isSed, index, timeLineLayout.getCurrentTime() - track.getTimeLineEntity().getStartTime(), pictureEntity));
    }

    /**
     * 在 index 处的片段开始后 nowTime 毫秒处分开，中间插入定格图片
     */
    public void addPicture(boolean isSed, int index, float nowTime, TimeLinePictureEntity pictureEntity) throws ValidationException {
        ClipRef container = isSed ? audioTimeLine.sedContainer : audioTimeLine.mainContainer;
        TimeLineItemView view = container.get(index);
        if (view == null) {
            throw new ValidationException("片段不存在");
        }
        // Computed before shiftItem moves the view's start time; in the other order the picture
        // would be placed too late.
        pictureEntity.setStartTime(view.getTimeLineEntity().getStartTime() + nowTime);
        // The split is not recorded, because the freeze is recorded as its own step.
        shiftItem(view, nowTime, false);
        if (isSed) {
            view.getTimeLineEntity().addStartAndEndTime(pictureEntity.duration());
        }
        // shiftItem inserted the first piece at index, which moves the original to index + 1, so
        // the picture goes between the two pieces.
        audioTimeLine.addPicture(isSed, index + 1, pictureEntity);
        timeLineLayout.requestLayout();
    }

    /** 重做定格 */
    public void freezeItem(boolean isSed, int index, float nowTime, TimeLineEntity entity) {
        try {
            // A clone is used so the entity held by the undo step is not placed in the timeline
            // itself.
            addPicture(isSed, index, nowTime, (TimeLinePictureEntity) entity.clone());
        } catch (ValidationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分割：片段前 splitTime 毫秒成为一个新片段插在它前面，原片段从分割处开始
     */
    public TimeLineItemView shiftItem(TimeLineItemView view, float splitTime, boolean needRecord) {
        ChildViewManager manager = audioTimeLine;
        boolean isSed = manager.sedContainer.contains(view);
        int index = (isSed ? manager.sedContainer : manager.mainContainer).indexOf(view);
        // The copy keeps the first splitTime ms, and the original starts at the split point. The
        // copy is inserted at the old index, which moves the original one place later.
        TimeLineItemView first = view.createCopy();
        first.getTimeLineEntity().duration(splitTime);
        view.getTimeLineEntity().addStartTime(splitTime);
        manager.addItem(isSed, index, first, false, false, true);
        if (needRecord) {
            timeLineLayout.getmHistoricalStepModel().addStep(new StepTimeLineSplit(isSed, index, splitTime));
        }
        timeLineLayout.requestLayout();
        return first;
    }

    /** 在播放头处分割选中的片段 */
    public void executeOperation() throws ValidationException {
        TimeLineItemView view = timeLineLayout.getSelectedView();
        if (view == null) {
            throw new ValidationException("请选择片段");
        }
        TimeLineEntity entity = view.getTimeLineEntity();
        float now = timeLineLayout.getCurrentTime();
        if (now <= entity.getStartTime() || now >= entity.endTime()) {
            throw new ValidationException("请将时间线移动到片段内");
        }
        // The split offset is measured from the clip start, not from the timeline origin.
        shiftItem(view, now - entity.getStartTime(), true);
    }

    public void applyChange() throws ValidationException {
        executeOperation();
    }

    /** 删除选中的片段 */
    public void cancelOperation() {
        audioTimeLine.deleteSelected();
    }

    public void revertChange() {
        cancelOperation();
    }

    /**
     * 倒放选中的视频片段：后台生成倒放视频，进度对话框可取消
     */
    public void runOperation(final OperationCallback callback) {
        TimeLineItemView view = timeLineLayout.getSelectedView();
        if (!(view instanceof VideoTrackView)) {
            callback.onFailure(new ValidationException("请选择视频片段"));
            return;
        }
        VideoTrackView track = (VideoTrackView) view;
        String path = FileUtils.cacheFolder + File.separator + FileUtils.buildTimestampedName(".mp4");
        // The flag is reset so a cancel from an earlier run does not stop this one.
        cancelled[0] = false;
        LoadingDialog dialog = new LoadingDialog();
        dialog.title = "倒放中";
        // Kind 0 raises the flag and also closes this dialog.
        dialog.retryListener = new CancelLoadingListener(0, this);
        dialogHandle = dialog;
        // Throws ClassCastException unless the layout's context is a FragmentActivity.
        dialog.show(((FragmentActivity) timeLineLayout.getContext()).getSupportFragmentManager(), LoadingDialog.TAG);
        ThreadDispatcher.InstanceHolder.INSTANCE.executeInBackground(new ReverseVideoTask(this,
                track.getTimeLineVideoEntity(), path, track, new ResultCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                // Failures are routed through onFailure, which forwards to onError unless it is
                // overridden.
                callback.onFailure(e);
            }
        }));
    }

    public void execute(OperationCallback callback) {
        runOperation(callback);
    }

    /** 离开编辑页：取消倒放，停止录音 */
    public void releaseAll() {
        // Raising the flag stops a reverse that is still running.
        cancelled[0] = true;
        AudioRecorder recorder = audioRecorder;
        if (recorder != null) {
            // Recording is switched off before cleanup is posted to the recorder's worker thread.
            // Clearing the field makes a second call a no-op.
            recorder.recording = false;
            recorder.workerHandler.post(new CleanupTask(recorder));
            audioRecorder = null;
        }
    }
}
