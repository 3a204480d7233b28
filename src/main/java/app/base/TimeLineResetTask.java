/*
 * Tears down the main screen's timeline item views and its preview renderer, then signals a
 * waiting thread through a latch. The latch is counted down last, so whoever awaits it resumes
 * only after the recycling and the release are done.
 */
package app.base;

import com.faceunity.arvideo.ui.MainActivity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.concurrent.CountDownLatch;

import app.editor.core.render.PreviewRenderer;
import app.timeline.effect.TimeLineItemRecycler;
import app.timeline.canvas.ChildViewManager;

public final class TimeLineResetTask implements Runnable {
    public final MainActivity activity;
    public final CountDownLatch latch;

    public TimeLineResetTask(MainActivity activity, CountDownLatch countDownLatch) {
        this.activity = activity;
        this.latch = countDownLatch;
    }

    @Override
    public final void run() {
        TimeLineLayout timeLineLayout = activity.timeLineLayout;
        ChildViewManager viewContainerManager = timeLineLayout.viewContainerManager;
        TimeLineItemRecycler timeLineItemRecycler = TimeLineItemRecycler.INSTANCE;
        // The main and the secondary containers are both passed the same shared recycler instance.
        viewContainerManager.forEachMain(timeLineItemRecycler);
        viewContainerManager.forEachSecondary(timeLineItemRecycler);
        if (activity.renderer != null) {
            PreviewRenderer audioPlayerState = activity.renderer;
            audioPlayerState.release();
            // Clearing the field makes a later run skip the release.
            activity.renderer = null;
        }
        latch.countDown();
    }
}
