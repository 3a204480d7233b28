/*
 * Receives a permission-request outcome: each permission name mapped to its result item, plus a
 * flag.
 */
package app.autostart.intent;

import java.util.Map;

public abstract class PermissionCallback {

    public abstract void onResult(Map<String, PermissionItem> permissions, boolean fromSetting);
}
