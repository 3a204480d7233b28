/*
 * Suspend lambda that, given a coroutine scope and a View, opens a confirmation dialog asking
 * whether to exit tracking. Confirming releases the tracking controller's resources and finishes
 * the activity, and cancelling does nothing. Each invoke builds a fresh instance bound to the same
 * activity and runs its body at once.
 */
package app.pelreto;

import android.view.View;

import com.faceunity.arvideo.ui.activity.DrawPelreToActivity;

import app.sticker.track.MaskTrackController;
import app.sticker.track.TrackViewHolder;
import app.export.dialog.NormalDialog;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
   f = "DrawPelreToActivity.kt",
   l = {},
   i = {},
   s = {},
   n = {},
   m = "invokeSuspend",
   c = "com.faceunity.arvideo.ui.activity.DrawPelreToActivity$initDoodleView$8"
)
public final class ExitTrackingPromptCoroutine extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
   public final DrawPelreToActivity activity;

   @Override
   public final Object invokeSuspend(Object $result) {
      // Rethrows if the coroutine was resumed with a failure result, so the dialog is shown only
      // on a normal start.
      ResultKt.throwOnFailure($result);
      NormalDialog dialog = new NormalDialog(this.activity, "是否退出跟踪？", new NormalDialog.Listener() {
         @Override
         public void onConfirm() {
            // TrackViewHolder.mainView is a static that can be null, so the release is skipped
            // when no controller exists; it runs before finish() so the resources do not outlive
            // the screen.
            MaskTrackController controller = TrackViewHolder.mainView;
            if (controller != null) {
               controller.releaseResources();
            }

            ExitTrackingPromptCoroutine.this.activity.finish();
         }

         @Override
         public void onCancel() {
         }
      });
      dialog.show();
      dialog.setButtonColor();
      return Unit.INSTANCE;
   }

   @Override
   public final Object invoke(CoroutineScope $this$create, View it, Continuation<? super Unit> continuation) {
      // A new instance per call gives each invocation its own continuation; the scope and View
      // arguments are not used.
      ExitTrackingPromptCoroutine coroutine = new ExitTrackingPromptCoroutine(this.activity, (Continuation) continuation);
      // The body never suspends, so it runs to completion right away
      coroutine.invokeSuspend(Unit.INSTANCE);
      return Unit.INSTANCE;
   }

   public ExitTrackingPromptCoroutine(DrawPelreToActivity activity, Continuation continuation) {
      // Arity 3 matches the three parameters of Function3.
      super(3, continuation);
      this.activity = activity;
   }
}
