package app.facetrack.sticker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.resource.model.Music;
import app.resource.model.Resource;
import app.resource.model.Sound;

public final class TrackListUpdater extends kotlin.jvm.internal.Lambda<kotlin.Unit>
        implements kotlin.jvm.functions.Function1<Resource, kotlin.Unit> {
    public final DefaultTextureFilter$2 this$0;

    public TrackListUpdater(DefaultTextureFilter$2 defaultTextureFilter$2) {
        super(1);
        this.this$0 = defaultTextureFilter$2;
    }

    // Refills the tab list from the resource: music names in mode 0, sound names in mode 1.
    @Override
    public kotlin.Unit invoke(Resource obj) {
        Resource resource = (Resource) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resource, "it");
        this.this$0.this$0.items.clear();
        DefaultTextureFilter defaultTextureFilter = this.this$0.this$0;
        int mode = defaultTextureFilter.mode;
        int defaultMode = DefaultTextureFilter.defaultMode;
        if (mode == 0) {
            List list = defaultTextureFilter.items;
            Iterable musics = resource.getMusics();
            ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(musics, 10));
            Iterator it = musics.iterator();
            while (it.hasNext()) {
                arrayList.add(((Music) it.next()).getName());
            }
            list.addAll(arrayList);
        } else if (mode == 1) {
            List list2 = defaultTextureFilter.items;
            Iterable sounds = resource.getSounds();
            ArrayList arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(sounds, 10));
            Iterator it2 = sounds.iterator();
            while (it2.hasNext()) {
                arrayList2.add(((Sound) it2.next()).getName());
            }
            list2.addAll(arrayList2);
        }
        this.this$0.this$0.refresh();
        return kotlin.Unit.INSTANCE;
    }
}
