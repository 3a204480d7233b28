/*
 * Holds a fixed, ordered list of 45 transition effect names, built once at class load, and a map
 * that starts empty and keeps insertion order.
 */
package app.core.engine.project;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class TransitionNames {
    public static final TransitionNames instance = null;

    public static final List<String> transitionNames;

    public static final Map<String, String> transitionMap = new LinkedHashMap<>();

    static {
        // Repeated names, such as the four Directional entries, stay as separate elements, so the
        // list's size and positions count them.
        final String[] names = new String[]{"fadecolor", "fadecolor", "doorway", "fade", "Directional", "Directional", "Directional", "Directional", "wipeUp", "wipeDown", "wipeLeft", "wipeRight", "directionalwipe", "directionalwipe", "directionalwipe", "directionalwipe", "GlitchMemories", "ColourDistance", "CrossZoom", "morph", "squeeze", "colorphase", "StereoViewer", "burn", "flyeye", "ButterflyWaveScrawler", "DreamyZoom", "SimpleZoom", "LinearBlur", "multiply_blend", "WaterDrop", "directionalwarp", "crosswarp", "ripple", "Dreamy", "fadegrayscale", "circleopen", "circleopen", "Radial", "windowslice", "PolkaDotsCurtain", "hexagonalize", "pixelize", "randomsquares", "DoomScreenTransition"};
        transitionNames = CollectionsKt.listOf(names);
    }
}
