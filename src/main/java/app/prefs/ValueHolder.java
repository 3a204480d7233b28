package app.prefs;

/**
 * A holder for a value of a type.
 *
 * @param <T> the type
 */
abstract public class ValueHolder<T> {
    /**
     * Public and unguarded; SharedPrefsCache reads and writes it under its own lock.
     */
    public T value;
}
