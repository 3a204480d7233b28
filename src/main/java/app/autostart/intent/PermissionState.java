/*
 * Has a single value, NONE; no other handling state is defined.
 */
package app.autostart.intent;

/**
 * 权限说明回调里的处理状态
 */
public enum PermissionState {
    NONE
}
