/*
 * Shows a loading indicator with a title and, optionally, a retry button. The caller sets title
 * and retryListener before the view is created, because both are read only in createContentView.
 * Width and height come from two static ViewUtils fields rather than from resources.
 */
package app.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.ui.view.ResourceLoading;
import app.net.tools.httpext.livedata.ViewUtils;

/**
 * 进度对话框
 */
public class LoadingDialog extends BaseDialogFragment {
    public static final String TAG = LoadingDialog.class.getSimpleName();
    public RetryListener retryListener;
    public TextView retryView;
    /**
     * Applied once when the view is built; changing it afterwards does not update the indicator.
     */
    public String title;
    public ResourceLoading loadingView;

    @Override
    public int getDialogHeight() {
        return ViewUtils.toastYOffset;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.toastGravity;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.b7, container, false);
        loadingView = view.findViewById(R.id.qy);
        loadingView.setTitle(title);
        retryView = view.findViewById(R.id.qx);
        // The retry button is made visible only when a listener exists at creation time; otherwise
        // the layout's own visibility stays.
        if (retryListener != null) {
            retryView.setVisibility(View.VISIBLE);
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other dialogs, a retry click does not dismiss, so the loading
                    // dialog stays up until it is closed elsewhere.
                    retryListener.onRetry();
                }
            });
        }
        return view;
    }

    public interface RetryListener {
        void onRetry();
    }
}
