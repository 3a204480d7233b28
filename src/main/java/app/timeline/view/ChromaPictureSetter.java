/*
 * Kotlin function object that sets the key color and scope on a picture view's chroma filter,
 * after first enabling chroma keying for the selected entity.
 */
package app.timeline.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.filter.adjust.ChromaProgram;
import app.timeline.effect.MaskCallbacks;

public final class ChromaPictureSetter extends Lambda<Unit> implements Function1<MaskCallbacks, Unit> {
    public final int color;
    public final float scope;

    @Override
    public Unit invoke(MaskCallbacks view) {
        ChromaKeyController.instance.setEnabled(true);
        ChromaProgram chromaFilter = view.chromaFilter;
        // The filter is read straight from the view's chromaFilter field. When it is null, only
        // the enabled state changes.
        if (chromaFilter != null) {
            ChromaProgram program = chromaFilter;
            program.color = this.color;
            program.scope = this.scope;
        }

        return Unit.INSTANCE;
    }

    public ChromaPictureSetter(int first, float second) {
        super(1);
        this.color = first;
        this.scope = second;
    }
}
