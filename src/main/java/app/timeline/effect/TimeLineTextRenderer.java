/*
 * Draws labels on the timeline with one anti-aliased Paint, whose colour comes from a resource and
 * whose size is the shared RenderConstants.textSize.
 */
package app.timeline.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.core.editor.timeline.effect.render.RenderConstants;
import app.net.tools.httpext.livedata.ViewUtils;
import androidx.core.content.ContextCompat;

public class TimeLineTextRenderer {
    public Paint textPaint;

    public TimeLineLayout layout;

    public int width;

    public int height;

    public TimeLineTextRenderer(TimeLineLayout layout) {
        this.layout = layout;
        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(layout.getContext(), R.color.cn));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(RenderConstants.textSize);
    }

    /**
     * Centres text horizontally on originX, then shifts it by the global timeline offset minus
     * translateX. For example, with text 40 wide, originX 100, offset 10 and translateX 30, x =
     * 100 - 20 + 10 - 30 = 60. The baseline sits at the mean of lineHeight and textSize.
     */
    public final void drawCenteredText(Canvas canvas, float translateX, String text, float originX) {
        canvas.drawText(text,
                (originX - textPaint.measureText(text) / 2.0f)
                        + ViewUtils.timelineOffsetX - translateX,
                (RenderConstants.lineHeight + RenderConstants.textSize) / 2.0f,
                textPaint);
    }
}
