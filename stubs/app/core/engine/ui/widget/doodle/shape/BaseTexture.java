// Stands in for a drawn item of the Doodle drawing widget (1993hzw "Doodle", JitPack only): one pen or eraser stroke.
package app.core.engine.ui.widget.doodle.shape;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.core.engine.ui.widget.doodle.DoodleColor;
import app.core.engine.ui.widget.doodle.DoodlePen;

public class BaseTexture {
    public final Path path = new Path();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseTexture(DoodlePen pen, DoodleColor color, float size) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(size);
        paint.setColor(color.color);
        if (pen == DoodlePen.Erase) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }
}
