/*
 * Resets the doodle to an empty, editable state and greys out the related controls: R.id.fu,
 * R.id.fl and R.id.fb are disabled, and fb is also dimmed to half opacity. These are the same
 * control states that DoodleButtonsUpdate gives an empty history. invokeSuspend and invoke carry
 * out identical steps, but invoke runs them inline on this instance instead of building a new one.
 * Controls that cannot be found are skipped.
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

@DebugMetadata(c = "com.faceunity.arvideo.ui.activity.DrawPelreToActivity$initDoodleView$6", f = "DrawPelreToActivity.kt", l = {}, m = "invokeSuspend")
public final class DoodleResetState extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
    public final DrawPelreToActivity activity;

    public DoodleResetState(DrawPelreToActivity activity, Continuation continuation) {
            super(3, continuation);
            this.activity = activity;
        }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows only if obj holds a failed result; with Unit as input it passes straight
        // through.
        ResultKt.throwOnFailure(obj);
        // The doodle is cleared first, so the disabled undo, redo and state controls below match a
        // history that now has no items.
        this.activity.getDoodle().clear();
        // With the flag false, PelreToListener.extractFeatures takes the branch that applies a
        // supplied mask instead of the feature-extraction branch.
        this.activity.isFirstLoad = false;
        this.activity.getDoodle().setEditable(true);
        ImageView imageView0 = (ImageView) this.activity.findCachedView(R.id.fu);
        if (imageView0 != null) {
                    imageView0.setEnabled(false);
                }
        ImageView imageView1 = (ImageView) this.activity.findCachedView(R.id.fl);
        if (imageView1 != null) {
                    imageView1.setEnabled(false);
                }
        MaterialButton materialButton0 = (MaterialButton) this.activity.findCachedView(R.id.fb);
        if (materialButton0 != null) {
                    materialButton0.setEnabled(false);
                }
        // Alpha 0.5 pairs with the disabled state, the same value DoodleButtonsUpdate uses when
        // both counts are zero.
        MaterialButton materialButton1 = (MaterialButton) this.activity.findCachedView(R.id.fb);
        if (materialButton1 != null) {
                    materialButton1.setAlpha(0.5f);
                }
        return Unit.INSTANCE;
        }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, View view, Continuation<? super Unit> continuation) {
        Unit unit = Unit.INSTANCE;
        Intrinsics.checkNotNullParameter(coroutineScope, "$this$create");
        Intrinsics.checkNotNullParameter(continuation, "continuation");
        DrawPelreToActivity activity = this.activity;
        // the lambda body runs inline here instead of through a new instance
        continuation.getContext();
        // Unit is never a failure value, so this check never throws here.
        ResultKt.throwOnFailure(unit);
        // Same sequence as invokeSuspend: clear, drop the first-load flag, make the doodle
        // editable, then disable the controls.
        activity.getDoodle().clear();
        activity.isFirstLoad = false;
        activity.getDoodle().setEditable(true);
        ImageView imageView0 = (ImageView) activity.findCachedView(R.id.fu);
        if (imageView0 != null) {
                    imageView0.setEnabled(false);
                }
        ImageView imageView1 = (ImageView) activity.findCachedView(R.id.fl);
        if (imageView1 != null) {
                    imageView1.setEnabled(false);
                }
        MaterialButton materialButton0 = (MaterialButton) activity.findCachedView(R.id.fb);
        if (materialButton0 != null) {
                    materialButton0.setEnabled(false);
                }
        MaterialButton materialButton1 = (MaterialButton) activity.findCachedView(R.id.fb);
        if (materialButton1 != null) {
                    materialButton1.setAlpha(0.5f);
                }
        return unit;
        }
}
