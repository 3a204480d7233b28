/*
 * Centred two-button message dialog that the user can close only through its buttons. initViews
 * fills in the message text and wires both buttons as coroutine click handlers. Each handler first
 * calls the matching Listener method and then dismisses the dialog, so the listener runs while the
 * dialog is still showing. setButtonColor can recolour both buttons afterwards.
 */
package app.export.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.faceunity.arvideo.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.anko.CustomViewPropertiesKt;
import org.jetbrains.anko.sdk27.coroutines.Sdk27CoroutinesListenersWithCoroutinesKt;

public final class NormalDialog extends BaseDialog {

    /**
     * Receives the user's choice; onConfirm or onCancel is called exactly once for the button that
     * is clicked.
     */
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public final String message;

    /**
     * 17 equals Gravity.CENTER, so by default the dialog is centred; getGravity reads this public
     * field, so a new value must be set before the dialog lays out its window.
     */
    public int gravity4 = 17;

    /**
     * Called from both click handlers without a null check, so a null listener throws on the first
     * click.
     */
    public final Listener listener;

    public NormalDialog(Context ctx, String content, Listener cb) {
        super(ctx);
        message = content;
        listener = cb;
    }

    @Override
    public int getGravity() {
        return gravity4;
    }

    @Override
    public void onBackPressed() {
        // 阻止返回
    }

    @Override
    public int getDialogWidth() {
        // The width comes from a dimension resource, converted to whole pixels for the current
        // screen density.
        return getContext().getResources().getDimensionPixelSize(R.dimen.wq);
    }

    @Override
    public int getLayoutId() {
        return R.layout.az;
    }

    @Override
    public void initViews() {
        // Together with the empty onBackPressed, this means only the two buttons can close the
        // dialog.
        setCanceledOnTouchOutside(false);

        TextView tv_message = findViewById(R.id.ep);
        tv_message.setText(message);

        TextView tv_confirm = findViewById(R.id.ej);
        // Local click handler for the confirm button; invokeSuspend and invoke both notify the
        // listener and then dismiss.
        final class ConfirmClickAction extends SuspendLambda
                implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
            ConfirmClickAction(Continuation continuation) {
                super(3, continuation);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                NormalDialog.this.listener.onConfirm();
                NormalDialog.this.dismiss();
                return Unit.INSTANCE;
            }

            @Override
            public final Object invoke(CoroutineScope receiver, View view, Continuation<? super Unit> continuation) {

                NormalDialog thisDialog = NormalDialog.this;
                thisDialog.listener.onConfirm();
                thisDialog.dismiss();

                return Unit.INSTANCE;
            }
        }
        // The handler is given a null continuation because the onClick helper supplies the scope,
        // the view and the continuation each time it invokes it.
        Sdk27CoroutinesListenersWithCoroutinesKt.onClick(tv_confirm, new ConfirmClickAction(null));

        TextView tv_cancel = findViewById(R.id.eh);
        // Mirrors the confirm handler but calls onCancel; the listener is still notified before
        // dismiss.
        final class CancelClickAction extends SuspendLambda
                implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
            CancelClickAction(Continuation continuation) {
                super(3, continuation);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                NormalDialog.this.listener.onCancel();
                NormalDialog.this.dismiss();
                return Unit.INSTANCE;
            }

            @Override
            public final Object invoke(CoroutineScope receiver, View view, Continuation<? super Unit> continuation) {
                NormalDialog thisDialog = NormalDialog.this;
                Unit applyResult = Unit.INSTANCE;
                thisDialog.listener.onCancel();
                thisDialog.dismiss();
                return applyResult;
            }
        }
        Sdk27CoroutinesListenersWithCoroutinesKt.onClick(tv_cancel, new CancelClickAction(null));
    }

    /**
     * Finds the same two buttons that initViews wires and gives both the same text colour
     * resource.
     */
    public final void setButtonColor() {
        TextView tv_confirm = findViewById(R.id.ej);
        CustomViewPropertiesKt.setTextColorResource(tv_confirm, R.color.hp);

        TextView tv_cancel = findViewById(R.id.eh);
        CustomViewPropertiesKt.setTextColorResource(tv_cancel, R.color.hp);
    }
}
