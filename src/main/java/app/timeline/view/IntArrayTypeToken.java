/*
 * Gson type token that captures int[][] so nested int arrays can be deserialized.
 */
package app.timeline.view;

public final class IntArrayTypeToken extends com.google.gson.reflect.TypeToken<int[][]> {
}
