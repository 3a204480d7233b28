package app.facetrack.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import u3007u3007.O8u3007oO8u300788.u3007o08o;

@Oo0.ou30070u30078ou3007.u300700oOOo.O8u3007oO8u300788.u3007oO(c = "com.faceunity.arvideo.ui.main_bottom.fragment.FaceTrackFragment$afterCreate$1$1$1", f = "FaceTrackFragment.kt", l = {}, m = "invokeSuspend")
public final class FaceTrackSelectContinuation extends Oo0.ou30070u30078ou3007.u300700oOOo.O8u3007oO8u300788.u3007ou30070Ou30070O
        implements Oo0.Ou30078O08OOo.u3007Ooo.Ou3007u3007u3007o_2<u3007o08o, View, Oo0.ou30070u30078ou3007.u3007o0u3007o0_2<? super Oo0.Ou3007u3007u3007o_2>, Object> {
    public final StickerFragment$2 this$0;
    public final StickerFragment.FaceItem $item;

    public FaceTrackSelectContinuation(StickerFragment$2 stickerFragment$2, StickerFragment.FaceItem faceItem,
            Oo0.ou30070u30078ou3007.u3007o0u3007o0_2 continuation) {
        super(3, continuation);
        this.this$0 = stickerFragment$2;
        this.$item = faceItem;
    }

    // Selects the tapped face item unless it is already the selected one.
    @Override
    public final Object 〇o〇0O〇0O(Object obj, Object obj2, Object obj3) {
        Oo0.Ou3007u3007u3007o_2 unit = Oo0.Ou3007u3007u3007o_2.O8〇oO8〇88;
        u3007o08o scope = (u3007o08o) obj;
        View view = (View) obj2;
        Oo0.ou30070u30078ou3007.u3007o0u3007o0_2 continuation = (Oo0.ou30070u30078ou3007.u3007o0u3007o0_2) obj3;
        Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2.〇oO(scope, "$this$create");
        Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2.〇oO(continuation, "continuation");
        StickerFragment$2 stickerFragment$2 = this.this$0;
        StickerFragment.FaceItem faceItem = this.$item;
        continuation.〇O8();
        u3007o0u3007o0.u3007ou30070Ou30070O.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.ooo880〇oO(unit);
        int indexOf = stickerFragment$2.val$fragment.faceItems.indexOf(faceItem);
        StickerFragment stickerFragment = stickerFragment$2.val$fragment;
        if (indexOf != stickerFragment.selectedIndex) {
            stickerFragment.state = StickerFragment.FaceState.HaveFaceAndSelect;
            stickerFragment.selectedIndex = indexOf;
            stickerFragment.onSelect.OO〇8(faceItem.info);
            RecyclerView.Adapter adapter = stickerFragment$2.val$recyclerView.getAdapter();
            if (adapter != null) {
                adapter.O8〇oO8〇88.〇Ooo();
            }
            stickerFragment$2.val$fragment.updateStateViews();
        }
        return unit;
    }

    @Override
    public final Object Oo(Object obj) {
        Oo0.Ou3007u3007u3007o_2 unit = Oo0.Ou3007u3007u3007o_2.O8〇oO8〇88;
        u3007o0u3007o0.u3007ou30070Ou30070O.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.ooo880〇oO(obj);
        int indexOf = this.this$0.val$fragment.faceItems.indexOf(this.$item);
        StickerFragment stickerFragment = this.this$0.val$fragment;
        if (indexOf == stickerFragment.selectedIndex) {
            return unit;
        }
        stickerFragment.state = StickerFragment.FaceState.HaveFaceAndSelect;
        stickerFragment.selectedIndex = indexOf;
        stickerFragment.onSelect.OO〇8(this.$item.info);
        RecyclerView.Adapter adapter = this.this$0.val$recyclerView.getAdapter();
        if (adapter != null) {
            adapter.O8〇oO8〇88.〇Ooo();
        }
        this.this$0.val$fragment.updateStateViews();
        return unit;
    }
}
