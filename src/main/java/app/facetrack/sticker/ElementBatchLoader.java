/*
 * Loads a single EffectItem through the filter's shared MediaLoader whenever it is invoked as a
 * one-argument function. It wraps the item in a list, attaches the filter's load callback to the
 * loader, reports the start and then queues a background MediaLoadTask for that list.
 */
package app.facetrack.sticker;

import java.util.ArrayList;

import app.core.engine.project.MediaLoadTask;
import app.core.engine.project.MediaLoader;
import app.core.engine.project.ThreadDispatcher;
import app.album.audio.EffectItem;

public final class ElementBatchLoader extends kotlin.jvm.internal.Lambda<kotlin.Unit>
        implements kotlin.jvm.functions.Function1<EffectItem, kotlin.Unit> {
    public final TabPagerAdapter this$0;

    public ElementBatchLoader(TabPagerAdapter tabPagerAdapter) {
        super(1);
        this.this$0 = tabPagerAdapter;
    }

    // Starts a background load of the given item as a batch of one.
    @Override
    public kotlin.Unit invoke(EffectItem obj) {
        EffectItem effectItem = (EffectItem) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(effectItem, "it");
        MediaLoader mediaLoader = this.this$0.filter.getMediaLoader();
        EffectItem[] elements = {effectItem};
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(elements, "elements");
        ArrayList arrayList = new ArrayList(java.util.Arrays.asList(elements));
        MediaLoader.LoadCallback loadCallback = this.this$0.filter.getLoadCallback();
        // The listener and total count are written onto the shared loader before the task is
        // queued. For a single wrapped item the total is always 1.
        mediaLoader.listener = loadCallback;
        mediaLoader.totalCount = arrayList.size();
        // onStart runs on the calling thread before any background work begins.
        loadCallback.onStart();
        ThreadDispatcher.InstanceHolder.INSTANCE.executeInBackground(new MediaLoadTask(mediaLoader, arrayList, loadCallback, false));
        return kotlin.Unit.INSTANCE;
    }
}
