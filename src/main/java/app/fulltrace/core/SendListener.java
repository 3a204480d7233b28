/*
 * Exposes a record's timestamp and its short code for sending.
 */
package app.fulltrace.core;

public interface SendListener {

    long getTimestamp();

    short getCode();
}
