package app.timeline.view;

public final class IntArrayTypeToken extends u3007o0u3007o0.u3007ou30070Ou30070O.u3007O8.Ou30070O8Oo.O8u3007oO8u300788<int[][]> {
}
