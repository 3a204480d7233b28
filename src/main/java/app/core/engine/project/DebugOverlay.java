/*
 * Keeps a shared list of debug text lines and shows them on a DebugView. Callers add lines to
 * messages and then call refresh, which copies the list and, if a view is attached, sets the lines
 * joined by newlines as the view's text on the UI thread. With no view set, refresh does nothing.
 */
package app.core.engine.project;

import android.content.Context;

import com.faceunity.arvideo.ui.view.DebugView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

public final class DebugOverlay {
    /**
     * Plain ArrayList shared by every caller; it is never cleared here, so lines build up until a
     * caller removes them.
     */
    public static final List<String> messages;
    public static DebugView debugView;
    public static final DebugOverlay INSTANCE = null;

    public static final void refresh() {
        // The copy fixes what will be shown, so lines added after this call do not change the text
        // already queued for the UI thread.
        var str = kotlin.collections.CollectionsKt.toList(messages);
        var view = debugView;
        if (view != null) {
            Context context = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "it.context");
            final class UpdateTextAction extends Lambda<Unit> implements Function1<Context, Unit> {
                @Override
                public Unit invoke(Context it) {
                    Intrinsics.checkParameterIsNotNull(it, "$receiver");
                    // A limit of -1 means no truncation, so every line is joined and the "..."
                    // marker is never added.
                    view.setText(kotlin.collections.CollectionsKt.joinToString(str, "\n", "", "", -1, "...", null));
                    return Unit.INSTANCE;
                }

                UpdateTextAction() {
                    super(1);
                }
            }
            // setText has to run on the main thread, so the update is posted through the view's
            // context.
            org.jetbrains.anko.AsyncKt.runOnUiThread(context, new UpdateTextAction());
        }
    }

    static {
        messages = new ArrayList<String>();
    }
}
