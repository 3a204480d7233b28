/*
 * Loading-dialog retry hook that raises the owning ViewOperationManager's shared cancelled flag;
 * kind 0 also dismisses the manager's dialog if one is held.
 */
package app.timeline.canvas;

import app.ui.dialog.BaseDialogFragment;
import app.ui.dialog.LoadingDialog;

/**
 * 取消加载时标记任务已取消，kind 为 0 时同时关闭对话框
 */
public final class CancelLoadingListener implements LoadingDialog.RetryListener {
  public final int kind;
  public final Object owner;

  @Override
  public final void onRetry() {
    int i = kind;
    if (i != 0) {
      if (i != 1) {
        throw null;
      }
      ((ViewOperationManager) owner).cancelled[0] = true;
      return;
    }
    ViewOperationManager manager = (ViewOperationManager) owner;
    manager.cancelled[0] = true;
    BaseDialogFragment dialog = manager.dialogHandle;
    if (dialog != null) {
      dialog.dismissDialog(false, false);
    }
  }

  public CancelLoadingListener(int kind, Object owner) {
    this.kind = kind;
    this.owner = owner;
  }
}
