/*
 * Stateless marker class whose instances carry no data.
 */
package app.core.engine.project;

public final class SingletonToken {
    public SingletonToken() {
    }
}
