/*
 * Draws one piece of a MaskRotateView's handles per invocation, chosen by caseId, onto the canvas
 * it was built with, in coordinates around that canvas's origin. Case 0 draws a horizontal line
 * split around the origin, case 1 the mask rectangle, case 2 the corner arc bitmap, and case 3 the
 * two side width handles; any other id throws.
 */
package app.facetrack.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.faceunity.arvideo.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MaskRotateViewClosure extends Lambda<Unit> implements Function0<Unit>
{
    /**
     * Selects the drawing branch in invoke; only 0 to 3 are handled.
     */
    public final int caseId;
    /**
     * view must be a MaskRotateView and canvas a Canvas; each case casts them, so other types fail
     * with a ClassCastException.
     */
    public final Object view;
    public final Object canvas;

    // caseId selects which part of the mask overlay is drawn
    @Override
    public final Unit invoke()
    {
        final Unit instance = Unit.INSTANCE;
        switch (caseId)
        {
            case 0:
                final MaskRotateView maskView = (MaskRotateView) view;
                // Resets the view's angle to zero as a side effect before the line is drawn.
                maskView.angle = 0.0f;
                final Canvas canvas1 = (Canvas) canvas;
                final Context context1 = maskView.appContext();
                Intrinsics.checkParameterIsNotNull(context1, "receiver$0");
                final Resources resources = context1.getResources();
                // The line runs from -1000 to -kp and from kp to 1000 along y = 0, leaving a gap
                // of 2·kp centred on the origin; e.g. a kp of 12 px leaves x from -12 to 12 empty.
                canvas1.drawLine(-1000.0f, 0.0f, -(float) resources.getDimensionPixelSize(R.dimen.kp), 0.0f, ((MaskRotateView) view).linePaint);
                final Canvas canvas2 = (Canvas) canvas;
                final Context context2 = ((MaskRotateView) view).appContext();
                Intrinsics.checkParameterIsNotNull(context2, "receiver$0");
                final Resources resources2 = context2.getResources();
                canvas2.drawLine((float) resources2.getDimensionPixelSize(R.dimen.kp), 0.0f, 1000.0f, 0.0f, ((MaskRotateView) view).linePaint);
                break;
            case 1:
                final MaskRotateView maskView2 = (MaskRotateView) view;
                final float n = maskView2.rectHalfWidth;
                final float n2 = maskView2.rectHalfHeight;
                ((Canvas) canvas).drawRect(-n, n2, n, -n2, maskView2.linePaint);
                break;
            case 2:
                final MaskRotateView maskView3 = (MaskRotateView) view;
                Bitmap bitmap;
                // The active arc bitmap is used only while the touch mode is Radian.
                if (maskView3.touchMode == MaskRotateView.TouchMode.Radian) {
                    bitmap = maskView3.rectArcBitmapActive;
                }
                else {
                    bitmap = maskView3.rectArcBitmap;
                }
                final Canvas canvas3 = (Canvas) canvas;
                Intrinsics.checkNotNullExpressionValue(bitmap, "drawBitmap");
                // Subtracting half the bitmap size centres the bitmap on the corner point
                // (-(rectHalfWidth + cornerGap), rectHalfHeight + cornerGap), and the halving is
                // integer division. Example: half width 100, gap 10 and bitmap width 40 give left
                // -130, so the bitmap spans -130 to -90 around -110.
                final float n3 = -((maskView3.rectHalfWidth + maskView3.cornerGap) + bitmap.getWidth() / 2);
                final float n4 = (maskView3.rectHalfHeight + maskView3.cornerGap - bitmap.getHeight() / 2);
                canvas3.drawBitmap(bitmap, n3, n4, maskView3.arrowPaint);
                break;
            case 3:
                final MaskRotateView maskView4 = (MaskRotateView) view;
                // setColor changes the view's shared linePaint, so the active or normal colour
                // stays on it for later draws that use this paint.
                maskView4.linePaint.setColor((maskView4.touchMode == MaskRotateView.TouchMode.WidthLine) ? maskView4.colorActive : maskView4.colorNormal);
                final Context context3 = ((MaskRotateView) view).appContext();
                Intrinsics.checkParameterIsNotNull(context3, "receiver$0");
                final Resources resources3 = context3.getResources();
                // n5 is the half-length of each handle: both handles are vertical segments from
                // -n5 to n5 at x = ±(rectHalfWidth + cornerGap), cornerGap outside the rectangle's
                // sides.
                final float n5 = resources3.getDimensionPixelSize(R.dimen.n4);
                final float n6 = ((MaskRotateView) view).rectHalfWidth + ((MaskRotateView) view).cornerGap;
                final Canvas canvas4 = (Canvas) canvas;
                final float n7 = -n5;
                canvas4.drawLine(n6, n7, n6, n5, ((MaskRotateView) view).linePaint);
                canvas4.drawLine(-n6, n7, -n6, n5, ((MaskRotateView) view).linePaint);
                break;
            default:
                // Any other caseId throws a NullPointerException.
                throw null;
        }
        return instance;
    }

    public MaskRotateViewClosure(int caseId, Object view, Object canvas)
    {
        // Arity 0 matches Function0: invoke takes no arguments and reads everything from the
        // captured fields.
        super(0);
        this.caseId = caseId;
        this.view = view;
        this.canvas = canvas;
    }
}
