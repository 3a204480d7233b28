/*
 * Marker interface with no members, usable only as a type tag.
 */
package app.sticker.view;

public interface Sticker {
}
