/*
 * Empty interface used as the type of the registry's callback slot.
 */
package app.dispatch.api;

public interface EventCallback {
}
