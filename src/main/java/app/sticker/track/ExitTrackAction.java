/*
 * Shows a confirmation dialog for leaving face tracking, using the host controller's bottom layout
 * only to get a Context. It is a zero-argument Kotlin function object, so it can be passed
 * wherever a Function0 callback is expected.
 */
package app.sticker.track;

import android.content.Context;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.export.dialog.NormalDialog;

public final class ExitTrackAction extends Lambda<Unit> implements Function0<Unit> {

    public final FaceTrackController host;

    public ExitTrackAction(FaceTrackController host) {
        super(0);
        this.host = host;
    }

    @Override
    public Unit invoke() {
        ViewGroup viewGroup = this.host.bottomLayout;
        // An unset bottomLayout raises UninitializedPropertyAccessException, so no dialog is
        // created.
        if (viewGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomLayout");
            throw null;
        }
        Context context = viewGroup.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "bottomLayout.context");
        NormalDialog normalDialog = new NormalDialog(context, "是否退出跟踪？", new ProgressDismissListener());
        normalDialog.show();
        normalDialog.setButtonColor();
        return Unit.INSTANCE;
    }
}
