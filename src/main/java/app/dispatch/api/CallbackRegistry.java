/*
 * Holds one shared, publicly writable EventCallback slot on a single registry instance, which is
 * created when RegistryHolder.instance is first accessed.
 */
package app.dispatch.api;

public class CallbackRegistry {

    public EventCallback callback;

    private CallbackRegistry() {
    }

    public static final class RegistryHolder {
        public static final CallbackRegistry instance = new CallbackRegistry();
    }
}
