/*
 * Forwards each entity value-change notification to the picture view's getCalcMaskEntity, ignoring
 * any result it returns.
 */
package app.timeline.effect;

import com.faceunity.arvideo.entity.core.EntityObserver;

public final class ImageSizeUtil implements EntityObserver {
    public final MaskCallbacks pictureView;

    public ImageSizeUtil(MaskCallbacks TimeLinePictureView) {
        pictureView = TimeLinePictureView;
    }

    @Override
    public final void onValueChange() {
        pictureView.getCalcMaskEntity();
    }
}
