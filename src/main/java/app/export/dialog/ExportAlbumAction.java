/*
 * Click handler, built as a three-argument coroutine lambda, for exporting to the album. When run,
 * it asks the export dialog's permission requester for permissions and then reports the
 * export-to-album click statistic. Both entry points do the same two steps, so a click counts the
 * same whichever one is called.
 */
package app.export.dialog;

import android.view.View;

import com.faceunity.arvideo.utils.event.StatisticEvent;

import app.core.engine.project.model.StatisticsReporter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

public final class ExportAlbumAction extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
    /**
     * Dialog whose permission requester is used on every click; it is fixed when the handler is
     * built.
     */
    public final ExportDialog dialog;

    public ExportAlbumAction(Continuation continuation, ExportDialog dialog) {
        // The arity of 3 matches the three Function3 parameters (scope, clicked view,
        // continuation).
        super(3, continuation);
        this.dialog = dialog;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        dialog.permissionRequester.requestPermissions(); // export2Album
        StatisticsReporter.report(StatisticEvent.Edit_ExportDialog_Export2Album_click);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope scopeType, View it, Continuation<? super Unit> continuation) {
        ExportDialog exportDialog = dialog;
        exportDialog.permissionRequester.requestPermissions();
        StatisticsReporter.report(StatisticEvent.Edit_ExportDialog_Export2Album_click);
        return Unit.INSTANCE;
    }
}
