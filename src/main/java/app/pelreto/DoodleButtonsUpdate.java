/*
 * Refreshes the doodle editor's controls after putting the doodle into mode 1 and making it
 * editable, as a coroutine lambda that takes a scope and a View. invoke builds a fresh instance
 * bound to the same activity and runs its body at once on the caller's thread, returning Unit. The
 * view under R.id.fu is enabled only when the doodle history's item count is positive, and the
 * view under R.id.fl only when its redo item count is positive. R.id.fb is enabled at full opacity
 * when either count is positive, and disabled at half opacity otherwise. Views that cannot be
 * found are skipped.
 */
package app.pelreto;

import android.view.View;
import android.widget.ImageView;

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
import kotlin.ResultKt;
import drawing.shape.DoodleHistory;

@DebugMetadata(c = "com.faceunity.arvideo.ui.activity.DrawPelreToActivity$initDoodleView$5", f = "DrawPelreToActivity.kt", l = {}, m = "invokeSuspend")
public final class DoodleButtonsUpdate extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
    // Activity whose doodle and cached views are changed, handed on unchanged to each new instance
    // built in invoke.
    public final DrawPelreToActivity activity;

    // The arity 3 given to the superclass matches the three Function3 parameters: scope, View and
    // continuation.
    public DoodleButtonsUpdate(DrawPelreToActivity activity, Continuation continuation) {
            super(3, continuation);
            this.activity = activity;
        }

    @Override
    public final Object invokeSuspend(Object obj) {
            // Rethrows if obj carries a failed result; invoke always passes Unit, so the body goes
            // on.
            ResultKt.throwOnFailure(obj);
            // Mode and editability are set before the counts are read, and the counts drive every
            // button state that follows.
            this.activity.getDoodle().setMode(1);
            this.activity.isFirstLoad = false;
            this.activity.getDoodle().setEditable(true);
                DoodleHistory doodleView1 = this.activity.getDoodleView();
                // A missing doodle view counts as zero items, so the back control ends up disabled
                // rather than the call failing.
                Integer num1 = doodleView1 != null ? doodleView1.getItemCount() : 0;
        if (num1.intValue() > 0) {
            ImageView doodle_reward_back = (ImageView) this.activity.findCachedView(R.id.fu);
            if (doodle_reward_back != null) {
                        doodle_reward_back.setEnabled(true);
                    }
                } else {
            ImageView doodle_reward_back = (ImageView) this.activity.findCachedView(R.id.fu);
            if (doodle_reward_back != null) {
                        doodle_reward_back.setEnabled(false);
                    }
                }
                DoodleHistory doodleView2 = this.activity.getDoodleView();
                Integer num2 = doodleView2 != null ? doodleView2.getRedoItemCount() : 0;
        if (num2.intValue() > 0) {
            ImageView doodle_reward_forward = (ImageView) this.activity.findCachedView(R.id.fl);
            if (doodle_reward_forward != null) {
                        doodle_reward_forward.setEnabled(true);
                    }
                } else {
            ImageView doodle_reward_forward = (ImageView) this.activity.findCachedView(R.id.fl);
            if (doodle_reward_forward != null) {
                        doodle_reward_forward.setEnabled(false);
                    }
                }
                DoodleHistory doodleView3 = this.activity.getDoodleView();
                Integer num3 = doodleView3 != null ? doodleView3.getItemCount() : 0;
        // R.id.fb is switched off only when both counts are zero, returning early; for example,
        // items 0 and redo 2 skip this branch and enable it at alpha 1.0.
        if (num3.intValue() <= 0) {
                    DoodleHistory doodleView4 = this.activity.getDoodleView();
                    Integer num4 = doodleView4 != null ? doodleView4.getRedoItemCount() : 0;
            if (num4.intValue() <= 0) {
                MaterialButton doodle_state_btn = (MaterialButton) this.activity.findCachedView(R.id.fb);
                if (doodle_state_btn != null) {
                    doodle_state_btn.setEnabled(false);
                }
                MaterialButton doodle_state_btn2 = (MaterialButton) this.activity.findCachedView(R.id.fb);
                if (doodle_state_btn2 != null) {
                    doodle_state_btn2.setAlpha(0.5f);
                }
                return Unit.INSTANCE;
            }
        }
        // Reached when at least one of the item or redo counts is positive.
        MaterialButton doodle_state_btn3 = (MaterialButton) this.activity.findCachedView(R.id.fb);
        if (doodle_state_btn3 != null) {
                    doodle_state_btn3.setEnabled(true);
                }
                MaterialButton doodle_state_btn4 = (MaterialButton) this.activity.findCachedView(R.id.fb);
                if (doodle_state_btn4 != null) {
                    doodle_state_btn4.setAlpha(1.0f);
                }
                return Unit.INSTANCE;

    }

    @Override
    public final Object invoke(CoroutineScope obj, View view, Continuation<? super Unit> continuation) {
        Intrinsics.checkNotNullParameter(obj, "$this$create");
        Intrinsics.checkNotNullParameter(continuation, "continuation");
        // Each call runs a new instance, so no per-run state carries over between clicks.
        DoodleButtonsUpdate coroutine = new DoodleButtonsUpdate(this.activity, continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }
}
