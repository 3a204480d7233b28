/*
 * Shows a dialog with a title line and a content line plus confirm and cancel buttons, all filled
 * from the fragment arguments. Clicks are debounced, then close the dialog and report to the
 * shared ActionListener. Both dimensions come from resources that differ from MessageDialog's.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.faceunity.arvideo.R;
import app.net.tools.httpext.livedata.ViewUtils;

/**
 * 双行文字对话框
 */
public class TwoLineDialog extends BaseDialogFragment {
    public static final String TITLE_ARG = "title";
    public static final String CONTENT_ARG = "content";
    /**
     * Key for the confirm button label; it is read into confirmText below.
     */
    public static final String BUTTON_TEXT_ARG = "button_text";

    /**
     * Optional; when it is null, both buttons only close the dialog.
     */
    public ActionListener listener;

    @Override
    public int getDialogHeight() {
        // A fixed height, so the two text lines are laid out within it.
        return getResources().getDimensionPixelSize(R.dimen.sd);
    }

    @Override
    public int getDialogWidth() {
        return getResources().getDimensionPixelSize(R.dimen.xm);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.b0, container, false);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast repeat click is dropped before dismissing, so the listener fires once per
                // accepted click.
                if (ViewUtils.isFastClick()) return;
                // Closed before dispatch, so the dialog goes away even if no listener is set.
                dismiss();
                switch (v.getId()) {
                    case R.id.qk:
                        if (listener != null) listener.onConfirm();
                        break;
                    case R.id.qj:
                        if (listener != null) listener.onCancel();
                        break;
                }
            }
        };
        View confirmView = view.findViewById(R.id.qk);
        confirmView.setOnClickListener(clickListener);
        view.findViewById(R.id.qj).setOnClickListener(clickListener);
        // init data
        Bundle args = getArguments();
        String title = args.getString(TITLE_ARG);
        String content = args.getString(CONTENT_ARG);
        String confirmText = args.getString(BUTTON_TEXT_ARG);
        TextView contentView = view.findViewById(R.id.qn);
        contentView.setText(content);
        TextView titleView = view.findViewById(R.id.qo);
        // The title is set unconditionally, so a missing title key leaves the title view empty.
        titleView.setText(title);
        // A null or empty label leaves the layout's default confirm text unchanged.
        if (!TextUtils.isEmpty(confirmText)) {
            ((TextView) confirmView).setText(confirmText);
        }
        return view;
    }
}
