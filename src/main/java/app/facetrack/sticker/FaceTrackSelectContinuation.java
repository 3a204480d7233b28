/*
 * Handles a tap on a face item as a coroutine body that receives a scope and the tapped view. It
 * finds the item's position in the fragment's faceItems. When that position differs from
 * selectedIndex, it records the new selection, marks the state as a selected face, passes the
 * item's info to onSelect, redraws the whole list and refreshes the state views. invoke and
 * invokeSuspend carry the same steps, and the view argument is never read.
 */
package app.facetrack.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlinx.coroutines.CoroutineScope;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.faceunity.arvideo.ui.main_bottom.fragment.FaceTrackFragment$afterCreate$1$1$1", f = "FaceTrackFragment.kt", l = {}, m = "invokeSuspend")
public final class FaceTrackSelectContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda
        implements kotlin.jvm.functions.Function3<CoroutineScope, View, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object> {
    // Outer object that gives access to the sticker fragment and its RecyclerView.
    public final StickerFragment$2 this$0;
    public final StickerFragment.FaceItem $item;

    public FaceTrackSelectContinuation(StickerFragment$2 stickerFragment$2, StickerFragment.FaceItem faceItem,
            kotlin.coroutines.Continuation continuation) {
        super(3, continuation);
        this.this$0 = stickerFragment$2;
        this.$item = faceItem;
    }

    // Selects the tapped face item unless it is already the selected one.
    @Override
    public final Object invoke(CoroutineScope obj, View obj2, kotlin.coroutines.Continuation<? super kotlin.Unit> obj3) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        CoroutineScope scope = (CoroutineScope) obj;
        View view = (View) obj2;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj3;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "$this$create");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(continuation, "continuation");
        StickerFragment$2 stickerFragment$2 = this.this$0;
        StickerFragment.FaceItem faceItem = this.$item;
        continuation.getContext();
        kotlin.ResultKt.throwOnFailure(unit);
        // indexOf compares items with equals and returns -1 when the item is no longer in
        // faceItems. In that case selectedIndex becomes -1 unless it already was -1, which makes
        // the call a no-op.
        int indexOf = stickerFragment$2.val$fragment.faceItems.indexOf(faceItem);
        StickerFragment stickerFragment = stickerFragment$2.val$fragment;
        if (indexOf != stickerFragment.selectedIndex) {
            stickerFragment.state = StickerFragment.FaceState.HaveFaceAndSelect;
            stickerFragment.selectedIndex = indexOf;
            // onSelect runs only after selectedIndex and state are updated, so a listener that
            // reads the fragment sees the new selection.
            stickerFragment.onSelect.invoke(faceItem.info);
            RecyclerView.Adapter adapter = stickerFragment$2.val$recyclerView.getAdapter();
            if (adapter != null) {
                // Rebinding every row redraws both the old and the new selected row. A null
                // adapter only skips the redraw; the views are still refreshed below.
                adapter.notifyDataSetChanged();
            }
            stickerFragment$2.val$fragment.updateStateViews();
        }
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        kotlin.ResultKt.throwOnFailure(obj);
        int indexOf = this.this$0.val$fragment.faceItems.indexOf(this.$item);
        StickerFragment stickerFragment = this.this$0.val$fragment;
        // Tapping the row that is already selected returns early, so onSelect is not fired twice
        // for the same item.
        if (indexOf == stickerFragment.selectedIndex) {
            return unit;
        }
        stickerFragment.state = StickerFragment.FaceState.HaveFaceAndSelect;
        stickerFragment.selectedIndex = indexOf;
        stickerFragment.onSelect.invoke(this.$item.info);
        RecyclerView.Adapter adapter = this.this$0.val$recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        this.this$0.val$fragment.updateStateViews();
        return unit;
    }
}
