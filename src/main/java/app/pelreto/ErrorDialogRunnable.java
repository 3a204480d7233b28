/*
 * Runnable that shows an exception's message to the user as a long toast and then dismisses the
 * spinner dialog.
 */
package app.pelreto;

import android.graphics.Bitmap;

import com.faceunity.arvideo.ui.activity.DrawPelreToActivity;

import app.export.dialog.SpinnerDialog;
import app.net.tools.httpext.livedata.ViewUtils;

public final class ErrorDialogRunnable implements Runnable {
    public final Exception error;
    public final SpinnerDialog dialog;

    /**
     * Only the error and the dialog are stored, because run uses nothing else.
     */
    public ErrorDialogRunnable(Exception error, DrawPelreToActivity activity, Bitmap bitmap, PelreToCallback callback, SpinnerDialog dialog) {
        this.error = error;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        ViewUtils.showLongToast(this.error.getMessage());
        this.dialog.dismiss();
    }
}
