/*
 * Wraps one itemView so that its recycleResources call can be queued and run later on whichever
 * thread executes it.
 */
package app.timeline.canvas;

import app.timeline.effect.TimeLineItemView;

/**
 * 在 GL 线程释放被移除片段的纹理与着色器
 */
public final class RemoveItemTask implements Runnable {
    public final TimeLineItemView itemView;

    public RemoveItemTask(TimeLineItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void run() {
        itemView.recycleResources();
    }
}
