/*
 * Zero-argument Kotlin function that dismisses a spinner dialog and then sets a shared boolean
 * flag to true. When the same BooleanRef is handed to PelreToCallback, its onComplete then skips
 * all of its completion steps.
 */
package app.pelreto;

import app.export.dialog.SpinnerDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class DismissAndSetFlagAction extends Lambda<Unit> implements Function0<Unit> {
    public final SpinnerDialog dialog;
    public final Ref.BooleanRef flagHolder;

    @Override
    public Unit invoke() {
        this.dialog.dismiss();
        this.flagHolder.element = true;
        return Unit.INSTANCE;
    }

    public DismissAndSetFlagAction(SpinnerDialog dialog, Ref.BooleanRef flagHolder) {
        // Arity 0 matches Function0, since invoke takes no arguments.
        super(0);
        this.dialog = dialog;
        this.flagHolder = flagHolder;
    }
}
