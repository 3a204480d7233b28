package app.core.engine.ui.dialog.callback;

import app.ui.dialog.BaseDialogFragment;

/**
 * 对话框确认 / 取消回调：即 {@link BaseDialogFragment.ActionListener}。
 */
public interface DialogCallback extends BaseDialogFragment.ActionListener {
}
