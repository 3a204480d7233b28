/*
 * Immutable values for one clip in the audio mix, built from either a timeline audio entity or a
 * timeline video entity. Both constructors read the same fields from the entity: audio path,
 * timeline start, duration, source start, speed and volume.
 */
package app.core.engine.media.export;

import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;

/**
 * 参与混音的一段声音：音频文件、在时间线上的位置与时长、文件内的起点、倍速和音量（时间单位 ms）。
 */
public final class TimelineClip {
    public final String path;
    public final float startTime;
    public final float duration;
    public final float sourceStart;
    public final float speed;
    public final float volume;

    public TimelineClip(TimeLineAudioEntity entity) {
        this(entity.getAudioEntity().audioPath(), entity.getStartTime(), entity.duration(),
                entity.getStartVideoTime(), entity.getSpeed(), entity.getVolume());
    }

    /**
     * A video clip's sound comes from getVideoEntity().audioPath(), with the same timing fields as
     * an audio clip.
     */
    public TimelineClip(TimeLineVideoEntity entity) {
        this(entity.getVideoEntity().audioPath(), entity.getStartTime(), entity.duration(),
                entity.getStartVideoTime(), entity.getSpeed(), entity.getVolume());
    }

    private TimelineClip(String path, float startTime, float duration, float sourceStart, float speed, float volume) {
        this.path = path;
        this.startTime = startTime;
        this.duration = duration;
        this.sourceStart = sourceStart;
        this.speed = speed;
        this.volume = volume;
    }
}
