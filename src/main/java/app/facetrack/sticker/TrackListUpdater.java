package app.facetrack.sticker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.resource.model.Resource;

public final class TrackListUpdater extends Oo0.Ou30078O08OOo.u3007O8.OOu30078_2
        implements Oo0.Ou30078O08OOo.u3007Ooo.oo0u3007OOu3007O8_2<Resource, Oo0.Ou3007u3007u3007o_2> {
    public final DefaultTextureFilter$2 this$0;

    public TrackListUpdater(DefaultTextureFilter$2 defaultTextureFilter$2) {
        super(1);
        this.this$0 = defaultTextureFilter$2;
    }

    // Refills the tab list from the resource: music names in mode 0, sound names in mode 1.
    @Override
    public Object OO〇8(Object obj) {
        Resource resource = (Resource) obj;
        Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2.〇oO(resource, "it");
        this.this$0.this$0.items.clear();
        DefaultTextureFilter defaultTextureFilter = this.this$0.this$0;
        int mode = defaultTextureFilter.mode;
        int defaultMode = DefaultTextureFilter.defaultMode;
        if (mode == 0) {
            List list = defaultTextureFilter.items;
            Iterable musics = resource.getMusics();
            ArrayList arrayList = new ArrayList(u3007o0u3007o0.u3007ou30070Ou30070O.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.〇8〇〇00(musics, 10));
            Iterator it = musics.iterator();
            while (it.hasNext()) {
                arrayList.add(((Resource.Music) it.next()).getName());
            }
            list.addAll(arrayList);
        } else if (mode == 1) {
            List list2 = defaultTextureFilter.items;
            Iterable sounds = resource.getSounds();
            ArrayList arrayList2 = new ArrayList(u3007o0u3007o0.u3007ou30070Ou30070O.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.〇8〇〇00(sounds, 10));
            Iterator it2 = sounds.iterator();
            while (it2.hasNext()) {
                arrayList2.add(((Resource.Sound) it2.next()).getName());
            }
            list2.addAll(arrayList2);
        }
        this.this$0.this$0.refresh();
        return Oo0.Ou3007u3007u3007o_2.O8〇oO8〇88;
    }
}
