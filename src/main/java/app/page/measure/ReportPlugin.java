/*
 * Collects measurement entries in a shared synchronized list and periodically drains them, on the
 * host's work thread, into timestamped batch packets for the host's sender. onCreate must run
 * first: it stores the host, reads the flush interval from config, subscribes to event types 1 and
 * 2, and schedules the first flush. Global state events toggle the app-wide foreground flag.
 */
package app.page.measure;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import app.apm.core.api.event.ActivityEvent;
import app.apm.core.api.event.Event;
import app.apm.core.api.event.GlobalStateEvent;
import app.apm.core.api.plugin.BaseMusicFragment;
import app.apm.core.api.plugin.HostInfo;
import app.apm.core.api.plugin.PluginHost;
import app.apm.core.impl.host.DefaultPluginHost;
import app.apm.core.impl.thread.WorkThread;

public class ReportPlugin extends BaseMusicFragment {

    public Application application;
    public HostInfo hostInfo;
    public PluginHost host;

    /**
     * Shared between producers and the flush task; its own monitor guards compound operations such
     * as copy-then-clear.
     */
    public List<CacheEntry> pending = Collections.synchronizedList(new ArrayList<CacheEntry>());

    @Override
    public void onCreate(Application application, PluginHost host, JSONObject config){
        super.onCreate(application, host, config);
        this.application = application;

        this.host = host;
        // Assumes the host is a DefaultPluginHost; any other host implementation fails this cast.
        this.hostInfo = ((DefaultPluginHost)host).hostInfo;

        if(config != null) {
            // Field initializers have already run before onCreate, so a missing key keeps 30000 ms
            // and a null config leaves the default untouched.
            this.reportInterval = config.optInt("report_interval", 30 * 1000);
        }

        ((DefaultPluginHost)host).registerEvent(1, pluginID);
        ((DefaultPluginHost)host).registerEvent(2, pluginID);
        new ViewTracker(application, this);

        // Starts the flush cycle, with the first run one interval after creation.
        WorkThread.handler.postDelayed(flushTask, reportInterval);
    }

    public int reportInterval = 30 * 1000;

    /** 定时把缓存数据打成批次 packet，并按 reportInterval 重新调度自身 */
    public Runnable flushTask = new Runnable() {
        @Override
        public void run() {

            WorkThread.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Returns without sending when nothing is queued, so no empty batch goes out.
                    if (pending == null || pending.isEmpty()) return;
                    List<CacheEntry> snapshot = null;
                    // Holding the list's monitor makes the copy and clear atomic, so an entry
                    // added concurrently lands in either this snapshot or the next, never lost.
                    synchronized(pending) {
                        snapshot = new ArrayList<CacheEntry>(pending);
                        pending.clear();
                    }
                    BatchPacket batchPacket = new BatchPacket(System.currentTimeMillis(), snapshot);
                    ((DefaultPluginHost) host).sender.send(batchPacket);
                }
            });

            // Reads reportInterval again on every cycle.
            WorkThread.handler.postDelayed(flushTask, reportInterval);
        }
    };


    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onPause(int activityStateIndex, int globalStateIndex){
        super.onPause(activityStateIndex, globalStateIndex);
    }

    @Override
    public void onResume(int activityStateIndex, int globalStateIndex){
        super.onResume(activityStateIndex, globalStateIndex);
    }

    @Override
    public void onEvent(int type, Event event){
        super.onEvent(type, event);

        if (type == 1) {
            ActivityEvent evt = (ActivityEvent) event;
            int state = evt.state;
        }else if (type == 2) {
            GlobalStateEvent evt = (GlobalStateEvent) event;
            // Only states 1 and 2 change the flag; any other value leaves it as it was.
            switch (evt.state) {
                case 1:
                    AppStatus.foreground  = true;
                    break;
                case 2:
                    AppStatus.foreground  = false;
                    break;
            }
        }
    }
}
