/*
 * Finds and caches the name of the current process. It first matches this pid in the
 * ActivityManager list of running processes, and if that fails it reads /proc/<pid>/cmdline. The
 * result is stored in cachedProcessName, which later calls return directly once it is non-empty.
 */
package app.prefs;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.util.List;

import com.google.common.io.Closeables;

/**
 * Utils to return the current process name.
 */
public class ProcessNameUtils {
    public static String cachedProcessName = null;

    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(cachedProcessName)) {
            String processName = null;
            // The else branch covers a null context or a cached empty string. Both skip the
            // ActivityManager lookup and go on to the cmdline fallback.
            if (context != null && cachedProcessName == null) {

                int pid = Process.myPid();
                ActivityManager manager = (ActivityManager) context
                        .getSystemService(android.app.Activity.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infoList = null;
                if (manager != null) {
                    infoList = manager.getRunningAppProcesses();
                }

                if (infoList != null) {
                    for (ActivityManager.RunningAppProcessInfo info : infoList) {
                        if (info != null && info.pid == pid) {
                            processName = cachedProcessName = info.processName;
                            break;
                        }
                    }
                }
            } else {
                processName = cachedProcessName;
            }
            if (TextUtils.isEmpty(processName)) {
                FileInputStream cmdFile = null;
                String cmdFilePath = "/proc/" + Process.myPid() + "/cmdline";
                byte[] buffer = new byte[1024];
                int len = 0;
                try {
                    cmdFile = new FileInputStream(cmdFilePath);
                    len = cmdFile.read(buffer);
                } catch (Exception e) {
                    Logger.warn("ProcessUtils", e);
                } finally {
                    Closeables.closeQuietly(cmdFile);
                }
                // Only the first 1024 bytes are read. trim strips the trailing NUL separators and
                // whitespace, because String.trim removes characters up to the space code.
                if (len > 0) {
                    processName = new String(buffer, 0, len).trim();
                }
            }
            // A null or empty result is still stored, so the next call repeats the lookup.
            cachedProcessName = processName;
        }
        return cachedProcessName;
    }
}
