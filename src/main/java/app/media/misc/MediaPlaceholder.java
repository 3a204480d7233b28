/*
 * Empty class with no fields or methods beyond the default constructor.
 */
package app.media.misc;

public class MediaPlaceholder {
}
