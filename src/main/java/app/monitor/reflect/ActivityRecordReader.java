/*
 * Wraps a framework activity client record and reads its intent through reflection. The reflected
 * fields are looked up on the first call to fromRecord and cached in static fields that every
 * later call shares.
 */
package app.monitor.reflect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import app.prefs.DebugAssert;

import java.lang.reflect.Field;

/**
 * Reads fields of an {@code ActivityThread$ActivityClientRecord} via reflection.
 */
public final class ActivityRecordReader {
    /**
     * Shared by every call; a non-null intentField is what marks the lookup as done.
     */
    public static Field intentField, activityField, activityInfoField;

    /**
     * Stays null if the lookup or the read failed.
     */
    public Intent intent;

    /**
     * Returns null only for a null record; otherwise it always returns a reader, so callers should
     * check intent.
     */
    public static ActivityRecordReader fromRecord(Object record) {
        if (record == null) {
            return null;
        }
        ActivityRecordReader etc = new ActivityRecordReader();
        // Runs only while intentField is null, so a failed lookup is retried on the next call.
        if (intentField == null) {
            try {
                Class activityClientRecordClass = Class.forName("android.app.ActivityThread$ActivityClientRecord");
                intentField = activityClientRecordClass.getDeclaredField("intent");
                intentField.setAccessible(true);

                activityField = activityClientRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);

                activityInfoField = activityClientRecordClass.getDeclaredField("activityInfo");
                activityInfoField.setAccessible(true);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // In debug builds the failure is rethrown; otherwise it is only logged.
                DebugAssert.throwIfDebug(e);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                DebugAssert.throwIfDebug(e);
            }
        }
        // Skips reading when the lookup failed, leaving intent null.
        if (intentField != null) {
            try {
                etc.intent = (Intent) intentField.get(record);
                Activity activity = (Activity) activityField.get(record);
                ActivityInfo ai = (ActivityInfo) activityInfoField.get(record);
            } catch (IllegalAccessException e) {
                // An access failure is only logged, and the reader is still returned.
                e.printStackTrace();
            }
        }
        return etc;
    }
}
