/*
 * Converts any value to float through its toString text, with special handling for infinity and
 * empty text, and detects those special values. Calls go through the single INSTANCE, and the two
 * normalized methods simply delegate.
 */
package app.core.engine.project;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FloatTools {


    public static final FloatTools.Converter INSTANCE = new FloatTools.Converter(null);


    public static final class Converter {


        /**
         * Maps "Infinity" and "-Infinity" to the matching infinities and "" to NaN. Any other text
         * goes to Float.parseFloat, so "1.5" gives 1.5f and non-numeric text throws
         * NumberFormatException. A null argument throws on toString.
         */
        public final float toFloat(Object $this$toFloat) {
            String text = $this$toFloat.toString();
            if (text.equals("-Infinity")) {
                return Float.NEGATIVE_INFINITY;
            }
            if (text.equals("Infinity")) {
                return Float.POSITIVE_INFINITY;
            }
            if (text.equals("")) {
                return Float.NaN;
            }
            return Float.parseFloat($this$toFloat.toString());
        }


        /**
         * Returns true for the three texts that toFloat handles specially, tested in the nested
         * checks below.
         */
        public final boolean isSpecialFloat(Object obj) {
            if (!Intrinsics.areEqual(obj.toString(), "")) {
                if (!Intrinsics.areEqual(obj.toString(), "Infinity")) {
                    if (!Intrinsics.areEqual(obj.toString(), "-Infinity")) {
                        // Reached only for other text. It returns true just for a Float holding
                        // NaN or an infinity, so a Double NaN, whose text is "NaN", gives false.
                        if (!(obj instanceof Float) || !Float.isNaN(((Number) obj).floatValue()) && !Float.isInfinite(((Number) obj).floatValue())) {
                            return false;
                        }
                        return true;
                    }
                    return true;
                }
                return true;
            }
            return true;
        }


        public final boolean isNormalized(Object obj) {
            return isSpecialFloat(obj);
        }

        public final float toNormalized(Object obj) {
            return toFloat(obj);
        }

        public Converter(DefaultConstructorMarker $constructor_marker) {

        }
    }
}
