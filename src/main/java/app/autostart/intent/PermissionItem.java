/*
 * Pairs each permission outcome with its PackageManager constant, kept in state for comparison
 * with grant results.
 */
package app.autostart.intent;

import android.content.pm.PackageManager;

/**
 * 一项权限的申请结果
 */
public enum PermissionItem {
    GRANTED(PackageManager.PERMISSION_GRANTED),
    DENIED(PackageManager.PERMISSION_DENIED);

    public final int state;

    PermissionItem(int state) {
        this.state = state;
    }
}
