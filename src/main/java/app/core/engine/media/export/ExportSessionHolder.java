/*
 * Coordinates one MP4 export across up to three ExportTasks sharing a MediaMuxer. prepare() fixes
 * taskCount from the non-null task fields, then prepares each task. addTrack counts tracks, and
 * the last one starts the muxer and wakes tasks blocked in awaitStart. Sample writes before that
 * are dropped. stopTrack counts finished tasks, and the last one stops and releases the muxer and
 * runs finishTask. Every muxer call happens while holding this object's lock.
 */
package app.core.engine.media.export;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次导出：输出 MP4 文件的 MediaMuxer 与写入它的任务（视频、音频）。
 * 所有任务都给出输出格式后 muxer 才启动；所有任务结束后关闭文件并运行 finishTask。
 */
public final class ExportSessionHolder {
    public ExportTask videoTask;
    public ExportTask audioTask;
    public ExportTask previewTask;
    public Runnable finishTask;

    private final MediaMuxer muxer;
    private int taskCount;
    private int addedCount;
    private int stoppedCount;
    private boolean muxerStarted;
    private boolean closed;

    public ExportSessionHolder(String outputPath) throws IOException {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    private List<ExportTask> tasks() {
        List<ExportTask> tasks = new ArrayList<>();
        if (videoTask != null) tasks.add(videoTask);
        if (audioTask != null) tasks.add(audioTask);
        if (previewTask != null) tasks.add(previewTask);
        return tasks;
    }

    public void prepare() throws IOException {
        List<ExportTask> tasks = tasks();
        synchronized (this) {
            // Must be set before any task can reach addTrack, so the task fields are assigned
            // before prepare().
            taskCount = tasks.size();
        }
        for (ExportTask task : tasks) {
            task.prepare();
        }
    }

    public void start() {
        for (ExportTask task : tasks()) {
            task.start();
        }
    }

    synchronized int addTrack(MediaFormat format) {
        int track = muxer.addTrack(format);
        // With taskCount 2, the first call only adds its track; the second also starts the muxer,
        // since MediaMuxer takes no tracks after start.
        if (++addedCount == taskCount) {
            muxer.start();
            muxerStarted = true;
            notifyAll();
        }
        return track;
    }

    /**
     * 等其它任务的轨道也加入、muxer 启动；任务被要求结束时不再等
     */
    synchronized boolean awaitStart(ExportTask task) {
        while (!muxerStarted && !closed && !task.stopRequested) {
            try {
                // The 100 ms timeout re-checks stopRequested, which is set without a notify.
                wait(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        return muxerStarted;
    }

    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (muxerStarted) muxer.writeSampleData(track, data, info);
    }

    /**
     * 一个任务结束；最后一个结束时写完文件
     */
    synchronized void stopTrack() {
        // closed makes extra calls after the file is finished do nothing.
        if (closed || ++stoppedCount < taskCount) return;
        closed = true;
        try {
            if (muxerStarted) muxer.stop();
        } catch (IllegalStateException e) {
            // 没有写入任何帧
        }
        muxerStarted = false;
        muxer.release();
        notifyAll();
        // Runs on the thread of the last finishing task, still holding this lock.
        if (finishTask != null) finishTask.run();
    }
}
