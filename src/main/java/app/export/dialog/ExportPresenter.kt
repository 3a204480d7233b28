/*
 * Receives TimelineExporter callbacks and updates the ExportDialog's views for progress,
 * cancellation and completion. Progress is written straight to the ExportLoading view. Cancel and
 * finish post their view changes to the UI thread and, when the watermark preference is on, remove
 * the watermark from the timeline layout. Finishing also asks the media scanner to index the
 * output and stores the file on the dialog. It then starts, once per dialog, a 300 ms animator
 * whose updates ExportTipAnimator applies as a top margin.
 */
package app.export.dialog

import android.animation.ValueAnimator
import android.media.MediaScannerConnection
import android.os.Environment
import android.widget.FrameLayout
import android.widget.TextView
import app.core.engine.TimelineExporter
import app.core.engine.project.NoopScanListener
import app.core.engine.project.PreferencesCache
import app.core.engine.project.TraceLog
import app.net.tools.httpext.livedata.gone
import app.net.tools.httpext.livedata.visible
import app.timeline.view.HistoryDiffer
import com.faceunity.arvideo.R
import com.faceunity.arvideo.ui.view.ExportLoading
import com.google.android.material.button.MaterialButton
import org.jetbrains.anko.runOnUiThread
import java.io.File

/**
 * app.export.dialog 文件
 *
 * 1. 视频导出回调处理
 */
internal class ExportPresenter(val dialog: ExportDialog) : TimelineExporter.ExportListener {

    override fun onProgress(progress: Float) {
        // Scales the fraction to a whole percent by truncation, so 0.457 becomes 45.
        dialog.findViewById<ExportLoading>(R.id.gn).progress = (progress * 100).toInt()
    }

    override fun onCancelled() {
        dialog.context.runOnUiThread {
            // An unset preference counts as true, so the watermark is removed unless it was
            // explicitly turned off.
            if (PreferencesCache.getInstance().prefs.getBoolean(
                    "Is_Add_Water_Mark",
                    true
                )
            ) {
                HistoryDiffer.INSTANCE.requireTimeLineLayout().viewContainerManager.removeWatermark()
            }
            dialog.run {
                // Touch-outside dismissal is enabled again and the FrameLayout is hidden, so the
                // dialog can be closed after a cancel.
                setCanceledOnTouchOutside(true)
                findViewById<FrameLayout>(R.id.go).gone()
            }
        }
    }

    override fun onFinished(file: File) {
        // 通知媒体库扫描导出的文件
        try {
            val context = dialog.context
            // Scan failures are logged and swallowed so that the completion UI below still runs.
            // The outer catch also covers reading the context.
            try {
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(Environment.getExternalStorageDirectory().toString()),
                    null,
                    null
                )
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(file.absolutePath),
                    null,
                    NoopScanListener.INSTANCE
                )
            } catch (e: Exception) {
                TraceLog.logStackTrace(e.stackTrace)
            }
        } catch (e: Exception) {
            TraceLog.logStackTrace(e.stackTrace)
        }
        // postInvalidate is used because this line runs before the switch to the UI thread.
        dialog.findViewById<ExportLoading>(R.id.gn).postInvalidate()
        dialog.sourceFile = file
        dialog.context.runOnUiThread {
            if (PreferencesCache.getInstance().prefs.getBoolean(
                    "Is_Add_Water_Mark",
                    true
                )
            ) {
                HistoryDiffer.INSTANCE.requireTimeLineLayout().viewContainerManager.removeWatermark()
            }
            dialog.findViewById<TextView>(R.id.gt).text = "视频已保存到相册"
            dialog.findViewById<TextView>(R.id.gl).gone()
            dialog.findViewById<ExportLoading>(R.id.gn).gone()
            dialog.findViewById<MaterialButton>(R.id.gm).visible()
            dialog.findViewById<MaterialButton>(R.id.gs).visible()

            // The null check builds and starts the animator only once per dialog, so a repeated
            // finish does not restart it.
            if (dialog.tipAnimator == null) {
                val layoutParams: FrameLayout.LayoutParams =
                    (dialog.findViewById<TextView>(R.id.gt).layoutParams
                            as FrameLayout.LayoutParams)
                dialog.tipAnimator = ValueAnimator.ofFloat(
                    dialog.findViewById<TextView>(R.id.gt).y,
                    dialog.context.resources.getDimensionPixelOffset(R.dimen.aeu)
                        .toFloat()
                ).setDuration(300)

                dialog.tipAnimator?.addUpdateListener(ExportTipAnimator(this@ExportPresenter, layoutParams))
                dialog.tipAnimator?.start()
            }
        }
    }

}
