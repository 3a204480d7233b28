package app.core.engine.project;

import Oo0.Ou30078O08OOo.u3007O8.Oo0_2;
import Oo0.Ou30078O08OOo.u3007O8.u300700oOOo_2;

public final class FloatTools {


    public static final FloatTools.Converter INSTANCE = new FloatTools.Converter(null);


    public static final class Converter {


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


        public final boolean isSpecialFloat(Object obj) {
            if (!u300700oOOo_2.O8〇oO8〇88(obj.toString(), "")) {
                if (!u300700oOOo_2.O8〇oO8〇88(obj.toString(), "Infinity")) {
                    if (!u300700oOOo_2.O8〇oO8〇88(obj.toString(), "-Infinity")) {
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


        public Converter(Oo0_2 $constructor_marker) {

        }
    }
}
