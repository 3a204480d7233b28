/*
 * Dialog listener where confirming resets the static track host held by TrackViewHolder, if one is
 * set, and cancelling does nothing.
 */
package app.sticker.track;

import app.export.dialog.NormalDialog;

public final class ProgressDismissListener implements NormalDialog.Listener {
    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        FaceTrackController trackHost = TrackViewHolder.trackHost;
        if (trackHost != null) {
            trackHost.reset();
        }
    }
}
