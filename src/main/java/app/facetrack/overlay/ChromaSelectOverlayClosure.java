/*
 * Finishes a colour pick that ChromaSelectOverlay started. It is the callback handed to
 * BitmapColorSampler, and invoke reads the colour and scope from ChromaKeyController, applies
 * them, redraws, then settles the pick flags on the overlay held in TouchEditor.pickColorCallback.
 */
package app.facetrack.overlay;

import app.timeline.view.ChromaKeyController;
import app.timeline.canvas.ViewOperationManager;

import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Re-applies the current chroma key color and refreshes the editor; once the pick gesture is released,
 * records it as one undo step.
 */
public final class ChromaSelectOverlayClosure extends Lambda<Unit> implements Function0<Unit> {

    /**
     * The instance is stateless, so every pick shares this one instance.
     */
    public static final ChromaSelectOverlayClosure INSTANCE = new ChromaSelectOverlayClosure();

    @Override
    public Unit invoke() {
        Unit instance = Unit.INSTANCE;
        TouchEditor touchEditor = TouchEditor.instance;
        TimeLineLayout timeLineLayout = TouchEditor.timeLineLayout;
        Intrinsics.checkNotNull(timeLineLayout);
        ViewOperationManager viewOperationManager = timeLineLayout.getViewOperationManager();
        ChromaKeyController chromaKeyController = ChromaKeyController.instance;
        // Function0 receives no arguments, so the colour and similarity are read back from the
        // controller rather than passed in.
        int color = chromaKeyController.getColor();
        float similarity = chromaKeyController.getScope();
        Objects.requireNonNull(viewOperationManager);
        chromaKeyController.applyChroma(color, similarity);
        touchEditor.refresh();
        ChromaSelectOverlay overlay = TouchEditor.pickColorCallback;
        // pickPending is cleared before released is checked. Together with onStart, this makes the
        // commit happen exactly once, whether the colour arrives before or after the gesture ends.
        overlay.pickPending = false;
        if (overlay.released) touchEditor.commitMove("抠像");
        return instance;
    }

    public ChromaSelectOverlayClosure() {
        super(0);
    }

}
