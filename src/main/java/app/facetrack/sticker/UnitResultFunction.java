/*
 * A zero-argument function that does nothing but return Unit; the shared static instance can be
 * reused wherever a no-op callback is needed.
 */
package app.facetrack.sticker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UnitResultFunction extends Lambda<Unit> implements Function0<Unit> {
    public static final UnitResultFunction instance = new UnitResultFunction();

    public UnitResultFunction() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
