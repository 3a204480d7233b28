package app.timeline.view;

import android.util.Pair;

import java.util.List;

public final class PairListTypeToken extends u3007o0u3007o0.u3007ou30070Ou30070O.u3007O8.Ou30070O8Oo.O8u3007oO8u300788<List<? extends List<? extends Pair<Float, Float>>>> {
}
