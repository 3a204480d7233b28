/*
 * Kotlin lambda that TimeLineHelper.refreshPreview runs on the UI thread to invalidate the
 * timeline layout. The Context argument is only checked for null.
 */
package app.timeline.view;

import kotlin.Unit;

import android.content.Context;

public final class ViewModelStoreSupplier extends kotlin.jvm.internal.Lambda<Unit>
      implements kotlin.jvm.functions.Function1<Context, Unit> {
   public static final ViewModelStoreSupplier INSTANCE = new ViewModelStoreSupplier();

   public ViewModelStoreSupplier() {
      super(1);
   }

   @Override
   public Unit invoke(Context o) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Context) o, "$receiver");
      TimeLineHelper.INSTANCE.getTimeLineLayout().invalidate();
      return Unit.INSTANCE;
   }
}
