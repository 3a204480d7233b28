/*
 * Finishes an export for the exporter held by the outer finish task. A cancelled export is logged,
 * its output is scheduled for deletion when the JVM exits, and the listener is told. Otherwise the
 * output is copied to a gallery folder, announced to the media scanner, and handed to the listener
 * as the copied file.
 */
package app.core.engine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.faceunity.arvideo.FUARVideoApp;

import java.io.File;

import app.common.util.text.StringDecoder;

import app.core.engine.project.FileUtils;
import app.core.engine.project.TraceLog;

public class ShareFileTask implements Runnable {
    public final TimelineExporter.ExportFinishTask outer;

    public ShareFileTask(TimelineExporter.ExportFinishTask finishTask) {
        outer = finishTask;
    }

    @Override
    public void run() {
        if (outer.exporter.cancelled) {
            TraceLog.logDebug(StringDecoder.decode(new byte[]{}, ""));
            outer.exporter.outputDir.deleteOnExit();
            if (outer.exporter.listener != null) {
                outer.exporter.listener.onCancelled();
            }
        } else {
            File file = new File(FileUtils.dcimAltDir, outer.exporter.outputDir.getName());
            FileUtils.copyFile(outer.exporter.outputDir, file);
            // When the first copy leaves no file, the storage picture folder is tried. Its path is
            // used below whether or not that copy succeeds.
            if (!file.exists()) {
                file = new File(FileUtils.storagePicDir, outer.exporter.outputDir.getName());
                FileUtils.copyFile(outer.exporter.outputDir, file);
            }
            Context context = FUARVideoApp.appContext;
            Intent action = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file));
            context.sendBroadcast(action);
            if (outer.exporter.listener != null) {
                outer.exporter.listener.onFinished(file);
            }
        }
    }
}
