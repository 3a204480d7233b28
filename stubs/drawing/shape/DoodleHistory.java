// Stands in for the view of the Doodle drawing widget (1993hzw "Doodle", JitPack only) with the app's mask bitmap:
// shows the image fitted to the view, the mask over it and the pen / eraser strokes over both; undo, redo, clear;
// saving hands the painted strokes (image-sized, transparent elsewhere) to its MaskEntityManager.
package drawing.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.engine.ui.view.shape.api.ShapeElement;
import app.core.engine.ui.widget.doodle.DoodleColor;
import app.core.engine.ui.widget.doodle.DoodlePen;
import app.core.engine.ui.widget.doodle.core.DoodleView;
import app.core.engine.ui.widget.doodle.shape.BaseTexture;
import app.main.editor.track.widget.doodle.MaskEntityManager;

public class DoodleHistory extends View implements DoodleView {
    private final Bitmap bitmap;
    private final MaskEntityManager listener;
    private final List<BaseTexture> items = new ArrayList<>();
    private final List<BaseTexture> redoItems = new ArrayList<>();
    private final Paint maskPaint = new Paint();
    private ShapeElement touchDetector;
    private Bitmap maskBitmap;
    private DoodlePen pen = DoodlePen.Draw;
    private DoodleColor color = new DoodleColor(Color.RED);
    private float size = 20f;
    private boolean editable = true;
    private boolean drawableOutside = true;
    private boolean ready;
    private float scale = 1f;
    private float left;
    private float top;

    // optimizeDrawing: the strokes are always redrawn from their paths here
    public DoodleHistory(Context context, Bitmap bitmap, boolean optimizeDrawing, MaskEntityManager listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        maskPaint.setAlpha(128);
    }

    public void setDefaultTouchDetector(ShapeElement detector) {
        touchDetector = detector;
    }

    public void setIsDrawableOutside(boolean drawableOutside) {
        this.drawableOutside = drawableOutside;
    }

    public int getItemCount() {
        return items.size();
    }

    public int getRedoItemCount() {
        return redoItems.size();
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    public void refresh(boolean save) {
        invalidate();
        if (save) {
            // Only the strokes are painted into this bitmap; Doodle's own save hands its listener
            // the image with the strokes drawn over it.
            Bitmap painted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            drawItems(new Canvas(painted));
            listener.extractFeatures(this, painted, this::postInvalidate);
        }
    }

    @Override
    public void setDirty(boolean dirty) {
        if (dirty) {
            post(() -> refresh(true));
        }
    }

    @Override
    public void setPen(DoodlePen pen) {
        this.pen = pen;
    }

    @Override
    public void setColor(DoodleColor color) {
        this.color = color;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void setMode(int step) {
        for (; step > 0 && !redoItems.isEmpty(); step--) {
            items.add(redoItems.remove(redoItems.size() - 1));
        }
        invalidate();
    }

    @Override
    public void undo() {
        if (!items.isEmpty()) {
            redoItems.add(items.remove(items.size() - 1));
        }
        invalidate();
    }

    @Override
    public void clear() {
        items.clear();
        redoItems.clear();
        maskBitmap = null;
        invalidate();
    }

    @Override
    public List<BaseTexture> getAllItem() {
        return new ArrayList<>(items);
    }

    // a new stroke at a view point, in the current pen, colour and size; null where drawing is off
    public BaseTexture startStroke(float x, float y) {
        float bx = (x - left) / scale;
        float by = (y - top) / scale;
        if (!editable || !drawableOutside && (bx < 0 || by < 0 || bx > bitmap.getWidth() || by > bitmap.getHeight())) {
            return null;
        }
        BaseTexture stroke = new BaseTexture(pen, color, size);
        stroke.path.moveTo(bx, by);
        items.add(stroke);
        redoItems.clear();
        invalidate();
        return stroke;
    }

    public void lineTo(BaseTexture stroke, float x, float y) {
        stroke.path.lineTo((x - left) / scale, (y - top) / scale);
        invalidate();
    }

    private void drawItems(Canvas canvas) {
        for (BaseTexture item : items) {
            canvas.drawPath(item.path, item.paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        left = (w - bitmap.getWidth() * scale) / 2;
        top = (h - bitmap.getHeight() * scale) / 2;
        if (!ready && w > 0 && h > 0) {
            ready = true;
            listener.onDoodleChanged(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        }
        // the eraser clears strokes only, inside their own layer
        canvas.saveLayer(0, 0, bitmap.getWidth(), bitmap.getHeight(), null);
        drawItems(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchDetector != null ? touchDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
