/*
 * Drives timeline playback one frame at a time. advance takes the wall-clock time elapsed since
 * the first frame, pushes the resulting time to every clip on the main and secondary tracks,
 * scrolls the layout to match and posts handler messages that either queue the next frame or end
 * playback. lastFrameNanos doubles as the "not running" flag, so the start and end times are fixed
 * only on the first frame after construction or stop.
 */
package app.timeline.canvas;

import android.os.Handler;

import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.facetrack.overlay.TouchEditor;
import app.render.mvp.ClipRef;
import app.timeline.effect.TimeLineItemView;
import app.timeline.effect.VideoTrackView;

/**
 * 播放时间线动画驱动。
 *
 * 从起始时间开始,按实际帧间隔推进 [TimeLineLayout] 的滚动位置,
 * 直到到达结束时间。
 */
public final class TimeLineDriver {

    public final TimeLineLayout timeLineLayout;

    // 播放动画帧间间隔基准
    public long lastFrameNanos;
    // 播放区间(单位毫秒),业务侧传 -1 表示使用默认值
    public float startTime;
    public float endTime;

    public TimeLineDriver(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
        this.lastFrameNanos = -1L;
        this.startTime = -1f;
        this.endTime = -1f;
    }

    /**
     * 推进一帧。
     *
     * @param startTime 起始时间(毫秒),-1 表示使用 [TimeLineLayout.getCurrentTime]
     * @param endTime   结束时间(毫秒),-1 表示使用 [TimeLineLayout.getDuration]
     */
    public void advance(float startTime, float endTime) {
        long currentTime = System.nanoTime();
        // Only when no run is in progress are the arguments read, so later calls ignore the start
        // and end times they pass.
        if (lastFrameNanos <= 0L) {
            lastFrameNanos = currentTime;
            this.startTime = startTime == -1f
                    ? timeLineLayout.getCurrentTime()
                    : startTime;
            this.endTime = endTime == -1f
                    ? timeLineLayout.getDuration()
                    : endTime;
        }
        // Time is measured from the first frame, not the previous one, and converted from
        // nanoseconds to milliseconds: with startTime 1000 and 500,000,000 ns elapsed, animTime is
        // 1500.
        float animTime = this.startTime + (float) (currentTime - lastFrameNanos) / (1000f * 1000f);
        timeLineLayout.syncPlayState();
        timeLineLayout.syncTrackViews();
        timeLineLayout.syncIndicatorView();

        // 把当前动画时间同步给主轨和副轨上的每个片段
        int mainSize = timeLineLayout.viewContainerManager.mainContainer.size();
        for (int i = 0; i < mainSize; i++) {
            timeLineLayout.viewContainerManager.mainContainer.get(i).onPlayTimeUpdate(animTime);
        }
        int sedSize = timeLineLayout.viewContainerManager.sedContainer.size();
        for (int i = 0; i < sedSize; i++) {
            timeLineLayout.viewContainerManager.sedContainer.get(i).onPlayTimeUpdate(animTime);
        }
        // The pixel scroll is time times pixelPerMSRatio; at 0.1 pixels per millisecond, 1500 ms
        // scrolls to 150.
        timeLineLayout.setScrollX(Math.round(timeLineLayout.pixelPerMSRatio * animTime));

        timeLineLayout.requestLayout();
        timeLineLayout.invalidate();
        timeLineLayout.getMMainHandler().sendEmptyMessage(5);
        timeLineLayout.getMMainHandler().sendEmptyMessage(200);
        // Past the end, message 3 is sent instead of queuing message 2, so no further frame is
        // scheduled; otherwise message 2 follows after 8 ms.
        if (animTime > this.endTime) {
            timeLineLayout.getMMainHandler().sendEmptyMessage(3);
        } else {
            Handler mainHandler = timeLineLayout.getMMainHandler();
            mainHandler.sendEmptyMessageDelayed(2, 8L);
            TouchEditor.instance.applyMask();
        }
    }

    /**
     * 停止播放动画:移除待执行的帧消息,通知主轨和副轨上的片段停止,并重置帧计时。
     */
    public void stop() {
        Handler mainHandler = timeLineLayout.getMMainHandler();
        // Removing message 2 drops the frame that advance queued.
        mainHandler.removeMessages(2);
        int mainSize = timeLineLayout.viewContainerManager.mainContainer.size();
        for (int i = 0; i < mainSize; i++) {
            timeLineLayout.viewContainerManager.mainContainer.get(i).onPlayStop();
        }
        int sedSize = timeLineLayout.viewContainerManager.sedContainer.size();
        for (int i = 0; i < sedSize; i++) {
            timeLineLayout.viewContainerManager.sedContainer.get(i).onPlayStop();
        }
        timeLineLayout.getMMainHandler().sendEmptyMessage(5);
        timeLineLayout.getMMainHandler().sendEmptyMessage(200);
        // Resetting to -1 makes the next advance take new start and end times.
        lastFrameNanos = -1L;
    }

    /**
     * 把列表中的视频轨片段标记为待刷新。
     */
    public void markVideoViews(ClipRef viewClipRef) {
        int size = viewClipRef.size();
        for (int i = 0; i < size; i++) {
            TimeLineItemView view = viewClipRef.get(i);
            if (view instanceof VideoTrackView) {
                ((VideoTrackView) view).pendingTouchUpdate = true;
            }
        }
    }

    // 调用方用到的其他名字

    /** 开始播放：轨道上的视频片段按当前时间重新定位 */
    public void startPlay(ClipRef clips) {
        markVideoViews(clips);
    }

    public void seek(float startTime, float endTime) {
        // Unlike playRange, stop is not called first, so during a run the passed times are
        // ignored.
        advance(startTime, endTime);
    }

    public void playRange(float startTime, float endTime) {
        // stop must come first so that lastFrameNanos is reset and advance takes the given range.
        stop();
        advance(startTime, endTime);
    }

    public void pause() {
        stop();
    }

    /** 导出：把时间轴定到 time（毫秒），各片段跟上 */
    public void seekTo(float time) {
        // Moves the layout and updates the clip views directly, without touching lastFrameNanos
        // and without posting handler messages.
        timeLineLayout.seekTo(time);
        int mainSize = timeLineLayout.viewContainerManager.mainContainer.size();
        for (int i = 0; i < mainSize; i++) {
            timeLineLayout.viewContainerManager.mainContainer.get(i).onPlayTimeUpdate(time);
        }
        int sedSize = timeLineLayout.viewContainerManager.sedContainer.size();
        for (int i = 0; i < sedSize; i++) {
            timeLineLayout.viewContainerManager.sedContainer.get(i).onPlayTimeUpdate(time);
        }
    }
}
