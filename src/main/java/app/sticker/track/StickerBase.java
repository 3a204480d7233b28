/*
 * Declares an empty base class with no fields or methods.
 */
package app.sticker.track;

public class StickerBase {
}
