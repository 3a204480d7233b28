/*
 * Snaps a dragged clip to nearby positions. Each call gathers the left and right edges of every
 * other clip on both tracks plus one scroll-based position, sorts them, and picks the one nearest
 * the drag pixel. That candidate's SmoothingFilter then produces the returned time. Filters live
 * in snapCache, indexed by their rank in the sorted list, and are kept between calls only while
 * the number of candidates stays the same.
 */
package app.timeline.canvas;

import android.view.View;

import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.ArrayList;
import java.util.Collections;

import app.core.engine.project.SmoothingFilter;
import app.net.tools.httpext.livedata.ViewUtils;

/**
 * 时间线拖动吸附。
 *
 * 收集主/副轨上其它片段的左右边界以及当前滚动显示的位置作为候选,
 * 取离拖动位置最近的候选,交给与之对应的 [SmoothingFilter] 计算吸附后的时间。
 *
 * 每个候选位置的 [SmoothingFilter] 在第一次用到时创建;候选数量变化时,
 * 缓存数组整体重建。
 */
public final class TimeLineSnapper {

    public final TimeLineLayout timeLineLayout;

    public SmoothingFilter[] snapCache;

    public TimeLineSnapper(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
    }

    /**
     * 计算拖动中视图应吸附到的位置。
     *
     * @param timeLineMillis 拖动目标位置时间(ms)
     * @param animX          对应像素位置
     * @param view           正在拖动的片段 View
     * @return 可能被修改后的 timeLineMillis
     */
    public float snapTime(float timeLineMillis, int animX, View view) {
        // 收集吸附候选:副轨/主轨上非自身片段的左右边界 + 当前滚动显示的位置
        ArrayList<Integer> frob = new ArrayList<>();
        int vadSize = timeLineLayout.viewContainerManager.sedContainer.size();
        for (int i = 0; i < vadSize; i++) {
            View child = timeLineLayout.viewContainerManager.sedContainer.get(i);
            // The dragged view is skipped so a clip never snaps to its own edges.
            if (child == view) continue;
            frob.add(child.getLeft());
            frob.add(child.getRight());
        }
        int vdSize = timeLineLayout.viewContainerManager.mainContainer.size();
        for (int i = 0; i < vdSize; i++) {
            View child = timeLineLayout.viewContainerManager.mainContainer.get(i);
            if (child == view) continue;
            frob.add(child.getLeft());
            frob.add(child.getRight());
        }
        // 当前滚动显示的位置
        frob.add(timeLineLayout.getScrollX() + ViewUtils.toastCount);
        Collections.sort(frob);
        SmoothingFilter[] cache = snapCache;
        if (cache != null) {
            // 候选列表大小发生变化时一次性重建缓存数组(索引与 candidates 一一对应)
            if (cache.length != frob.size()) {
                snapCache = new SmoothingFilter[frob.size()];
            }
        } else {
            // 首次使用时按需创建
            snapCache = new SmoothingFilter[frob.size()];
        }
        SmoothingFilter[] snaps = snapCache;

        int minIndex = -1;
        int minDistance = Integer.MAX_VALUE;
        int fridSize = frob.size();
        for (int i = 0; i < fridSize; i++) {
            int targetX = frob.get(i);
            int distance = Math.abs(targetX - animX);
            // Strict less-than keeps the first of equal distances, which after sorting is the
            // smaller position. With candidates 0, 300, 500, 820 and animX 510, the distances are
            // 510, 210, 10, 310, so index 2 (position 500) wins.
            if (distance < minDistance) {
                minDistance = distance;
                minIndex = i;
            }
        }
        if (minIndex >= 0) {
            int targetX = frob.get(minIndex);
            if (snaps[minIndex] == null) {
                snaps[minIndex] = new SmoothingFilter(
                        timeLineLayout.getContext(),
                        20f,
                        60f);
            }
            SmoothingFilter smoothingFilter = snaps[minIndex];
            timeLineMillis = smoothingFilter.smooth(
                    timeLineMillis,
                    animX,
                    targetX);
        }
        return timeLineMillis;
    }

    /** 同 snapTime */
    public float adsorb(float delta, int animX, View view) {
        return snapTime(delta, animX, view);
    }
}
