/*
 * Adapts a timeline audio entity to MediaState: isFinished reports the entity's mute flag and
 * getPosition reports its volume, both read from the entity on every call.
 */
package app.video.timeline;

import app.audio.MediaState;

import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity;

public class AudioTrackItem implements MediaState {
    public final TimeLineAudioEntity audioEntity;

    public AudioTrackItem(MediaEntityManager fragment, TimeLineAudioEntity entity) {
        this.audioEntity = entity;
    }

    @Override
    public boolean isFinished() {
        return audioEntity.isNeedMute();
    }

    @Override
    public float getPosition() {
        return audioEntity.volume();
    }
}
