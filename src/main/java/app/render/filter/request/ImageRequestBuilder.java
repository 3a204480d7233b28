/*
 * Builds an image-load request by narrowing the fluent setters inherited from MaskEditor so that
 * each returns this builder type. Most overrides call the superclass and cast its result to
 * ImageRequestBuilder, so a superclass step that returned some other type would throw
 * ClassCastException. The model setters store the model and set hasModel. The Drawable and Bitmap
 * setters also apply options built from TransformType.DEFAULT, while the Object and String setters
 * do not. Listeners go into a lazily created list, and clone goes through copy.
 */
package app.render.filter.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import app.image.loader.load.engine.cache.MaskManager;
import app.image.loader.load.TransitionOption;
import app.image.loader.load.MediaItem;
import app.image.loader.load.transform.TransformType;
import app.image.loader.load.MaskCallbacks;
import app.image.loader.BaseTexture;
import app.image.loader.request.MaskValueObserver;
import app.image.loader.request.ImageRequestManager;
import app.image.loader.request.TransformHelper;
import app.image.loader.MaskEditor;
import app.image.loader.AudioTimeLineView;
import app.image.loader.ImageLoaders;

public class ImageRequestBuilder<TranscodeType>
        extends MaskEditor<TranscodeType>
        implements Cloneable {

    /** Sets the model and applies the options built from {@link TransformType#DEFAULT}. */
    @Override
    public MaskEditor setDrawableModel(Drawable model) {
        // The result of applyOptions is returned rather than this, so whatever object it returns
        // becomes the next link in the call chain.
        this.model = model;
        hasModel = true;
        return (ImageRequestBuilder) applyOptions(
                TransformHelper.toTransform(TransformType.DEFAULT));
    }

    /**
     * Unlike the Drawable and Bitmap setters, this leaves the current options alone and returns
     * this directly.
     */
    @Override
    public MaskEditor setModel(Object model) {
        this.model = model;
        hasModel = true;
        return this;
    }

    /**
     * Stores the string as the model as it is; no default options are applied.
     */
    @Override
    public MaskEditor setUrl(String model) {
        this.model = model;
        hasModel = true;
        return this;
    }

    /** Sets the model and applies the options built from {@link TransformType#DEFAULT}. */
    @Override
    public MaskEditor setBitmap(Bitmap model) {
        this.model = model;
        hasModel = true;
        return (ImageRequestBuilder) applyOptions(
                TransformHelper.toTransform(TransformType.DEFAULT));
    }

    /**
     * Casting overrides such as this one only narrow the return type; the work itself is done in
     * MaskEditor.
     */
    @Override
    public ImageRequestManager setOption(MediaItem option, Object value) {
        return (ImageRequestBuilder) super.setOption(option, value);
    }

    /**
     * This is an unchecked cast: it relies on super.copy() returning an ImageRequestBuilder with
     * the same type parameter.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<TranscodeType> copy() {
        return (ImageRequestBuilder<TranscodeType>) super.copy();
    }

    public ImageRequestBuilder(ImageLoaders loaders,
                               AudioTimeLineView requestManager, Class<TranscodeType> transcodeClass, Context context) {
        // All state is initialised by MaskEditor; this class declares no fields of its own.
        super(loaders, requestManager, transcodeClass, context);
    }


    @Override
    public MaskEditor setThumbnail(MaskEditor thumbRequest) {
        // Stores the thumbnail request by reference, so later changes made to that builder are
        // seen through this one.
        this.thumbnailBuilder = thumbRequest;
        return this;
    }


    @Override
    public ImageRequestManager placeholder(int placeholderResId) {
        return (ImageRequestBuilder) super.placeholder(placeholderResId);
    }

    @Override
    public ImageRequestManager placeholder(Drawable placeholderDrawable) {
        return (ImageRequestBuilder) super.placeholder(placeholderDrawable);
    }

    @Override
    public MaskEditor error(Integer errorId) {
        return (ImageRequestBuilder) super.error(errorId);
    }

    @Override
    public ImageRequestManager setOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (ImageRequestBuilder) super.setOnlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    public ImageRequestManager asType(Class clazz) {
        return (ImageRequestBuilder) super.asType(clazz);
    }

    @Override
    public ImageRequestManager dontAnimate() {
        return (ImageRequestBuilder) super.dontAnimate();
    }

    @Override
    public ImageRequestManager priority(MaskManager priority) {
        return (ImageRequestBuilder) super.priority(priority);
    }

    @Override
    public ImageRequestManager noTransition() {
        return (ImageRequestBuilder) super.noTransition();
    }

    @Override
    public ImageRequestManager dontTransform() {
        return (ImageRequestBuilder) super.dontTransform();
    }

    @Override
    public MaskEditor applyOptions(ImageRequestManager options) {
        return (ImageRequestBuilder) super.applyOptions(options);
    }

    @Override
    public ImageRequestManager setTransformation(TransformType transformation) {
        return (ImageRequestBuilder) super.setTransformation(transformation);
    }


    /** Delegates to the inherited applyOptions. */
    @Override
    public ImageRequestManager applyRequest(ImageRequestManager requestOptions) {
        return (ImageRequestBuilder) super.applyOptions(requestOptions);
    }

    @Override
    public ImageRequestManager setOverrideSize(int width, int height) {
        return (ImageRequestBuilder) super.setOverrideSize(width, height);
    }

    @Override
    public ImageRequestManager setSkipCache(boolean skipStrategy) {
        return (ImageRequestBuilder) super.setSkipCache(skipStrategy);
    }


    @Override
    public ImageRequestManager setDiskCacheStrategy(BaseTexture diskCacheStrategy) {
        return (ImageRequestBuilder) super.setDiskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public ImageRequestManager intoCallbacks(MaskCallbacks previewCallbacks) {
       // Passes true as the second argument of the inherited into and casts whatever it returns.
       return (ImageRequestBuilder) into(previewCallbacks, true);
    }

    @Override
    public ImageRequestManager setTransition(TransitionOption drawTransition) {
        return (ImageRequestBuilder) super.setTransition(drawTransition);
    }

    @Override
    public ImageRequestManager setTimeoutMs(int timeoutMs){
        return (ImageRequestBuilder) super.setTimeoutMs(timeoutMs);
    }

    @Override
    public MaskEditor addListener(MaskValueObserver targetListener) {
        // A null listener is ignored. The list is created on first use, and adding the same
        // listener twice stores it twice.
        if (targetListener != null) {
            if (listeners == null) {
                listeners = new ArrayList();
            }
            listeners.add(targetListener);
        }
        return this;
    }

    @Override
    public Object clone() {
        // Returns copy(), so cloning and copying produce the same kind of object and fail with the
        // same cast error.
        return copy();
    }
}
