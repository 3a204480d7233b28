/*
 * Shows a text-entry dialog whose title, prefilled text and confirm label come from the fragment
 * arguments. Confirm passes the field's current text to InputListener.onConfirm, and cancel calls
 * onCancel. Either click closes the dialog first. The width comes from a dimension resource, and
 * the height stays at the base class's wrap content.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.faceunity.arvideo.R;
import app.net.tools.httpext.livedata.ViewUtils;

public class InputDialog extends BaseDialogFragment {
    public static final String TITLE_ARG = "title";
    public static final String DEFAULT_TEXT_ARG = "default_text";
    public static final String BUTTON_TEXT_ARG = "button_text";
    public static final String TAG = InputDialog.class.getSimpleName();
    /**
     * Kept as a field so the click handler can read the text at the moment confirm is pressed.
     */
    public EditText inputView;
    /**
     * Must be assigned by the caller; if it is null, a click only closes the dialog.
     */
    public InputListener listener;

    @Override
    public int getDialogWidth() {
        return getResources().getDimensionPixelSize(R.dimen.wq);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.b6, container, true);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat clicks are ignored entirely, so they neither dismiss the dialog nor
                // reach the listener.
                if (ViewUtils.isFastClick()) return;
                // The dialog is closed before the callback runs, so it closes whether or not a
                // listener is set.
                dismiss();
                switch (v.getId()) {
                    case R.id.qk:
                        if (listener != null) {
                            listener.onConfirm(inputView.getText().toString());
                        }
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
        // Arguments must have been set before the dialog is shown, because args is used with no
        // null check; a missing key just yields null.
        String title = args.getString(TITLE_ARG);
        String defaultText = args.getString(DEFAULT_TEXT_ARG);
        String buttonText = args.getString(BUTTON_TEXT_ARG);
        inputView = view.findViewById(R.id.ql);
        if (defaultText != null) {
            inputView.setText(defaultText);
            // Puts the cursor at the end of the prefilled text; for example, "abc" gives selection
            // 3.
            inputView.setSelection(defaultText.length());
        }
        TextView titleView = view.findViewById(R.id.qo);
        titleView.setText(title);
        // A null or empty label keeps the confirm text defined in the layout.
        if (!TextUtils.isEmpty(buttonText)) {
            ((TextView) confirmView).setText(buttonText);
        }
        return view;
    }

    public interface InputListener {
        void onCancel();

        void onConfirm(String content);
    }
}
