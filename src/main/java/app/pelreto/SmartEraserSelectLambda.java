/*
 * Selects the smart eraser tool on the drawing activity when its view callback fires, then has the
 * activity update its tool selection. invoke creates a new instance for the supplied continuation
 * and runs invokeSuspend immediately with Unit. The body has no suspension points, so the mode
 * change and selection update happen synchronously within invoke.
 */
package app.pelreto;

import android.view.View;

import kotlin.ResultKt;
import com.faceunity.arvideo.ui.activity.DrawPelreToActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.faceunity.arvideo.ui.activity.DrawPelreToActivity$initDoodleView$12", f = "DrawPelreToActivity.kt", l = {}, m = "invokeSuspend")
public final class SmartEraserSelectLambda extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
    public final DrawPelreToActivity activity;

    public SmartEraserSelectLambda(DrawPelreToActivity drawPelreToActivity, Continuation continuation) {
        // Arity 3 covers the scope, view and continuation parameters of invoke.
        super(3, continuation);
        this.activity = drawPelreToActivity;
    }

    @Override
    public final Object invoke(CoroutineScope scopeType, View view, Continuation<? super Unit> continuation) {
        // Throws if scope or continuation is null; view is accepted as null.
        Intrinsics.checkNotNullParameter(scopeType, "$this$create");
        Intrinsics.checkNotNullParameter(continuation, "continuation");
        // The fresh instance keeps this object's continuation untouched; only the activity
        // reference is passed along.
        return new SmartEraserSelectLambda(this.activity, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed Result, so the mode change below is skipped on failure.
        ResultKt.throwOnFailure(obj);
        this.activity.setPenMode(DrawPelreToActivity.PenMode.SmartEraser);
        // Ordered after setPenMode so the update works from SmartEraser mode.
        this.activity.updateToolSelection();
        return Unit.INSTANCE;
    }
}
