/*
 * Static default for observer checks: isObserver delegates to defaultIsObserver, which answers
 * true for any non-null tag.
 */
package app.track.entity;

import com.faceunity.arvideo.entity.core.EntityObserver;

import kotlin.jvm.internal.Intrinsics;

public final class ObserverDefaults {
    public static boolean defaultIsObserver(EntityObserver EntityObserver, String tag) {
        // A null tag fails this check and throws; the observer argument is never read.
        Intrinsics.checkNotNullParameter(tag, "tag");
        return true;
    }
    public static boolean isObserver(EntityObserver EntityObserver, String tag) {
        return defaultIsObserver(EntityObserver, tag);
    }
}
