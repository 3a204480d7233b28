package app.facetrack.sticker;

import runtime.ApplyResult;
import runtime.platform.functions.NoArgFunction;
import runtime.platform.internal.ArityLambda;

public final class UnitResultFunction extends ArityLambda implements NoArgFunction<ApplyResult> {
    public static final UnitResultFunction instance = new UnitResultFunction();

    public UnitResultFunction() {
        super(0);
    }

    @Override // runtime.platform.functions.NoArgFunction
    public ApplyResult invoke() {
        return ApplyResult.INSTANCE;
    }
}
