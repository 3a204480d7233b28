/*
 * Renders a timeline into a video encoder on its own HandlerThread, which owns an offscreen EGL
 * context. Export tasks report in through taskListener. A GL task gets a framebuffer and hands the
 * shared context, texture and encoder Surface to its renderer, then waits for it. When busy is set
 * and pendingCount counts down to zero, a frame loop is posted. The loop seeks the timeline in 33
 * ms steps, draws each frame into the FBO, passes the texture to the encoder and reports progress.
 * It then stops the timeline driver and releases the session. The constructor must run first, and
 * provideTimeLine must be called before the loop starts, or the loop finds no layout.
 */
package app.core.engine;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.faceunity.arvideo.entity.ProjectEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import app.common.util.text.StringDecoder;

import app.filter.adjust.Texture2dMvpFilter;
import app.core.engine.gl.egl.EglCore;
import app.filter.adjust.GlHelpers.GlUtil;
import app.core.engine.gl.egl.OffscreenSurface;
import app.sticker.json.JsonManager;
import app.core.engine.media.export.EncoderSurfaceRenderer;
import app.core.engine.media.export.ExportSessionHolder;
import app.core.engine.media.export.ExportTask;
import app.core.engine.media.export.GlExportTask;
import app.core.engine.media.export.PreviewTask;
import app.core.engine.media.export.TimelineClip;
import app.timeline.canvas.TimeLineDriver;
import app.core.engine.project.AppContextHolder;
import app.core.engine.project.AudioConstants;
import app.core.engine.project.FileUtils;
import app.core.engine.project.TraceLog;
import app.render.mvp.ClipRef;
import app.net.tools.httpext.livedata.ViewUtils;

/**
 * 时间线导出调度器：在独立渲染线程中逐帧渲染时间线，并把画面送入编码器。
 */
public class TimelineExporter {

    /**
     * Export callbacks; onProgress receives progressMs divided by the timeline duration for each
     * frame, then 1f once the loop ends, and abort calls onCancelled.
     */
    public interface ExportListener {
        void onProgress(float progress);

        void onFinished(File outputFile);

        void onCancelled();
    }

    public static final String THREAD_NAME;

    static {
        THREAD_NAME = "GLContextThread";
    }

    /**
     * All GL work is posted to this thread's handler; because its Looper runs messages in order,
     * the EGL setup posted by the constructor precedes every later post.
     */
    public HandlerThread handlerThread;
    public Handler renderHandler;
    public EglCore eglCore;
    public OffscreenSurface offscreen;

    /**
     * Weak so the exporter does not keep the layout alive; the frame loop does nothing when the
     * reference has been cleared.
     */
    public WeakReference<TimeLineLayout> layoutRef;
    public ExportListener listener;
    public File outputDir;

    /**
     * Volatile because these are written by taskListener or releaseSession and read by the frame
     * loop, which may be on different threads.
     */
    public volatile GlExportTask glTask;
    public volatile PreviewTask previewTask;
    public ExportSessionHolder session;

    /**
     * Holds -1 while idle and the current timeline position in milliseconds while the frame loop
     * runs.
     */
    public float progressMs = -1f;
    /**
     * Checked once per frame; abort sets it so the loop exits before drawing the next frame.
     */
    public boolean cancelled = false;

    public final ExportTask.TaskListener taskListener = new ExportTask.TaskListener() {
        @Override
        public void onTaskChanged(ExportTask task) {
            // 挂载任务
            if (task instanceof GlExportTask) {
                StringDecoder.decode(new byte[]{}, "");
                Thread.currentThread().getId();
                // Setup is posted so it runs on the render thread that owns the EGL context; it is
                // queued before the frame loop, which is posted later in this same callback.
                renderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 预览在本线程画完一帧后会放开上下文，先重新绑定
                        offscreen.makeCurrent();
                        GlExportTask glExport = (GlExportTask) task;

                        // 在渲染线程上取当前 EGL 上下文，并创建离屏 FBO
                        EGLContext ctx = EGL14.eglGetCurrentContext();
                        // The one-element arrays are stored on the task and filled with a texture
                        // id and a framebuffer id sized to the task's width and height.
                        GlUtil.createFrameBuffer(glExport.textureIds = new int[1], glExport.framebufferIds = new int[1], glExport.width, glExport.height);

                        glExport.filter = new Texture2dMvpFilter();
                        EncoderSurfaceRenderer renderer = glExport.renderer;
                        Surface surface = glExport.surface;
                        int textureId = glExport.textureIds[0];
                        // 把上下文、纹理与编码器 Surface 交给编码线程，并等待其就绪
                        synchronized (renderer.lock) {
                            // A released renderer is left untouched, and glTask is still set
                            // below.
                            if (!renderer.released) {
                                renderer.eglContext = ctx;
                                renderer.textureId = textureId;
                                renderer.surface = surface;
                                renderer.started = true;
                                Matrix.setIdentityM(renderer.mvpMatrix, 0);
                                Matrix.setIdentityM(renderer.texMatrix, 0);
                                // notifyAll wakes the encoder thread waiting on the lock; wait
                                // then releases the lock and blocks the render thread until the
                                // encoder notifies back, and an interrupt simply ends the wait.
                                renderer.lock.notifyAll();
                                try {
                                    renderer.lock.wait();
                                } catch (InterruptedException e) {
                                }
                            }
                        }

                        // Published only after the handshake, so the loop sees a GL task only once
                        // its renderer has the context, texture and surface.
                        glTask = glExport;
                    }
                });
            } else if (task instanceof PreviewTask) {
                previewTask = (PreviewTask) task;
            }

            // 所有任务就绪后开始逐帧导出
            if (pendingCount > 0 && busy) {
                // Each reported task takes one off the count; e.g. with pendingCount 2 the first
                // call leaves 1 and the second reaches 0 and starts the loop.
                pendingCount--;
            }
            if (pendingCount == 0 && busy) {
                // Cleared before posting so later callbacks cannot start a second loop.
                busy = false;
                renderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        offscreen.makeCurrent();
                        long startTime = System.nanoTime();
                        TimeLineLayout layout = layoutRef.get();
                        if (layout != null) {
                            // The loop runs synchronously on the render thread, so no other posted
                            // work runs until it ends.
                            progressMs = 0f;
                            float duration = layout.getDuration();
                            // Using <= includes a frame at the exact duration; for duration 100
                            // frames are drawn at 0, 33, 66 and 99, and 132 ends the loop.
                            while (progressMs <= duration && !cancelled) {
                                TimeLineDriver timeLineDrive = layout.getTimeLineDrive();
                                // The driver is repositioned before drawFrame, so every frame
                                // depends only on progressMs and not on real time.
                                timeLineDrive.seekTo(progressMs);

                                int textureId = layout.drawFrame();
                                // Waits for drawing to complete before the texture is sampled into
                                // the FBO and read by the encoder context.
                                GLES20.glFinish();

                                // 渲染到 FBO，再把纹理交给编码器
                                if (glTask != null) {
                                    GlExportTask glExport = glTask;
                                    float[] matrix = GlUtil.IDENTITY_MATRIX;

                                    // The current viewport is saved because the FBO pass changes
                                    // it to the export size, and it is restored afterwards.
                                    GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, glExport.savedViewport, 0);
                                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, glExport.framebufferIds[0]);
                                    GLES20.glViewport(0, 0, glExport.width, glExport.height);
                                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                                    // The identity matrix is used for both the MVP and texture
                                    // transforms, so the frame is copied unscaled.
                                    glExport.filter.draw(textureId, matrix, matrix, false);
                                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                                    // 恢复 viewport
                                    int[] viewport = glExport.savedViewport;
                                    GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);

                                    // 跳过前几帧后才送入编码器
                                    if (glExport.frameCount++ >= 3 && glExport.isEncoderReady()) {
                                        EncoderSurfaceRenderer renderer = glExport.renderer;
                                        int frameTextureId = glExport.textureIds[0];
                                        synchronized (renderer.lock) {
                                            if (!renderer.released) {
                                                renderer.textureId = frameTextureId;
                                                // Copies a 16-element matrix into the renderer and
                                                // falls back to identity for any other length.
                                                if (matrix.length == 16) {
                                                    System.arraycopy(matrix, 0, renderer.mvpMatrix, 0, 16);
                                                } else {
                                                    Matrix.setIdentityM(renderer.mvpMatrix, 0);
                                                }
                                                if (matrix.length == 16) {
                                                    System.arraycopy(matrix, 0, renderer.texMatrix, 0, 16);
                                                } else {
                                                    Matrix.setIdentityM(renderer.texMatrix, 0);
                                                }
                                                // The bumped counter lets the encoder notice a new
                                                // frame; the wait is bounded to 100 ms, so a slow
                                                // encoder delays each frame by at most that long.
                                                renderer.frameCount++;
                                                renderer.lock.notifyAll();
                                                try {
                                                    renderer.lock.wait(100L);
                                                } catch (InterruptedException e) {
                                                }
                                            }
                                        }
                                    }
                                }

                                // 通知进度
                                if (listener != null) {
                                    listener.onProgress(progressMs / duration);
                                }
                                // The fixed 33 ms step gives about 30 fps of output however long
                                // each frame takes to render.
                                progressMs += 33.0f; // ≈30fps
                            }

                            // 完成导出
                            TimeLineDriver timeLineDrive = layout.getTimeLineDrive();
                            // Reached both after the last frame and after cancellation.
                            timeLineDrive.stop();

                            if (listener != null) {
                                // Reported as 1f even when the loop ended because of cancellation.
                                listener.onProgress(1f);
                            }
                            // releaseSession clears glTask, and progressMs returns to -1 to mark
                            // the exporter idle.
                            releaseSession();
                            progressMs = -1f;
                            // Logs the nanoseconds elapsed since the loop began.
                            TraceLog.logDebug(StringDecoder.decode(new byte[]{}, "") + (System.nanoTime() - startTime));
                        }
                    }
                });
            }
        }
    };

    /**
     * Together these gate the frame loop, which starts only when busy is true and pendingCount
     * reaches zero.
     */
    public boolean busy;
    public int pendingCount;

    public TimelineExporter() {
        handlerThread = new HandlerThread(THREAD_NAME);
        handlerThread.start();
        renderHandler = new Handler(handlerThread.getLooper());
        // The offscreen 1920x1920 surface only keeps a context current on this thread; export
        // frames go to the per-task FBO sized by each GL task.
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                eglCore = new EglCore(null, 0);
                offscreen = new OffscreenSurface(eglCore, 1920, 1920);
                offscreen.createSurface();
                offscreen.makeCurrent();
            }
        });
    }

    /**
     * 编辑页把时间线交给本线程渲染
     */
    public final void provideTimeLine(TimeLineLayout layout) {
        layoutRef = new WeakReference<>(layout);
    }

    /**
     * 导出文件写完（或取消后收尾）时由 session 运行：在本线程上拷贝到相册并通知监听者
     */
    public static final class ExportFinishTask implements Runnable {
        public final TimelineExporter exporter;

        public ExportFinishTask(TimelineExporter exporter) {
            this.exporter = exporter;
        }

        @Override
        public void run() {
            // Hops to the render thread whatever thread the session runs this from.
            exporter.renderHandler.post(new ShareFileTask(this));
        }
    }

    /**
     * 释放导出 session 与其中的任务。
     */
    public final void releaseSession() {
        // Returns early when there is no session, so abort followed by the loop's own release does
        // nothing the second time.
        if (session == null) return;
        // Clearing glTask first makes the loop stop handing frames to the encoder from its next
        // frame on.
        glTask = null;
        previewTask = null;
        ExportSessionHolder holder = session;
        // The finish task is attached before the tasks are released; each task slot is then
        // released if present and nulled.
        holder.finishTask = new ExportFinishTask(this);
        ExportTask videoTask = holder.videoTask;
        if (videoTask != null) {
            videoTask.release();
        }
        holder.videoTask = null;
        ExportTask audioTask = holder.audioTask;
        if (audioTask != null) {
            audioTask.release();
        }
        holder.audioTask = null;
        ExportTask extraTask = holder.previewTask;
        if (extraTask != null) {
            extraTask.release();
        }
        holder.previewTask = null;
        StringDecoder.decode(new byte[]{}, "");
        session = null;
    }

    // ========================================================================
    // 工具方法
    // ========================================================================

    public final List<TimelineClip> collectAllClips() {
        // Collects clips from the main container first, then the secondary one; the layout must
        // still be reachable.
        List<TimelineClip> clips = new ArrayList<>();
        ClipRef main = layoutRef.get().getMainContainer();
        ClipRef sec = layoutRef.get().getSedContainer();
        collectClips(main, clips);
        collectClips(sec, clips);
        return clips;
    }

    // 收集需要参与混音的音频片段与带音轨的视频片段
    public final void collectClips(ClipRef container, List<TimelineClip> clips) {
        // Entities with mode 6 are read as audio and kept unless muted; mode 1 entities are read
        // as video and kept only if the video has audio and is not muted; other modes are skipped.
        for (int i = 0; i < container.size(); i++) {
            TimeLineEntity te = container.get(i).getTimeLineEntity();
            if (te.getMode() == 6) {
                TimeLineAudioEntity audio = (TimeLineAudioEntity) te;
                if (!audio.isNeedMute()) clips.add(new TimelineClip(audio));
            } else if (te.getMode() == 1) {
                TimeLineVideoEntity video = (TimeLineVideoEntity) te;
                if (video.getVideoEntity().isHaveAudio() && !video.isNeedMute())
                    clips.add(new TimelineClip(video));
            }
        }
    }

    /**
     * Shows the message, stops the frame loop at its next check, releases the session and then
     * tells the listener.
     */
    public final void abort(String message) {
        ViewUtils.showToast(message);
        cancelled = true;
        releaseSession();
        if (listener != null) listener.onCancelled();
    }

    public void saveProject() {
        TimeLineLayout layout = layoutRef.get();
        if (layout != null) {
            final ProjectEntity entity = layout.getProjectEntity();

            ProjectEntity.AudioIndexEntity audio = entity.getAudioIndexEntity();
            // channelCount goes into the extract-audio index and sampleRate into the recording
            // index, as the code stands.
            audio.setExtractAudioIndex(AudioConstants.channelCount);
            audio.setRecordingIndex(AudioConstants.sampleRate);
            entity.setDuration((long) layout.getMeasuredDuration());
            entity.setChangeDate(System.currentTimeMillis());

            // Nothing is written for an entity without an id; otherwise the JSON goes to
            // defaultDir/<id>/projectEntity.json, in UTF-8.
            if (entity.getId() != null) {
                File fileDir = new File(FileUtils.defaultDir,
                        String.valueOf(entity.getId().longValue()));
                // mkdir creates only the last directory level, so FileUtils.defaultDir must
                // already exist.
                if (!fileDir.exists()) fileDir.mkdir();

                File pj = new File(fileDir.getPath(), "projectEntity.json");
                FilesKt.writeText(pj, JsonManager.toJson(entity), Charsets.UTF_8);
            }
        } else {
            // When the layout has been cleared, a long toast is shown instead of saving.
            ViewUtils.makeLongToast(AppContextHolder.getAppContext(),
                    StringDecoder.decode(new byte[]{},
                            "")).show();
        }
    }
}
