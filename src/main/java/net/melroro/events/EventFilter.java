/*
 * Predicate deciding whether a given MaskValueObserver is accepted.
 */
package net.melroro.events;

public interface EventFilter {
    boolean accept(MaskValueObserver fieldRef);
}
