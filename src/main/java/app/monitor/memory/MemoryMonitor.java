/*
 * Samples this process's memory on the shared worker handler: each sampleTask run reads PSS
 * figures, stores them in LatestMemoryHolder and sends a MemoryReportPacket through the host's
 * sender. One post in onCreate starts a self-rescheduling loop that ends once destroyed is set.
 * Pause, resume and status event 2 steer the loop through flags and handler posts.
 */
package app.monitor.memory;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Debug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import app.monitor.core.env.device.DeviceInfo;
import app.monitor.core.internal.host.DefaultPluginHost;
import app.monitor.core.internal.thread.WorkerThread;
import app.monitor.core.log.Logger;
import app.monitor.core.plugin.base.BasePlugin;
import app.monitor.core.plugin.base.PluginHost;
import app.monitor.core.plugin.event.Event;
import app.monitor.core.plugin.event.StatusEvent;

public class MemoryMonitor extends BasePlugin {
	/**
	 * Delay in ms between samples; onCreate may replace it with the pick_interval argument.
	 */
	public int pickInterval = 3000; //采样间隔
	public boolean destroyed = false;
	public boolean paused = false;
	/**
	 * True while a sample is being taken, so isPaused does not report a pause mid-sample.
	 */
	public boolean sampling = false;
	public Runnable sampleTask = new Runnable() {
		@Override
		public void run() {
			if (destroyed) {
				return;
			}
			if (!destroyed && !paused) {
				sampling = true;
				MemoryRecord memoryRecord = null;
				Debug.MemoryInfo memoryInfo = null;
				ActivityManager activityManager = (ActivityManager)
						application.getSystemService(Context.ACTIVITY_SERVICE);
				if (activityManager != null) {

					if (DeviceInfo.instance.getSdkInt() < 23) {
						// Before API 23 the current process is read directly
						Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
						Debug.getMemoryInfo(memInfo);
						// A zero total private dirty is treated as an unfilled read and retried
						// once.
						if (memInfo.getTotalPrivateDirty() == 0) {
							Debug.getMemoryInfo(memInfo);
						}
						memoryInfo = memInfo;
					} else {
						int pid = android.os.Process.myPid();
						int[] pids = {pid};
						Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(pids);
						memoryInfo = memInfo != null ? memInfo[0] : null;
					}
				}
				if (memoryInfo != null) {
					memoryRecord = new MemoryRecord();
					memoryRecord.timestamp = System.currentTimeMillis();
					// Debug.MemoryInfo reports kB, so dividing by 1024 gives MB: 153600 kB becomes
					// 150.
					memoryRecord.totalPss = memoryInfo.getTotalPss() / 1024;
					memoryRecord.dalvikPss = memoryInfo.dalvikPss / 1024;
					// A zero dalvik figure falls back to the runtime heap size in bytes, divided
					// twice to reach MB.
					if (memoryRecord.dalvikPss == 0) {
						memoryRecord.dalvikPss = (int) Runtime.getRuntime().
								totalMemory() / 1024 / 1024; // Runtime.totalMemory()对应Dalvik heap
					}
					memoryRecord.nativePss = memoryInfo.nativePss / 1024;
					// Same fallback for native, using the native heap size.
					if (memoryRecord.nativePss == 0) {
						memoryRecord.nativePss = (int) Debug.getNativeHeapSize() / 1024 / 1024;
					}
					Logger.log("memory", new Serializable[]{
							"memoryRecord.dalvikPss:", memoryRecord.dalvikPss,
							"memoryRecord.nativePss:", memoryRecord.nativePss,
							"memoryRecord.totalPss:", memoryRecord.totalPss
					});
				}
				// Overwritten on every unpaused run, so a failed read clears the holder to null.
				LatestMemoryHolder.latestRecord = memoryRecord;
				sampling = false;
				if (memoryRecord != null) {
					MemoryReportPacket packet = new MemoryReportPacket(System.currentTimeMillis(), memoryRecord);
					((DefaultPluginHost) host).sender.send(packet);
				}
			}
			// Re-posted even while paused, so sampling resumes on its own after onResume; only
			// destroyed stops the loop.
			WorkerThread.handler.postDelayed(sampleTask, pickInterval);
		}
	};

	@Override
	public void onCreate(Application application, PluginHost host, JSONObject args) {
		super.onCreate(application, host, args);
		this.application = application;
		this.host = host;
		if (args != null) {
			// Missing or unparsable keys keep the 3000 ms default.
			pickInterval = args.optInt("pick_interval", 3000);
			int report_interval = args.optInt("report_interval", 55000);
		}
		((DefaultPluginHost) host).subscribe(1, pluginID);
		((DefaultPluginHost) host).subscribe(2, pluginID);
		WorkerThread.handler.post(sampleTask);

	}

	@Override
	public void onEvent(int pkg, Event event) {
		super.onEvent(pkg, event);
		if (destroyed) {
			return;
		}
		switch (pkg) {
			case 1:
				break;
			case 2:
				int userNum = ((StatusEvent) event).status;
				// Status 1 drops the queued sample; status 2 queues one immediately, restarting
				// the loop.
				if (userNum == 1) {
					WorkerThread.handler.removeCallbacks(sampleTask);
				} else if (userNum == 2) {
					WorkerThread.handler.post(sampleTask);
				}
				break;
		}
	}

	@Override
	public boolean isPaused() {
		// A pause request only counts as paused once any in-flight sample has finished.
		return paused && !sampling;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	@Override
	public void onPause(int pid, int uid) {
		super.onPause(pid, uid);
		paused = true;
	}

	@Override
	public void onResume(int pid, int uid) {
		super.onResume(pid, uid);
		paused = false;
	}

	public List<MemoryRecord> records = Collections.synchronizedList(new ArrayList<MemoryRecord>());
	public Application application;
	public PluginHost host;

}
