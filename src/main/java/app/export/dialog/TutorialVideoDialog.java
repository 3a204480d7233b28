/*
 * Plays a looping video from the app's assets on a SurfaceView inside a dialog, with two views
 * that close it. One MediaPlayer is created with the dialog and shared with SurfaceCallback.
 * SurfaceCallback loads and starts the asset when the surface is created and resets the player
 * when it is destroyed, so a new surface plays again from the start. The confirm view only
 * dismisses, while the cancel view first runs the close callback and then dismisses. Outside taps
 * do not close the dialog.
 */
package app.export.dialog;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.faceunity.arvideo.R;

import java.io.IOException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.anko.sdk27.coroutines.Sdk27CoroutinesListenersWithCoroutinesKt;

public final class TutorialVideoDialog extends BaseDialog {

    public final Function0<Unit> onCloseLister;

    /**
     * This path goes to openFd, so it is relative to the assets folder, and the asset must be
     * stored uncompressed for openFd to succeed.
     */
    public final String path;

    /**
     * This player is created once per dialog and reused on every surface creation. It is reset
     * there but never replaced.
     */
    public final MediaPlayer mediaPlayer;

    public int gravity;

    @Override
    public int getDialogWidth() {
        Context context = getContext();
        return context.getResources().getDimensionPixelSize(R.dimen.wq);
    }

    public TutorialVideoDialog(Context ctx, String path, Function0<Unit> onCloseLister) {
        super(ctx);
        this.path = path;
        this.onCloseLister = onCloseLister;
        this.mediaPlayer = new MediaPlayer();
        this.gravity = 17;
    }

    @Override
    public int getLayoutId() {
        return R.layout.b_;
    }

    @Override
    public int getGravity() {
        return gravity;
    }

    @Override
    public void initViews() {
        setCanceledOnTouchOutside(false);
        ((SurfaceView) findViewById(R.id.fx)).getHolder().addCallback(new SurfaceCallback(this));
        TextView textView = (TextView) findViewById(R.id.fw);
        // 1: the second argument keeps its default
        Sdk27CoroutinesListenersWithCoroutinesKt.onClick(textView, new TutorialConfirmHandler(this, null));
        TextView textView2 = (TextView) findViewById(R.id.fv);
        Sdk27CoroutinesListenersWithCoroutinesKt.onClick(textView2, new TutorialCancelHandler(this, null));
    }

    static final class TutorialConfirmHandler extends SuspendLambda
            implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {

        final TutorialVideoDialog dialog;

        TutorialConfirmHandler(TutorialVideoDialog dialog, Continuation completion) {
            super(3, completion);
            this.dialog = dialog;
        }

        @Override
        public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
            this.dialog.dismiss();
            return Unit.INSTANCE;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            this.dialog.dismiss();
            return Unit.INSTANCE;
        }
    }

    static final class TutorialCancelHandler extends SuspendLambda
            implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {

        final TutorialVideoDialog dialog;

        TutorialCancelHandler(TutorialVideoDialog dialog, Continuation completion) {
            super(3, completion);
            this.dialog = dialog;
        }

        @Override
        public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
            TutorialVideoDialog tutorialVideoDialog = this.dialog;
            // The close callback runs before dismiss, so it sees the dialog still showing. The
            // confirm path skips it.
            tutorialVideoDialog.onCloseLister.invoke();
            tutorialVideoDialog.dismiss();
            return Unit.INSTANCE;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            this.dialog.onCloseLister.invoke();
            this.dialog.dismiss();
            return Unit.INSTANCE;
        }
    }

    public static final class SurfaceCallback implements SurfaceHolder.Callback {

        final TutorialVideoDialog dialog;

        SurfaceCallback(TutorialVideoDialog tutorialVideoDialog) {
            this.dialog = tutorialVideoDialog;
        }

        /**
         * Looping and display are set first, then the asset is opened and passed as descriptor,
         * offset and length, because that descriptor points into the larger package file. Prepare
         * blocks until the player is ready, and start then begins looping playback.
         */
        private void startPlayback(SurfaceHolder surfaceHolder) throws IOException {
            MediaPlayer player = this.dialog.mediaPlayer;
            player.setLooping(true);
            player.setDisplay(surfaceHolder);
            AssetFileDescriptor openFd = this.dialog.context.getAssets().openFd(this.dialog.path);
            player.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
            player.prepare();
            player.start();
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            try {
                startPlayback(surfaceHolder);
            } catch (Throwable thrown) {
                // Any failure while opening or preparing the asset leaves surfaceCreated unchanged
                // as an unchecked throw.
                throw rethrow(thrown);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Reset stops playback and returns the player to its idle state, which lets the next
            // surfaceCreated set a data source again.
            this.dialog.mediaPlayer.reset();
        }

        // Passes checked exceptions on unchanged without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
