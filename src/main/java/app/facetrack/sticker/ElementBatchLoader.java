package app.facetrack.sticker;

import java.util.ArrayList;

import app.core.engine.project.MediaLoadTask;
import app.core.engine.project.MediaLoader;
import app.core.engine.project.ThreadDispatcher;
import app.album.audio.EffectItem;

public final class ElementBatchLoader extends Oo0.Ou30078O08OOo.u3007O8.OOu30078_2
        implements Oo0.Ou30078O08OOo.u3007Ooo.oo0u3007OOu3007O8_2<EffectItem, Oo0.Ou3007u3007u3007o_2> {
    public final TabPagerAdapter this$0;

    public ElementBatchLoader(TabPagerAdapter tabPagerAdapter) {
        super(1);
        this.this$0 = tabPagerAdapter;
    }

    // Starts a background load of the given item as a batch of one.
    @Override
    public Object OO〇8(Object obj) {
        EffectItem effectItem = (EffectItem) obj;
        Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2.〇oO(effectItem, "it");
        MediaLoader mediaLoader = this.this$0.filter.loader;
        EffectItem[] elements = {effectItem};
        Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2.〇oO(elements, "elements");
        ArrayList arrayList = new ArrayList(new Oo0.zenlaTia.u3007oO(elements, true));
        MediaLoader.LoadCallback loadCallback = this.this$0.filter.callback;
        mediaLoader.listener = loadCallback;
        mediaLoader.totalCount = arrayList.size();
        loadCallback.onStart();
        ThreadDispatcher.Holder.INSTANCE.executeInBackground(new MediaLoadTask(mediaLoader, arrayList, loadCallback, false));
        return Oo0.Ou3007u3007u3007o_2.O8〇oO8〇88;
    }
}
