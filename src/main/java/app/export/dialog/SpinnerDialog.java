/*
 * Shows a blocking progress dialog whose tip text can be changed and whose cancel view runs a
 * caller-supplied callback. Touches outside are ignored and back presses do nothing, so the dialog
 * stays up until other code dismisses it, and the cancel handler itself never dismisses it. Each
 * setter looks its view up through the root view when it is called.
 */
package app.export.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.faceunity.arvideo.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.anko.sdk27.coroutines.Sdk27CoroutinesListenersWithCoroutinesKt;

public final class SpinnerDialog extends BaseDialog {
    @Override
    public int getDialogHeight() {
        return -1;
    }

    public SpinnerDialog(Context ctx) {
        super(ctx);
    }

    @Override
    public int getLayoutId() {
        return R.layout.b9;
    }

    @Override
    public void initViews() {
        setCanceledOnTouchOutside(false);
    }

    // Back press is ignored so the spinner stays up
    @Override
    public void onBackPressed() {
    }

    /**
     * Each call sets a new click listener on the cancel view, replacing the earlier one, so only
     * the latest callback runs. The callback must dismiss the dialog itself if that is wanted.
     */
    public final void setOnCancelCallback(Function0<Unit> cb) {
        TextView textView = (TextView) getRootView().findViewById(R.id.e9);
        // 1: the second argument keeps its default
        Sdk27CoroutinesListenersWithCoroutinesKt.onClick(textView, new SpinnerCancelHandler(cb, null));
    }

    public static final class SpinnerCancelHandler extends SuspendLambda
            implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {

        public final Function0 callback;

        public SpinnerCancelHandler(Function0 callback, Continuation completion) {
            super(3, completion);
            this.callback = callback;
        }

        @Override
        public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
            this.callback.invoke();
            return Unit.INSTANCE;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            this.callback.invoke();
            return Unit.INSTANCE;
        }
    }

    public final void setTipText(String content) {
        TextView textView = (TextView) getRootView().findViewById(R.id.eb);
        textView.setText(content);
    }
}
