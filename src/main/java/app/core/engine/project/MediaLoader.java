/*
 * Lists device media from MediaStore and reports load progress as a percentage split into equal
 * slices. queryImages and queryVideos query the external images or video table through the Context
 * in AppContextHolder. They keep rows whose file still exists and wrap each one in an EffectItem.
 * Progress flows from stepListener into reportProgress, which places the step's fraction inside
 * the current slice and passes it to listener.onProgress, so listener, totalCount and currentCount
 * must be set first. generateName derives names from static counters in AudioConstants or from an
 * item's author, and generateThumbnail writes a PNG of a video's first frame once.
 */
package app.core.engine.project;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.faceunity.arvideo.entity.res.VideoEntity;

import java.io.File;
import java.util.ArrayList;

import app.album.audio.EffectItem;
import app.audio.ProgressListener;
import app.common.util.text.StringDecoder;
import wseemann.media.FFmpegMediaMetadataRetriever;

public class MediaLoader {

    public LoadCallback listener;
    /**
     * reportProgress splits 100 into totalCount slices and treats currentCount as the number of
     * slices already done; totalCount must be non-zero.
     */
    public int currentCount, totalCount;

    /**
     * Scales each step by 0.9, so a step reporting 1.0 fills only 90% of its slice.
     */
    public ProgressListener stepListener = new ProgressListener() {
        @Override
        public void onProgress(float progress) {
            reportProgress(0.9f * progress);
        }
    };

    static void reportProgress(MediaLoader loader, float progress) {
        loader.reportProgress(progress);
    }

    private void reportProgress(float progress) {
        // With totalCount 4, currentCount 1 and progress 0.5: ratio 25, giving 25 + 12.5 = 37.5,
        // which is truncated to 37.
        float ratio = 100.0f / totalCount;
        listener.onProgress((int) (currentCount * ratio + ratio * progress));
    }

    /**
     * recordingAudio and extractAudio each pre-increment a shared static counter before appending
     * it, so a counter at 0 gives 1 first; other modes use a non-empty author, and item may be
     * null.
     */
    public static String generateName(EffectItem item, AudioConstants.AudioMode mode) {
        String result;
        switch (mode) {
            case recordingAudio:
                result = TextUtils.concat(StringDecoder.decode(new byte[]{}, ""), String.valueOf(++AudioConstants.sampleRate)).toString();
                break;
            case extractAudio:
                result = TextUtils.concat(StringDecoder.decode(new byte[]{}, ""), String.valueOf(++AudioConstants.channelCount)).toString();
                break;
            default:
                result = item != null && !TextUtils.isEmpty(item.author) ? item.author : StringDecoder.decode(new byte[]{}, "");
        }
        // a descriptive label is built here but not used further
        TextUtils.concat(
                StringDecoder.decode(new byte[]{}, ""),
                item == null ? StringDecoder.decode(new byte[]{}, "") : item.toString(), StringDecoder.decode(new byte[]{}, ""), result).toString();
        return result;

    }

    public static void generateThumbnail(VideoEntity entity) {
        File thumb = new File(entity.pagePath());
        // An existing file at pagePath skips all work, so each thumbnail is extracted only once.
        if (!thumb.exists()) {
            FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
            retriever.setDataSource(entity.getOriginPath());
            Bitmap bitmap = retriever.getScaledFrameAtTime(0, 2,
                    entity.getOutputWidth(), entity.getOutputHeight());
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                // Rotation is applied over the full output-size area, so at 90 or 270 degrees the
                // saved image has width and height swapped.
                matrix.setRotate(entity.getRotation());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        entity.getOutputWidth(), entity.getOutputHeight(), matrix, false);
            }
            FileUtils.saveBitmapAsPng(bitmap, thumb);
            retriever.release();
        }
    }

    /**
     * Reads every row of the external images table, skips image/gif rows when filter is true, and
     * keeps the rows whose file exists, in cursor order.
     */
    public static ArrayList<EffectItem> queryImages(boolean filter) {
        ArrayList<EffectItem> result = new ArrayList<>(1024);
        Cursor cursor =
                AppContextHolder.applicationContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString
                            (cursor.getColumnIndex("_display_name"));
                    byte[] bytes = cursor.getBlob(cursor.getColumnIndex("_data"));
                    String author = cursor.getString
                            (cursor.getColumnIndex("title"));
                    long stamp = cursor.getLong(cursor.getColumnIndex("date_added"));
                    String parent = cursor.getString
                            (cursor.getColumnIndex("mime_type"));
                    // The path is all but the last byte of the _data blob, decoded with the
                    // default charset.
                    String path = new String(bytes, 0, bytes.length - 1);
                    if (filter && "image/gif".equals(parent)) {
                        continue;
                    }
                    File file = new File(path);
                    if (file.exists()) {
                        // Arguments are the parent directory path, that directory's name, display
                        // name, path, title, date added and mime type.
                        EffectItem item = new EffectItem(file.getParent(), file.getParentFile().getName(),
                                name, path, author, stamp, parent
                        );
                        result.add(item);

                    }
                }
            } finally {
                // Closing in finally releases the cursor even if reading a row throws.
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Works like queryImages on the external video table, without the gif filter, and also passes
     * an empty string and the duration column.
     */
    public static ArrayList<EffectItem> queryVideos() {
        ArrayList<EffectItem> result = new ArrayList<>(1024);
        Cursor cursor =
                AppContextHolder.applicationContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {

                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String name = cursor.getString
                            (cursor.getColumnIndex("_display_name"));
                    byte[] bytes = cursor.getBlob(cursor.getColumnIndex("_data"));
                    String author = cursor.getString
                            (cursor.getColumnIndex("title"));
                    long stamp = cursor.getLong(cursor.getColumnIndex("date_added"));
                    String parent = cursor.getString(cursor
                            .getColumnIndex("mime_type"));
                    long duration = cursor.getLong(cursor
                            .getColumnIndex("duration"));

                    String path = new String(bytes, 0, bytes.length - 1);
                    File file = new File(path);
                    if (file.exists()) {
                        EffectItem item = new EffectItem(file.getParent(), file.getParentFile().getName(),
                                name, path, author, stamp, parent, "", duration);
                        result.add(item);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Within this class only onProgress is called, receiving the truncated percentage from
     * reportProgress.
     */
    public interface LoadCallback {

        void onLoaded(ArrayList<EffectItem> items);

        void onStart();

        void onError(Exception e);

        void onProgress(int progress);

        void onRange(int start, int end);

        void onFinish();
    }

}
