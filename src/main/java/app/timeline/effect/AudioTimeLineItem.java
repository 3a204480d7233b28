package app.timeline.effect;

import android.content.Context;
import android.text.TextUtils;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.core.ResEntity;
import com.faceunity.arvideo.entity.res.AudioEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.net.tools.httpext.livedata.ViewUtils;
import app.filter.adjust.Texture2dMvpFilter;
import app.video.timeline.MediaTrack;
import app.video.timeline.AudioTrackItem;
import app.video.timeline.MediaEntityManager;
import app.common.util.text.StringDecoder;

public class AudioTimeLineItem extends TimeLineItemView {
    public Texture2dMvpFilter audioPlayer;
    public TimeLineAudioEntity timeLineAudioEntity;

    public AudioTimeLineItem(Context context) {
        super(context, null, 0);
    }

    @Override
    public void layoutContent(int portTextureId, int width, int height) {
        if (null == audioPlayer)
            audioPlayer = new Texture2dMvpFilter();
        syncAudioPlayback(this.layout.getPlaybackTime(true));
        audioPlayer.draw(portTextureId);
    }

    @Override
    public TimeLineItemView createCopy() {
        AudioTimeLineItem copy = new AudioTimeLineItem(getContext());
        copy.setup(layout, timeLineAudioEntity.clone(), true);
        return copy;
    }

    public final void syncAudioPlayback(float playbackTime) {
        if (playbackTime > timeLineAudioEntity.getStartTime() - 5000.0F && playbackTime <= timeLineAudioEntity.duration() + (float) timeLineAudioEntity.getStartTime() + 5000.0F) {
            if (!layout.stickyOffset.hasAudio(timeLineAudioEntity)) {
                MediaEntityManager manager = layout.stickyOffset;
                TimeLineAudioEntity entity = timeLineAudioEntity;
                // Create a player for this audio if none is registered yet
                synchronized (manager.audioSessions) {
                    AudioEntity audioEntity = entity.getAudioEntity();
                    if (!manager.audioSessions.containsKey(audioEntity)) {
                        String audioPath = audioEntity.audioPath();
                        if (!TextUtils.isEmpty(audioPath)) {
                            MediaTrack player = new MediaTrack(audioPath, new AudioTrackItem(manager, entity));
                            manager.audioSessions.put(audioEntity, player);
                        }
                    }
                }
                layout.stickyOffset.setPlaybackParams(timeLineAudioEntity.getAudioEntity(), timeLineAudioEntity.getStartVideoTime(), timeLineAudioEntity.getSpeed());
            }
        } else {
            layout.viewContainerManager.removeAudio(timeLineAudioEntity);
        }
    }

    @Override
    public void onLeftHandleDrag(float leftInTimeline) {
        super.onLeftHandleDrag(leftInTimeline);
        syncAudioPlayback(leftInTimeline);
        float xInTimeline = ((getLeft() - ViewUtils.xHalf) / layout.pixelPerMSRatio);
        float rightInTimeline = ((getRight() - ViewUtils.xHalf) / layout.pixelPerMSRatio);
        if (!(leftInTimeline >= xInTimeline && leftInTimeline <= rightInTimeline))
            return;
        if (!layout.stickyOffset.isReady(timeLineAudioEntity.getAudioEntity())) {
            float currentInAudio = leftInTimeline - xInTimeline;
            currentInAudio *= timeLineAudioEntity.getSpeed();
            long startVideo = (long) (timeLineAudioEntity.getStartVideoTime() + currentInAudio);
            layout.stickyOffset.setRange(timeLineAudioEntity.getAudioEntity(), startVideo, (long) (timeLineAudioEntity.duration() + (float) timeLineAudioEntity.getStartVideoTime()));
        }
    }

    @Override
    public void onRightHandleDrag(float rightInTimeline) {
        super.onRightHandleDrag(rightInTimeline);
        syncAudioPlayback(rightInTimeline);
        float leftInTimeline = ((getLeft() - ViewUtils.xHalf) / layout.pixelPerMSRatio);
        float xInTimeline = ((getRight() - ViewUtils.xHalf) / layout.pixelPerMSRatio);
        if (!(rightInTimeline >= leftInTimeline && rightInTimeline <= xInTimeline))
            return;
        float currentInAudio = rightInTimeline - leftInTimeline;
        currentInAudio *= timeLineAudioEntity.getSpeed();
        long startVideo = (long) (timeLineAudioEntity.getStartVideoTime() + currentInAudio);
        layout.stickyOffset.seek(timeLineAudioEntity.getAudioEntity(), startVideo);
    }

    @Override
    public void recycleResources() {
        super.recycleResources();
        onLayoutChange();
        if (null != audioPlayer) {
            audioPlayer.release();
        }
    }

    @Override
    public int getNormalIndicatorImg() {
        return R.drawable.nu;
    }

    @Override
    public int getPaintColorId() {
        return R.color.c9;
    }

    @Override
    public int getSelectedIndicatorImg() {
        return R.drawable.nv;
    }

    public TimeLineAudioEntity getTimeLineAudioEntity() {
        return timeLineAudioEntity;
    }

    @Override
    public int getIndicatorType() {
        return 1;
    }

    @Override
    public void onLayoutChange() {
        layout.stickyOffset.pause(timeLineAudioEntity.getAudioEntity());
    }

    public void replaceAudio(ResEntity audioEntity) {
        if (!(audioEntity instanceof AudioEntity))
            return;
        AudioEntity before = timeLineAudioEntity.getAudioEntity();
        timeLineAudioEntity.setAudioEntity((AudioEntity) audioEntity);
        layout.stickyOffset.releaseAudio(before);
    }

    @Override
    public void setup(TimeLineLayout layout, TimeLineEntity entity, boolean isInitial) {
        if (entity.getMode() != 6)
            throw new RuntimeException(StringDecoder.decode(new byte[]{109, 94, 92, 1, 45, 94, 87, 82, 112, 17, 5, 94, 86, 97, 88, 1, 22, 23, 80, 89, 88, 16, 65, 82, 75, 69, 94, 22, 64}, "971da7"));
        super.setup(layout, timeLineAudioEntity = (TimeLineAudioEntity) entity, isInitial);
    }
}
