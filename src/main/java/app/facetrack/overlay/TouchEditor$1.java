/*
 * Singleton callback for runOnUiThread that ignores the Context it receives, asks the shared touch
 * view to redraw, and returns Unit.
 */
package app.facetrack.overlay;

import android.content.Context;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * 在主线程重绘触摸视图
 */
public final class TouchEditor$1 extends Lambda<Unit> implements Function1<Context, Unit> {
    public static final TouchEditor$1 INSTANCE = new TouchEditor$1();

    public TouchEditor$1() {
        super(1);
    }

    @Override
    public Unit invoke(Context context) {
        // Reads the static field on each call, so a view removed by release() is skipped rather
        // than redrawn.
        View view = TouchEditor.touchView;
        if (view != null) {
            view.invalidate();
        }
        return Unit.INSTANCE;
    }
}
