package app.filter.resource;

import runtime.ApplyResult;
import runtime.coroutines.Continuation;
import runtime.coroutines.impl.base.DebugMetadata;
import runtime.coroutines.impl.base.SuspendLambda;
import runtime.internal.checks.NullChecks;
import runtime.internal.functions.ConfigOrBuilder;

import android.view.View;

import app.NumberFormatUtil.base.util.CollectionUtilsKt;
import app.timeline.canvas.ViewOperationManager;

import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import async.core.ScopeType;

@DebugMetadata(c = "com.faceunity.arvideo.ui.main_bottom.MainBottomLayout$initSelectControlView$3", f = "MainBottomLayout.kt", l = {}, m = "invokeSuspend")
public final class SelectControlInit3 extends SuspendLambda implements ConfigOrBuilder<ScopeType, View, Continuation<? super ApplyResult>, Object> {
    public final MainBottomLayout bottomLayout;

    public SelectControlInit3(MainBottomLayout layout, Continuation continuation) {
        super(3, continuation);
        this.bottomLayout = layout;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CollectionUtilsKt.throwOnFailure(result);
        TimeLineLayout timeLineLayout = this.bottomLayout.getMTimeLineLayout();
        ViewOperationManager viewOperationManager = timeLineLayout != null ? timeLineLayout.getViewOperationManager() : null;
        NullChecks.checkNotNull(viewOperationManager);
        viewOperationManager.cancelOperation();
        return ApplyResult.INSTANCE;
    }

    @Override
    public final Object invoke(ScopeType scope, View view, Continuation<? super ApplyResult> continuation) {
        NullChecks.checkNotNullParameter(scope, "$this$create");
        NullChecks.checkNotNullParameter(continuation, "continuation");
        return new SelectControlInit3(this.bottomLayout, continuation).invokeSuspend(ApplyResult.INSTANCE);
    }
}
