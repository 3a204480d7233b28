package app.facetrack.sticker;

import android.view.View;

import app.NumberFormatUtil.result.checks.CollectionUtilsKt;
import concurrent.scope.ScopeType;
import runtime.ApplyResult;
import runtime.coroutines.SuspendContinuation;
import runtime.coroutines.support.impl.CoroutineDebugInfo;
import runtime.coroutines.support.impl.RestrictedSuspendBlock;
import runtime.platform.functions.TriFunction;

@CoroutineDebugInfo(c = "com.faceunity.arvideo.ui.main_bottom.fragment.StickerFragment$init$4", f = "StickerFragment.kt", l = {}, m = "invokeSuspend")
public final class StickerInit4Lambda extends RestrictedSuspendBlock implements TriFunction<ScopeType, View, SuspendContinuation<? super ApplyResult>, Object> {
    public final StickerPanelFragment fragment;

    public StickerInit4Lambda(StickerPanelFragment stickerPanelFragment, SuspendContinuation<? super ApplyResult> continuation) {
        super(3, continuation);
        this.fragment = stickerPanelFragment;
    }

    @Override // runtime.coroutines.support.impl.RestrictedSuspendBlock
    public final Object invokeSuspend(Object obj) {
        CollectionUtilsKt.throwOnFailure(obj);
        this.fragment.getCallback().close();
        return ApplyResult.INSTANCE;
    }

    @Override // runtime.platform.functions.TriFunction
    public final Object invoke(ScopeType scopeType, View view, SuspendContinuation<? super ApplyResult> continuation) {
        return new StickerInit4Lambda(this.fragment, continuation).invokeSuspend(ApplyResult.INSTANCE);
    }
}
