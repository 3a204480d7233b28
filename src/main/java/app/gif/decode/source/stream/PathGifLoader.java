/*
 * Glide model loader that accepts every PathModel and pairs a path-based cache key with a fetcher
 * that reads the file's embedded picture; size and options are not used.
 */
package app.gif.decode.source.stream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

public class PathGifLoader implements ModelLoader<PathModel, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(PathModel model, int w, int h, Options options) {
        return new LoadData<>(new PathKey(model.path), new MediaMetadataFetcher(model));
    }

    @Override
    public boolean handles(PathModel model) {
        return true;
    }
}
