/*
 * Non-cancelable dialog showing a message with two buttons wired through Anko's coroutine onClick.
 * Cancel only dismisses. Confirm, when a callback is set, casts it to EntityHolder, calls
 * requester.requestPermissions() and then dismisses. PermissionCallback declares no methods, so
 * the cast is the only way the callback is used, and a callback of any other class throws
 * ClassCastException on confirm.
 */
package app.export.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.faceunity.arvideo.R;

import org.jetbrains.anko.sdk27.coroutines.Sdk27CoroutinesListenersWithCoroutinesKt;

import app.core.engine.project.EntityHolder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

public final class    PermissionRequestDialog extends BaseDialog {
    public String message;
    public interface PermissionCallback {
    }
    public PermissionCallback callback;

    @Override
    public int getDialogWidth() {
        // Replaces the full-width default of BaseDialog with a fixed dimension resource converted
        // to pixels.
        Context context = getContext();
        return context.getResources().getDimensionPixelSize(R.dimen.wq);
    }

    public PermissionRequestDialog(Context context, String message, PermissionCallback callback) {
        super(context);
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void initViews() {
        // Back press and outside taps are both blocked, so the two buttons are the only way to
        // close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // initViews runs after setContentView in BaseDialog.onCreate, so these lookups find the
        // inflated views.
        TextView content = (TextView) findViewById(R.id.me);
        content.setText(message);
        TextView cancel = (TextView) findViewById(R.id.mb);
        // Each action is an inner class, so it reaches this dialog's callback and dismiss through
        // PermissionRequestDialog.this.
        Sdk27CoroutinesListenersWithCoroutinesKt.onClick(cancel, new CancelClickAction(null));
        TextView confirm = (TextView) findViewById(R.id.md);
        Sdk27CoroutinesListenersWithCoroutinesKt.onClick(confirm, new ConfirmClickAction(null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.b1;
    }

    public final class CancelClickAction extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {

        @Override
        public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
            // Runs the cancel steps at once and returns Unit; throwOnFailure on Unit never throws,
            // so this path always ends in dismiss.
            PermissionRequestDialog audioTimeLineView = PermissionRequestDialog.this;
            continuation.getContext();
            Unit result = Unit.INSTANCE;
            ResultKt.throwOnFailure(result);
            PermissionCallback callback = audioTimeLineView.callback;
            audioTimeLineView.dismiss();
            return result;
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            // Same steps when resumed; throwOnFailure rethrows a failed incoming result before
            // anything is dismissed.
            ResultKt.throwOnFailure(obj);
            PermissionRequestDialog audioTimeLineView = PermissionRequestDialog.this;
            PermissionCallback callback = audioTimeLineView.callback;
            audioTimeLineView.dismiss();
            return Unit.INSTANCE;
        }

        public CancelClickAction(Continuation<Object> completion) {
            // Arity 3 matches the Function3 of scope, view and continuation.
            super(3, completion);
        }
    }

    public final class ConfirmClickAction extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {

        @Override
        public final Object invoke(CoroutineScope scope, View v, Continuation<? super Unit> continuation) {
            // Permissions are requested before dismiss; with a null callback the click goes
            // straight to dismiss.
            Unit result = Unit.INSTANCE;
            PermissionRequestDialog audioTimeLineView = PermissionRequestDialog.this;
            continuation.getContext();
            ResultKt.throwOnFailure(result);
            PermissionCallback callback = audioTimeLineView.callback;
            if (callback != null) {
                ((EntityHolder) callback).requester.requestPermissions();
            }
            audioTimeLineView.dismiss();
            return result;
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            // Mirrors invoke when resumed, after rethrowing a failed incoming result.
            ResultKt.throwOnFailure(obj);
            PermissionRequestDialog audioTimeLineView = PermissionRequestDialog.this;
            PermissionCallback callback = audioTimeLineView.callback;
            if (callback != null) {
                ((EntityHolder) callback).requester.requestPermissions();
            }
            audioTimeLineView.dismiss();
            return Unit.INSTANCE;
        }

        public ConfirmClickAction(Continuation<Object> completion) {
            super(3, completion);
        }
    }
}
