/*
 * Adapts a zero-argument back-click callback into a suspend click handler that takes a coroutine
 * scope, the clicked view and a continuation. invoke makes a fresh instance tied to the caller's
 * continuation and runs its body at once. The body never suspends, so the callback runs
 * synchronously before Unit is returned.
 */
package app.facetrack.sticker;

import android.view.View;

import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

@DebugMetadata(c = "com.faceunity.arvideo.ui.main_bottom.fragment.FaceTrackFragment$setOnBackClick$1", f = "FaceTrackFragment.kt", l = {}, m = "invokeSuspend")
public final class FaceTrackBackClickLambda extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
    public final Function0 $onBackClick;

    public FaceTrackBackClickLambda(Function0 onBackClick, Continuation continuation) {
        // Arity 3 matches the three parameters of invoke.
        super(3, continuation);
        this.$onBackClick = onBackClick;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        // A failed incoming result is rethrown here, so the callback does not run.
        ResultKt.throwOnFailure(obj);
        this.$onBackClick.invoke();
        return Unit.INSTANCE;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(CoroutineScope scopeType, View view, Continuation<? super Unit> continuation) {
        return new FaceTrackBackClickLambda(this.$onBackClick, continuation).invokeSuspend(Unit.INSTANCE);
    }
}
