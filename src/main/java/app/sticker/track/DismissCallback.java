/*
 * Kotlin no-argument function that dismisses a spinner dialog and then sets a shared boolean
 * holder to true, so any code holding the same holder can tell the dismissal has happened.
 */
package app.sticker.track;

import app.export.dialog.SpinnerDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class DismissCallback extends Lambda<Unit> implements Function0<Unit> {

    public final SpinnerDialog dialog;
    public final Ref.BooleanRef dismissed;

    @Override
    public Unit invoke() {
        this.dialog.dismiss();
        this.dismissed.element = true;
        return Unit.INSTANCE;
    }

    public DismissCallback(SpinnerDialog dialog, Ref.BooleanRef dismissed) {
        super(0);
        this.dialog = dialog;
        this.dismissed = dismissed;
    }
}
