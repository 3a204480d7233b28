/*
 * Takes a loaded Resource and turns one named group within it into AudioItem rows. handler.index
 * picks the source: 0 reads the music groups, 1 reads the sound groups, and any other value throws
 * ValidationException before any state changes. Only the first group whose name equals
 * handler.label is mapped. Each of its entries starts as a Web source in Network state and becomes
 * Local when its file already exists. The mapped list replaces the contents of
 * handler.owner.audioList.
 */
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
import app.album.audio.AlbumAudioFragment.AudioItem;
import app.album.audio.AlbumAudioFragment.AudioItem.DownloadState;
import app.album.audio.AlbumAudioFragment.AudioItem.SourceType;
import app.core.engine.project.error.ValidationException;
import app.resource.model.Music;
import app.resource.model.Resource;
import app.resource.model.Sound;

/**
 * Builds the audio entries of the handler's category from a loaded resource
 * and refreshes the handler's list.
 */
public final class EffectLoadTask extends Lambda<Unit> implements Function1<Resource, Unit> {
    /**
     * Supplies the index that picks music or sound, the label to match, and the owner whose list
     * and adapter are updated.
     */
    public final IndexedConsumer handler;

    @Override
    public Unit invoke(final Resource o) {
        final Resource resource = (Resource) o;
        final DownloadState local = DownloadState.Local;
        final DownloadState network = DownloadState.Network;
        final SourceType web = SourceType.Web;
        final int type = handler.index;
        List list;
        if (type != 0) {
            if (type != 1) {
                // Only 0 and 1 are accepted; throwing here leaves audioList and the adapter
                // untouched.
                throw new ValidationException("");
            }
            final ArrayList<Object> collection = new ArrayList<Object>();
            final Iterator<Sound> iterator = resource.getSounds().iterator();
            while (true) {
                final Iterator iterator2 = iterator;
                if (!iterator2.hasNext()) {
                    break;
                }
                final Object next = iterator2.next();
                // Exact name match through Intrinsics.areEqual, which also treats two null names
                // as equal.
                if (Intrinsics.areEqual(((Sound) next).getName(), handler.label)) {
                    collection.add(next);
                }
            }
            // Takes the first matching group. With no match, sound is null and list stays null.
            final Sound sound = (Sound) CollectionsKt.getOrNull(collection, 0);
            if (sound != null) {
                final Iterable<Sound.Item> items = sound.getItems();
                if (items != null) {
                    // The initial capacity is the size of items when it is a Collection, otherwise
                    // 10.
                    final ArrayList<Object> list2 = new ArrayList<Object>(CollectionsKt.collectionSizeOrDefault(items, 10));
                    final Iterator iterator3 = items.iterator();
                    while (true) {
                        final Iterator iterator4 = iterator3;
                        if (!iterator4.hasNext()) {
                            break;
                        }
                        final Object next2 = iterator4.next();
                        final Sound.Item item = (Sound.Item) next2;
                        // Sound items carry no author, so an empty string is passed in its place.
                        final AudioItem audioItem = new AudioItem(web, item.getTitle(), "", item.getResource(), item.getTime(), null, network);
                        // A file already present at getFilePath switches the state from Network to
                        // Local; otherwise the item stays Network.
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
                if (Intrinsics.areEqual(((Music) next3).getName(), handler.label)) {
                    collection2.add(next3);
                }
            }
            // Same first-match rule as for sounds.
            final Music music = (Music) CollectionsKt.getOrNull(collection2, 0);
            if (music != null) {
                final Iterable<Music.Item> items2 = music.getItems();
                if (items2 != null) {
                    final ArrayList<Object> list3 = new ArrayList<Object>(CollectionsKt.collectionSizeOrDefault(items2, 10));
                    final Iterator<Music.Item> iterator7 = items2.iterator();
                    while (true) {
                        final Iterator iterator8 = iterator7;
                        if (!iterator8.hasNext()) {
                            break;
                        }
                        final Music.Item next4 = (Music.Item) iterator8.next();
                        // Unlike sound items, music items supply their own author.
                        final AudioItem audioItem2 = new AudioItem(web, next4.getTitle(), next4.getAuthor(), next4.getResource(), next4.getTime(), null, network);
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
        // A null list means there was no matching group or it had no items. In that case the
        // previous entries are kept, but the adapter is still notified below.
        if (list != null) {
            // Clear followed by addAll replaces the contents while keeping the same list object.
            handler.owner.audioList.clear();
            handler.owner.audioList.addAll(list);
        }
        handler.owner.adapter.notifyDataSetChanged();
        return Unit.INSTANCE;
    }

    public EffectLoadTask(final IndexedConsumer handler) {
        // Arity 1, matching the single argument of Function1.
        super(1);
        this.handler = handler;
    }
}
