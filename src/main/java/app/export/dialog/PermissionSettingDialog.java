/*
 * Dialog that shows a permission title and message with a single confirm button and cannot be
 * cancelled by the user. On confirm, if a listener is set, it is treated as a
 * PermissionRationaleListener. The requester's callback is told onCancel, and auto-start settings
 * are opened for the requester's activity. The dialog then dismisses itself, whether or not a
 * listener is set.
 */
package app.export.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.faceunity.arvideo.R;

import app.core.engine.project.PermissionRationaleListener;
import app.core.engine.project.PermissionRequester;
import app.autostart.intent.AutoStartIntents;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.anko.sdk27.coroutines.Sdk27CoroutinesListenersWithCoroutinesKt;
import androidx.fragment.app.FragmentActivity;

public final class PermissionSettingDialog extends BaseDialog {

    /**
     * The title and content are read only in initViews, so changes made after the views are set up
     * do not show.
     */
    public String title;
    public String content;
    /**
     * May be null, in which case confirming only closes the dialog.
     */
    public Listener listener;

    public PermissionSettingDialog(Context context, String title, String content, Listener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.b2;
    }

    @Override
    public int getDialogWidth() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.wq);
    }

    @Override
    public void initViews() {
        // Turning off both the back key and outside touches leaves the confirm button as the only
        // way to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView tv_message = findViewById(R.id.mi);
        tv_message.setText(content);

        TextView tv_title = findViewById(R.id.mj);
        tv_title.setText(title);

        TextView tv_confirm = findViewById(R.id.mh);
        // for dialog confirm
        final class ConfirmClickAction extends SuspendLambda
                implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
            ConfirmClickAction(Continuation continuation) {
                super(3, continuation);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                Listener listener = PermissionSettingDialog.this.listener;

                if (listener != null) {
                    // The listener must be a PermissionRationaleListener, because the cast throws
                    // ClassCastException for any other implementation.
                    PermissionRationaleListener rationaleListener = (PermissionRationaleListener) listener;
                    PermissionRequester.PermissionCallback callback = rationaleListener.requester.callback;
                    // The requester's callback may be null; when it is, only the settings screen
                    // is opened.
                    if (callback != null) {
                        // Confirming here reports a cancel to the permission callback before
                        // leaving for settings.
                        callback.onCancel();
                    }
                    FragmentActivity activity = rationaleListener.requester.activity;
                    // The false argument is passed through to AutoStartIntents.openAutoStart
                    // unchanged.
                    AutoStartIntents.openAutoStart(activity, false);
                }

                // The dismiss happens after the listener branch, so it still runs when the
                // listener is null.
                PermissionSettingDialog.this.dismiss();

                return Unit.INSTANCE;
            }

            @Override
            public final Object invoke(CoroutineScope receiver, View view, Continuation<? super Unit> continuation) {
                PermissionSettingDialog thisDialog = PermissionSettingDialog.this;
                Unit applyResult = Unit.INSTANCE;
                Listener listener = thisDialog.listener;

                if (listener != null) {
                    PermissionRationaleListener rationaleListener = (PermissionRationaleListener) listener;
                    PermissionRequester.PermissionCallback callback = rationaleListener.requester.callback;
                    if (callback != null) {
                        callback.onCancel();
                    }
                    FragmentActivity activity = rationaleListener.requester.activity;
                    AutoStartIntents.openAutoStart(activity, false);
                }

                thisDialog.dismiss();

                return applyResult;
            }
        }
        Sdk27CoroutinesListenersWithCoroutinesKt.onClick(tv_confirm, new ConfirmClickAction(null));
    }

    /**
     * An empty interface; the confirm handler relies on it being a PermissionRationaleListener.
     */
    public interface Listener {
    }
}
