/*
 * Turns a bitmap-loading result into calls on the video track view's cachedView callback. A loaded
 * bitmap goes to onBitmapLoaded, and a null one goes to onBitmapFailed with a decoded message.
 */
package app.timeline.effect;

import android.graphics.Bitmap;

import app.core.engine.project.BitmapUtils;
import app.common.util.text.StringDecoder;

public final class GLPreviewManager implements BitmapUtils.BitmapCallback {
    public final VideoTrackView videoTrackView;

    public GLPreviewManager(VideoTrackView VideoTrackView) {
        this.videoTrackView = VideoTrackView;
    }

    @Override
    public final void onBitmap(Bitmap bitmap) {
        // A null bitmap counts as a failed load and returns early.
        if (bitmap == null) {
            MaskCallbacks.BitmapCallback bitmapCallback = this.videoTrackView.cachedView;
            if (bitmapCallback != null) {
                bitmapCallback.onBitmapFailed(StringDecoder.decode(new byte[]{}, ""));
            }
            return;
        }
        // cachedView is read when the result arrives. If it is null, the bitmap is dropped without
        // notice.
        MaskCallbacks.BitmapCallback bitmapCallback2 = this.videoTrackView.cachedView;
        if (bitmapCallback2 != null) {
            bitmapCallback2.onBitmapLoaded(bitmap);
        }
    }
}
