/*
 * Declares an empty interface with no methods or constants.
 */
package app.autostart.intent;

public interface AutoStartResult {
}
