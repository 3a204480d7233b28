/*
 * Adds a raw byte payload to the timestamp and code of SendListener.
 */
package app.fulltrace.core;

public interface PayloadListener extends SendListener {
    byte[] getPayload();
}
