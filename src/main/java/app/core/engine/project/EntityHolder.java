/*
 * Keeps a PermissionRequester and acts as a PermissionRequestDialog.PermissionCallback, adding no
 * methods of its own.
 */
package app.core.engine.project;

import app.export.dialog.PermissionRequestDialog;

public class EntityHolder implements PermissionRequestDialog.PermissionCallback {
    public final PermissionRequester requester;

    public EntityHolder(PermissionRequester requester) {
        this.requester = requester;
    }
}
