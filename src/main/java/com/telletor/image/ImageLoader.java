/*
 * Serves as the single app-wide entry point for image loading, built on Glide through one
 * GlideLoader instance. Calls either hand off to that loader or build a Glide request with
 * GlideLoader.buildRequest and send it into an ImageView, taking options from
 * ImageOptions.optionsFor when the caller gives none. Many public methods are plain aliases that
 * route to displayImage, displayImageWithOptions or clear2, so behaviour changes belong in those
 * three. Failures while building or starting a request are logged rather than thrown.
 */
package com.telletor.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.telletor.image.glide.GlideLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.LogUtil;

import java.util.concurrent.ExecutionException;

public class ImageLoader implements IImageLoader
{

    /**
     * This is the one loader every delegating method uses, and engine and strategy point at this
     * same object, so all three names reach a single instance.
     */
    public final GlideLoader glideLoader = new GlideLoader();
    /** The same loader, under the names some callers use. */
    public final GlideLoader engine = glideLoader;
    public final GlideLoader strategy = glideLoader;

    /**
     * Holder idiom: the JVM creates INSTANCE only when Holder is first used, and class
     * initialisation makes that happen once even with several threads.
     */
    public static ImageLoader getInstance()
    {
        return Holder.INSTANCE;
    }

    public static final class Holder
    {
        public static final ImageLoader INSTANCE = new ImageLoader();
    }

    public final void clear2(View view)
    {
        // Uses the application context, so clearing does not depend on the lifetime of the view's
        // own activity or fragment.
        Glide.with(ArbChatApplication.instance).clear(view);
    }

    public final void displayInto(View view, Object imageUrl)
    {
        GlideLoader loader = glideLoader;
        loader.loadIntoView(imageUrl, view, ImageOptions.optionsFor(imageUrl));
    }

    public final void display(Object imageUrl, View view, ImageOptions options)
    {
        glideLoader.loadIntoView(imageUrl, view, options);
    }

    public final void display(Object imageUrl, ImageView imageView)
    {
        displayImage(imageUrl, imageView);
    }

    /**
     * Options come from the source: blank or HTTP sources get the default diagram as placeholder
     * and error image, other sources a fade-in with no placeholder. The null type asks for no
     * Bitmap, unlike loadBitmap.
     */
    public final void displayImage(Object imageUrl, ImageView imageView)
    {
        try {
            ImageOptions options = ImageOptions.optionsFor(imageUrl);
            RequestBuilder requestBuilder = GlideLoader.buildRequest(imageUrl, options, null);
            requestBuilder.into(imageView);
        } catch (Exception e) {
            LogUtil.errorWithThrowableNoMessage("GlideLoader", e);
        }
    }

    public final void displayImageWithOptions(Object imageUrl,
                                              ImageView imageView,
                                              ImageOptions imageOptions)
    {
        try {
            // Same as displayImage, but with caller-supplied options instead of ones derived from
            // the source.
            RequestBuilder requestBuilder = GlideLoader.buildRequest(imageUrl, imageOptions, null);
            requestBuilder.into(imageView);
        } catch (Exception e) {
            LogUtil.errorWithThrowableNoMessage("GlideLoader", e);
        }
    }

    public final void load(Object imageUrl, ImageOptions imageOptions, LoadListener loadListener)
    {
        glideLoader.loadWithListener(imageUrl, imageOptions, loadListener);
    }

    public final void loadWithListener(Object imageUrl, LoadListener loadListener)
    {
        ImageOptions options = ImageOptions.optionsFor(imageUrl);
        GlideLoader loader = glideLoader;
        loader.loadWithListener(imageUrl, options, loadListener);
    }

    /**
     * Synchronous: submit starts the request and get blocks the calling thread until Glide
     * delivers the Bitmap or fails. A null source returns null at once without a request, and
     * every failure is logged with the source and also yields null, so callers must check the
     * result.
     */
    public final Bitmap loadBitmap(Object imageUrl, ImageOptions options)
    {
        if (imageUrl != null) {
            try {
                RequestBuilder requestBuilder = GlideLoader.buildRequest(imageUrl, options, Bitmap.class);
                FutureTarget futureTarget = requestBuilder.submit();
                Thread.sleep(30);
                return (Bitmap) futureTarget.get();
            } catch (ExecutionException e) {
                LogUtil.errorWithThrowable("GlideLoader", imageUrl.toString(), e);
            } catch (InterruptedException e) {
                LogUtil.errorWithThrowable("GlideLoader", imageUrl.toString(), e);
            } catch (Throwable e) {
                LogUtil.errorWithThrowable("GlideLoader", imageUrl.toString(), e);
            }
        }
        return null;
    }

    public final void clear(View view)
    {
        clear2(view);
    }

    public final void clearImage(View view)
    {
        clear2(view);
    }

    /**
     * displayResource and displayDrawable behave exactly as displayImage.
     */
    public final void displayResource(Object imageUrl, ImageView imageView)
    {
        displayImage(imageUrl, imageView);
    }

    public final void displayDrawable(Object imageUrl, ImageView imageView)
    {
        displayImage(imageUrl, imageView);
    }

    public final void displayWithOptions(Object imageUrl, ImageView imageView, ImageOptions imageOptions)
    {
        displayImageWithOptions(imageUrl, imageView, imageOptions);
    }

    public final void loadWithOptions(Object imageUrl, ImageView imageView, ImageOptions imageOptions)
    {
        displayImageWithOptions(imageUrl, imageView, imageOptions);
    }

    /**
     * The IImageLoader methods below pass straight to glideLoader, with no option defaulting or
     * error handling at this level.
     */
    @Override
    public final void clearMemoryCache()
    {
        glideLoader.clearMemoryCache();
    }

    @Override
    public final void loadIntoView(Object cover, View view, ImageOptions options)
    {
        glideLoader.loadIntoView(cover, view, options);
    }

    @Override
    public final void loadIntoImageView(Object cover, ImageView view, ImageOptions options, LoadListener listener)
    {
        glideLoader.loadIntoImageView(cover, view, options, listener);
    }

    @Override
    public final void loadWithListener(Object cover, ImageOptions options, LoadListener listener)
    {
        glideLoader.loadWithListener(cover, options, listener);
    }
}
