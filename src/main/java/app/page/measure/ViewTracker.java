/*
 * Links a window observer and a page-load monitor to the report plugin and counts global layout
 * passes. It reports each page session by filling a reused PageStat and sending a SessionPacket
 * through the host's sender. Layout listeners carry a generation number, so only the one matching
 * the observer's current generation updates the counters.
 */
package app.page.measure;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.view.ViewTreeObserver;

import app.apm.core.impl.host.DefaultPluginHost;
import common.util.Utils;

public class ViewTracker {
    public ReportPlugin plugin;

    public WindowObserver windowObserver;
    public PageLoadMonitor callback;

    /**
     * Gives both collaborators back-references to this tracker so they can reach it and each
     * other.
     */
    public ViewTracker(Application application, ReportPlugin plugin) {
        this.plugin = plugin;

        windowObserver = new WindowObserver(application);
        callback = new PageLoadMonitor();

        callback.pageSession = this;
        windowObserver.viewTracker = this;
        windowObserver.pageMonitor = callback;
    }

    // 页面指标记录
    public PageStat metrics;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the tracker, so
     * that thread needs one. Message 16 triggers the load check, and any throwable is printed and
     * swallowed so the handler keeps running.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 检查页面加载完成
                    case 16:
                        if (callback != null) {
                            callback.checkLoadComplete(false);
                        }
                        break;
                }
            }catch (Throwable e) {e.printStackTrace();}
        }
    };

    public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public int generation = 0;

        public LayoutListener(int gen) {
            this.generation = gen;
        }

        @Override
        public void onGlobalLayout() {
            // A listener from an older generation is ignored; with no observer, every listener
            // counts.
            if (windowObserver == null || generation == windowObserver.generation) {
                layoutCount++; // 总布局调用次数
                if (metrics != null) {
                    // 更新页面指标
                    metrics.layoutCount++;
                }
            }
        }
    };

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * A short, so it wraps to -32768 after 32767 increments.
     */
    public short layoutCount = 0; // 全局累计布局调用次数

    /**
     * 记录页面会话起点并上报 SessionPacket
     */
    public void reportView(long start, Activity activty) {

        // The same PageStat is reused across pages; its fields are overwritten and both counters
        // reset below.
        if (metrics == null) {
            metrics = new PageStat();
        }

        long observedTime = windowObserver.timestamp;
        // 设置指标属性
        metrics.pageName = Utils.getPageName(activty, plugin.hostInfo);
        // Identifies the activity instance by its hash code in hex; for example, 0x1a2b becomes
        // "1a2b".
        metrics.activityId = Integer.toHexString(activty.hashCode());
        metrics.startTime = start;
        metrics.initialCount = 0;
        metrics.layoutCount = 0;

        // The timestamp is the send time, not start. The page name and activity id travel as the
        // packet's name and params strings.
        SessionPacket packet = new SessionPacket(System.currentTimeMillis(), metrics.pageName,  metrics.activityId);

        ((DefaultPluginHost) plugin.host).sender.send(packet);
    }
}
