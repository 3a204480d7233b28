package app.facetrack.sticker;

import runtime.platform.functions.NoArgFunction;
import runtime.platform.internal.NullChecks;

public final class InvokeRunnable implements Runnable {
    public final NoArgFunction action;

    public InvokeRunnable(NoArgFunction action) {
        this.action = action;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NullChecks.checkNotNullExpressionValue(this.action.invoke(), "invoke(...)");
    }
}
