/*
 * Glide decoder that turns a File into an animated GifDrawable. handles opens the file and lets
 * the registered header parsers detect its type, accepting only GIF. decode then builds the
 * drawable straight from the file.
 */
package app.gif.decode.source.file;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import com.bumptech.glide.load.ImageHeaderParserUtils;

public class FileGifLoader implements ResourceDecoder {
    public final List<ImageHeaderParser> parsers;
    public final ArrayPool arrayPool;

    public FileGifLoader(List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.arrayPool = arrayPool;
    }

    @Override
    public Resource decode(Object file, int width, int height, Options options) throws IOException {
        // Width, height and options are not used by this decode.
        return new GifDrawableResource(new GifDrawable((File) file));
    }

    @Override
    public boolean handles(Object file, Options options) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream((File) file);
            return ImageHeaderParserUtils.getType(parsers, inputStream, arrayPool) == ImageHeaderParser.ImageType.GIF;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
