/*
 * Full-height dialog that shows a loading view and cannot be closed by the user. Touches outside
 * it and the back key are both ignored, so only code can dismiss it.
 */
package app.export.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.ui.view.ResourceLoading;

public final class LoadingDialog extends BaseDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ay;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void initViews() {
        // With this off, a tap outside the content leaves the dialog open.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // 返回等待
    }

    /**
     * Looks the view up from the root view on each call, and casts it, so the layout must hold a
     * ResourceLoading under this id.
     */
    public final ResourceLoading getLoadingView() {
        View view = getRootView().findViewById(R.id.qy);
        return (ResourceLoading) view;
    }
}
