package app.timeline.view;

import Oo0.Ou3007u3007u3007o_2;

import android.content.Context;

public final class ViewModelStoreSupplier extends Oo0.Ou30078O08OOo.u3007O8.OOu30078_2
      implements Oo0.Ou30078O08OOo.u3007Ooo.oo0u3007OOu3007O8_2<Context, Ou3007u3007u3007o_2> {
   public static final ViewModelStoreSupplier INSTANCE = new ViewModelStoreSupplier();

   public ViewModelStoreSupplier() {
      super(1);
   }

   @Override
   public Object OO〇8(Object o) {
      Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2.〇oO((Context) o, "$receiver");
      TimeLineHelper.INSTANCE.getTimeLineLayout().invalidate();
      return Ou3007u3007u3007o_2.O8〇oO8〇88;
   }
}
