/*
 * Video export task: an H.264 encoder whose input is a Surface, sized from the canvas aspect ratio
 * and outputHeight with even dimensions. prepare() configures the encoder and starts it together
 * with the EncoderSurfaceRenderer thread that draws into its Surface, then tells the listener.
 * release() passes shutdown to that renderer, so frames already handed over are encoded before end
 * of stream.
 */
package app.core.engine.media.export;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

import app.filter.adjust.Texture2dMvpFilter;

/**
 * 视频任务：H.264 编码器，输入是它的 Surface。导出线程把每帧画进本任务的 FBO（textureIds/framebufferIds），
 * 再交给 renderer，由它在共享上下文里把这张纹理画到编码器 Surface 上。
 */
public class GlExportTask extends ExportTask {
    public static final String MIME_TYPE = "video/avc";
    public static final int FRAME_RATE = 30;

    public int[] textureIds;
    public int[] framebufferIds;
    public final int width;
    public final int height;
    public Texture2dMvpFilter filter;
    public EncoderSurfaceRenderer renderer;
    public Surface surface;
    public final int[] savedViewport = new int[4];
    public int frameCount;

    /**
     * @param outputHeight 输出视频的高，宽按画布比例（取偶数）
     */
    public GlExportTask(ExportSessionHolder session, TaskListener listener, int canvasWidth, int canvasHeight, int outputHeight) {
        super(session, listener);
        // Rounds down to even, for example 721 becomes 720.
        height = outputHeight / 2 * 2;
        // Canvas 1080x1920 with outputHeight 720 gives round(405.0) = 405, then 404.
        width = Math.round((float) canvasWidth * outputHeight / canvasHeight) / 2 * 2;
        session.videoTask = this;
    }

    @Override
    public void prepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // 0.25 bit per pixel per frame: 1280x720 at 30 fps gives 6,912,000 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (0.25f * FRAME_RATE * width * height));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input Surface has to be made between configure() and start().
        surface = codec.createInputSurface();
        codec.start();
        renderer = new EncoderSurfaceRenderer(this);
        if (listener != null) listener.onTaskChanged(this);
    }

    /**
     * 编码器已开始、还没被要求结束时才送帧
     */
    public boolean isEncoderReady() {
        return started && !stopRequested;
    }

    @Override
    public void release() {
        stopRequested = true;
        // No renderer means prepare() never got that far, so the task ends here.
        if (renderer == null) {
            finish();
            return;
        }
        // 编码线程画完已交来的帧后送出结束标志、释放编码器
        synchronized (renderer.lock) {
            // The renderer drains pending frames, then its finishEncoding signals end of stream
            // and calls finish().
            renderer.released = true;
            renderer.lock.notifyAll();
        }
    }
}
