/*
 * Media-scan completion callback that ignores the result; one shared instance can serve every scan
 * request.
 */
package app.core.engine.project;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class NoopScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public static final NoopScanListener INSTANCE = new NoopScanListener();

    @Override
    public final void onScanCompleted(String str, Uri uri) {
    }
}
