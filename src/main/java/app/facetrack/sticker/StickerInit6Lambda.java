/*
 * Click handler that closes the sticker panel through its fragment's callback whenever it is
 * invoked with a scope, view and continuation. Each invoke builds a new instance holding the same
 * fragment and the caller's continuation, then runs invokeSuspend directly. Nothing inside
 * suspends, so the close call completes before Unit comes back.
 */
package app.facetrack.sticker;

import android.view.View;

import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

@DebugMetadata(c = "com.faceunity.arvideo.ui.main_bottom.fragment.StickerFragment$init$6", f = "StickerFragment.kt", l = {}, m = "invokeSuspend")
public final class StickerInit6Lambda extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
    public final StickerPanelFragment fragment;

    public StickerInit6Lambda(StickerPanelFragment stickerPanelFragment, Continuation continuation) {
        super(3, continuation);
        this.fragment = stickerPanelFragment;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        // A failure result is rethrown here, so close is skipped.
        ResultKt.throwOnFailure(obj);
        this.fragment.getCallback().close();
        return Unit.INSTANCE;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(CoroutineScope scopeType, View view, Continuation<? super Unit> continuation) {
        return new StickerInit6Lambda(this.fragment, continuation).invokeSuspend(Unit.INSTANCE);
    }
}
