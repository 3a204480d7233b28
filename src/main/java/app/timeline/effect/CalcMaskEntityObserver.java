/*
 * Forwards each entity value-change notification to the text view by calling getCalcMaskEntity,
 * ignoring any result it returns.
 */
package app.timeline.effect;

import com.faceunity.arvideo.entity.core.EntityObserver;

public final class CalcMaskEntityObserver implements EntityObserver {
    public final TimeLineTextView textView;

    public CalcMaskEntityObserver(TimeLineTextView TimeLineTextView) {
        this.textView = TimeLineTextView;
    }

    @Override
    public final void onValueChange() {
        this.textView.getCalcMaskEntity();
    }
}
