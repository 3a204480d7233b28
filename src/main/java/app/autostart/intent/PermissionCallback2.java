/*
 * Callback receiving a package name, an all-granted flag and an AutoStartResult.
 */
package app.autostart.intent;

public interface PermissionCallback2 {
    void onResult(final String packageName, final boolean grantedAll, final AutoStartResult result);
}
