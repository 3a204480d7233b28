/*
 * Links the doodle editor to mesh tracking. extractFeatures picks one of two paths from the
 * activity's isFirstLoad flag. While the flag is true, it needs a drawn mask: it shows a spinner
 * dialog, reads the point count from an input field, and asks TrackViewHolder.mainView to export a
 * mesh, with PelreToCallback receiving the result. Otherwise, when a mask bitmap is supplied, it
 * turns MeshTrackControl.calcRedBlue output into a new grey mask that replaces the doodle's mask.
 * Each branch that finishes normally then starts callback1 on a new thread, and onDoodleChanged
 * refreshes the activity's tool selection.
 */
package app.pelreto;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.ui.activity.DrawPelreToActivity;
import com.faceunity.fuai.MeshTrackControl;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import app.core.engine.project.TokenProvider;
import app.export.dialog.SpinnerDialog;
import app.net.tools.httpext.livedata.ViewUtils;
import app.sticker.track.MaskTrackController;
import app.sticker.track.TrackViewHolder;
import app.core.fuai.FuaiImage;
import drawing.shape.DoodleHistory;
import app.main.editor.track.widget.doodle.MaskEntityManager;

public final class PelreToListener implements MaskEntityManager {
    public final DrawPelreToActivity activity;

    public PelreToListener(DrawPelreToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void extractFeatures(DoodleHistory doodleView, Bitmap setMask, Runnable callback1) {
        // The flag stays true until DoodleButtonsUpdate or DoodleResetState clears it.
        if (this.activity.isFirstLoad) {
            DoodleHistory doodleView3 = this.activity.getDoodleView();
            if (doodleView3.getMaskBitmap() == null) {
                // Without a mask only a toast is shown; the callback thread below still starts.
                ViewUtils.showLongToast("请绘制需要跟踪的表面");
            } else {
                DrawPelreToActivity activity2 = this.activity;
                DoodleHistory doodleView4 = activity2.getDoodleView();
                Bitmap maskBit = doodleView4.getMaskBitmap();
                Intrinsics.checkNotNullExpressionValue(maskBit, "doodleView.maskBitmap");
                // The same mutable flag is handed to the cancel action and to PelreToCallback, so
                // both read and write one shared value.
                Ref.BooleanRef appContextHolder = new Ref.BooleanRef();
                appContextHolder.element = false;
                String extractMsg = "特征点提取中...\n";
                SpinnerDialog dialog = new SpinnerDialog(activity2);
                dialog.show();
                dialog.setTipText(extractMsg);
                dialog.setOnCancelCallback(new DismissAndSetFlagAction(dialog, appContextHolder));
                PelreToCallback trackMeshCallback = new PelreToCallback(activity2, dialog, extractMsg, appContextHolder);
                MaskTrackController mainView = TrackViewHolder.mainView;
                if (mainView != null) {
                    try {
                        EditText smartWeight = (EditText) activity2.findCachedView(R.id.fp);
                        Intrinsics.checkNotNullExpressionValue(smartWeight, "dtm_smart_weight");
                        // toIntOrNull gives null for empty or non-numeric text, falling back to 3;
                        // for example "5" gives 5 and "abc" gives 3.
                        Integer num = StringsKt.toIntOrNull(smartWeight.getText().toString());
                        activity2.pointCount = num != null ? num.intValue() : 3;
                        EditText meshSize = (EditText) activity2.findCachedView(R.id.fh);
                        Intrinsics.checkNotNullExpressionValue(meshSize, "dtm_mesh_size");
                        Integer num2 = StringsKt.toIntOrNull(meshSize.getText().toString());
                        activity2.meshSize = num2 != null ? num2.intValue() : 30;
                        activity2.meshSize = this.activity.getSizeMode().getDensity();
                        mainView.exportMeshPelreTo(activity2.pointCount, activity2.meshSize, maskBit, trackMeshCallback);
                    } catch (Exception e) {
                        // A failure while reading the fields or starting the export is handed to
                        // the UI thread, together with the mask, callback and dialog.
                        activity2.runOnUiThread(new ErrorDialogRunnable(e, activity2, maskBit, trackMeshCallback, dialog));
                    }
                }
            }
        } else if (setMask != null) {
            TokenProvider.getToken();
            FuaiImage controller = this.activity.fuaiImage;
            if (controller == null) {
                // fuaiImage is a late-initialised property; reaching this without it set throws
                // instead of continuing.
                Intrinsics.throwUninitializedPropertyAccessException("fuaiImage");
                throw null;
            }
            int mSegLength = MeshTrackControl.SEG_LENGTH;
            // The result is read as one value per mask pixel, row by row, so it must hold at least
            // width × height entries.
            int[] redBlue = MeshTrackControl.calcRedBlue(controller.imageHandle, controller.snappingHandle, setMask);
            int size = setMask.getHeight();
            int length = setMask.getWidth();
            // RGB_565 stores no alpha channel, so only the grey level from Color.argb is kept; for
            // example, a value of 128 gives a mid grey.
            Bitmap bitmap1 = Bitmap.createBitmap(length, size, Bitmap.Config.RGB_565);
            // one value per pixel, written as a grey mask
            for (int index = 0, height = 0; height < bitmap1.getHeight(); ++height) {
                for (int widthIdx = 0; widthIdx < bitmap1.getWidth(); ++widthIdx) {
                    int pv = redBlue[index];
                    ++index;
                    bitmap1.setPixel(widthIdx, height, Color.argb(pv, pv, pv, pv));
                }
            }
            // The previous mask is recycled and detached before the new one is set, so the view
            // never keeps a recycled bitmap.
            Bitmap oldMask = this.activity.getDoodleView().getMaskBitmap();
            if (oldMask != null) {
                oldMask.recycle();
            }
            this.activity.getDoodleView().setMaskBitmap(null);
            DoodleHistory doodleView5 = this.activity.getDoodleView();
            doodleView5.setMaskBitmap(bitmap1);
            this.activity.getDoodleView().refresh();
            // setMask is recycled once its size is copied and calcRedBlue has used it; callers
            // must not use it after this call.
            setMask.recycle();
        }
        // callback1 runs off the UI thread, so any view work it does must be posted back to the UI
        // thread.
        new Thread(callback1).start();
    }

    @Override
    public void onDoodleChanged(DoodleHistory doodle) {
        Intrinsics.checkNotNullParameter(doodle, "doodle");
        DrawPelreToActivity drawPelreToActivity = this.activity;
        int i = DrawPelreToActivity.DEFAULT_STATE;
        // Any doodle change refreshes the activity's tool selection; the doodle argument must not
        // be null.
        drawPelreToActivity.updateToolSelection();
    }
}
