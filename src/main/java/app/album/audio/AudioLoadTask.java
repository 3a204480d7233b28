/*
 * Gathers the media entries a selection fragment should list and publishes them as a single event.
 * run reads the owner's mode to choose which MediaLoader queries to combine. For mode 3 it walks
 * the MediaStore audio table itself and keeps only rows whose file still exists on disk. The
 * combined list is sorted with a comparator built from the same fragment. It is then posted as an
 * AlbumLoadedEvent on ExportDispatcher.EventBus, so results reach subscribers through the bus
 * rather than a return value.
 */
package app.album.audio;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import app.core.engine.project.AppContextHolder;
import app.core.engine.project.MediaLoader;
import app.core.engine.project.model.AlbumLoadedEvent;
import app.core.engine.project.model.ExportDispatcher;

public final class AudioLoadTask implements Runnable {
    public final ImageSelectFragment owner;

    public AudioLoadTask(ImageSelectFragment imageselectfragment) {
        owner = imageselectfragment;
    }

    @Override
    public final void run() {
        final ImageSelectFragment effectViews;
        ArrayList<EffectItem> imageItems;
        effectViews = owner;
        Objects.requireNonNull(effectViews);
        // 1024 is only the starting capacity; the list grows past it as needed.
        ArrayList dataTemp = new ArrayList<>(1024);
        // Modes 2 and 4 both load videos only, 1 loads images with false, 5 loads images with
        // true, and 0 loads images then videos; any other value leaves the list empty, and an
        // empty event is still posted.
        switch (effectViews.mode) {
            case 4:
                imageItems = MediaLoader.queryVideos();
                dataTemp.addAll(imageItems);
                break;
            case 5:
                imageItems = MediaLoader.queryImages(true);
                dataTemp.addAll(imageItems);
                break;
            case 2:
                imageItems = MediaLoader.queryVideos();
                dataTemp.addAll(imageItems);
                break;
            case 0:
                dataTemp.addAll(MediaLoader.queryImages(false));
                imageItems = MediaLoader.queryVideos();
                dataTemp.addAll(imageItems);
                break;
            case 1:
                imageItems = MediaLoader.queryImages(false);
                dataTemp.addAll(imageItems);
                break;
            case 3:
                // audio entries are read straight from the MediaStore
                ArrayList<EffectItem> effectList = new ArrayList<>(1024);
                // With null projection, selection and sort order, every column of every external
                // audio row comes back; a null cursor simply leaves the audio list empty.
                final Cursor cursor = AppContextHolder.applicationContext.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            // Variable names differ from their columns: filepath holds the artist,
                            // id the duration, filesize the date added and position the MIME type,
                            // and EffectItem receives them in that order.
                            String viewData = cursor.getString(cursor.getColumnIndex("title"));
                            byte[] binaryData = cursor.getBlob(cursor.getColumnIndex("_data"));
                            String filepath = cursor.getString(cursor.getColumnIndex("artist"));
                            long id = cursor.getLong(cursor.getColumnIndex("duration"));
                            long filesize = cursor.getLong(cursor.getColumnIndex("date_added"));
                            String position = cursor.getString(cursor.getColumnIndex("mime_type"));
                            // the path blob carries a trailing terminator byte
                            String type = new String(binaryData, 0, binaryData.length - 1);
                            final File f = new File(type);
                            // Rows whose file is gone from storage are dropped, so the list can be
                            // shorter than the cursor.
                            if (f.exists()) {
                                // Folder fields come from the file's parent, e.g.
                                // /sdcard/Music/a.mp3 gives folder path /sdcard/Music and folder
                                // name Music.
                                EffectItem effectItem = new EffectItem(f.getParent(), f.getParentFile().getName(),
                                        viewData, type, filepath, filesize, position, id);
                                effectList.add(effectItem);
                            }
                        }
                    } finally {
                        // Closing in finally releases the cursor even when a column read throws.
                        cursor.close();
                    }
                }
                dataTemp.addAll(effectList);
                break;
        }
        // Image, video and audio entries are ordered together by NewestFirstComparator before
        // posting.
        Collections.sort(dataTemp, new NewestFirstComparator(effectViews));
        final AlbumLoadedEvent effectsAlbum = new AlbumLoadedEvent(dataTemp);
        ExportDispatcher.EventBus.post(effectsAlbum);
    }
}
