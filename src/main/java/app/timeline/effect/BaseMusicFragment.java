/*
 * Turns a bitmap-loading result into calls on the picture view's current bitmap callback. A loaded
 * bitmap goes to onBitmapLoaded, and a null one goes to onBitmapFailed with a decoded message.
 */
package app.timeline.effect;

import android.graphics.Bitmap;

import app.core.engine.project.BitmapUtils;
import app.common.util.text.StringDecoder;

public final class BaseMusicFragment implements BitmapUtils.BitmapCallback {
    public final MaskCallbacks TimeLinePictureView;

    public BaseMusicFragment(MaskCallbacks TimeLinePictureView) {
        this.TimeLinePictureView = TimeLinePictureView;
    }

    @Override
    public final void onBitmap(Bitmap bitmap) {
        // A null bitmap counts as a failed load, and the method returns before the success path.
        if (bitmap == null) {
            MaskCallbacks.BitmapCallback callback = this.TimeLinePictureView.bitmapCallback;
            if (callback != null) {
                callback.onBitmapFailed(StringDecoder.decode(new byte[]{}, ""));
            }
            return;
        }
        // The callback is read when the result arrives, so it reaches whatever callback is set at
        // that moment; with none set, the bitmap is dropped.
        MaskCallbacks.BitmapCallback callback2 = this.TimeLinePictureView.bitmapCallback;
        if (callback2 != null) {
            callback2.onBitmapLoaded(bitmap);
        }
    }
}
