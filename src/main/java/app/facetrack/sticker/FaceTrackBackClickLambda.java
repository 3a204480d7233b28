package app.facetrack.sticker;

import android.view.View;

import app.NumberFormatUtil.result.checks.CollectionUtilsKt;
import concurrent.scope.ScopeType;
import runtime.ApplyResult;
import runtime.coroutines.SuspendContinuation;
import runtime.coroutines.support.impl.CoroutineDebugInfo;
import runtime.coroutines.support.impl.RestrictedSuspendBlock;
import runtime.platform.functions.NoArgFunction;
import runtime.platform.functions.TriFunction;

@CoroutineDebugInfo(c = "com.faceunity.arvideo.ui.main_bottom.fragment.FaceTrackFragment$setOnBackClick$1", f = "FaceTrackFragment.kt", l = {}, m = "invokeSuspend")
public final class FaceTrackBackClickLambda extends RestrictedSuspendBlock implements TriFunction<ScopeType, View, SuspendContinuation<? super ApplyResult>, Object> {
    public final NoArgFunction $onBackClick;

    public FaceTrackBackClickLambda(NoArgFunction onBackClick, SuspendContinuation<? super ApplyResult> continuation) {
        super(3, continuation);
        this.$onBackClick = onBackClick;
    }

    @Override // runtime.coroutines.support.impl.RestrictedSuspendBlock
    public final Object invokeSuspend(Object obj) {
        CollectionUtilsKt.throwOnFailure(obj);
        this.$onBackClick.invoke();
        return ApplyResult.INSTANCE;
    }

    @Override // runtime.platform.functions.TriFunction
    public final Object invoke(ScopeType scopeType, View view, SuspendContinuation<? super ApplyResult> continuation) {
        return new FaceTrackBackClickLambda(this.$onBackClick, continuation).invokeSuspend(ApplyResult.INSTANCE);
    }
}
