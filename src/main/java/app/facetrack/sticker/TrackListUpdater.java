/*
 * Rebuilds the filter's tab titles each time a Resource is passed in as a one-argument function.
 * It empties the title list, then fills it with either the resource's music names or its sound
 * names, depending on the filter's type. Finally it asks the filter to refresh its tabs.
 */
package app.facetrack.sticker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.resource.model.Music;
import app.resource.model.Resource;
import app.resource.model.Sound;

public final class TrackListUpdater extends kotlin.jvm.internal.Lambda<kotlin.Unit>
        implements kotlin.jvm.functions.Function1<Resource, kotlin.Unit> {
    public final DefaultTextureFilter filter;

    public TrackListUpdater(DefaultTextureFilter filter) {
        super(1);
        this.filter = filter;
    }

    // Refills the tab list from the resource: music names in mode 0, sound names in mode 1.
    @Override
    public kotlin.Unit invoke(Resource obj) {
        Resource resource = (Resource) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resource, "it");
        DefaultTextureFilter defaultTextureFilter = this.filter;
        defaultTextureFilter.getTitles().clear();
        // A mode other than 0 or 1 leaves the title list empty. refreshTabs still runs in that
        // case, so the tabs end up cleared.
        int mode = defaultTextureFilter.getType();
        if (mode == 0) {
            List list = defaultTextureFilter.getTitles();
            Iterable musics = resource.getMusics();
            // The buffer is presized to the collection's size, or to 10 when the Iterable is not a
            // Collection. It is then appended in a single addAll.
            ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(musics, 10));
            Iterator it = musics.iterator();
            while (it.hasNext()) {
                // Names keep the resource's order; for example, three musics produce three titles
                // in that same order.
                arrayList.add(((Music) it.next()).getName());
            }
            list.addAll(arrayList);
        } else if (mode == 1) {
            List list2 = defaultTextureFilter.getTitles();
            Iterable sounds = resource.getSounds();
            ArrayList arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(sounds, 10));
            Iterator it2 = sounds.iterator();
            while (it2.hasNext()) {
                arrayList2.add(((Sound) it2.next()).getName());
            }
            list2.addAll(arrayList2);
        }
        defaultTextureFilter.refreshTabs();
        return kotlin.Unit.INSTANCE;
    }
}
