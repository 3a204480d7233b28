/*
 * A stateless one-argument function, shared through INSTANCE, that calls recycleResources on the
 * timeline item it is given and returns Unit.
 */
package app.timeline.effect;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TimeLineItemRecycler extends Lambda<Unit> implements Function1<TimeLineItemView, Unit> {
    public static final TimeLineItemRecycler INSTANCE = new TimeLineItemRecycler();

    public TimeLineItemRecycler() {
        super(1);
    }

    @Override
    public Unit invoke(TimeLineItemView it) {
        it.recycleResources();
        return Unit.INSTANCE;
    }
}
