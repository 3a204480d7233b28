/*
 * Coroutine block that opens the app-store details page for a fixed package id, using the context
 * of the view it was built with. Both invokeSuspend and invoke run the same steps: they take the
 * context, build a VIEW intent for the market URI and start it. A failed launch is caught and its
 * stack trace is handed to TraceLog.buildCallerInfo. Both paths return Unit.
 */
package app.permission.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.ResultKt;
import app.core.engine.project.TraceLog;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.faceunity.arvideo.utils.sdk.BuglyManager$init$1$onCreate$1$1", f = "BuglyManager.kt", l = {}, m = "invokeSuspend")
public final class MarketLaunchCoroutine extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
    // Captured at construction; its context is used instead of the view passed to invoke.
    public final View $view;

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if obj carries a failed result; otherwise the launch proceeds.
        ResultKt.throwOnFailure(obj);
        Context context = this.$view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        Intrinsics.checkNotNullParameter(context, "context");
        // The market scheme needs an installed store app to handle it; without one, startActivity
        // throws, and the catch below takes it.
        Uri parse = Uri.parse("market://details?id=com.example.app");
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        // Catching Exception keeps a failed launch from propagating out of the click handling.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            TraceLog.buildCallerInfo(e.getStackTrace());
        }
        return Unit.INSTANCE;
    }

    // Runs the launch directly instead of creating a new coroutine instance and resuming it; the
    // scope and view arguments serve only for the non-null check.
    @Override
    public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
        Unit unit = Unit.INSTANCE;
        Intrinsics.checkNotNullParameter(scope, "$this$create");
        Intrinsics.checkNotNullParameter(continuation, "continuation");
        continuation.getContext();
        ResultKt.throwOnFailure(unit);
        Context context = this.$view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        Intrinsics.checkNotNullParameter(context, "context");
        Uri parse = Uri.parse("market://details?id=com.example.app");
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            TraceLog.buildCallerInfo(e.getStackTrace());
        }
        return unit;
    }

    public MarketLaunchCoroutine(Continuation continuation, View view) {
        // Arity 3 matches the Function3 parameters: scope, view and continuation.
        super(3, continuation);
        this.$view = view;
    }
}
