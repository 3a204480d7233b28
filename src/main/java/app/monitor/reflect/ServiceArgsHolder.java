/*
 * Extracts the binder token from an ActivityThread service-args object by reflection, caching the
 * Field handles in statics after the first successful lookup.
 */
package app.monitor.reflect;

import android.content.Intent;
import android.os.IBinder;

import java.lang.reflect.Field;

import app.prefs.DebugAssert;

public final class ServiceArgsHolder {
	public IBinder token;

	public static Field tokenField;
	public static Field argsField;

	public static ServiceArgsHolder fromServiceArgs(Object serviceArgs) {
		// Null input gives null, not an empty holder.
		if (serviceArgs == null) return null;
		ServiceArgsHolder holder = new ServiceArgsHolder();
		if (tokenField == null) {
			try {
				Class<?> clazz = Class.forName("android.app.ActivityThread$ServiceArgsData");
				tokenField = clazz.getDeclaredField("token");
				tokenField.setAccessible(true);
				argsField = clazz.getDeclaredField("args");
				argsField.setAccessible(true);
			} catch (ClassNotFoundException | NoSuchFieldException e) {
				e.printStackTrace();
				DebugAssert.throwIfDebug(e);
			}
		}
		if (tokenField != null) {
			try {
				holder.token = (IBinder) tokenField.get(serviceArgs);
				Intent intent = (Intent) argsField.get(serviceArgs);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return holder;
	}
}
