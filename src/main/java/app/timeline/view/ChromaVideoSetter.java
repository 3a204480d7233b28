/*
 * Kotlin function object that copies a fixed key color and scope into a video-track view's chroma
 * filter, after first enabling chroma keying for the selected entity.
 */
package app.timeline.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.filter.adjust.ChromaProgram;
import app.timeline.effect.VideoTrackView;

public final class ChromaVideoSetter extends Lambda<Unit> implements Function1<VideoTrackView, Unit> {
    public final int color;
    public final float scope;

    @Override
    public Unit invoke(VideoTrackView view) {
        ChromaKeyController.instance.setEnabled(true);
        ChromaProgram chromaFilter = view.chromaFilter;
        // The filter is read from the view's chromaFilter field. If it is null, only the enabled
        // state changes and no color is applied.
        if (chromaFilter != null) {
            ChromaProgram filter = chromaFilter;
            filter.color = this.color;
            filter.scope = this.scope;
        }

        return Unit.INSTANCE;
    }

    public ChromaVideoSetter(int first, float second) {
        super(1);
        this.color = first;
        this.scope = second;
    }
}
