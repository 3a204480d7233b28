package app.album.audio;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import Oo0.Ou3007u3007u3007o_2;
import Oo0.Ou30078O08OOo.u3007O8.OOu30078_2;
import Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2;
import Oo0.Ou30078O08OOo.u3007Ooo.oo0u3007OOu3007O8_2;
import Oo0.zenlaTia.u3007ou30070Ou30070O;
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
public final class EffectLoadTask extends OOu30078_2 implements oo0u3007OOu3007O8_2<Resource, Ou3007u3007u3007o_2> {
    public final AudioCategoryPage handler;

    @Override
    public Object OO〇8(final Object o) {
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
                if (u300700oOOo_2.O8〇oO8〇88(((Resource.Sound) next).getCategory(), handler.categoryName)) {
                    collection.add(next);
                }
            }
            final Resource.Sound sound = (Resource.Sound) u3007ou30070Ou30070O.〇O8O00oo〇(collection, 0);
            if (sound != null) {
                final Iterable<Resource.Sound.Item> items = sound.getItems();
                if (items != null) {
                    final ArrayList<Object> list2 = new ArrayList<Object>(u3007o0u3007o0.u3007ou30070Ou30070O.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.〇8〇〇00(items, 10));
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
                if (u300700oOOo_2.O8〇oO8〇88(((Resource.Music) next3).getCategory(), handler.categoryName)) {
                    collection2.add(next3);
                }
            }
            final Resource.Music music = (Resource.Music) u3007ou30070Ou30070O.〇O8O00oo〇(collection2, 0);
            if (music != null) {
                final Iterable<Resource.Music.Item> items2 = music.getItems();
                if (items2 != null) {
                    final ArrayList<Object> list3 = new ArrayList<Object>(u3007o0u3007o0.u3007ou30070Ou30070O.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.〇8〇〇00(items2, 10));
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
        return Ou3007u3007u3007o_2.O8〇oO8〇88;
    }

    public EffectLoadTask(final AudioCategoryPage handler) {
        super(1);
        this.handler = handler;
    }
}
