package app.facetrack.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import androidx.annotation.NonNull;

import app.core.engine.project.AppContextHolder;
import app.core.engine.project.TokenProvider;
import app.net.tools.httpext.livedata.ViewUtils;
import app.render.mvp.FaceTrackInfo;
import app.render.mvp.FaceTrackTarget;
import app.video.editor.engine.timeline.model.EditorState;
import app.render.mvp.FaceTrackView;
import app.timeline.effect.TimeLineItemView;
import app.timeline.canvas.TimeLineHitTester;
import app.timeline.canvas.VideoClipFinder;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.ui.view.gl_touch.GLTouchView;

import java.util.List;

public class FaceTrackOverlayView extends SelectionBoxOverlay {
    public final int highlightColor = Color.parseColor("#FFFFC500");
    public final float cornerRadius2;
    public final float padding;
    public final float strokeWidth;
    public final Paint boxPaint;
    public final Paint bluePaint;
    public final Paint greenPaint;
    public int selectedFaceId = -1;

    public FaceTrackOverlayView() {
        cornerRadius2 = AppContextHolder.getAppContext().getResources().getDimensionPixelOffset(R.dimen.a3n);
        padding = AppContextHolder.getAppContext().getResources().getDimensionPixelOffset(R.dimen.mi);
        strokeWidth = AppContextHolder.getAppContext().getResources().getDimensionPixelOffset(R.dimen.mh);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(this.highlightColor);
        boxPaint = paint;

        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setStrokeCap(Paint.Cap.ROUND);
        paint2.setStrokeWidth(AppContextHolder.getAppContext().getResources().getDimensionPixelOffset(R.dimen.ji));
        paint2.setColor(Color.BLUE);
        bluePaint = paint2;

        Paint paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setStyle(Paint.Style.FILL);
        paint3.setStrokeCap(Paint.Cap.ROUND);
        paint3.setStrokeWidth(AppContextHolder.getAppContext().getResources().getDimensionPixelOffset(R.dimen.ji));
        paint3.setColor(Color.GREEN);
        greenPaint = paint3;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {

        List<FaceTrackInfo> clips = TouchEditor.getInstance().getTimeLineLayout().getFaceTrackManager().collectVideoClips();
        if (clips != null) {
            int selectId = selectedFaceId;

            for (FaceTrackInfo clip : clips) {
                canvas.save();

                int alpha = 255;
                if (clip.type == selectId) {
                    GLTouchView touchView = TouchEditor.getInstance().getTouchView();
                    if (touchView != null) {
                        alpha = touchView.getFaceSelectAlpha();
                    }
                }
                boxPaint.setAlpha(alpha);
                canvas.rotate((360 - clip.rotation) % 360, clip.bounds.centerX(), clip.bounds.centerY());

                TokenProvider.getToken();

                RectF rectInline = new RectF(clip.bounds.left - strokeWidth,
                        clip.bounds.top + padding, clip.bounds.right + strokeWidth,
                        clip.bounds.bottom - padding);

                RectF rectOutline = new RectF(clip.bounds.left + padding,
                        clip.bounds.top - strokeWidth, clip.bounds.right - padding,
                        clip.bounds.bottom + strokeWidth);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canvas.clipOutRect(rectInline);
                    canvas.clipOutRect(rectOutline);
                }

                canvas.drawRoundRect(clip.bounds, cornerRadius2, cornerRadius2, boxPaint);
                canvas.restore();
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public void onTouchDown(float px, float py) {
        if ((EditorState.flags & 3) != 0) return;

        if (TouchEditor.getInstance().getTimeLineLayout().getGLPreviewManager().getPreviewSelection() != null) {
            List<FaceTrackInfo> clips = TouchEditor.getInstance().getTimeLineLayout().getFaceTrackManager().collectVideoClips();
            if (clips == null) return;
            for (FaceTrackInfo clip : clips) {
                if (ViewUtils.isPointInRotatedRect(px, py, clip.bounds, clip.rotation)) {
                    VideoClipFinder faceTrackManager = TouchEditor.getInstance().getTimeLineLayout().getFaceTrackManager();
                    int trackFaceId = clip.type;
                    if (faceTrackManager.previewView.getSelectedView() instanceof FaceTrackTarget) {
                        FaceTrackTarget selectedView = (FaceTrackTarget) faceTrackManager.previewView.getSelectedView();
                        selectedView.setTrackFaceId(trackFaceId);
                    }
                    TouchEditor.getInstance().refresh();
                    return;
                }
            }
            // no face was hit: continue with the normal item selection below
        }

        boolean contains = (EditorState.flags & 4) != 0;
        if (contains) {
            // in this mode only face-track items can be selected
            TimeLineHitTester hitTester = TouchEditor.getInstance().getTimeLineLayout().getGLPreviewManager();
            TimeLineItemView selectedItem = hitTester.hitTest(px, py);
            if (selectedItem instanceof FaceTrackView){
                hitTester.previewView.setSelectedView(selectedItem, false);
                hitTester.previewView.requestLayout();
            }
        } else {
            TimeLineHitTester hitTester1 = TouchEditor.getInstance().getTimeLineLayout().getGLPreviewManager();
            TimeLineItemView hitItem = hitTester1.hitTest(px, py);
            hitTester1.previewView.setSelectedView(hitItem);
            hitTester1.previewView.requestLayout();
        }
    }

    @Override
    public void onStart() {
        TouchEditor.getInstance().commitMove("人脸跟踪");
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onTouchUp(float x, float y) {
        TouchEditor.getInstance().beginMove();
    }

}
