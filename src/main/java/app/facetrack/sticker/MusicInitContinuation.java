/*
 * Serves as a coroutine body for a view click that performs no work. Both invoke and invokeSuspend
 * only check for a failed result and return Unit. invoke also null-checks its scope and
 * continuation, and it ignores the view.
 */
package app.facetrack.sticker;

import android.view.View;

import kotlinx.coroutines.CoroutineScope;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.faceunity.arvideo.ui.main_bottom.fragment.MusicFragment$initView$1", f = "MusicFragment.kt", l = {}, m = "invokeSuspend")
public final class MusicInitContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda
        implements kotlin.jvm.functions.Function3<CoroutineScope, View, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object> {
    public MusicInitContinuation(kotlin.coroutines.Continuation continuation) {
        super(3, continuation);
    }

    // throwOnFailure receives Unit here, which is never a failure value, so it cannot throw. The
    // two null checks are the only way this call can fail.
    @Override
    public final Object invoke(CoroutineScope obj, View obj2, kotlin.coroutines.Continuation<? super kotlin.Unit> obj3) {
        CoroutineScope scope = (CoroutineScope) obj;
        View view = (View) obj2;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj3;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "$this$create");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(continuation, "continuation");
        continuation.getContext();
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        kotlin.ResultKt.throwOnFailure(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        return kotlin.Unit.INSTANCE;
    }
}
