/*
 * Draws and drives the chroma-key colour picker over the selected preview item: a
 * ring-and-crosshair loupe at a stored centre, plus the item's rotated outline. Touch-down and
 * transform events move the centre. Each accepted move converts the point to unscaled canvas
 * coordinates and hands a BitmapColorSampler, with ChromaSelectOverlayClosure as its callback, to
 * each ChromaKeyController view selector. pickPending and released are shared with that closure so
 * that one gesture commits a single move to TouchEditor, whichever comes last: the lift or the
 * sampled colour. onRelease decides whether the loupe shows the tiled bitmap or the current key
 * colour.
 */
package app.facetrack.overlay;

import org.jetbrains.anko.DimensionsKt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.core.content.ContextCompat;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.ChromaEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.Objects;

import app.core.engine.project.AppContextHolder;
import app.timeline.view.ChromaFaceSelector;
import app.timeline.view.ChromaKeyController;
import app.timeline.view.ChromaMeshSelector;
import app.timeline.view.ChromaPictureSelector;
import app.timeline.view.ChromaVideoSelector;
import app.timeline.view.SetSelectedCallback;
import app.render.mvp.CanvasRect;
import app.render.mvp.TransformState;
import app.timeline.canvas.BitmapColorSampler;
import app.timeline.canvas.ViewOperationManager;
import app.net.tools.httpext.livedata.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ChromaSelectOverlay extends FaceBoxHitTester {

    /**
     * Throws an uninitialized-property exception if AppContextHolder.applicationContext has not
     * been set, so the overlay can only be built after the application context is stored.
     */
    public ChromaSelectOverlay() {
        Context appContext = AppContextHolder.applicationContext;
        if (appContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
            throw null;
        }
        this.context = appContext;
        // strokePaint outlines the selected item's rectangle, linePaint is set up the same way and
        // draws the crosshair, and shaderPaint is reconfigured on every draw.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(this.context, R.color.ao));
        paint.setStrokeWidth(DimensionsKt.dimen(this.context, R.dimen.mh));
        strokePaint = paint;
        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setAntiAlias(true);
        shaderPaint = paint2;
        Paint paint3 = new Paint();
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeCap(Paint.Cap.ROUND);
        paint3.setColor(ViewUtils.getColorCompat(this.context, R.color.ao));
        paint3.setStrokeWidth(DimensionsKt.dimen(this.context, R.dimen.mh));
        linePaint = paint3;
        DimensionsKt.dimen(this.context, R.dimen.a3t);
        // The loupe starts in bitmap mode until onRelease reads the selected chroma entity.
        useShader = true;
        Context resourceContext = AppContextHolder.applicationContext;
        if (resourceContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
            throw null;
        }
        bitmap = BitmapFactory.decodeResource(resourceContext.getResources(), R.drawable.er);
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        // REPEAT on both axes tiles the decoded drawable across whatever area the ring covers.
        bitmapShader = new BitmapShader(bitmap, tileMode, tileMode);
    }

    /**
     * Loupe centre in view coordinates; both values zero means not yet placed, and onDraw then
     * moves the centre to the selected item's centre.
     */
    public float centerX;
    public float centerY;
    public final Paint strokePaint;
    public final Paint shaderPaint;
    public final Paint linePaint;
    /**
     * When true, the loupe ring is painted with bitmapShader; when false, with fillColor.
     * onRelease sets both this flag and fillColor.
     */
    public boolean useShader;
    public int fillColor;
    public final Bitmap bitmap;
    public final Context context;
    public final BitmapShader bitmapShader;
    /** 取色已发出、颜色要到下一帧才到；released：这一手势已抬起，颜色到时记一步（ChromaSelectOverlayClosure） */
    public boolean pickPending;
    public boolean released;

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        TouchEditor touchEditor = TouchEditor.instance;
        TimeLineLayout timeLineLayout = TouchEditor.timeLineLayout;
        // A null timeLineLayout throws here; with no selected state nothing is drawn at all.
        Intrinsics.checkNotNull(timeLineLayout);
        TransformState state = timeLineLayout.getGLPreviewManager().getSelectedState();
        if (state != null) {
            if (centerX == 0f && centerY == 0f) {
                centerX = state.rect.centerX();
                centerY = state.rect.centerY();
            }
            // The ring fill follows onRelease: the tiled bitmap when useShader is set, otherwise
            // the key colour held in fillColor.
            if (useShader) {
                shaderPaint.setShader(bitmapShader);
            } else {
                shaderPaint.setShader(null);
                shaderPaint.setColor(fillColor);
            }
            shaderPaint.setStrokeWidth(DimensionsKt.dimen(context, R.dimen.mi));
            canvas.drawCircle(centerX, centerY, DimensionsKt.dimen(context, R.dimen.a3h), shaderPaint);
            // The shader must be cleared before the outline circles are drawn, or they would also
            // be painted with the tiled bitmap instead of the solid colour.
            shaderPaint.setShader(null);
            shaderPaint.setColor(ViewUtils.getColorCompat(context, R.color.ao));
            shaderPaint.setStrokeWidth(DimensionsKt.dimen(context, R.dimen.mh));
            canvas.drawCircle(centerX, centerY, DimensionsKt.dimen(context, R.dimen.a3t), shaderPaint);
            canvas.drawCircle(centerX, centerY, DimensionsKt.dimen(context, R.dimen.a0h), shaderPaint);
            float line = DimensionsKt.dimen(context, R.dimen.a3n);
            float bladeShort = DimensionsKt.dimen(context, R.dimen.mh);
            float[] pts = {
                    centerX + bladeShort, centerY, centerX + line, centerY,
                    centerX - bladeShort, centerY, centerX - line, centerY,
                    centerX, centerY + bladeShort, centerX, centerY + line,
                    centerX, centerY - bladeShort, centerX, centerY - line,
            };
            canvas.drawLines(pts, linePaint);
            // The rotation comes after the loupe, so only the item outline turns by state.angle
            // about the item's centre while the crosshair stays axis-aligned.
            canvas.rotate(state.angle, state.rect.centerX(), state.rect.centerY());
            canvas.drawRect(state.rect, strokePaint);
        }
    }

    /**
     * Points outside the face box or the canvas are ignored and the loupe stays where it was. An
     * accepted point becomes the new centre, marks a pick as pending and queues a colour sample
     * whose callback later clears pickPending.
     */
    public final void moveCenter(float x, float y) {
        if (isInsideFaceBox(x, y) && isInCanvas(x, y)) {
            centerX = x;
            centerY = y;
            pickPending = true;
            TouchEditor touchEditor = TouchEditor.instance;
            TimeLineLayout timeLineLayout = TouchEditor.timeLineLayout;
            Intrinsics.checkNotNull(timeLineLayout);
            ViewOperationManager viewOperationManager = timeLineLayout.getViewOperationManager();
            float pickX = centerX;
            float pickY = centerY;
            ChromaSelectOverlayClosure onPicked = ChromaSelectOverlayClosure.INSTANCE;
            Objects.requireNonNull(viewOperationManager);
            Intrinsics.checkNotNullParameter(onPicked, "function");
            TimeLineLayout rectLayout = TouchEditor.timeLineLayout;
            if (rectLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("timeLineLayout");
                throw null;
            }
            // convert the view point into canvas coordinates with a bottom-up y axis
            CanvasRect canvasRect = rectLayout.getCanvasRect();
            // canvasY flips y against the canvas height and scaledY below flips it back, so the
            // net result is the view point minus the canvas origin, divided by canvasScale.
            // Example: left 10, top 20, height 500, scale 2, point (110,220) gives canvasX 100 and
            // canvasY 300, then scaledX 50 and scaledY (500-300)/2 = 100.
            float canvasX = pickX - canvasRect.left;
            float canvasY = canvasRect.height - (pickY - canvasRect.top);
            Number boxedX = canvasX;
            Number boxedY = canvasY;
            float floatX = boxedX.floatValue();
            float floatY = boxedY.floatValue();
            TimeLineLayout scaleLayout = TouchEditor.timeLineLayout;
            if (scaleLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("timeLineLayout");
                throw null;
            }
            float canvasScale = scaleLayout.getCanvasScale();
            float scaledX = floatX / canvasScale;
            TimeLineLayout heightLayout = TouchEditor.timeLineLayout;
            if (heightLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("timeLineLayout");
                throw null;
            }
            float scaledY = (heightLayout.getCanvasRect().height - floatY) / canvasScale;
            Number boxedScaledX = scaledX;
            Number boxedScaledY = scaledY;
            float pickedX = boxedScaledX.floatValue();
            float pickedY = boxedScaledY.floatValue();
            // The same sampler is handed to the picture, video, face-track, mesh-track and sticker
            // selectors of ChromaKeyController, and it carries ChromaSelectOverlayClosure as its
            // callback.
            BitmapColorSampler callback = new BitmapColorSampler(pickedX, pickedY, onPicked);
            ChromaKeyController chromaKey = ChromaKeyController.instance;
            Intrinsics.checkNotNullParameter(callback, "cb");
            chromaKey.withPictureView(new ChromaPictureSelector(callback));
            chromaKey.withVideoView(new ChromaVideoSelector(callback));
            chromaKey.withFaceTrackView(new ChromaFaceSelector(callback));
            chromaKey.withMeshTrackView(new ChromaMeshSelector(callback));
            chromaKey.withStickerView(new SetSelectedCallback(callback));
        }
    }

    @Override
    public void onTouchUp(float x, float y) {
        released = false;
        TouchEditor.instance.beginMove();
    }

    @Override
    public void onRelease() {
        ChromaKeyController chromaKeyController = ChromaKeyController.instance;
        ChromaEntity chromaEntity = chromaKeyController.getSelectedChromaEntity();
        if (chromaEntity != null) {
            useShader = !chromaEntity.isUse();
        } else {
            useShader = true;
        }
        fillColor = chromaKeyController.getColor();
    }

    @Override
    public void onTouchDown(float x, float y) {
        TouchEditor.instance.beginMove();
        moveCenter(x, y);
    }

    @Override
    public void onStart() {
        released = true;
        if (!pickPending) TouchEditor.instance.commitMove("抠像");
    }

    @Override
    public void onTransform(float dx, float dy, float angle, float scaleX, float scaleY, float pivotY) {
        moveCenter(centerX + dx, centerY + dy);
    }

}
