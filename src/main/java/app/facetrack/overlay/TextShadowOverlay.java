/*
 * Lets the user drag the shadow offset of the selected text item on the preview. onDraw marks the
 * shadow position with two concentric circles at the selected rect's center plus the stored offset
 * times the canvas scale. onTransform divides each drag by that same scale and adds it to the
 * TextEntity's shadow offsets, so the marker follows the finger. onStart and onTouchUp call
 * TouchEditor.commitMove and TouchEditor.beginMove around the gesture.
 */
package app.facetrack.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.TextEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineTextEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.core.engine.project.AppContextHolder;
import app.render.mvp.TransformState;
import app.render.mvp.TextStickerRenderer;
import app.timeline.effect.TimeLineTextView;
import app.timeline.canvas.TimeLineHitTester;

public final class TextShadowOverlay extends FaceBoxHitTester {
    /**
     * Stroke paint for the two marker circles.
     */
    public final Paint shadowPaint;

    public TextShadowOverlay() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(AppContextHolder.applicationContext, R.color.ch));
        paint.setStrokeWidth(AppContextHolder.applicationContext.getResources().getDimensionPixelOffset(R.dimen.sh));
        shadowPaint = paint;
    }

    @Override
    public void onStart() {
        TouchEditor.INSTANCE.commitMove("阴影");
    }

    @Override
    public void onDraw(Canvas canvas) {
        TimeLineLayout layout = TouchEditor.timeLineLayout;
        if (layout != null) {
            TimeLineHitTester previewManager = layout.getGLPreviewManager();
            // Draws only while the preview manager reports a visible selection.
            if (previewManager != null && previewManager.hasVisibleSelection()) {
                TimeLineLayout timeLineLayout = TouchEditor.timeLineLayout;
                RectF rectF = null;
                float scale = timeLineLayout.getCanvasScale();
                TransformState frame = timeLineLayout.getGLPreviewManager().getSelectedState();
                if (frame != null) {
                    rectF = frame.rect;
                }
                TimeLineTextView timeLineTextView = timeLineLayout.getSelectManager().getSelectedMvpView();
                TimeLineTextEntity timeLineTextEntity = timeLineTextView == null ? null : timeLineTextView.getTimeLineTextEntity();
                TextEntity textEntity = timeLineTextEntity == null ? null : timeLineTextEntity.getTextEntity();
                // A missing text view, timeline entity or text entity gives an offset of 0, and a
                // missing rect places the base at the canvas origin.
                float dx = textEntity == null ? 0f : textEntity.getShadowDx();
                timeLineTextView = timeLineLayout.getSelectManager().getSelectedMvpView();
                timeLineTextEntity = timeLineTextView == null ? null : timeLineTextView.getTimeLineTextEntity();
                textEntity = timeLineTextEntity == null ? null : timeLineTextEntity.getTextEntity();
                float dy = textEntity == null ? 0f : textEntity.getShadowDy();
                float baseX = rectF == null ? 0f : rectF.centerX();
                float baseY = rectF == null ? 0f : rectF.centerY();
                // The shadow offset is stored unscaled; convert it to canvas coordinates.
                float finalX = baseX + (dx * scale);
                float finalY = baseY + (dy * scale);
                // The radii of 8 and 80 pixels are fixed and do not follow the canvas scale.
                canvas.drawCircle(finalX, finalY, 8.0f, shadowPaint);
                canvas.drawCircle(finalX, finalY, 80.0f, shadowPaint);
            }
        }
    }

    /**
     * Only x and y, the drag in screen pixels, are used, and nothing changes unless the selected
     * view has a text renderer.
     */
    @Override
    public void onTransform(float x, float y, float dx, float dy, float width, float height) {
        TimeLineLayout timeLineLayout = TouchEditor.timeLineLayout;
        assert timeLineLayout != null;
        float scale = timeLineLayout.getCanvasScale();
        timeLineLayout = TouchEditor.timeLineLayout;
        assert timeLineLayout != null;
        TimeLineTextView htPointView = timeLineLayout.getSelectManager().getSelectedMvpView();
        if (htPointView != null) {
            TextStickerRenderer textCanvasUtil = htPointView.getTextCanvasUtil();
            if (textCanvasUtil != null) {
                TextEntity entity = textCanvasUtil.textEntity;
                // A 20-pixel drag at scale 2 adds 10 to the stored offset, and onDraw multiplies
                // that back by 2, so the marker moves the same 20 pixels.
                entity.setShadowDx(entity.getShadowDx() + (x / scale));
                TextEntity entity2 = textCanvasUtil.textEntity;
                entity2.setShadowDy(entity2.getShadowDy() + (y / scale));
                // Marks the renderer dirty once both shadow offsets have been written.
                textCanvasUtil.dirty = true;
            }
        }
    }

    /**
     * Ends the shadow drag by calling TouchEditor.beginMove.
     */
    @Override
    public void onTouchUp(float originX, float originY) {
        TouchEditor.INSTANCE.beginMove();
    }
}
