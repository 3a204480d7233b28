/*
 * Gson type token that captures a list of lists of float Pairs for deserialization.
 */
package app.timeline.view;

import android.util.Pair;

import java.util.List;

public final class PairListTypeToken extends com.google.gson.reflect.TypeToken<List<? extends List<? extends Pair<Float, Float>>>> {
}
