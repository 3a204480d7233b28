/*
 * Lifecycle listener for the beta update dialog from the Bugly library. When the dialog's view is
 * created, it finds the element with id R.id.em, treats it as a TextView and attaches a
 * MarketLaunchCoroutine through Anko's coroutine onClick, so a tap opens the app-store page. The
 * pause, resume, start, stop and destroy callbacks only check that context and view are non-null,
 * and they hold no state.
 */
package app.permission.update;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.faceunity.arvideo.R;
import com.tencent.bugly.beta.ui.UILifecycleListener;

import org.jetbrains.anko.sdk27.coroutines.Sdk27CoroutinesListenersWithCoroutinesKt;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateDialogListener implements UILifecycleListener {
    @Override // com.tencent.bugly.beta.ui.UILifecycleListener
    public void onCreate(Context context, View view, Object obj) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        // The cast at the onClick call throws ClassCastException if this element is not a
        // TextView.
        View findViewById = view.findViewById(R.id.em);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(id)");
        // A null continuation is passed because the block is only a template here; the coroutine
        // onClick supplies the scope and continuation when a click arrives.
        MarketLaunchCoroutine bugLaunchCoroutine = new MarketLaunchCoroutine(null, view);
        Sdk27CoroutinesListenersWithCoroutinesKt.onClick((TextView) findViewById, bugLaunchCoroutine);
    }

    @Override // com.tencent.bugly.beta.ui.UILifecycleListener
    public void onDestroy(Context context, View view, Object obj) {
        // There is no listener or state to release, so only the argument checks run.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override // com.tencent.bugly.beta.ui.UILifecycleListener
    public void onPause(Context context, View view, Object obj) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override // com.tencent.bugly.beta.ui.UILifecycleListener
    public void onResume(Context context, View view, Object obj) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override // com.tencent.bugly.beta.ui.UILifecycleListener
    public void onStart(Context context, View view, Object obj) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override // com.tencent.bugly.beta.ui.UILifecycleListener
    public void onStop(Context context, View view, Object obj) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
    }
}
