/*
 * Hands out one SharedPreferences per name from a lazily created singleton. Each process gets its
 * own preferences file through a suffix derived from the process name.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SharedPrefsCache {
    public Map<String, SharedPreferences> prefsByName = new HashMap<>();

    public static ValueHolder<SharedPrefsCache> instanceHolder = new ValueHolder<SharedPrefsCache>() {
    };

    public static SharedPrefsCache getInstance() {
        synchronized (instanceHolder) {
            if (instanceHolder.value == null) {
                instanceHolder.value = new SharedPrefsCache();
            }
            return instanceHolder.value;
        }
    }


    public SharedPreferences getPreferences(
            Context context,
            String name
    ) {
        SharedPreferences value = prefsByName.get(name);
        if (value == null) {
            // The lookup is repeated under the class lock so that two threads missing at the same
            // time create and store only one entry.
            synchronized (SharedPrefsCache.class) {
                value = prefsByName.get(name);
                if (value == null) {
                    String processName = ProcessNameUtils.getProcessName(context);
                    // The package name and colons are removed from the process name. For example,
                    // name "settings" in process "com.ex:push" of package "com.ex" becomes
                    // "settingspush", while the main process gives plain "settings".
                    String prefsName = name + (TextUtils
                            .isEmpty(processName) ?
                            "" :
                            processName.replace(context.getPackageName(), "")
                                    .replace(":", ""));
                    value = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    prefsByName.put(name, value);
                }
            }
        }

        return value;
    }
}
