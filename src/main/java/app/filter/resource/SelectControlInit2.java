/*
 * Coroutine body taking a scope and a View that runs the pending operation of the timeline's view
 * operation manager and shows any validation error to the user. invoke builds a fresh instance
 * bound to the same bottom layout and calls invokeSuspend with Unit at once, so the body never
 * suspends.
 */
package app.filter.resource;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function3;

import android.view.View;

import kotlin.ResultKt;
import app.core.engine.project.error.ValidationException;
import app.net.tools.httpext.livedata.ViewUtils;
import app.timeline.canvas.ViewOperationManager;

import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.faceunity.arvideo.ui.main_bottom.MainBottomLayout$initSelectControlView$2", f = "MainBottomLayout.kt", l = {}, m = "invokeSuspend")
public final class SelectControlInit2 extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
    public final MainBottomLayout bottomLayout;

    public SelectControlInit2(MainBottomLayout layout, Continuation continuation) {
        super(3, continuation);
        this.bottomLayout = layout;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed result carries a failure, before any UI work is done.
        ResultKt.throwOnFailure(result);
        try {
            TimeLineLayout timeLineLayout = this.bottomLayout.getMTimeLineLayout();
            ViewOperationManager viewOperationManager = timeLineLayout != null ? timeLineLayout.getViewOperationManager() : null;
            // A missing timeline layout or manager gives null on the line above, and checkNotNull
            // turns that into a NullPointerException rather than skipping the call.
            Intrinsics.checkNotNull(viewOperationManager);
            viewOperationManager.executeOperation();
        } catch (ValidationException e) {
            ViewUtils.showMessage(e.getMessage());
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
        // Only the scope and continuation are null-checked; the View argument is neither checked
        // nor stored.
        Intrinsics.checkNotNullParameter(scope, "$this$create");
        Intrinsics.checkNotNullParameter(continuation, "continuation");
        return new SelectControlInit2(this.bottomLayout, continuation).invokeSuspend(Unit.INSTANCE);
    }
}
