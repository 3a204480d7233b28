/*
 * Finds main-track video clips by time. One method returns the clip view whose span contains the
 * layout's current time. The other returns getFacesAtTime from the last clip whose left edge is at
 * or before the playback position. Both scan the main container from its end backwards and treat
 * only mode 1 entries as VideoTrackView. A non-zero lastVideoTime can change the time used for the
 * second lookup.
 */
package app.timeline.canvas;

import com.faceunity.arvideo.FUARVideoApp;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.List;

import app.render.mvp.MVPTransform;
import app.net.tools.httpext.livedata.ViewUtils;
import app.timeline.effect.TimeLineItemView;
import app.timeline.effect.VideoTrackView;

/**
 * 按时间查找主轨上的视频片段。
 *
 * - [findVideoViewAtCurrentTime]:当前时间下命中的主轨视频片段(可能为空)。
 * - [collectVideoClips]:播放位置处命中的主轨视频片段在对应时间的数据。
 */
public final class VideoClipFinder {

    // 上次的视频时间;非 0 时 collectVideoClips 可能据此换算片段内时间
    public long lastVideoTime;

    public final TimeLineLayout timeLineLayout;

    public VideoClipFinder(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
    }

    /**
     * 查找当前时间下的视频片段。可能返回空。
     */
    public VideoTrackView findVideoViewAtCurrentTime() {
        float currentTime = timeLineLayout.getCurrentTime();
        // Both ends of a span are inclusive, and scanning backwards makes the later clip win on a
        // shared boundary. With clips 0–2000 and 2000–5000 at time 2000, the second clip is
        // returned.
        for (int i = timeLineLayout.viewContainerManager.mainContainer.size() - 1; i >= 0; i--) {
            TimeLineItemView view = timeLineLayout.viewContainerManager.mainContainer.get(i);
            TimeLineEntity timeLineEntity = view.getTimeLineEntity();
            if (timeLineEntity.getMode() == 1) {
                VideoTrackView videoView = (VideoTrackView) view;
                TimeLineEntity timeLineVideoEntity = videoView.mTimeLineVideoEntity;
                float start = timeLineVideoEntity.getStartTime();
                float end = start + videoView.mTimeLineVideoEntity.duration();
                if (currentTime >= start && currentTime <= end) {
                    return videoView;
                }
            }
        }
        return null;
    }

    /**
     * 从主轨末尾往前找第一个左边界不超过播放位置的视频片段,返回它在对应时间的数据。
     *
     * 记录过上次视频时间且 GL 线程的 mPlayingVideoTime 小于 0 时,
     * 用上次视频时间换算片段内时间;否则直接用播放时间。没有命中时返回 null。
     */
    public List<MVPTransform> collectVideoClips() {
        float playbackTime = timeLineLayout.getPlaybackTime(false);
        // Converts the playback time to pixels so it can be compared with view positions.
        float pixelTime = timeLineLayout.getPixelPerMSRatio() * playbackTime;
        // 倒序遍历主轨
        for (int i = timeLineLayout.viewContainerManager.mainContainer.size() - 1; i >= 0; i--) {
            TimeLineItemView view = timeLineLayout.viewContainerManager.mainContainer.get(i);
            TimeLineEntity timeLineEntity = view.getTimeLineEntity();
            if (timeLineEntity.getMode() == 1) {
                int animX = view.getLeft() - ViewUtils.toastCount;
                // Only the left edge is checked, so the first match from the end is the last clip
                // that starts at or before the position.
                if (animX <= pixelTime) {
                    VideoTrackView videoView = (VideoTrackView) view;
                    if (lastVideoTime != 0L && FUARVideoApp.getGLContextThread().progressMs < 0) {
                        TimeLineVideoEntity timeLineVideoEntity = videoView.mTimeLineVideoEntity;
                        float lastTime = lastVideoTime;
                        // Maps the stored source-video time back to timeline time. lastVideoTime
                        // 5000, a start video time of 3000 and speed 2 give t = 1000, so with a
                        // timeline start of 8000 the lookup happens at 9000.
                        float t = (lastTime - timeLineVideoEntity.getStartVideoTime())
                                / timeLineVideoEntity.getSpeed();
                        return videoView.getFacesAtTime(timeLineVideoEntity.getStartTime() + t);
                    } else {
                        return videoView.getFacesAtTime(playbackTime);
                    }
                }
            }
        }
        return null;
    }

    // 调用方用到的其他名字

    public List<MVPTransform> getFaces() {
        return collectVideoClips();
    }

    public List<MVPTransform> getFaceInfos() {
        return collectVideoClips();
    }

    public List<MVPTransform> faceList() {
        return collectVideoClips();
    }

    public VideoTrackView getMainVideoView() {
        return findVideoViewAtCurrentTime();
    }

    public VideoTrackView getVideoTrack() {
        return findVideoViewAtCurrentTime();
    }
}
