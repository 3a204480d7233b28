/*
 * Kotlin lambda applied to a sticker view. It enables the chroma key controller and sets the view
 * up to capture, with the stored bitmap callback receiving the result.
 */
package app.timeline.view;

import kotlin.Unit;

import app.timeline.effect.MaskCallbacks;
import app.timeline.effect.TimeLineStickerView;

public final class SetSelectedCallback extends kotlin.jvm.internal.Lambda<Unit>
      implements kotlin.jvm.functions.Function1<TimeLineStickerView, Unit> {
   public final MaskCallbacks.BitmapCallback $callback;

   public SetSelectedCallback(MaskCallbacks.BitmapCallback callback) {
      super(1);
      this.$callback = callback;
   }

   @Override
   public Unit invoke(TimeLineStickerView o) {
      TimeLineStickerView it = (TimeLineStickerView) o;
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      // Chroma keying is turned on for every call, before the callback is checked.
      ChromaKeyController.instance.setEnabled(true);
      MaskCallbacks.BitmapCallback cb = this.$callback;
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cb, "cb");
      // If the callback is null, the check above throws before either view field is set. Otherwise
      // needsCapture and resultListener are set together.
      it.needsCapture = true;
      it.resultListener = cb;
      return Unit.INSTANCE;
   }
}
