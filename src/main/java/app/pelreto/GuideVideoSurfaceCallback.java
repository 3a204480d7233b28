/*
 * Ties a looping MediaPlayer for one guide item's asset video to the life of a drawing surface. A
 * player is created and started when the surface appears, and it is reset, released and cleared
 * when the surface goes away. The player is kept in a shared ObjectRef, so the create and destroy
 * callbacks work on the same instance.
 */
package app.pelreto;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.faceunity.arvideo.ui.activity.GuideActivity;

import app.core.engine.project.TraceLog;
import app.common.util.text.BuilderStringDecoder;
import kotlin.jvm.internal.Ref;

public final class GuideVideoSurfaceCallback implements SurfaceHolder.Callback {
    public final GuideActivity.GuideItem item;
    public final GuideActivity.GuideAdapter guideActivity;
    public final Ref.ObjectRef host;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Each step is null-checked separately, and the reference is cleared afterwards so a
        // second destroy call finds null and releases nothing twice.
        MediaPlayer player = (MediaPlayer)this.host.element;
        if (player != null) {
            player.reset();
        }

        player = (MediaPlayer)this.host.element;
        if (player != null) {
            player.release();
        }

        this.host.element = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The player is stored in host before setup, so if any later step throws,
            // surfaceDestroyed can still release it.
            this.host.element = new MediaPlayer();
            MediaPlayer player = (MediaPlayer)this.host.element;
            if (player != null) {
                player.setLooping(true);
                player.setDisplay(holder);
                AssetFileDescriptor afd = this.guideActivity.getActivity().getAssets().openFd(this.item.videoPath);
                // The offset and length are needed because the asset descriptor points into a
                // larger packaged file rather than at the start of a standalone file.
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // prepare() is synchronous and blocks until the player is ready to start.
                player.prepare();
                player.start();
            }
        } catch (Exception e) {
            // On failure the asset path and the stack trace are logged, and the player stays in
            // host unstarted until the surface is destroyed.
            TraceLog.logDebug(BuilderStringDecoder.newBuilder("错误文件：").append(this.item.videoPath).toString());
            TraceLog.buildCallerInfo(e.getStackTrace());
        }

    }

    public GuideVideoSurfaceCallback(Ref.ObjectRef host, GuideActivity.GuideAdapter guideActivity, GuideActivity.GuideItem item) {
        this.host = host;
        this.guideActivity = guideActivity;
        this.item = item;
    }
}
