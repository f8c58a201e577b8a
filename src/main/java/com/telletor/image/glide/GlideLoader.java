/*
 * Adapts IImageLoader to Glide. buildRequest turns a cover model and ImageOptions into a
 * configured RequestBuilder: it picks the decoded type from what resolveTargetClass reports, then
 * adds the transition, error and placeholder images, decode format, cache policy, size override
 * and a chain of transformations. The load methods hand that builder to Glide with different
 * destinations: a view background, an ImageView, or a bare CustomTarget that only informs a
 * LoadListener. Callbacks that touch a view or listener run on the main thread, either directly or
 * posted through mainHandler. A failure reaches LoadListener as onStart, and a load start as
 * onFinish.
 */
package com.telletor.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.telletor.image.IImageLoader;
import com.telletor.image.ImageLoadingListener;
import com.telletor.image.ImageOptions;
import com.telletor.image.LoadListener;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.Utils;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;

/**
 * Glide具体实现
 */
public class GlideLoader implements IImageLoader {

    /**
     * Main-looper handler shared by the load callbacks below; a callback that arrives off the main
     * thread posts its view and listener work here.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Picks the class Glide should decode into from the first type argument of the listener
     * class's generic superclass. Bitmap and File map to themselves; any other argument, and a
     * null listener, map to Drawable.
     */
    public static Class resolveTargetClass(LoadListener listener) {
        if (listener == null)
            return Drawable.class;
        Class target;
        Type genType = listener.getClass().getGenericSuperclass();
        // The cast needs the listener class's generic superclass to be a ParameterizedType; any
        // other Type makes it throw ClassCastException.
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        Type result = params[0];
        if (result == Bitmap.class) {
            target = Bitmap.class;
        } else if (result == File.class) {
            target = File.class;
        } else {
            target = Drawable.class;
        }
        return target;
    }

    /**
     * Builds the Glide request for cover through ArbChatApplication.instance, whatever the result
     * is later loaded into. A null options falls back to ImageOptions.optionsFor(cover).
     */
    public static RequestBuilder buildRequest(final Object cover, ImageOptions options, Class target) {
        Context context = ArbChatApplication.instance;
        if (options == null) {
            options = ImageOptions.optionsFor(cover);
        }

        RequestManager manager = Glide.with(context);
        // A null cover becomes an empty string, so Glide gets a non-null model and the
        // cover1.toString() calls in the error logs below cannot throw.
        Object cover1 = cover == null ? "" : cover;
        RequestBuilder rq;
        // A null or array target keeps Glide's default load, which decodes to a Drawable;
        // otherwise as(target) fixes the resource class, so Bitmap.class gives a Bitmap request.
        if (target == null || target.isArray()) {
            rq = manager.load(cover1);
        } else {
            rq = manager.as(target).load(cover1);

        }
        // options.borderColor serves as the cross-fade length in milliseconds, and zero or less
        // means no transition. The transition type must match the resource class, so File targets
        // get none; anything Glide throws here is only logged.
        int fadeInDuration = options.borderColor;
        if (fadeInDuration > 0) {
            try {
                if (target == null) {
                    rq.transition(DrawableTransitionOptions.withCrossFade(fadeInDuration));
                } else if (target == Bitmap.class) {
                    rq.transition(BitmapTransitionOptions.withCrossFade(fadeInDuration));
                } else if (Drawable.class.isAssignableFrom(target)) {
                    rq.transition(DrawableTransitionOptions.withCrossFade(fadeInDuration));
                }
            } catch (Exception e) {
                LogUtil.errorWithThrowable("GlideLoader", cover1.toString(), e);
            }
        }
        // The remaining settings collect in one RequestOptions, which is applied to the builder at
        // the end.
        BaseRequestOptions<RequestOptions> opt = new RequestOptions();

        final Drawable error = options.errorDrawable;
        // An error Drawable takes priority over errorRes, and a resource id of zero or less sets
        // no error image.
        if (error != null) {
            opt.error(error);
        } else {
            int errorRes = options.errorRes;
            if (errorRes > 0) {
                opt.error(errorRes);
            }
        }


        // These values set the loading placeholder; the error drawable set above is kept
        // separately.
        final int fallbackRes = options.placeholderRes;
        final Drawable fallback = options.placeholder;
        // A placeholder Drawable wins over placeholderRes; with neither present, no placeholder is
        // set.
        if (fallback != null) {
            opt.placeholder(fallback);
        } else if (fallbackRes > 0) {
            opt.placeholder(fallbackRes);
        }
        if (fallback != null) {
            opt.placeholder(fallback);
        } else if (fallbackRes > 0) {
            opt.placeholder(fallbackRes);
        }

        Bitmap.Config config = options.config;
        // A null config leaves Glide's default decode format untouched.
        if (config != null) {
            try {
                // Only ARGB_8888 and ARGB_4444 ask for PREFER_ARGB_8888; any other config, RGB_565
                // or ALPHA_8 for example, falls to PREFER_RGB_565.
                if (config == Bitmap.Config.ARGB_8888 || config == Bitmap.Config.ARGB_4444) {
                    opt.format(DecodeFormat.PREFER_ARGB_8888);
                } else {
                    //不提升清晰度的情况下 默认还是要 PREFER_RGB_565
                    opt.format(DecodeFormat.PREFER_RGB_565);
                }
            } catch (Exception e) {
            }
        }
        // Memory caching stays enabled for every request built here.
        opt.skipMemoryCache(false);

        // With options.fadeIn true the result skips the disk cache entirely; otherwise Glide's
        // AUTOMATIC strategy decides what to cache based on the data source.
        if (options.fadeIn) {
            opt.diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            opt.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        }
        // Transformations run in the order they are added: scale type, blur, circle crop, corners,
        // mirror, grayscale, color filter, then merge.
        List<Transformation> transformations = new ArrayList<>();
        // options.emptyRes and options.fallbackRes act as the override width and height. Both
        // positive, e.g. 200 and 100, resize to 200x100, and both Target.SIZE_ORIGINAL keep the
        // source size. Any other mix, such as 200 and 0, sets no override, so the target's own
        // size decides.
        int defWidth = options.emptyRes;
        int defHeight = options.fallbackRes;
        if (defHeight > 0 && defWidth > 0) {
            opt.override(defWidth, defHeight);
        } else if (defHeight == Target.SIZE_ORIGINAL && defWidth == Target.SIZE_ORIGINAL) {
            //原图大小
            opt.override(defWidth, defHeight);
        }

        //根据scaleType添加对应的变换
        if (options.scaleType == ImageView.ScaleType.FIT_CENTER) {
            transformations.add(new FitCenter());
        } else if (options.scaleType == ImageView.ScaleType.CENTER_CROP) {
            transformations.add(new CenterCrop());
        } else if (options.scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            transformations.add(new CenterInside());
        }

        // A positive options.overrideWidth adds BlurTransformation2, built from overrideWidth and
        // overrideHeight.
        if (options.overrideWidth > 0) {
            transformations.add(new BlurTransformation2(options.overrideWidth, options.overrideHeight));
        }

        if (options.circleCrop) {
            // With circleCrop, a positive options.rounding gives a bordered circle crop built from
            // rounding and borderWidth; otherwise a plain CircleCrop is added.
            if (options.rounding > 0) {
                transformations.add(new CropCircleWithBorderTransformation(options.rounding, options.borderWidth));
            } else {
                transformations.add(new CircleCrop());
            }
        }

        // A non-null roundStyle takes precedence, so RoundedCorners is added only when roundStyle
        // is null and sizeLimit is positive.
        PartitionRound partitionRound = options.roundStyle;
        if (partitionRound != null) {
            CornerTransform transform = new CornerTransform(partitionRound.radius);
            transform.topLeft = partitionRound.topLeft;
            transform.topRight = partitionRound.topRight;
            // A bottom corner is flagged when roundStyle either sets it or marks it hidden; the
            // top corners copy their flags directly.
            transform.bottomLeft = partitionRound.bottomLeft || partitionRound.hideBottomLeft;
            transform.bottomRight = partitionRound.bottomRight || partitionRound.hideBottomRight;
            transformations.add(transform);
        } else if (options.sizeLimit > 0) {
            transformations.add(new RoundedCorners(options.sizeLimit));
        }

        // options.skipMemory adds MirroredTransformation and options.skipCache adds grayscale;
        // neither changes the cache settings made above.
        if (options.skipMemory) {
            transformations.add(new MirroredTransformation());
        }
        if (options.skipCache) {
            transformations.add(new GrayscaleTransformation());
        }
        // Any non-zero options.cornerRadius is passed to ColorFilterTransformation as its color.
        if (options.cornerRadius != 0) {
            transformations.add(new ColorFilterTransformation(options.cornerRadius));
        }

        if (options.mergeInfo != null) {
            transformations.add(new MergeTransformation());
        }

        try {
            // One transformation is applied directly, several are wrapped in a MultiTransformation
            // that runs them in list order, and an empty list leaves the request untransformed.
            final int size = transformations.size();
            if (size == 1) {
                opt.transform(transformations.get(0));
            } else if (size > 1) {
                opt.transform(new MultiTransformation(transformations));
            }
        } catch (Throwable e) {
            LogUtil.errorWithThrowable("GlideLoader", cover1.toString(), e);
        }

        // If applying the options fails, the error is logged and the builder is still returned,
        // keeping its type and transition but none of these options.
        try {
            rq.apply(opt);
        } catch (Throwable e) {
            LogUtil.errorWithThrowable("GlideLoader", cover1.toString(), e);
        }
        return rq;
    }

    @Override
    public final void clearMemoryCache() {
        // Glide's clearMemory must run on the main thread, so the call is posted through
        // UIHandler; a failure there is only logged.
        UIHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    Glide.get(ArbChatApplication.instance).clearMemory();
                } catch (Exception e) {
                    LogUtil.errorWithThrowableNoMessage("GlideLoader", e);
                }
            }
        });
    }

    /**
     * Loads cover as the background of any View. A null listener passed to resolveTargetClass
     * fixes the request to Drawable, and errors while building or starting the request are caught
     * and logged.
     */
    @Override
    public final void loadIntoView(final Object cover, final View view, final ImageOptions options) {
        try {
            RequestBuilder rq = buildRequest(cover, options, resolveTargetClass(null));
            rq.into(new CustomViewTarget<View, Object>(view) {

                private final LoadListener listener = null;

                // A Drawable becomes the background as is, and a Bitmap is wrapped in a
                // BitmapDrawable using the view's resources. Off the main thread, the same work is
                // posted to mainHandler.
                @Override
                public final void onResourceReady(@NonNull final Object resource, final Transition transition) {
                    if (Utils.isMainThread()) {
                        if (resource instanceof Drawable) {
                            view.setBackground((Drawable) resource);
                        } else if (resource instanceof Bitmap) {
                            view.setBackground(new BitmapDrawable(view.getResources(), (Bitmap) resource));
                        }
                        if (listener != null) {
                            listener.onLoaded(resource);
                        }
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (resource instanceof Drawable) {
                                    view.setBackground((Drawable) resource);
                                } else if (resource instanceof Bitmap) {
                                    view.setBackground(new BitmapDrawable(view.getResources(), (Bitmap) resource));
                                }
                                if (listener != null) {
                                    listener.onLoaded(resource);
                                }
                            }
                        });
                    }
                }

                // Clearing leaves the view's current background in place.
                @Override
                public final void onResourceCleared(@Nullable Drawable placeholder) {

                }

                // Loading shows the placeholder as the background; super runs first, so
                // CustomViewTarget's own loading handling is kept.
                @Override
                public final void onResourceLoading(@Nullable final Drawable placeholder) {
                    super.onResourceLoading(placeholder);
                    if (Utils.isMainThread()) {
                        view.setBackground(placeholder);
                        if (listener != null) {
                            listener.onFinish();
                        }
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                view.setBackground(placeholder);
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        });
                    }
                }

                // A failed load shows the error drawable as background; when it is null,
                // setBackground(null) removes the background.
                @Override
                public final void onLoadFailed(@Nullable final Drawable errorDrawable) {
                    if (Utils.isMainThread()) {
                        view.setBackground(errorDrawable);
                        if (listener != null) {
                            listener.onStart();
                        }
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                view.setBackground(errorDrawable);
                                if (listener != null) {
                                    listener.onStart();
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.errorWithThrowableNoMessage("GlideLoader", e);
        }
    }

    /**
     * Loads cover into an ImageView and leaves the display to Glide's default ImageView target.
     * Unlike the other load methods, exceptions while building the request are not caught here.
     */
    @Override
    public final void loadIntoImageView(Object cover, ImageView view, ImageOptions options, final LoadListener listener) {
        RequestBuilder rb = buildRequest(cover, options, resolveTargetClass(listener));
        // This listener only forwards outcomes. Both callbacks return false, so Glide still sets
        // the resource or the error image on the view.
        rb.listener(new RequestListener<Object>() {
            @Override
            public final boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                // A failure is reported as listener.onStart on the main thread. Off the main
                // thread the post happens even with a null listener, and the null check runs when
                // it executes.
                if (Utils.isMainThread()) {
                    if (listener != null) {
                        listener.onStart();
                    }
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (listener != null) {
                                listener.onStart();
                            }
                        }
                    });
                }
                return false;
            }

            @Override
            public final boolean onResourceReady(final Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                // A null listener skips both the direct call and the post.
                if (listener != null) {
                    if (Utils.isMainThread()) {
                        listener.onLoaded(resource);
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                listener.onLoaded(resource);
                            }
                        });
                    }
                }
                return false;
            }
        }).into(view);
    }

    /**
     * Loads cover with no view: the CustomTarget only passes the outcome to listener, each
     * callback on the main thread. Built without a size, the target asks Glide for the original
     * size unless the options set an override.
     */
    @Override
    public final void loadWithListener(final Object cover, ImageOptions options, final LoadListener listener) {
        try {
            RequestBuilder requestBuilder = buildRequest(cover, options, resolveTargetClass(listener));
            requestBuilder.load(cover).into(new CustomTarget<Object>() {
                @Override
                public final void onResourceReady(@NonNull final Object resource, @Nullable Transition<? super Object> transition) {
                    if (Utils.isMainThread()) {
                        if (listener != null) {
                            listener.onLoaded(resource);
                        }
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (listener != null) {
                                    listener.onLoaded(resource);
                                }
                            }
                        });
                    }
                }

                // Load start is reported to the listener as onFinish.
                @Override
                public final void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (Utils.isMainThread()) {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        });
                    }
                }

                // A failed load is reported to the listener as onStart.
                @Override
                public final void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (Utils.isMainThread()) {
                        if (listener != null) {
                            listener.onStart();
                        }
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (listener != null) {
                                    listener.onStart();
                                }
                            }
                        });
                    }
                }

                // Nothing is released here, because the target keeps no reference to the loaded
                // resource.
                @Override
                public final void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        } catch (Exception e) {
            LogUtil.errorWithThrowableNoMessage("GlideLoader", e);
        }
    }

    /**
     * Alias for loadIntoImageView with the same arguments.
     */
    public final void loadImage(Object cover, ImageView view, ImageOptions options, LoadListener listener) {
        loadIntoImageView(cover, view, options, listener);
    }

    /**
     * Loads a bitmap into the view and tells the listener when it starts, fails or is done.
     */
    public final void loadImage(final Object cover, final ImageView view, ImageOptions options, final ImageLoadingListener listener) {
        // String.valueOf turns a null cover into the text null, so the listener always receives a
        // non-null uri.
        final String uri = String.valueOf(cover);
        // onLoadingStarted fires synchronously, before the request is built.
        listener.onLoadingStarted(uri, view);
        loadIntoImageView(cover, view, options, new LoadListener<Bitmap>() {
            // GlideLoader reports a failed load through onStart.
            @Override
            public void onStart() {
                // Every failure reaches the listener with the same fixed message and no exception
                // detail.
                listener.onLoadingFailed(uri, view, "load failed");
            }

            @Override
            public void onLoaded(Bitmap result) {
                // The result is passed through unchanged, together with the uri and view.
                listener.onLoadingComplete(uri, view, result);
            }
        });
    }
}
