/*
 * Connects the text input dialog to the timeline. Each change is written into the renderer of the
 * selected text item and the GL view is asked to redraw. A commit refreshes the timeline and
 * records an undo entry. In that entry, the entity given at construction stands for the state
 * before the edit.
 */
package app.base;

import android.view.View;

import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.ui.MainActivity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.editor.core.ui.widget.dialog.TextInputDialog;
import app.render.mvp.TextStickerRenderer;
import app.timeline.effect.TimeLineItemView;
import app.timeline.effect.TimeLineTextView;
import app.timeline.view.HistoryDiffer;

public final class TimeLineTextListener implements TextInputDialog.TextEditListener {
    public final MainActivity activity;
    public final TimeLineEntity entity;

    public TimeLineTextListener(MainActivity activity, TimeLineEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onTextChanged(String text) {
        TimeLineLayout layout = this.activity.timeLineLayout;
        TimeLineTextView lineTextView = layout.getSelectManager().getSelectedCalcMaskEntity();
        if (!(lineTextView == null || lineTextView.getTextCanvasUtil() == null)) {
            TextStickerRenderer textCanvasUtil = lineTextView.getTextCanvasUtil();
            textCanvasUtil.textEntity.setText(text);
            // The flag is set along with the text; nothing is drawn here, and the invalidate below
            // only requests a redraw.
            textCanvasUtil.dirty = true;
        }
        if (this.activity.mGLTouchView != null) {
            View gLTouchView = this.activity.mGLTouchView;
            gLTouchView.invalidate();
        }
    }

    @Override
    public void onTextCommitted(String text) {
        TimeLineLayout timeLineLayout = this.activity.timeLineLayout;
        if (timeLineLayout != null) {
            timeLineLayout.invalidate();
        }
        TimeLineLayout layout = this.activity.timeLineLayout;
        TimeLineItemView selectedView = layout.getSelectedView();
        if (selectedView != null) {
            // The selected view's entity is cloned rather than passed live, pairing the
            // construction-time entity with the committed state. Nothing is recorded when no item
            // is selected.
            HistoryDiffer.INSTANCE.recordChange(this.entity, selectedView.getTimeLineEntity().clone(), "");
        }
    }
}
