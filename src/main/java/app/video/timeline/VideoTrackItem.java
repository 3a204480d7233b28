/*
 * Adapts a timeline video entity to MediaState: isFinished reports the entity's mute flag and
 * getPosition reports its volume, both read from the entity on every call.
 */
package app.video.timeline;

import app.audio.MediaState;

import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;

public class VideoTrackItem implements MediaState {
    public final TimeLineVideoEntity videoEntity;

    public VideoTrackItem(MediaEntityManager fragment, TimeLineVideoEntity entity) {
        this.videoEntity = entity;
    }

    @Override
    public boolean isFinished() {
        return videoEntity.isNeedMute();
    }

    @Override
    public float getPosition() {
        return videoEntity.getVolume();
    }
}
