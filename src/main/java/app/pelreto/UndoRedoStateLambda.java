/*
 * Undoes the last doodle step on the drawing activity, refreshes the doodle and then enables or
 * disables three cached views from the new undo and redo counts. The fu view follows the item
 * count, the fl view follows the redo count, and the fb button is enabled at full opacity while
 * either count is positive. When both counts are zero it is disabled and dimmed. Every lookup
 * through findCachedView is null-checked, so a view that is absent is skipped.
 */
package app.pelreto;

import android.view.View;
import android.widget.ImageView;

import kotlin.ResultKt;
import com.faceunity.arvideo.R;
import com.faceunity.arvideo.ui.activity.DrawPelreToActivity;
import com.google.android.material.button.MaterialButton;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.faceunity.arvideo.ui.activity.DrawPelreToActivity$initDoodleView$4", f = "DrawPelreToActivity.kt", l = {}, m = "invokeSuspend")
public final class UndoRedoStateLambda extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
    public final DrawPelreToActivity activity;

    public UndoRedoStateLambda(DrawPelreToActivity drawPelreToActivity, Continuation continuation) {
        // Arity 3 matches the scope, view and continuation parameters.
        super(3, continuation);
        this.activity = drawPelreToActivity;
    }

    @Override
    public final Object invoke(CoroutineScope scopeType, View view, Continuation<? super Unit> continuation) {
        Intrinsics.checkNotNullParameter(scopeType, "$this$create");
        Intrinsics.checkNotNullParameter(continuation, "continuation");
        // Builds a fresh instance per call; all the state it reads and writes lives on the
        // activity.
        return new UndoRedoStateLambda(this.activity, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed Result is rethrown before undo runs, so nothing is changed on failure.
        ResultKt.throwOnFailure(obj);
        this.activity.getDoodle().undo();
        // Cleared before the refresh below; the throttled refresh path sets the same flag to true.
        this.activity.isFirstLoad = false;
        this.activity.getDoodle().refresh(true);
        // The counts are read after undo and refresh, so they reflect the post-undo state. For
        // example, undoing the only item leaves 0 items, and fu is disabled.
        if (this.activity.getDoodleView().getItemCount() > 0) {
            ImageView view = (ImageView) this.activity.findCachedView(R.id.fu);
            if (view != null) {
                view.setEnabled(true);
            }
        } else {
            ImageView view = (ImageView) this.activity.findCachedView(R.id.fu);
            if (view != null) {
                view.setEnabled(false);
            }
        }
        // One undo normally adds to the redo count, so after undoing one step of two, fl becomes
        // enabled.
        if (this.activity.getDoodleView().getRedoItemCount() > 0) {
            ImageView view = (ImageView) this.activity.findCachedView(R.id.fl);
            if (view != null) {
                view.setEnabled(true);
            }
        } else {
            ImageView view = (ImageView) this.activity.findCachedView(R.id.fl);
            if (view != null) {
                view.setEnabled(false);
            }
        }
        // Example: 0 items and 2 redo steps make this true, so fb stays enabled at alpha 1.0. Only
        // 0 and 0 reach the else branch.
        if (this.activity.getDoodleView().getItemCount() > 0 || this.activity.getDoodleView().getRedoItemCount() > 0) {
            MaterialButton view2 = (MaterialButton) this.activity.findCachedView(R.id.fb);
            if (view2 != null) {
                view2.setEnabled(true);
            }
            MaterialButton view3 = (MaterialButton) this.activity.findCachedView(R.id.fb);
            if (view3 != null) {
                view3.setAlpha(1.0f);
            }
        } else {
            // Disabling and dimming to 0.5 alpha are done together, so the button looks inactive
            // whenever it cannot be pressed.
            MaterialButton view4 = (MaterialButton) this.activity.findCachedView(R.id.fb);
            if (view4 != null) {
                view4.setEnabled(false);
            }
            MaterialButton view5 = (MaterialButton) this.activity.findCachedView(R.id.fb);
            if (view5 != null) {
                view5.setAlpha(0.5f);
            }
        }
        return Unit.INSTANCE;
    }
}
