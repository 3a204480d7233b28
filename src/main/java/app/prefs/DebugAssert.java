/*
 * Wraps a Throwable in a RuntimeException and throws it only while debugEnabled is set; otherwise
 * both methods return quietly.
 */
package app.prefs;

public class DebugAssert {

    public static boolean debugEnabled;

    public static void throwWithMessageIfDebug(String TAG, String msg, Throwable e) {
        if (debugEnabled) {
            throw new RuntimeException(msg, e);
        }
    }

    public static void throwIfDebug(Throwable e) {
        if (debugEnabled) {
            throw new RuntimeException(e);
        }
    }
}
