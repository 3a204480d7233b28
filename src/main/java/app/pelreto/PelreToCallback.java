/*
 * Receives tracking callbacks and mirrors the progress in the spinner dialog's tip text, posting
 * each update to the UI thread through runOnUiThread. onTrackStart stores the total frame count in
 * progress, and onFrameSent then shows it as frame/total, so the total reads 0 until start has
 * run. onError shows a toast and dismisses the dialog. Unless the shared flag is set, onComplete
 * dismisses the dialog, posts an export-done event, starts MainActivity and hands the activity to
 * the tracking controller.
 */
package app.pelreto;

import com.faceunity.arvideo.ui.MainActivity;
import com.faceunity.arvideo.ui.activity.DrawPelreToActivity;

import org.jetbrains.anko.internals.AnkoInternals;

import app.facetrack.TrackCallback;
import app.core.engine.project.model.ExportDispatcher;
import app.core.engine.project.event.ExportDoneEvent;
import app.sticker.track.MaskTrackController;
import app.sticker.track.TrackViewHolder;
import app.export.dialog.SpinnerDialog;
import app.net.tools.httpext.livedata.ViewUtils;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;

public final class PelreToCallback implements TrackCallback {
    /**
     * Total frame count. It is written only inside onTrackStart's posted runnable, read by
     * onFrameSent's runnable, and stays 0 until then.
     */
    public int progress;
    public final DrawPelreToActivity activity;
    public final SpinnerDialog dialog;
    public final Ref.BooleanRef flagHolder;

    @Override
    public void onFrameSent(int frame) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                SpinnerDialog progressDialog = PelreToCallback.this.dialog;
                StringBuilder tipText = (new StringBuilder()).append("特征点提取中...\n算法跟踪中");
                // Example: frame 12 with progress 300 makes the second line of the tip end in
                // "12/300".
                tipText = tipText.append(frame).append('/').append(PelreToCallback.this.progress);
                progressDialog.setTipText(tipText.toString());
            }
        });
    }

    @Override
    public void onError(String msg) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ViewUtils.showLongToast(msg);
                PelreToCallback.this.dialog.dismiss();
            }
        });
    }

    @Override
    public void onFinish() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                PelreToCallback.this.dialog.setTipText("特征点提取中...\n灰度图生成中");
            }
        });
    }

    @Override
    public void onTrackStart(int total) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Assigned inside the posted runnable, so an onFrameSent update queued before this
                // one still shows the old total.
                progress = total;
                SpinnerDialog progressDialog = PelreToCallback.this.dialog;
                StringBuilder tipText = (new StringBuilder()).append("特征点提取中...\n算法跟踪中0/");
                tipText = tipText.append(progress);
                progressDialog.setTipText(tipText.toString());
            }
        });
    }

    @Override
    public void onComplete(String maskID) {
        // Checked on the calling thread before anything is posted; once the flag is true, for
        // instance set by DismissAndSetFlagAction, none of the completion steps run.
        if (this.flagHolder.element) {
            return;
        }

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                PelreToCallback.this.dialog.dismiss();
                ExportDispatcher.EventBus.post(new ExportDoneEvent());
                AnkoInternals.internalStartActivity(PelreToCallback.this.activity, MainActivity.class, new Pair[0]);
                MaskTrackController controller = TrackViewHolder.mainView;
                if (controller != null) {
                    // The controller keeps a reference to this activity after MainActivity has
                    // been started.
                    controller.drawActivity = PelreToCallback.this.activity;
                }

            }
        });
    }

    public PelreToCallback(DrawPelreToActivity activity, SpinnerDialog dialog, String maskID, Ref.BooleanRef flagHolder) {
        this.activity = activity;
        this.dialog = dialog;
        this.flagHolder = flagHolder;
    }

}
