/*
 * A coroutine body, taking a scope and a View, that has the layout's timeline copy its current
 * selection through the timeline's child-view manager. invoke builds a fresh instance bound to the
 * same layout and the given continuation, then runs invokeSuspend at once with Unit. Nothing
 * suspends, so each call finishes in one pass and returns Unit.
 */
package app.filter.resource;

import android.view.View;

import app.timeline.canvas.ChildViewManager;
import kotlin.ResultKt;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.faceunity.arvideo.ui.main_bottom.MainBottomLayout$initSelectControlView$4", f = "MainBottomLayout.kt", l = {}, m = "invokeSuspend")
public final class InitSelectControlViewCoroutine extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
    public final MainBottomLayout layout;

    public InitSelectControlViewCoroutine(MainBottomLayout mainBottomLayout, Continuation continuation) {
        // The arity of 3 matches the three parameters of the Function3 this lambda implements.
        super(3, continuation);
        this.layout = mainBottomLayout;
    }

    @Override
    public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
        return new InitSelectControlViewCoroutine(this.layout, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the resumed value is a failed Result, this rethrows its exception before any copying
        // happens.
        ResultKt.throwOnFailure(obj);
        TimeLineLayout mTimeLineLayout = this.layout.getMTimeLineLayout();
        // When the timeline or its manager is null, nothing is copied and Unit is still returned.
        if (mTimeLineLayout != null) {
            ChildViewManager childViewManager = mTimeLineLayout.viewContainerManager;
            if (childViewManager != null) {
                childViewManager.copySelected();
            }
        }
        return Unit.INSTANCE;
    }
}
