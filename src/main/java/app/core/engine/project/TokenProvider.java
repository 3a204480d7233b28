/*
 * Lazily creates one SingletonToken and caches it in a static field for later calls.
 */
package app.core.engine.project;

public final class TokenProvider {
    public static SingletonToken cachedToken;

    public static final SingletonToken getToken() {
        if (cachedToken != null) {
            return cachedToken;
        }
        SingletonToken singletonToken = new SingletonToken();
        cachedToken = singletonToken;
        return singletonToken;
    }
}
