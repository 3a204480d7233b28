/*
 * Reverses a timeline video clip in place on a worker thread while a loading dialog shows
 * progress. AudioMixer.extractAudio writes the new media file to path while polling the shared
 * cancelled flag; the file is then probed with MediaMetadataRetriever, given thumbnails, frame
 * timestamps and cached frames, and the clip's start time is mirrored. Audio mixing starts
 * separately in the background and is not awaited. Track rebuild, dialog dismissal, the
 * undo-history step and callback.onSuccess are posted to timeLineLayout's thread; any exception
 * instead dismisses the dialog and calls callback.onError.
 */
package app.timeline.canvas;

import android.media.MediaMetadataRetriever;

import com.faceunity.arvideo.FUARVideoApp;
import com.faceunity.arvideo.entity.res.VideoEntity;
import com.faceunity.arvideo.entity.step.StepTimeLineRevers;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.ui.view.ResourceLoading;

import java.io.IOException;
import java.util.ArrayList;

import app.core.engine.media.AudioMixer;
import app.core.engine.media.TrackSelector;
import app.core.engine.project.MediaLoader;
import app.core.engine.project.ThreadDispatcher;
import app.timeline.effect.VideoTrackView;
import app.ui.dialog.BaseDialogFragment;
import app.ui.dialog.LoadingDialog;

/**
 * 倒放
 */
public final class ReverseVideoTask implements Runnable {
  public final ViewOperationManager manager;
  public final TimeLineVideoEntity lineEntity;
  public final String path;
  public final VideoTrackView track;
  public final ViewOperationManager.ResultCallback callback;

  @Override
  public final void run() {
    try {

      // The progress callback scales its value to a percent, e.g. 0.375 becomes 37 after int
      // truncation, and updates the dialog's loading view when both exist.
      AudioMixer.extractAudio(FUARVideoApp.appContext, lineEntity.getVideoEntity().getOriginPath(), path, true, progress -> {
            LoadingDialog loadingDialog = manager.dialogHandle;
            if (loadingDialog != null) {
              int percent = (int) (progress * 100);
              ResourceLoading loading = loadingDialog.loadingView;
              if (loading != null) {
                loading.setProgress(percent);
              }
            }
          }
          , manager.cancelled);
      // Set by CancelLoadingListener; on cancel only the dialog is dismissed, on the UI thread,
      // and neither callback method is called.
      if (manager.cancelled[0]) {
        manager.timeLineLayout.post(() -> {
          BaseDialogFragment dialog = manager.dialogHandle;
          if (dialog != null) {
            dialog.dismissDialog(false, false);
          }
        });
        return;
      }
      VideoEntity videoEntityRevers = null;
      // Edits go to the clone; lineEntity is still used afterwards for the source audio path, the
      // audio lane update and the history step.
      TimeLineVideoEntity lineEntityRevers = lineEntity.clone();
      videoEntityRevers = lineEntityRevers.getVideoEntity();
      videoEntityRevers.updateOriginPath(path);

      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      retriever.setDataSource(path);
      // extractMetadata returns null for a missing key, so parseInt or parseFloat then throws and
      // the generic catch reports the error.
      int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
      float duration = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
      int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
      int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
      videoEntityRevers.setRotation(rotation);
      videoEntityRevers.setOriginWidth(width);
      videoEntityRevers.setOriginHeight(height);
      videoEntityRevers.setOutputWidth(width);
      videoEntityRevers.setOutputHeight(height);
      retriever.release();

      MediaLoader.generateThumbnail(videoEntityRevers);

      VideoEntity finalVideoEntityRevers = videoEntityRevers;
      // Failures here are only printed and never reach callback; the clip is set up without
      // waiting for this job.
      ThreadDispatcher.InstanceHolder.INSTANCE.executeInBackground(() -> {
        try {
          AudioMixer.mixAudio(
              lineEntity.getVideoEntity().audioPath(),
              finalVideoEntityRevers.audioPath(),
              null,
              manager.cancelled
          );
        } catch (IOException e) {
          e.printStackTrace();
        }
      });

      // loadTimestamps fills these lists, so missing ones are created first.
      if (finalVideoEntityRevers.getFrameTimeStamps() == null) {
        finalVideoEntityRevers.setFrameTimeStamps(new ArrayList<>());
      }
      if (finalVideoEntityRevers.getKeyFrameTimeStamps() == null) {
        finalVideoEntityRevers.setKeyFrameTimeStamps(new ArrayList<>());
      }
      TrackSelector.loadTimestamps(
          finalVideoEntityRevers.getOriginPath(),
          finalVideoEntityRevers.getFrameTimeStamps(),
          finalVideoEntityRevers.getKeyFrameTimeStamps()
      );

      TimeLineVideoEntity finalLineEntityRevers = lineEntityRevers;
      manager.timeLineLayout.getmVideoParser().cacheFrames(finalVideoEntityRevers);
      // The new start is measured back from the end of the reversed video: e.g. video duration 10,
      // start 2, speed 1 and duration() 3 give s = 5 and a new start of 5.
      float s = lineEntityRevers.getStartVideoTime() * lineEntityRevers.getSpeed() + lineEntityRevers.duration();

      lineEntityRevers.setStartVideoTime(lineEntityRevers.getVideoEntity().getDuration() - s);
      manager.timeLineLayout.post(() -> {
        track.setup(manager.timeLineLayout, finalLineEntityRevers, false);
        BaseDialogFragment dialog = manager.dialogHandle;
        if (dialog != null) {
          dialog.dismissDialog(false, false);
        }
        manager.audioTimeLine.updateAudio(lineEntity);
        track.requestLayout();
        BaseDialogFragment dialogAgain = manager.dialogHandle;
        if (dialogAgain != null) {
          dialogAgain.dismissDialog(false, false);
        }

        // The lane index for the history step comes from rightLane if the track is there,
        // otherwise from leftLane, where indexOf gives -1 if absent.
        boolean isRight = manager.audioTimeLine.rightLane.contains(track);
        int index = (isRight ? manager.audioTimeLine.rightLane : manager.audioTimeLine.leftLane).indexOf(track);
        manager.timeLineLayout.getmHistoricalStepModel().apply(new StepTimeLineRevers(
            isRight, index, lineEntity.getVideoEntity(), finalVideoEntityRevers));
        callback.onSuccess();
      });

    } catch (IOException e) {
      // Unlike the success path, these catches dismiss the dialog directly on the worker thread
      // before calling onError.
      e.printStackTrace();
      BaseDialogFragment dialog = manager.dialogHandle;
      if (dialog != null) {
        dialog.dismissDialog(false, false);
      }
      callback.onError(e);
    } catch (Exception e) {
      e.printStackTrace();
      BaseDialogFragment dialog = manager.dialogHandle;
      if (dialog != null) {
        dialog.dismissDialog(false, false);
      }
      callback.onError(e);
    }
  }

  public ReverseVideoTask(ViewOperationManager manager, TimeLineVideoEntity lineEntity, String path,
                                   VideoTrackView track, ViewOperationManager.ResultCallback callback) {
    this.manager = manager;
    this.lineEntity = lineEntity;
    this.path = path;
    this.track = track;
    this.callback = callback;
  }
}
