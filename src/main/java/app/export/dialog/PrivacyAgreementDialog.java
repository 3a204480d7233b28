/*
 * Non-cancelable agreement prompt. The message carries two tappable titles that open pages through
 * ItemClickAction. Agree stores is_agree_agreement as true and closes. Disagree closes and
 * finishes the hosting activity.
 */
package app.export.dialog;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.ui.activity.ItemClickAction;

import app.core.engine.project.PreferencesCache;

/**
 * 用户协议与隐私政策：同意后记下 is_agree_agreement（友盟统计从下次启动起正式初始化），不同意则关闭页面
 */
public final class PrivacyAgreementDialog extends BaseDialog {
    /**
     * linkTo searches this exact text, so each linked title must appear in it verbatim.
     */
    public static final String MESSAGE = "感谢您使用ARVideo！请您仔细阅读《用户服务协议》和《隐私政策》，同意后开始使用。";

    public final Activity activity;

    public PrivacyAgreementDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.az;
    }

    @Override
    public int getDialogWidth() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.wq);
    }

    @Override
    public void initViews() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        SpannableString message = new SpannableString(MESSAGE);
        linkTo(message, "《用户服务协议》", 0);
        linkTo(message, "《隐私政策》", 1);
        TextView tv_message = findViewById(R.id.ep);
        tv_message.setText(message);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv_message.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tv_confirm = findViewById(R.id.ej);
        tv_confirm.setText("同意");
        tv_confirm.setOnClickListener(v -> {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the flag can be read right away.
            PreferencesCache.getInstance().prefs.edit().putBoolean("is_agree_agreement", true).apply();
            dismiss();
        });

        TextView tv_cancel = findViewById(R.id.eh);
        tv_cancel.setText("不同意");
        tv_cancel.setOnClickListener(v -> {
            dismiss();
            // Dismissing first avoids leaving a showing dialog window behind when the activity is
            // destroyed.
            activity.finish();
        });
    }

    /** 点击文中的协议名打开对应网页（设置页条目 0 / 1） */
    private void linkTo(SpannableString message, String name, final int index) {
        // Only the first match is linked. A title missing from MESSAGE gives -1, and setSpan would
        // then throw IndexOutOfBoundsException.
        int start = MESSAGE.indexOf(name);
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new ItemClickAction(index, activity).invoke();
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
