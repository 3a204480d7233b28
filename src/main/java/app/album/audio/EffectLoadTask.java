package app.album.audio;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import app.album.audio.AudioList.AudioItem;
import app.album.audio.AudioList.AudioItem.DownloadState;
import app.album.audio.AudioList.AudioItem.SourceType;
import app.core.engine.project.error.ValidationException;
import app.facetrack.sticker.DefaultTextureFilter;
import app.resource.model.Resource;

/**
 * Builds the audio entries of the handler's category from a loaded resource
 * and refreshes the handler's list.
 */
public final class EffectLoadTask extends Lambda<Unit> implements Function1<Resource, Unit> {
    public final AudioCategoryPage handler;

    @Override
    public Unit invoke(final Resource o) {
        final Resource resource = (Resource) o;
        final DownloadState local = DownloadState.Local;
        final DownloadState network = DownloadState.Network;
        final SourceType web = SourceType.Web;
        final int type = handler.type;
        final int textureId = DefaultTextureFilter.textureId;
        List list;
        if (type != 0) {
            if (type != 1) {
                throw new ValidationException("");
            }
            final ArrayList<Object> collection = new ArrayList<Object>();
            final Iterator<Resource.Sound> iterator = resource.getSounds().iterator();
            while (true) {
                final Iterator iterator2 = iterator;
                if (!iterator2.hasNext()) {
                    break;
                }
                final Object next = iterator2.next();
                if (Intrinsics.areEqual(((Resource.Sound) next).getCategory(), handler.categoryName)) {
                    collection.add(next);
                }
            }
            final Resource.Sound sound = (Resource.Sound) CollectionsKt.getOrNull(collection, 0);
            if (sound != null) {
                final Iterable<Resource.Sound.Item> items = sound.getItems();
                if (items != null) {
                    final ArrayList<Object> list2 = new ArrayList<Object>(CollectionsKt.collectionSizeOrDefault(items, 10));
                    final Iterator iterator3 = items.iterator();
                    while (true) {
                        final Iterator iterator4 = iterator3;
                        if (!iterator4.hasNext()) {
                            break;
                        }
                        final Object next2 = iterator4.next();
                        final Resource.Sound.Item item = (Resource.Sound.Item) next2;
                        final AudioItem audioItem = new AudioItem(web, item.getName(), "", item.getPath(), item.getVersion(), null, network, null);
                        if (new File(audioItem.getFilePath()).exists()) {
                            audioItem.setState(local);
                        }
                        list2.add(audioItem);
                    }
                    list = list2;
                }
                else {
                    list = null;
                }
            }
            else {
                list = null;
            }
        }
        else {
            final ArrayList<Object> collection2 = new ArrayList<Object>();
            final Iterator iterator5 = resource.getMusics().iterator();
            while (true) {
                final Iterator iterator6 = iterator5;
                if (!iterator6.hasNext()) {
                    break;
                }
                final Object next3 = iterator6.next();
                if (Intrinsics.areEqual(((Resource.Music) next3).getCategory(), handler.categoryName)) {
                    collection2.add(next3);
                }
            }
            final Resource.Music music = (Resource.Music) CollectionsKt.getOrNull(collection2, 0);
            if (music != null) {
                final Iterable<Resource.Music.Item> items2 = music.getItems();
                if (items2 != null) {
                    final ArrayList<Object> list3 = new ArrayList<Object>(CollectionsKt.collectionSizeOrDefault(items2, 10));
                    final Iterator<Resource.Music.Item> iterator7 = items2.iterator();
                    while (true) {
                        final Iterator iterator8 = iterator7;
                        if (!iterator8.hasNext()) {
                            break;
                        }
                        final Resource.Music.Item next4 = (Resource.Music.Item) iterator8.next();
                        final AudioItem audioItem2 = new AudioItem(web, next4.getName(), next4.getDescription(), next4.getPath(), next4.getVersion(), null, network, null);
                        if (new File(audioItem2.getFilePath()).exists()) {
                            audioItem2.setState(local);
                        }
                        list3.add(audioItem2);
                    }
                    list = list3;
                }
                else {
                    list = null;
                }
            }
            else {
                list = null;
            }
        }
        if (list != null) {
            handler.store.entries.clear();
            handler.store.entries.addAll(list);
        }
        handler.store.engine.controller.refresh();
        return Unit.INSTANCE;
    }

    public EffectLoadTask(final AudioCategoryPage handler) {
        super(1);
        this.handler = handler;
    }
}
