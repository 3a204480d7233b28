/*
 * Kotlin function object that writes a fixed key color and scope into a sticker view's chroma
 * program, after turning chroma keying on for the selected entity.
 */
package app.timeline.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.filter.adjust.ChromaProgram;
import app.timeline.effect.TimeLineStickerView;

public final class ChromaStickerSetter extends Lambda<Unit> implements Function1<TimeLineStickerView, Unit> {
    public final int color;
    public final float scope;

    @Override
    public Unit invoke(TimeLineStickerView view) {
        ChromaKeyController.instance.setEnabled(true);
        ChromaProgram chromaProgram = view.getChromaProgram();
        // When the sticker has no chroma program, neither value is written, but keying stays
        // enabled from the call above.
        if (chromaProgram != null) {
            ChromaProgram program = chromaProgram;
            program.color = this.color;
            program.scope = this.scope;
        }

        return Unit.INSTANCE;
    }

    public ChromaStickerSetter(int first, float second) {
        super(1);
        this.color = first;
        this.scope = second;
    }
}
