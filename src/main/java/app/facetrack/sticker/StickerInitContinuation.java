package app.facetrack.sticker;

import android.view.View;

import u3007u3007.O8u3007oO8u300788.u3007o08o;

@Oo0.ou30070u30078ou3007.u300700oOOo.O8u3007oO8u300788.u3007oO(c = "com.faceunity.arvideo.ui.main_bottom.fragment.StickerFragment$init$5", f = "StickerFragment.kt", l = {}, m = "invokeSuspend")
public final class StickerInitContinuation extends Oo0.ou30070u30078ou3007.u300700oOOo.O8u3007oO8u300788.u3007ou30070Ou30070O
        implements Oo0.Ou30078O08OOo.u3007Ooo.Ou3007u3007u3007o_2<u3007o08o, View, Oo0.ou30070u30078ou3007.u3007o0u3007o0_2<? super Oo0.Ou3007u3007u3007o_2>, Object> {
    public final StickerPanelFragment $controller;

    public StickerInitContinuation(StickerPanelFragment stickerPanelFragment, Oo0.ou30070u30078ou3007.u3007o0u3007o0_2 continuation) {
        super(3, continuation);
        this.$controller = stickerPanelFragment;
    }

    @Override
    public final Object 〇o〇0O〇0O(Object obj, Object obj2, Object obj3) {
        u3007o08o scope = (u3007o08o) obj;
        View view = (View) obj2;
        Oo0.ou30070u30078ou3007.u3007o0u3007o0_2 continuation = (Oo0.ou30070u30078ou3007.u3007o0u3007o0_2) obj3;
        Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2.〇oO(scope, "$this$create");
        Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2.〇oO(continuation, "continuation");
        StickerPanelFragment stickerPanelFragment = this.$controller;
        continuation.〇O8();
        Oo0.Ou3007u3007u3007o_2 unit = Oo0.Ou3007u3007u3007o_2.O8〇oO8〇88;
        u3007o0u3007o0.u3007ou30070Ou30070O.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.ooo880〇oO(unit);
        stickerPanelFragment.getCallback().invoke();
        return unit;
    }

    @Override
    public final Object Oo(Object obj) {
        u3007o0u3007o0.u3007ou30070Ou30070O.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.ooo880〇oO(obj);
        this.$controller.getCallback().invoke();
        return Oo0.Ou3007u3007u3007o_2.O8〇oO8〇88;
    }
}
