/*
 * Kotlin function with a Context receiver that shows a spinner dialog and then sets its tip to a
 * fixed detection message.
 */
package app.sticker.track;

import android.content.Context;
import app.export.dialog.SpinnerDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShowDetectingAction extends Lambda<Unit> implements Function1<Context, Unit> {

    public final SpinnerDialog dialog;

    @Override
    public Unit invoke(Context receiver) {
        // The receiver Context is only checked for null and is not otherwise used; the dialog does
        // all the work.
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        this.dialog.show();
        this.dialog.setTipText("人脸检测中...");
        return Unit.INSTANCE;
    }

    public ShowDetectingAction(SpinnerDialog spinnerDialog) {
        super(1);
        this.dialog = spinnerDialog;
    }
}
