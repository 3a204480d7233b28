/*
 * Export entry handler for the project menu: a click calls onExport on the dialog's callback and
 * then dismisses the dialog. Like the other menu handlers, it holds only the dialog reference and
 * does all its work in invokeSuspend without suspending.
 */
package app.export.dialog;

import android.view.View;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.faceunity.arvideo.ui.view.dialog.ProjectMenuDialog$afterCreate$1$5", f = "ProjectMenuDialog.kt", l = {}, m = "invokeSuspend")
public final class ExportAction extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {

    @Override
    public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
        return new ExportAction(continuation, projectMenuDialog).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        // A failed Result passed in is rethrown before anything runs, so neither the callback nor
        // dismiss is reached.
        ResultKt.throwOnFailure(p1);
        projectMenuDialog.callback.onExport();
        projectMenuDialog.dismiss();
        return Unit.INSTANCE;
    }

    public final ProjectMenuDialog projectMenuDialog;

    public ExportAction(Continuation continuation, ProjectMenuDialog pProjectMenuDialog) {
        super(3, continuation);
        projectMenuDialog = pProjectMenuDialog;
    }
}
