package app.timeline.menu;

import runtime.internal.checks.NullChecks;

public final class ScopeSeekItem extends TransitionTrackHandler {

    public ScopeSeekItem(int i, int i2, String str) {
        super(i, i2, str);
        NullChecks.checkNotNullParameter(str, "name");
        this.viewType = 2;
    }
}
