package app.timeline.effect;

import com.faceunity.arvideo.entity.core.EntityObserver;

public final class ImageSizeUtil implements EntityObserver {
    public final TimeLinePictureView pictureView;

    public ImageSizeUtil(TimeLinePictureView TimeLinePictureView) {
        pictureView = TimeLinePictureView;
    }

    @Override
    public final void onValueChange() {
        pictureView.getCalcMaskEntity();
    }
}
