/*
 * Base for one encoder track of an ExportSessionHolder. Subclasses create codec in prepare().
 * drain() moves encoded buffers into the session's muxer: it adds the track when the output format
 * appears and waits for the muxer to start. finish() stops and releases the codec once and reports
 * the track as stopped, which lets the session close the file when every track has. release() only
 * raises stopRequested unless start() never ran, in which case it finishes at once.
 */
package app.core.engine.media.export;

import android.media.MediaCodec;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 导出任务：一个 MediaCodec 编码器，把编码结果写进会话的 MediaMuxer。
 * prepare() 建好编码器后通过 TaskListener 报告；release() 要求任务结束，结束后会话收起它的轨道。
 */
public abstract class ExportTask {

    public interface TaskListener {
        void onTaskChanged(ExportTask task);
    }

    public final ExportSessionHolder session;
    public final TaskListener listener;
    public MediaCodec codec;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Stays -1 until the encoder reports its output format.
     */
    public int trackIndex = -1;
    public boolean muxerStarted;
    public volatile boolean started;
    public volatile boolean stopRequested;
    public boolean finished;

    public ExportTask(ExportSessionHolder session, TaskListener listener) {
        this.session = session;
        this.listener = listener;
    }

    public abstract void prepare() throws IOException;

    public void start() {
        started = true;
    }

    /**
     * 要求任务结束；还没有工作线程的任务当场结束
     */
    public void release() {
        stopRequested = true;
        if (!started) finish();
    }

    /**
     * 取出编码器已有的输出写进 muxer；endOfStream 为真时一直取到结束标志
     */
    public final void drain(boolean endOfStream) {
        while (true) {
            // With endOfStream it polls every 10 ms and keeps looping on try-again until the end
            // flag; without it, it returns as soon as no output is ready.
            int index = codec.dequeueOutputBuffer(bufferInfo, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = session.addTrack(codec.getOutputFormat());
                // False when the task is stopping or the session closed before the muxer started;
                // later buffers are then released unwritten.
                muxerStarted = session.awaitStart(this);
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // 编码参数已在输出格式里交给 muxer
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size > 0 && muxerStarted && data != null) {
                    // MediaMuxer reads from position to limit, so the buffer is narrowed to the
                    // valid bytes.
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    session.writeSampleData(trackIndex, data, bufferInfo);
                }
                codec.releaseOutputBuffer(index, false);
                // End of stream stops draining even when endOfStream is false.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            }
        }
    }

    /**
     * 释放编码器，并告诉会话本轨道已结束
     */
    public synchronized void finish() {
        // The flag, under this method's lock, keeps repeated calls from stopping the codec or
        // counting the track twice.
        if (finished) return;
        finished = true;
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                // 编码器未启动
            }
            codec.release();
            codec = null;
        }
        session.stopTrack();
    }
}
