/*
 * Provides two point tests plus empty touch and lifecycle hooks for subclasses to override. One
 * test checks a point against the rotated box of the preview selection, read from the shared
 * PreviewGeometry singleton. The other checks it against the timeline layout's canvas rectangle.
 */
package app.facetrack.overlay;

import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import app.core.engine.project.TimelineGeometryKt;
import app.net.tools.httpext.livedata.ViewUtils;
import app.render.mvp.CanvasRect;
import app.render.mvp.TransformState;
import app.timeline.effect.TimeLineTextView;
import app.timeline.view.PreviewGeometry;

import kotlin.Pair;

public class FaceBoxHitTester {

    // Rotates the touch point into the frame of the previewed box and compares it with the half extents.
    public final boolean isInsideFaceBox(float x, float y) {
        PreviewGeometry geom = PreviewGeometry.INSTANCE;
        TransformState trans = geom.getPreviewInfo();
        // With no preview transform, no selected view, or a text item selected, every point counts
        // as inside.
        if (trans == null) return true;

        if (geom.getSelectedView2() == null) return true;
        if (geom.getSelectedView2() instanceof TimeLineTextView) return true;

        float dist = ViewUtils.getDistance(x, y, trans.rect.centerX(), trans.rect.centerY());
        float rawAng = ViewUtils.getAngle(x, y, trans.rect.centerX(), trans.rect.centerY());
        // Adding 360 twice keeps rel non-negative for raw angles from -360 and box angles up to
        // 360. This matters because Java's % keeps the sign of a negative operand.
        float rel = (rawAng + 360) % 360 + 360 - trans.angle;

        // Folding by 180 is enough because opposite directions differ only in sign, and the
        // projections are taken as absolute values; e.g. dist 10 at rel 90 gives lx 10 and ly
        // about 0.
        double rad = Math.toRadians(rel % 180);
        double lx = Math.abs(dist * Math.sin(rad));
        double ly = Math.abs(dist * Math.cos(rad));

        // Strict comparisons put a point lying exactly on an edge outside.
        return ly + 0 < trans.rect.width() / 2 && lx + 0 < trans.rect.height() / 2;
    }

    // The rect is built bottom-up: its top edge holds the larger y value.
    public final boolean isInCanvas(float x, float y) {
        RectF r1 = new RectF();

        TimelineGeometryKt.timeLineLayout.getCanvasScale();
        CanvasRect canvasRect = TimelineGeometryKt.timeLineLayout.getCanvasRect();
        int left = canvasRect.left;
        int bottom = canvasRect.top + canvasRect.height;
        int right = canvasRect.width + left;
        int top = bottom - canvasRect.height;

        r1.set(left,bottom,right,top);

        // Edges are inclusive; e.g. canvas left 0, top 100, width 400, height 300 accepts x 0..400
        // and y 100..400.
        return x >= r1.left && x <= r1.right
                && y >= r1.bottom && y <= r1.top;
    }

    /**
     * These hooks are empty, so a subclass only overrides the events it reacts to.
     */
    public void onDraw(@NonNull Canvas canvas) {

    }

    public void onStart() {

    }

    public void onActivated() {

    }

    public void onTransform(float offsetX, float offsetY, float scaleX, float scaleY, float rotation, float level) {

    }

    public void onCancel() {

    }

    public void onRelease() {

    }

    public void onTouchDown(float x, float y) {

    }

    public void onItemSelected(int which, TouchEditor.Operation type) {
    }

    public void onTouchMove(float x, float y) {

    }

    public void onTouchUp(float x, float y) {

    }

    public void computeCenter(final float px, final float py, final float rotation, @NonNull final Pair<Float, Float> centerXY) {

    }
}
