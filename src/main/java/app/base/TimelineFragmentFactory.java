/*
 * A fragment factory with one shared instance; its instantiate adds nothing to the base
 * FragmentFactory and returns that fragment unchanged.
 */
package app.base;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentFactory;

public final class TimelineFragmentFactory extends FragmentFactory {
    public static final TimelineFragmentFactory EMPTY = null;
    public static final TimelineFragmentFactory INSTANCE = new TimelineFragmentFactory();

    @Override
    public Fragment instantiate(ClassLoader classLoader, String className) {
        Fragment fragment = super.instantiate(classLoader, className);
        return fragment;
    }
}
