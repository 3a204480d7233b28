/*
 * Listener for the permission settings dialog that holds the requester which opened that dialog.
 */
package app.core.engine.project;

import app.export.dialog.PermissionSettingDialog;

public class PermissionRationaleListener implements PermissionSettingDialog.Listener {
    public final PermissionRequester requester;

    public PermissionRationaleListener(final PermissionRequester host) {
        this.requester = host;
    }
}
