package app.timeline.view;

import Oo0.Ou3007u3007u3007o_2;

import app.timeline.MaskCallbacks;
import app.timeline.effect.TimeLineStickerView;

public final class SetSelectedCallback extends Oo0.Ou30078O08OOo.u3007O8.OOu30078_2
      implements Oo0.Ou30078O08OOo.u3007Ooo.oo0u3007OOu3007O8_2<TimeLineStickerView, Ou3007u3007u3007o_2> {
   public final MaskCallbacks.BitmapCallback $callback;

   public SetSelectedCallback(MaskCallbacks.BitmapCallback callback) {
      super(1);
      this.$callback = callback;
   }

   @Override
   public Object OO〇8(Object o) {
      TimeLineStickerView it = (TimeLineStickerView) o;
      Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2.〇oO(it, "it");
      ImageSizeUtil.INSTANCE.setEnabled(true);
      MaskCallbacks.BitmapCallback cb = this.$callback;
      Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2.〇oO(cb, "cb");
      it.needsCapture = true;
      it.resultListener = cb;
      return Ou3007u3007u3007o_2.O8〇oO8〇88;
   }
}
