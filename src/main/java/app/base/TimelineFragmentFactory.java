package app.base;

import androidx.fragment.app.Fragment;

import u300700oOOo.oo0u3007OOu3007O8.u3007Ooo.Ou300780Oo0O_2;

public final class TimelineFragmentFactory extends Ou300780Oo0O_2 {
    public static final TimelineFragmentFactory EMPTY = null;
    public static final TimelineFragmentFactory INSTANCE = new TimelineFragmentFactory();

    @Override
    public Fragment O8〇oO8〇88(ClassLoader classLoader, String className) {
        Fragment fragment = super.O8〇oO8〇88(classLoader, className);
        return fragment;
    }
}
