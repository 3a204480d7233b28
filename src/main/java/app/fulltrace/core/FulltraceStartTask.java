/*
 * Starts fulltrace dumping and schedules upload housekeeping. It builds three maps: one describing
 * the app from the AppInfo statics, one describing the device, and one mapping numeric event ids
 * to format strings. It passes these maps, together with two directory paths that share a
 * timestamp, to the shared DumpManager's init, guarded so init is attempted at most once per
 * instance. It then configures the DefaultTextureFilter singleton with the application, a
 * per-process SharedPreferences cached in PrefsCache, a daily byte counter and fixed limits.
 * Finally it posts a FlushTask for that filter on the upload handler after 30 seconds.
 */
package app.fulltrace.core;

import android.app.Application;
import android.content.SharedPreferences;

import com.ali.ha.fulltrace.dump.DumpManager;

import java.io.File;
import java.util.HashMap;

import app.common.util.text.TextUtil;
import app.fulltrace.core.upload.DefaultTextureFilter;
import app.fulltrace.core.upload.FlushTask;
import app.fulltrace.core.upload.PrefsCache;

public final class FulltraceStartTask implements Runnable {

	public final Application application;

	public FulltraceStartTask(Application application) {
		this.application = application;
	}

	@Override
	public void run() {
		HashMap<String, String> des = new HashMap<>();
		des.put("appVersion", AppInfo.appVersion);
		des.put("appBuild", AppInfo.appBuild);
		des.put("appId", AppInfo.appId);
		des.put("appKey", AppInfo.appKey);
		des.put("channel", AppInfo.channel);
		des.put("utdid", AppInfo.utdid);
		des.put("userId", AppInfo.userId);
		des.put("userNick", AppInfo.userNick);
		des.put("ttid", AppInfo.ttid);
		des.put("apmVersion", AppInfo.apmVersion);
		des.put("session", "unknown");
		des.put("processName", AppInfo.processName);
		HashMap<String, String> device = new HashMap<>();
		device.put("brand", AppInfo.brand);
		device.put("deviceModel", AppInfo.deviceModel);
		device.put("clientIp", AppInfo.clientIp);
		device.put("os", AppInfo.os);
		device.put("osVersion", AppInfo.osVersion);
		byte dumpStatus = DumpManager.〇Ooo;
		DumpManager dumpManager = DumpManager.u3007Ooo.O8〇oO8〇88;
		// The guard flag is set before init is called and is never cleared, so a failed init is
		// not retried on the same instance.
		if (!dumpManager.O8〇oO8〇88) {
			dumpManager.O8〇oO8〇88 = true;
			// A static status of 1 skips init entirely; otherwise the status becomes 0 when init
			// returns true and 2 when it returns false.
			if (DumpManager.〇Ooo != 1) {
				// Event id -> event format descriptions
				HashMap<String, String> events = new HashMap<>();
				TextUtil.putEntries(1, events,
						"startupBegin firstInstall:z,isBackgroundLaunch:z,type:u4:u1*", 2, "startupEnd", 3,
						"openApplicationFromUrl url:u4:u1*", 4,
						"openPage page:u4:u1*,freeMemory:f,residentMemory:f,virtualMemory:f,cpuUsageOfApp:f,cpuUsageOfDevice:f");
				TextUtil.putEntries(5, events,
						"finishLoadPage page:u4:u1*,duration:f,freeMemory:f,residentMemory:f,virtualMemory:f,cpuUsageOfApp:f,cpuUsageOfDevice:f",
						6, "foreground", 7, "background", 8, "cpuUsage cpuUsageOfApp:f,cpuUsageOfDevice:f");
				TextUtil.putEntries(9, events,
						"memoryUsage freeMemory:f,residentMemory:f,virtualMemory:f", 16, "fps loadFps:f,useFps:f", 17,
						"tap x:f,y:f,isLongTouch:z", 18, "scroll beginX:f,endX:f,beginY:f,endY:f");
				TextUtil.putEntries(19, events,
						"receiveMemoryWarning level:f", 20, "jank", 21, "crash", 22, "gc");
				TextUtil.putEntries(23, events,
						"displayed", 24, "firstDraw", 25, "firstInteraction", 32, "usable duration:f");
				// Ids 33 and 35 are added directly, with the id written as a decimal string key.
				events.put(Integer.toString(33), "fling direction:u1");
				events.put(Integer.toString(35), "launcherUsable duration:f");
				String uploadDir = DumpManager.〇O8(application);
				String dumpDir = DumpManager.〇Ooo(application);
				// Both paths end in this same millisecond value, so one session's dump folder and
				// upload folder share a name, e.g. dumpDir/1700 and uploadDir/1700 for a value of
				// 1700.
				DumpManager.〇O8 = System.currentTimeMillis();
				StringBuilder builder = TextUtil.newBuilder(dumpDir);
				String separator = File.separator;
				if (dumpManager.init(builder.append(separator).append(DumpManager.〇O8).toString(),
						TextUtil.newBuilderWith(uploadDir, separator).append(DumpManager.〇O8).toString(),
						des, device, events)) {
					DumpManager.〇Ooo = 0;
				} else {
					DumpManager.〇Ooo = 2;
				}
			}
		}
		final DefaultTextureFilter manager = DefaultTextureFilter.Holder.instance;
		manager.application = application;
		final PrefsCache cache = PrefsCache.Holder.instance;
		// Double-checked lookup under the PrefsCache class lock, so concurrent callers create the
		// preferences at most once. The cache key is the bare name, while the preferences file
		// name has AppInfo.processName appended; mode 0 is private.
		SharedPreferences preferences = cache.cache.get("com.ali.fulltrace");
		if (preferences == null) {
			synchronized (PrefsCache.class) {
				preferences = cache.cache.get("com.ali.fulltrace");
				if (preferences == null) {
					preferences = application.getSharedPreferences("com.ali.fulltrace" + AppInfo.processName, 0);
					cache.cache.put("com.ali.fulltrace", preferences);
				}
			}
		}
		manager.prefs = preferences;
		final long cfgTimestamp = manager.prefs.getLong("date", 0L);
		manager.totalSize = manager.prefs.getLong("size", 0L);
		// Integer division gives whole days since the epoch in UTC; e.g. 172800000 ms gives day 2,
		// which is then compared with the saved "date".
		final long today = System.currentTimeMillis() / 86400000L;
		// Reset the stored size when a new day starts
		if (today != cfgTimestamp) {
			manager.prefs.edit().putLong("date", today).putLong("size", 0L).apply();
			manager.totalSize = 0L;
		}
		// The limits work out as follows: 1048576 bytes is 1 MiB, 604800000 ms is 7 days, 300000
		// ms is 5 minutes, and 52428800 bytes is 50 MiB.
		manager.delayMs = 30000;
		manager.maxBytes = 1048576L;
		manager.maxAge = 604800000L;
		manager.cleanInterval = 300000L;
		manager.minBytes = 256000L;
		manager.maxFileBytes = 52428800L;
		HandlerHub.HandlerHolder.instance.uploadHandler.postDelayed(new FlushTask(manager), 30000);
	}
}
