/*
 * Extracts the Intent from an ActivityThread receiver-data object by reflection. The two Field
 * handles are looked up once and cached in static fields shared by every call.
 */
package app.monitor.reflect;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.lang.reflect.Field;

import app.prefs.DebugAssert;

public final class ReceiverDataHolder {
	public Intent intent;

	public static Field intentField;
	public static Field infoField;

	public static ReceiverDataHolder fromReceiverData(Object receiverData) {
		// Null input yields null rather than an empty holder.
		if (receiverData == null) return null;
		ReceiverDataHolder holder = new ReceiverDataHolder();
		if (intentField == null) {
			try {
				Class<?> clazz = Class.forName("android.app.ActivityThread$ReceiverData");
				intentField = clazz.getDeclaredField("intent");
				intentField.setAccessible(true);
				infoField = clazz.getDeclaredField("info");
				infoField.setAccessible(true);
			} catch (ClassNotFoundException | NoSuchFieldException e) {
				e.printStackTrace();
				DebugAssert.throwIfDebug(e);
			}
		}
		if (intentField != null) {
			try {
				holder.intent = (Intent) intentField.get(receiverData);
				ActivityInfo info = (ActivityInfo) infoField.get(receiverData);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return holder;
	}
}
