/*
 * Keeps the playback sessions and frame extractors for timeline entities and routes commands to
 * them. Each method locks the map it uses, looks up the entry and acts only if one exists, so
 * commands for unregistered entities are ignored. Methods taking a ResEntity branch on VideoEntity
 * or AudioEntity; any other type does nothing, and isReady then returns false. close releases
 * videos first, then audio, then frame caches.
 */
package app.video.timeline;

import android.graphics.Bitmap;
import android.os.Handler;

import com.faceunity.arvideo.entity.core.ResEntity;
import com.faceunity.arvideo.entity.res.AudioEntity;
import com.faceunity.arvideo.entity.res.VideoEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.core.engine.media.AudioReleaseTask;
import app.core.engine.project.TraceLog;
import app.common.util.text.StringDecoder;

public class MediaEntityManager {
    // ① 视频：按访问顺序（LRU 顺序）排列
    public final Map<VideoEntity, VideoPlaybackController> videoSessions =
            new LinkedHashMap<VideoEntity, VideoPlaybackController>(9, 0.75f, true) {
                ;
            };

    // ② 音频：普通 HashMap，不按访问顺序
    public final Map<AudioEntity, MediaTrack> audioSessions = new HashMap<>();

    // 抽帧缓存
    public final Map<String, VideoFrameExtractor> frameCaches = new HashMap<String, VideoFrameExtractor>();

    // ================= 视频 =================

    public boolean hasVideo(TimeLineVideoEntity entity) {
        synchronized (videoSessions) {
            // The lookup key is the wrapped VideoEntity, not the timeline entity itself.
            return videoSessions.containsKey(entity.getVideoEntity());
        }
    }
    public void seek(ResEntity entity, long timeMs) {
        if (entity instanceof VideoEntity) {
            synchronized (videoSessions) {
                VideoPlaybackController s =
                        videoSessions.get(entity);
                if (s != null) {
                    // After the video worker seeks, its attached audio track, if any, is reset. An
                    // audio-only entry only gets its source reset, with no target time passed.
                    s.worker.seek(timeMs);

                    if (s.audioTrack != null) {
                        s.audioTrack.reset();
                    }
                }
            }
        } else if (entity instanceof AudioEntity) {
            synchronized (audioSessions) {
                MediaTrack track = audioSessions.get(entity);
                if (track != null) {
                    track.source.reset();
                }
            }
        }
    }
    public void setRange(ResEntity entity, long start, long end) {
        if (entity instanceof VideoEntity) {
            synchronized (videoSessions) {
                VideoPlaybackController s =
                        videoSessions.get(entity);
                if (s != null) {
                    // Video passes the range to the controller's seekTo, while audio stores it on
                    // the source through setRange.
                    s.seekTo(start, end);
                }
            }
        } else if (entity instanceof AudioEntity) {
            synchronized (audioSessions) {
                MediaTrack track = audioSessions.get(entity);
                if (track != null) {
                    track.source.setRange(start, end);
                }
            }
        }
    }
    public void pause(ResEntity entity) {
        if (entity instanceof VideoEntity) {
            synchronized (videoSessions) {
                VideoPlaybackController s =
                        videoSessions.get(entity);
                if (s != null) {
                    s.worker.pause();

                    if (s.audioTrack != null) {
                        s.audioTrack.reset();
                    }
                }
            }
        } else if (entity instanceof AudioEntity) {
            synchronized (audioSessions) {
                MediaTrack track = audioSessions.get(entity);
                if (track != null) {
                    track.source.reset();
                }
            }
        }
    }
    public void setPlaybackParams(ResEntity entity, float speed, float system) {
        if (entity instanceof VideoEntity) {
            synchronized (videoSessions) {
                VideoPlaybackController s =
                        videoSessions.get(entity);
                if (s != null) {
                    s.worker.playbackRate = system;
                    // The speed argument is treated as milliseconds and scaled to microseconds, so
                    // 2.5 becomes 2500. system is stored as the playback rate. Only the pending
                    // flag and the target are set here; no seek call is made.
                    long targetUs=(long)(speed*1000.0f);
                    s.worker.seekStartUs = targetUs;
                    s.worker.seekPending = true;
                    if (s.audioTrack != null) {
                        // The audio track receives the same target and rate as the video worker,
                        // so both act on one request.
                        s.audioTrack.seekPending=true;
                        s.audioTrack.seekTargetUs=targetUs;
                        s.audioTrack.playbackRate=system;
                    }
                }
            }
        } else if (entity instanceof AudioEntity) {
            synchronized (audioSessions) {
                MediaTrack track = audioSessions.get(entity);
                long targetUs=(long)(speed*1000.0f);
                if (track != null) {
                    track.source.seekPending=true;
                    track.source.seekTargetUs=targetUs;
                    track.source.playbackRate=system;
                }
            }
        }
    }
    public void prepare(ResEntity entity, long presentationTimeUs,long durationUs, PlaybackPosition position) {
        if (entity instanceof VideoEntity) {
            synchronized (videoSessions) {
                VideoPlaybackController s =
                        videoSessions.get(entity);
                if (s != null) {
                    s.requestSeek(presentationTimeUs,durationUs,position);
                }
            }
        } else if (entity instanceof AudioEntity) {
            synchronized (audioSessions) {
                MediaTrack track = audioSessions.get(entity);
            }
        }
    }
    public boolean isReady(ResEntity entity ) {
        if (entity instanceof VideoEntity) {
            synchronized (videoSessions) {
                VideoPlaybackController s =
                        videoSessions.get(entity);
                if (s != null) {
                    // A video counts as ready while its worker has not reached end of input. Audio
                    // needs a source that is prepared and not released. Every other case,
                    // including a missing session, falls through to false.
                    return !s.worker.inputEos;
                }
            }
        } else if (entity instanceof AudioEntity) {
            synchronized (audioSessions) {
                MediaTrack track = audioSessions.get(entity);
                if (track != null&&!track.source.released&&track.source.prepared) {
                    return true;
                }
            }
        }
        return false;
    }
    public boolean hasAudio(TimeLineAudioEntity entity) {
        synchronized (audioSessions) {
            return audioSessions.containsKey(entity.getAudioEntity());
        }
    }
    public void releaseVideo(VideoEntity entity) {
        synchronized (videoSessions) {

            VideoPlaybackController session =
                    videoSessions.get(entity);

            if (session != null) {
                session.start();
            }
            // The entry is removed whether or not a session was found, so a second call changes
            // nothing.
            videoSessions.remove(entity);
        }
    }

    public void releaseAudio(AudioEntity entity) {
        synchronized (audioSessions) {

            MediaTrack session =
                    audioSessions.get(entity);

            if (session != null) {
                // The source is reset while the lock is held. The final release is posted as an
                // AudioReleaseTask to the source's own Handler. Without a handler no task is
                // posted, but the entry is still removed.
                session.source.reset();
                Handler h=session.source.handler;
                if(h!=null) {
                    h.post(new AudioReleaseTask(session.source));
                }
            }

            audioSessions.remove(entity);
        }
    }

    // ================= 抽帧 =================

    public void cacheFrames(VideoEntity entity) {
        synchronized (frameCaches) {
            TraceLog.logDebug(StringDecoder.decode(new byte[]{}, "")+entity.getMd5Hashcode()+" "+frameCaches.containsKey(entity.getMd5Hashcode())+" "+entity.getFrameTimeStamps());
            // Creates an extractor only for a hash not yet cached. Repeated calls for the same
            // hash keep the first extractor.
            if (!frameCaches.containsKey(entity.getMd5Hashcode())) {
                VideoFrameExtractor extractor =
                        new VideoFrameExtractor(entity);
                frameCaches.put(entity.getMd5Hashcode(), extractor);
            }
        }
    }

    public Bitmap getFrame(String md5hashcode, float millSecond) {
        synchronized (frameCaches) {
            VideoFrameExtractor e = frameCaches.get(md5hashcode);
            // Returns null when no extractor is cached for the hash, so callers need cacheFrames
            // first and must handle null.
            return e == null ? null : e.getFrameBitmap(millSecond);
        }
    }

    public void releaseFrames(VideoEntity entity) {
        synchronized (frameCaches) {
            TraceLog.logDebug(StringDecoder.decode(new byte[]{}, "")+entity.getMd5Hashcode()+" "+frameCaches.containsKey(entity.getMd5Hashcode())+" "+entity.getFrameTimeStamps());

            VideoFrameExtractor e =
                    frameCaches.get(entity.getMd5Hashcode());

            if (e != null) {
                e.release();
            }
            // Removing a hash that was never cached leaves the map unchanged.
            frameCaches.remove(entity.getMd5Hashcode());
        }
    }

    // ================= 释放 =================

    public void close() {
        synchronized (videoSessions) {
            // Keys are copied because releaseVideo removes entries while the loop runs. Iterating
            // the live key set would throw ConcurrentModificationException. Locking the same map
            // again inside releaseVideo works because Java monitors are reentrant.
            for (VideoEntity entity : new ArrayList<>(videoSessions.keySet())) {
                releaseVideo(entity);
            }
        }
        synchronized (audioSessions) {
            for (AudioEntity entity : new ArrayList<>(audioSessions.keySet())) {
                releaseAudio(entity);
            }
        }
        synchronized (frameCaches) {
            // Extractors are released directly, and the map is cleared only after the loop, so the
            // values view is never modified while it is being iterated.
            for (VideoFrameExtractor extractor : frameCaches.values()) {
                extractor.release();
            }
            frameCaches.clear();
        }
    }
}
