/*
 * Glide factory for the PathModel-to-InputStream route; each build returns a new, stateless
 * PathGifLoader, and teardown has nothing to release.
 */
package app.gif.decode.source.stream;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class PathLoaderFactory implements ModelLoaderFactory<PathModel, InputStream> {
    @Override
    public ModelLoader<PathModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new PathGifLoader();
    }

    @Override
    public void teardown() {

    }
}
