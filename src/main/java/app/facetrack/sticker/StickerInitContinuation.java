/*
 * Serves as a coroutine body for a click in the sticker panel and forwards it to the panel's
 * callback. invoke and invokeSuspend both call getCallback().invoke() on the captured
 * StickerPanelFragment and then return Unit. The clicked view is not used.
 */
package app.facetrack.sticker;

import android.view.View;

import kotlinx.coroutines.CoroutineScope;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.faceunity.arvideo.ui.main_bottom.fragment.StickerFragment$init$5", f = "StickerFragment.kt", l = {}, m = "invokeSuspend")
public final class StickerInitContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda
        implements kotlin.jvm.functions.Function3<CoroutineScope, View, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object> {
    // The panel's callback is fetched through getCallback at each call rather than stored. As a
    // result, whatever the panel returns at click time is what runs.
    public final StickerPanelFragment $controller;

    public StickerInitContinuation(StickerPanelFragment stickerPanelFragment, kotlin.coroutines.Continuation continuation) {
        super(3, continuation);
        this.$controller = stickerPanelFragment;
    }

    @Override
    public final Object invoke(CoroutineScope obj, View obj2, kotlin.coroutines.Continuation<? super kotlin.Unit> obj3) {
        CoroutineScope scope = (CoroutineScope) obj;
        View view = (View) obj2;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj3;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "$this$create");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(continuation, "continuation");
        StickerPanelFragment stickerPanelFragment = this.$controller;
        continuation.getContext();
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // throwOnFailure receives Unit, so it never throws here. Any failure comes from the null
        // checks or from the callback itself.
        kotlin.ResultKt.throwOnFailure(unit);
        stickerPanelFragment.getCallback().invoke();
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        this.$controller.getCallback().invoke();
        return kotlin.Unit.INSTANCE;
    }
}
