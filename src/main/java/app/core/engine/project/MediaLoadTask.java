/*
 * Walks the item list in order on the calling thread and attaches to each handled item a resource
 * entity built from its file. The isAudio flag and the item's tags choose the branch. Audio mode
 * and EXTRA_TEXT items become AudioEntity objects with the audio track extracted to a file.
 * LABEL_TEXT items become a VideoEntity or AudioEntity from their metadata. Items passing hasTag()
 * become a PictureEntity at reduced size. Progress goes out through onRange,
 * MediaLoader.reportProgress and the loader's currentCount, and a thrown exception ends the run
 * with onError.
 */
package app.core.engine.project;

import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.faceunity.arvideo.entity.core.ResEntity;
import com.faceunity.arvideo.entity.res.AudioEntity;
import com.faceunity.arvideo.entity.res.PictureEntity;
import com.faceunity.arvideo.entity.res.VideoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import app.album.audio.EffectItem;
import app.core.engine.media.AudioExtractor;
import app.core.engine.media.TrackSelector;
import app.core.engine.project.ThreadDispatcher;
import app.common.util.text.StringDecoder;

public class MediaLoadTask implements Runnable {
  public final ArrayList<EffectItem> items;
  public final MediaLoader.LoadCallback callback;
  public final MediaLoader loader;
  /**
   * When true, every item takes the audio path and its tags are not consulted.
   */
  public final boolean isAudio;

  public MediaLoadTask(MediaLoader loader, ArrayList<EffectItem> items,
      MediaLoader.LoadCallback callback, boolean isAudio) {
    this.loader = loader;
    this.items = items;
    this.callback = callback;
    this.isAudio = isAudio;
  }

  @Override
  public void run() {
    // Any exception, including a NullPointerException from parsing a missing duration, stops the
    // loop and skips onLoaded.
    try {
      for (int index = 0; index < items.size(); index++) {
        // currentCount is zero-based, while onRange receives the one-based position and the total.
        loader.currentCount = index;
        final EffectItem item = items.get(index);
        ResEntity resEntity;
        callback.onRange(index + 1, items.size());
        // Audio mode uses the metadata only to learn whether an audio track exists. Items without
        // one are reported through onError and skipped, and the loop continues with the next item.
        if (isAudio) {
          MediaMetadataRetriever mmr = new MediaMetadataRetriever();
          mmr.setDataSource(item.path);
          int rotation = Integer.parseInt(Objects.toString(mmr.extractMetadata(
              MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), "0"));
          // Missing rotation, width or height default to "0", but a missing duration has no
          // default and throws.
          float duration = Float.parseFloat(
              mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
          int width = Integer.parseInt(Objects.toString(
              mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), "0"));
          int height = Integer.parseInt(Objects.toString(
              mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), "0"));
          boolean haveVideo =
              "yes".equals(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
          boolean haveAudio =
              "yes".equals(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
          mmr.release();
          if (!haveAudio) {
            callback.onError(new Exception(StringDecoder.decode(new byte[]{}, "")));
            continue;
          }
          String name = MediaLoader.generateName(item, AudioConstants.AudioMode.extractAudio);
          AudioEntity audioEntity = new AudioEntity(item.path, duration);
          audioEntity.setName(name);
          // Extraction is skipped when the output file already exists, so earlier output is
          // reused.
          if (!new File(audioEntity.audioPath()).exists()) {
            AudioExtractor.extractAudio(item.path, audioEntity.audioPath(),
                loader.stepListener);
          }
          MediaLoader.reportProgress(loader, 0.9f);
          resEntity = audioEntity;
        } else if (item.tags.contains(EffectItem.LABEL_TEXT)) {
          MediaMetadataRetriever mmr = new MediaMetadataRetriever();
          mmr.setDataSource(item.path);
          int rotation = Integer.parseInt(Objects.toString(mmr.extractMetadata(
              MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), "0"));
          float duration = Float.parseFloat(
              mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
          int width = Integer.parseInt(Objects.toString(
              mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), "0"));
          int height = Integer.parseInt(Objects.toString(
              mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), "0"));
          boolean haveAudio =
              "yes".equals(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
          boolean haveVideo =
              "yes".equals(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
          // Frame rate falls back in order: capture frame rate on API 23 and later, then the rate
          // TrackSelector reads from the file, then 30.
          float frameRate = 0;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String frameString = mmr.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            if (frameString != null) {
              frameRate = Float.parseFloat(frameString);
            }
          }
          if (frameRate == 0) {
            frameRate = TrackSelector.getFrameRate(item.path);
          }
          if (frameRate == 0) {
            frameRate = 30;
          }
          mmr.release();
          StringDecoder.decode(new byte[]{}, "");
          StringDecoder.decode(new byte[]{}, "");
          if (haveVideo) {
            VideoEntity videoEntity = new VideoEntity(item.path);
            videoEntity.setRotation(rotation);
            videoEntity.setDuration(duration);
            videoEntity.setOriginWidth(width);
            videoEntity.setOriginHeight(height);
            videoEntity.setFrameRate(frameRate);
            // Output size starts equal to the source size.
            videoEntity.setOutputWidth(videoEntity.getOriginWidth());
            videoEntity.setOutputHeight(videoEntity.getOriginHeight());
            videoEntity.setHaveAudio(haveAudio);
            // Extraction runs on a background thread after the entity is stored. onLoaded may fire
            // before it finishes, and haveAudio then becomes the extraction result.
            if (haveAudio && !new File(videoEntity.audioPath()).exists()) {
              ThreadDispatcher.InstanceHolder.INSTANCE.executeInBackground(new Runnable() {
                @Override
                public void run() {
                  try {
                    videoEntity.setHaveAudio(
                        AudioExtractor.extractAudio(item.path, videoEntity.audioPath(), null));
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              });
            }
            MediaLoader.generateThumbnail(videoEntity);
            item.resEntity = videoEntity;
            MediaLoader.reportProgress(loader, 0.9f);
            TrackSelector.loadFrameTimeStamps(videoEntity.getOriginPath(),
                videoEntity.getFrameTimeStamps(), videoEntity.getKeyFrameTimeStamps());
            // The entity is already stored on the item, so this skips the shared assignment at the
            // end of the loop.
            continue;
          } else if (haveAudio) {
            AudioEntity audioEntity = new AudioEntity(item.path, duration);
            audioEntity.setName(MediaLoader.generateName(item, AudioConstants.AudioMode.defaultType));
            // Unlike the other audio paths, this one extracts even when the output file exists.
            AudioExtractor.extractAudio(item.path, audioEntity.audioPath(), loader.stepListener);
            MediaLoader.reportProgress(loader, 0.9f);
            resEntity = audioEntity;
          } else {
            continue;
          }
        } else if (item.hasTag()) {
          int width, height;
          int scaledWidth, scaledHeight;
          Point point = BitmapUtils.getImageSize(item.path);
          int rotation = BitmapUtils.readExifRotation(item.path);
          // A rotation of 90 or 270 swaps the stored width and height.
          width = rotation % 180 == 0 ? point.x : point.y;
          height = rotation % 180 == 0 ? point.y : point.x;
          // Scale is the shorter side divided by 1280 in integer math, applied only when that side
          // exceeds 1280. For 4000x3000, 3000/1280 = 2 gives 2000x1500, while a 2500-pixel short
          // side still gives scale 1.
          int scale = 1;
          if (width > height) {
            if (height > 1280) {
              scale = height / 1280;
            }
          } else {
            if (width > 1280) {
              scale = width / 1280;
            }
          }
          scaledWidth = width / scale;
          scaledHeight = height / scale;
          PictureEntity picture = new PictureEntity(item.path, scaledWidth, scaledHeight);
          resEntity = picture;
        } else if (item.tags.contains(EffectItem.EXTRA_TEXT)) {
          MediaMetadataRetriever mmr = new MediaMetadataRetriever();
          mmr.setDataSource(item.path);
          float duration = Float.parseFloat(
              mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
          mmr.release();
          AudioEntity audioEntity = new AudioEntity(item.path, duration);
          audioEntity.setName(MediaLoader.generateName(item, AudioConstants.AudioMode.defaultType));
          if (!new File(audioEntity.audioPath()).exists()) {
            AudioExtractor.extractAudio(item.path, audioEntity.audioPath(),
                loader.stepListener);
          }
          MediaLoader.reportProgress(loader, 0.9f);
          item.resEntity = audioEntity;
          SharedPlayer player = SharedPlayer.INSTANCE;
          if (SharedPlayer.isPlaying()) {
            SharedPlayer.pausePlayback();
          }
          continue;
        } else {
          // Items matching no branch are left untouched.
          continue;
        }
        // Reached only by the audio-mode, audio-only media and picture paths.
        item.resEntity = resEntity;
      }
      StringDecoder.decode(new byte[]{}, "");
      // onLoaded receives the same list, with resEntity filled in on the handled items.
      callback.onLoaded(items);
    } catch (Exception e) {
      e.printStackTrace();
      callback.onError(e);
    }
  }
}
