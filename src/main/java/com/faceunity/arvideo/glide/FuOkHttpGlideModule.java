/*
 * Configures Glide so that GlideUrl requests are fetched with OkHttp, PathModel values load as
 * input streams, and File sources decode to GifDrawable before any other File decoder is tried.
 * The GIF decoder reuses Glide's own header parsers and array pool, which are only available here.
 */
package com.faceunity.arvideo.glide;

import android.content.Context;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import app.gif.decode.source.file.FileGifLoader;
import app.gif.decode.source.stream.PathLoaderFactory;
import app.gif.decode.source.stream.PathModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

public class FuOkHttpGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace removes the default GlideUrl loaders, so URL loads go only through OkHttp
        // instead of competing with them.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
        // 注册加载类型
        registry.append(PathModel.class, InputStream.class, new PathLoaderFactory());
        List<ImageHeaderParser> parsers = registry.getImageHeaderParsers();
        ArrayPool bufferPool = glide.getArrayPool();
        FileGifLoader mFileGifLoader = new FileGifLoader(parsers, bufferPool);
        // put the file gif decoder in front of the others
        registry.prepend(File.class, GifDrawable.class, mFileGifLoader);
    }
}
