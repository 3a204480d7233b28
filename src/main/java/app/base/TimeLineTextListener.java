package app.base;

import android.view.View;

import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.ui.MainActivity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.core.engine.ui.export.dialog.CalcMaskEntityObserver;
import app.render.mvp.TextStickerRenderer;
import app.core.engine.ui.timeline.TimeLineActionItem;
import app.timeline.effect.TimeLineTextView;
import app.timeline.view.HistoryDiffer;

public final class TimeLineTextListener implements CalcMaskEntityObserver.TextEditListener {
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
            textCanvasUtil.textView.setText(text);
            textCanvasUtil.textChanged = true;
        }
        if (MainActivity.getGLTouchView(this.activity) != null) {
            View gLTouchView = MainActivity.getGLTouchView(this.activity);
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
        TimeLineActionItem selectedView = layout.getSelectedView();
        if (selectedView != null) {
            HistoryDiffer.INSTANCE.recordChange(this.entity, selectedView.getTimeLineEntity().clone(), "");
        }
    }
}
