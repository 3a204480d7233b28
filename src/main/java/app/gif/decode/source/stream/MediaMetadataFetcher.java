/*
 * Glide data fetcher that pulls the embedded picture, such as cover art, out of a media file at a
 * path and serves it as an in-memory stream. loadData keeps its MediaMetadataRetriever in a field
 * so that cleanup can release it later. A missing picture or any exception is reported as a load
 * failure, and cancelling does nothing.
 */
package app.gif.decode.source.stream;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import app.common.util.text.StringDecoder;

public class MediaMetadataFetcher implements DataFetcher<InputStream> {

    public final PathModel model;

    public MediaMetadataRetriever retriever;

    public MediaMetadataFetcher(PathModel model) {
        super();
        this.model = model;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        // A new retriever is created for each load, replacing any earlier one without releasing
        // it.
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(model.path);
            byte[] buffer = retriever.getEmbeddedPicture();
            if (buffer != null) {
                callback.onDataReady(new ByteArrayInputStream(buffer));
            } else {
                // A file with no embedded picture yields a failure rather than an empty stream.
                callback.onLoadFailed(new Exception(StringDecoder.decode(new byte[]{}, "")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        try {
            // Anything release throws, checked or not, propagates unchanged; cleanup before
            // loadData finds the retriever null and throws a NullPointerException.
            retriever.release();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    // Rethrows the given throwable unchanged, whether checked or not
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
