/*
 * Progress listener that shows algorithm-tracking progress in a spinner dialog's secondary tip
 * text. Each onProgress call takes the application context from AppContextHolder and throws if it
 * is unset. It then posts a lambda to the UI thread that formats the progress against the total
 * step count and writes the result into the dialog's text view. The total is fixed when the
 * listener is built.
 */
package app.sticker.track;

import android.content.Context;
import android.widget.TextView;
import app.core.engine.project.AppContextHolder;
import app.audio.ProgressListener;
import app.export.dialog.BaseDialog;
import app.export.dialog.SpinnerDialog;
import app.common.util.text.BuilderStringDecoder;
import com.faceunity.arvideo.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Objects;

public final class TrackingProgressUpdater implements ProgressListener {
    public final SpinnerDialog dialog;
    /**
     * The denominator shown after the slash; it is set once in the constructor.
     */
    public final int totalSteps;

    @Override
    public void onProgress(float progress) {
        Context it = AppContextHolder.applicationContext;
        // With no application context, nothing is posted and the call fails with an
        // uninitialized-property exception.
        if (it == null) {
            Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
            throw null;
        }
        // Updates the dialog's secondary tip text on the UI thread
        final class UpdateProgressText extends Lambda<Unit> implements Function1<Context, Unit> {
            @Override
            public Unit invoke(Context context) {
                Intrinsics.checkNotNullParameter(context, "$receiver");
                BaseDialog spinnerDialog = TrackingProgressUpdater.this.dialog;
                // The text is the fixed prefix, the progress as an int, " / " and the total; for
                // example, progress 12.7 with 40 steps gives the prefix followed by "12 / 40".
                StringBuilder sb = BuilderStringDecoder.newBuilder("算法跟踪中 ");
                // The cast truncates toward zero rather than rounding.
                sb.append((int) progress);
                sb.append(" / ");
                sb.append(totalSteps);
                String tip = sb.toString();
                Objects.requireNonNull(spinnerDialog);
                Intrinsics.checkNotNullParameter(tip, "content");
                TextView textView = spinnerDialog.getRootView().findViewById(R.id.ea);
                Intrinsics.checkNotNullExpressionValue(textView, "mRootView.dialog_spinner_tip_sed_text");
                textView.setText(tip);
                return Unit.INSTANCE;
            }

            public UpdateProgressText() {
                super(1);
            }
        }
        // The text view update runs on the UI thread, not on the thread that reported progress.
        org.jetbrains.anko.AsyncKt.runOnUiThread(it, new UpdateProgressText());
    }

    public TrackingProgressUpdater(SpinnerDialog spinnerDialog, int i) {
        this.dialog = spinnerDialog;
        this.totalSteps = i;
    }
}
