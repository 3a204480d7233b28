package app.core.engine.ui.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.faceunity.arvideo.R;

import Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.Ou300780Oo0O.u3007u300788o8u3007u3007o.u3007O8;

import app.core.engine.project.EntityHolder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

public final class    AudioTimeLineView extends BaseDialog {
    public String message;
    public interface PermissionCallback {
    }
    public PermissionCallback callback;

    @Override
    public int getDialogWidth() {
        Context context = getContext();
        return context.getResources().getDimensionPixelSize(R.dimen.wq);
    }

    public AudioTimeLineView(Context context, String message, PermissionCallback callback) {
        super(context);
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void initViews() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView content = (TextView) findViewById(R.id.me);
        content.setText(message);
        TextView cancel = (TextView) findViewById(R.id.mb);
        u3007O8.o〇〇oo〇o(cancel, null, new CancelClickAction(null), 1);
        TextView confirm = (TextView) findViewById(R.id.md);
        u3007O8.o〇〇oo〇o(confirm, null, new ConfirmClickAction(null), 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.b1;
    }

    public final class CancelClickAction extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {

        @Override
        public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
            AudioTimeLineView audioTimeLineView = AudioTimeLineView.this;
            continuation.getContext();
            Unit result = Unit.INSTANCE;
            ResultKt.throwOnFailure(result);
            PermissionCallback callback = audioTimeLineView.callback;
            audioTimeLineView.dismiss();
            return result;
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            ResultKt.throwOnFailure(obj);
            AudioTimeLineView audioTimeLineView = AudioTimeLineView.this;
            PermissionCallback callback = audioTimeLineView.callback;
            audioTimeLineView.dismiss();
            return Unit.INSTANCE;
        }

        public CancelClickAction(Continuation<Object> completion) {
            super(3, completion);
        }
    }

    public final class ConfirmClickAction extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {

        @Override
        public final Object invoke(CoroutineScope scope, View v, Continuation<? super Unit> continuation) {
            Unit result = Unit.INSTANCE;
            AudioTimeLineView audioTimeLineView = AudioTimeLineView.this;
            continuation.getContext();
            ResultKt.throwOnFailure(result);
            PermissionCallback callback = audioTimeLineView.callback;
            if (callback != null) {
                ((EntityHolder) callback).listener.onConfirm();
            }
            audioTimeLineView.dismiss();
            return result;
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            ResultKt.throwOnFailure(obj);
            AudioTimeLineView audioTimeLineView = AudioTimeLineView.this;
            PermissionCallback callback = audioTimeLineView.callback;
            if (callback != null) {
                ((EntityHolder) callback).listener.onConfirm();
            }
            audioTimeLineView.dismiss();
            return Unit.INSTANCE;
        }

        public ConfirmClickAction(Continuation<Object> completion) {
            super(3, completion);
        }
    }
}
