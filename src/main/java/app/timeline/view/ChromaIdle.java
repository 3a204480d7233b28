/*
 * Shared singleton subclass of TimeLineSelectionHelper that declares no members of its own.
 */
package app.timeline.view;

public final class ChromaIdle extends TimeLineSelectionHelper {
    public static final ChromaIdle instance = new ChromaIdle();
}
