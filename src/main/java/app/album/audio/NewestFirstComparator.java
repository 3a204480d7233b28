/*
 * Orders EffectItem values by updateTime, newest first, and places null entries before all others.
 */
package app.album.audio;

import java.util.Comparator;

public class NewestFirstComparator implements Comparator {

    @Override
    public int compare(final Object o, final Object o2) {
        final EffectItem effectItem = (EffectItem) o;
        final EffectItem effectItem2 = (EffectItem) o2;
        if (effectItem == null && effectItem2 == null) {
            return 0;
        }
        if (effectItem == null) {
            return -1;
        }
        if (effectItem2 == null) {
            return 1;
        }
        // The arguments are swapped to sort newest first. With o at time 9 and o2 at time 5,
        // Long.compare(5, 9) is negative, so 9 sorts first.
        return Long.compare(effectItem2.updateTime, effectItem.updateTime);
    }

    public NewestFirstComparator(final ImageSelectFragment fragment) {
    }
}
