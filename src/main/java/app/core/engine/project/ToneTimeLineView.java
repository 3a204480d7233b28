package app.core.engine.project;

import app.export.dialog.PermissionRequestDialog;

public class ToneTimeLineView implements PermissionRequestDialog.PermissionCallback {
    public final PermissionRequester requester;

    public ToneTimeLineView(PermissionRequester requester) {
        this.requester = requester;
    }
}
