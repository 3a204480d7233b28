/*
 * Immutable holder for a media file path, used as the Glide model for loading embedded pictures.
 */
package app.gif.decode.source.stream;

public class PathModel {
    public final String path;

    public PathModel(String path) {
        this.path = path;
    }
}
