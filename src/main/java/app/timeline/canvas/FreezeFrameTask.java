/*
 * Captures the track's current video frame as a still picture and inserts it into the timeline.
 * run needs a current GL context: it draws the track's external texture into a temporary
 * texture-backed framebuffer of width by height, reads the pixels back, then restores the viewport
 * and deletes the GL objects. Bitmap conversion and PNG saving run on an AsyncTask worker, and the
 * timeline insert and undo-history step are posted to timeLineLayout's thread.
 */
package app.timeline.canvas;

import android.opengl.GLES20;
import android.os.AsyncTask;

import com.faceunity.arvideo.entity.step.StepTimeLineFreeze;
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity;

import java.io.File;
import java.nio.IntBuffer;

import app.core.engine.project.BitmapUtils;
import app.core.engine.project.FileUtils;
import app.core.engine.project.FrameToBitmapTask;
import app.core.engine.project.TraceLog;
import app.core.engine.project.error.ValidationException;
import app.filter.adjust.ExternalTextureFilter;
import app.filter.adjust.GlHelpers;
import app.net.tools.httpext.livedata.ViewUtils;
import app.timeline.effect.VideoTrackView;

/**
 * 冰冻：把当前帧渲染到离屏纹理，读回像素后保存为图片
 */
public final class FreezeFrameTask implements Runnable {
  public final ViewOperationManager manager;
  public final VideoTrackView track;
  public final int width;
  public final int height;
  public final String path;
  public final boolean keepRatio;
  public final int index;
  public final float nowTime;
  public final TimeLinePictureEntity pictureEntity;

  @Override
  public final void run() {
    int textureId = track.videoTextureId;
    float[] texMatrix = track.transformMatrix;
    float[] mvpMatrix = GlHelpers.GlUtil.IDENTITY_MATRIX;

    // Runs on the worker after conversion; a null bitmap is ignored, and a null or empty result
    // from saveBitmapAsPng counts as failure and shows a toast.
    BitmapUtils.BitmapCallback callback = bitmap -> {
      if (bitmap != null) {
        CharSequence string = FileUtils.saveBitmapAsPng(bitmap, new File(path));
        if (string != null && string.length() != 0) {
          manager.timeLineLayout.post(() -> {
            // The history step is applied even when addPicture throws ValidationException, which
            // is only logged.
            try {
              manager.addPicture(keepRatio, index, nowTime, pictureEntity);
            } catch (ValidationException e) {
              TraceLog.logDebug("捕获异常：" + e);
            }
            manager.timeLineLayout.getmHistoricalStepModel().apply(new StepTimeLineFreeze(keepRatio, index, nowTime, pictureEntity));
          });
        } else {
          ViewUtils.showLongToast("定格失败，请重新尝试");
        }
      }
    };
    String tag = BitmapUtils.TAG;
    // One int per pixel, since glReadPixels with RGBA and unsigned bytes writes four bytes per
    // pixel; e.g. 1280x720 needs 921600 ints.
    IntBuffer buffer = IntBuffer.allocate(width * height);
    int[] textureOut = new int[1];
    GLES20.glGenTextures(1, textureOut, 0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureOut[0]);
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);


    int[] frameBuffer = new int[1];
    GLES20.glGenFramebuffers(1, frameBuffer, 0);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureOut[0]);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
    GLES20.glFramebufferTexture2D(
        GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureOut[0], 0);

    // The caller's viewport is saved so it can be restored after drawing at the capture size.
    int[] viewport = new int[4];
    GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
    GLES20.glViewport(0, 0, width, height);

    new ExternalTextureFilter().draw(textureId, texMatrix, mvpMatrix, false);
    GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
    // glFinish waits for all GL work to complete before the buffer is handed to another thread.
    GLES20.glFinish();
    AsyncTask.execute(new FrameToBitmapTask(width, height, buffer, callback));
    // The pixels are already copied into buffer, so the texture and framebuffer can be deleted
    // while conversion is still running.
    GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    GLES20.glDeleteTextures(1, textureOut, 0);
    GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
  }

  public FreezeFrameTask(ViewOperationManager manager, VideoTrackView track, int width, int height, String path,
                                   boolean keepRatio, int index, float nowTime, TimeLinePictureEntity pictureEntity) {
    this.manager = manager;
    this.track = track;
    this.width = width;
    this.height = height;
    this.path = path;
    this.keepRatio = keepRatio;
    this.index = index;
    this.nowTime = nowTime;
    this.pictureEntity = pictureEntity;
  }
}
