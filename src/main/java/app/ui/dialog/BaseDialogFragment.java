/*
 * Gives the dialogs in this package one shared window setup. onCreateView first asks the subclass
 * for its content view through createContentView. It then removes the title bar and the decor
 * padding, sets the window background from a color resource, centers the window and sizes it from
 * getDialogWidth and getDialogHeight. Subclasses change the size by overriding those two hooks,
 * which default to wrap content.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.faceunity.arvideo.R;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    public int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView(inflater, container);
        // getDialog can be null, for example when the fragment is not shown as a dialog; then only
        // the content view is returned and no window settings are applied.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Android requires a window feature to be requested before the dialog's content is
            // set, and onCreateView runs before DialogFragment installs the view.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawableResource(R.color.i2);
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                // The size hooks are read here, so overrides may use getResources; the fragment is
                // attached by this point.
                params.width = getDialogWidth();
                params.height = getDialogHeight();
                window.setAttributes(params);
            }
        }
        return view;
    }

    /**
     * 关闭对话框；allowStateLoss 为 true 时在状态保存之后也能关闭
     */
    public void dismissDialog(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            // Plain dismiss throws IllegalStateException if the host state has already been saved,
            // which is why callers can choose the state-loss variant.
            dismiss();
        }
    }

    /**
     * Two-button callback used by MessageDialog and TwoLineDialog.
     */
    public interface ActionListener {
        void onCancel();

        void onConfirm();
    }
}
