/*
 * Runs an encoder-side GL thread, started by the constructor, that draws textures handed over by
 * the export thread onto the encoder's input Surface and drains encoded output into the muxer. The
 * export thread sets fields under lock and notifies; this loop answers each request and notifies
 * back when setup or a frame is done. Presentation times come from task.frameCount at 33 ms per
 * frame and are kept strictly increasing. However the loop ends, the thread marks released,
 * signals end of input, drains the encoder to its end and releases the GL and Surface objects.
 */
package app.core.engine.media.export;

import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.view.Surface;

import app.core.engine.gl.egl.EglCore;
import app.core.engine.gl.egl.WindowSurface;
import app.core.engine.project.TraceLog;
import app.filter.adjust.Texture2dMvpFilter;

/**
 * 编码线程：在与导出线程共享的上下文里，把导出线程交来的纹理画到编码器的输入 Surface，并取出编码结果。
 * 导出线程在 lock 上交接：started 要求建立 EGL，frameCount 是待画的帧数，released 要求结束。
 */
public final class EncoderSurfaceRenderer implements Runnable {
    /** 导出线程每帧推进 33ms */
    public static final long FRAME_INTERVAL_NS = 33_000_000L;

    public final Object lock = new Object();
    public boolean released;
    public EGLContext eglContext;
    public int textureId;
    public Surface surface;
    public boolean started;
    public final float[] mvpMatrix = new float[16];
    public final float[] texMatrix = new float[16];
    public int frameCount;

    private final GlExportTask task;
    private EglCore eglCore;
    private WindowSurface windowSurface;
    private Texture2dMvpFilter filter;
    /**
     * Starting one interval below zero makes the floor for the first frame 0.
     */
    private long lastPtsNs = -FRAME_INTERVAL_NS;

    public EncoderSurfaceRenderer(GlExportTask task) {
        this.task = task;
        // The thread begins at construction; it only waits on lock until the export thread sets
        // started, eglContext and surface.
        new Thread(this, "EncoderSurfaceRenderer").start();
    }

    @Override
    public void run() {
        try {
            loop();
        } catch (RuntimeException e) {
            TraceLog.logStackTrace(e.getStackTrace());
        }
        // Set even after an exception, so an export thread waiting on lock stops handing frames.
        synchronized (lock) {
            // 导出线程不再送帧
            released = true;
            lock.notifyAll();
        }
        finishEncoding();
    }

    private void loop() {
        final float[] mvp = new float[16];
        final float[] tex = new float[16];
        while (true) {
            int texture;
            long ptsNs;
            synchronized (lock) {
                if (started) {
                    started = false;
                    // setup() runs while lock is held, and notifyAll wakes an export thread
                    // waiting for the EGL surface.
                    setup();
                    lock.notifyAll();
                    continue;
                }
                if (frameCount > 0) {
                    frameCount--;
                    texture = textureId;
                    // 导出线程第 n 帧对应时间线 n*33ms（task.frameCount 已计入本帧）
                    ptsNs = Math.max((task.frameCount - 1) * FRAME_INTERVAL_NS, lastPtsNs + FRAME_INTERVAL_NS);
                    // Copies are taken under lock so the draw outside it sees one consistent set
                    // of matrices.
                    System.arraycopy(mvpMatrix, 0, mvp, 0, 16);
                    System.arraycopy(texMatrix, 0, tex, 0, 16);
                } else if (released) {
                    break;
                } else {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                    continue;
                }
            }
            // Null after a failed setup; the frame is then counted off and the export thread
            // notified, but nothing is drawn.
            if (windowSurface != null) {
                windowSurface.makeCurrent();
                GLES20.glViewport(0, 0, task.width, task.height);
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                filter.draw(texture, mvp, tex, false);
                windowSurface.setPresentationTime(ptsNs);
                lastPtsNs = ptsNs;
                windowSurface.swapBuffers();
                // Non-blocking drain that moves whatever output is ready into the muxer.
                task.drain(false);
            }
            synchronized (lock) {
                // 这帧已画完，导出线程可以画下一帧
                lock.notifyAll();
            }
        }
    }

    private void setup() {
        try {
            eglCore = new EglCore(eglContext, EglCore.FLAG_RECORDABLE);
            windowSurface = new WindowSurface(eglCore, surface);
            windowSurface.createSurface();
            windowSurface.makeCurrent();
            filter = new Texture2dMvpFilter();
        } catch (RuntimeException e) {
            TraceLog.logStackTrace(e.getStackTrace());
            windowSurface = null;
            // Runs under lock, so after a setup failure the loop exits once pending frames are
            // consumed.
            released = true;
        }
    }

    private void finishEncoding() {
        try {
            if (task.codec != null) {
                // Surface-input encoders take end of input this way; drain(true) then blocks until
                // the end-of-stream buffer.
                task.codec.signalEndOfInputStream();
                task.drain(true);
            }
        } catch (IllegalStateException e) {
            TraceLog.logStackTrace(e.getStackTrace());
        }
        // Stops and releases the codec and tells the session this track is done.
        task.finish();
        if (windowSurface != null) windowSurface.release();
        if (eglCore != null) eglCore.release();
        if (task.surface != null) task.surface.release();
    }
}
