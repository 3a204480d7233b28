/*
 * Shows a message with confirm and cancel buttons, taking its text and optional confirm label from
 * the fragment arguments. Each click is debounced, then closes the dialog and reports to the
 * shared ActionListener. Width and height both come from dimension resources.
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

public class MessageDialog extends BaseDialogFragment {
    public static final String CONTENT_ARG = "content";
    public static final String CONFIRM_TEXT_ARG = "confirm_text";
    public static final String TAG = MessageDialog.class.getSimpleName();
    /**
     * Set by the caller before a click; if it is null, clicks only dismiss.
     */
    public ActionListener listener;

    @Override
    public int getDialogHeight() {
        // A fixed height, so long content must fit within the layout's own bounds.
        return getResources().getDimensionPixelSize(R.dimen.n9);
    }

    @Override
    public int getDialogWidth() {
        return getResources().getDimensionPixelSize(R.dimen.wq);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.b4, container, false);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast repeat click returns early and leaves the dialog open.
                if (ViewUtils.isFastClick()) return;
                // Dismissal happens before the callback, so a listener that shows another dialog
                // does so after this one is closing.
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
        String content = args.getString(CONTENT_ARG);
        String confirmText = args.getString(CONFIRM_TEXT_ARG);
        TextView msgView = view.findViewById(R.id.qn);
        // A null content clears the message view.
        msgView.setText(content);
        // Only a non-empty label replaces the layout's default confirm text.
        if (!TextUtils.isEmpty(confirmText)) {
            ((TextView) confirmView).setText(confirmText);
        }
        return view;
    }
}
