package app.core.engine.project;

import app.common.util.text.StringDecoder;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.faceunity.arvideo.FUARVideoApp;

/**
 * Keeps one SharedPreferences wrapper per file name and opens each file in private mode from the
 * app-wide context. getInstance chooses the name and reuses the cached wrapper for it. Each
 * wrapper holds the SharedPreferences it opened.
 */
@SuppressLint({"ApplySharedPref"})
public final class PreferencesCache {

    public static final String PREFS_NAME;
    // Keyed by file name; entries are never removed, so each name opens its file once.
    public static final androidx.collection.ArrayMap<String, PreferencesCache> instances;
    public SharedPreferences prefs;

    public static PreferencesCache getInstance() {
        // A null name or one made only of whitespace counts as empty: "  " is empty, " a" is not.
        boolean isContentEmpty;
        String  content = PREFS_NAME;
        if (content != null) {
            isContentEmpty = true;
            var size = content.length();
            for (int i = 0; i < size; i++) {
                if (!Character.isWhitespace(content.charAt(i))) {
                    isContentEmpty = false;
                    break;
                }
            }
        } else {
            isContentEmpty = true;
        }
        if (isContentEmpty) {
            // A blank name is replaced with a second decoded name before the lookup.
            content =
                StringDecoder.decode(new byte[]{}, "");
        }
        androidx.collection.ArrayMap<String, PreferencesCache> cache = instances;
        var instance = cache.get(content);
        if (instance == null) {
            // Mode 0 is Context.MODE_PRIVATE.
            instance = new PreferencesCache(content, 0);
            cache.put(content, instance);
        }
        return instance;
    }

    public PreferencesCache(String str, int i) {
        // Reads FUARVideoApp.appContext, so that field must be set before the first getInstance
        // call.
        this.prefs = FUARVideoApp.appContext.getSharedPreferences(str, i);
    }

    static {
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        // Of the decode calls in this block, only this one keeps its result.
        PREFS_NAME = StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        // Created during class initialisation, so the map exists before getInstance can run.
        instances = new androidx.collection.ArrayMap<>();
    }
}
