/*
 * TransitionTrackHandler item that requires a non-null name and sets its view type to 2.
 */
package app.timeline.menu;

import kotlin.jvm.internal.Intrinsics;

public final class ScopeSeekItem extends TransitionTrackHandler {

    public ScopeSeekItem(int i, int i2, String str) {
        super(i, i2, str);
        Intrinsics.checkNotNullParameter(str, "name");
        this.viewType = 2;
    }
}
