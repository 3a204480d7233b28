// Stands in for the Doodle drawing widget's touch gesture listener (1993hzw "Doodle", JitPack only): a drag draws one stroke.
package app.core.engine.ui.widget.doodle;

import android.view.MotionEvent;

import app.core.engine.ui.view.shape.gesture.GestureView;
import app.core.engine.ui.widget.doodle.listener.DrawListener;
import app.core.engine.ui.widget.doodle.shape.BaseTexture;
import drawing.shape.DoodleHistory;

public class DoodleTouchListener implements GestureView.ActionListener {
    private final DoodleHistory doodle;
    // shape selection: none with these pens
    private final DrawListener drawListener;
    private BaseTexture stroke;

    public DoodleTouchListener(DoodleHistory doodle, DrawListener drawListener) {
        this.doodle = doodle;
        this.drawListener = drawListener;
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        stroke = doodle.startStroke(e.getX(), e.getY());
    }

    @Override
    public void onScroll(MotionEvent e) {
        if (stroke != null) {
            doodle.lineTo(stroke, e.getX(), e.getY());
        }
    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        onScroll(e);
        stroke = null;
    }
}
