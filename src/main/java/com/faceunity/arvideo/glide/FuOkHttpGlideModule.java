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
import app.core.engine.http.HttpClientHolder;
import app.image.loader.ImageLoader;
import app.image.loader.ImageSizeUtil;
import app.image.loader.integration.okhttp.HttpUrlLoader;
import app.image.loader.load.engine.bitmap.BufferPool;
import app.image.loader.load.model.ImageUrl;
import app.image.loader.module.ImageAppModule;
import app.image.loader.provider.DecoderRegistry;
import net.CallFactory;

public class FuOkHttpGlideModule extends ImageAppModule {
    @Override
    public void registerComponents(Context context, ImageLoader glide, ImageSizeUtil registry) {
        // lazily create the shared HTTP client holder
        if (HttpClientHolder.instance == null) {
            synchronized (HttpClientHolder.class) {
                if (HttpClientHolder.instance == null) {
                    HttpClientHolder.instance = new HttpClientHolder(null);
                }
            }
        }
        CallFactory callFactory = HttpClientHolder.instance.callFactory;
        registry.replace(ImageUrl.class, InputStream.class, new HttpUrlLoader.Factory(callFactory));
        // 注册加载类型
        registry.append(PathModel.class, InputStream.class, new PathLoaderFactory());
        List<ImageHeaderParser> parsers = registry.getImageHeaderParsers();
        BufferPool bufferPool = glide.bufferPool;
        FileGifLoader mFileGifLoader = new FileGifLoader(parsers, bufferPool);
        DecoderRegistry decoderRegistry = registry.decoderRegistry;
        synchronized (decoderRegistry) {
            // put the file gif decoder in front of the others
            decoderRegistry.getBucket("legacy_prepend_all").add(0, new DecoderRegistry.Entry(File.class, GifDrawable.class, mFileGifLoader));
        }
    }
}
