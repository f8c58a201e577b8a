/*
 * Sets Glide up for the whole app. It sizes the memory and disk caches, makes RGB_565 the
 * preferred decode format, and sends GlideUrl network loads through an OkHttp client that carries
 * a progress interceptor. That client is kept in ProgressManager.client, and it is built only if
 * no client is stored there yet. A nested loader factory maps integer resource ids to
 * android.resource URIs, which it uses as cache keys, and streams the raw resource for decoding.
 * Manifest parsing is turned off, so this annotated module is the only configuration source.
 */
package com.telletor.image.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.LogUtil;

import java.io.InputStream;

import okhttp3.OkHttpClient;

import unnamed.ProgressInterceptor;

@GlideModule
public class GlideConfigModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Both sizes are in megabytes: 60 gives a memory cache of 62914560 bytes, and 300 gives
        // 314572800 bytes of disk cache under "glide_cache" in the app's internal cache directory.
        int memorySize = 60;
        int diskSize = 300; // 300Mb
        builder.setMemoryCache(new LruResourceCache(memorySize * 1024 * 1024))
                .setDiskCache(new InternalCacheDiskCacheFactory(context, "glide_cache", (int) (diskSize * 1024 * 1024)));

        // A format preference for every request: RGB_565 uses 2 bytes per pixel instead of 4 and
        // has no alpha channel.
        RequestOptions options =  new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565);
        builder.setDefaultRequestOptions(options);
        LogUtil.debug("GlideConfigModule","applyOptions ");
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // The client is built once and kept in ProgressManager.client, so later module calls and
        // other code share one client. The interceptor is added as a network interceptor, so it
        // sees the responses that come over the network.
        if (ProgressManager.client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            ProgressInterceptor interceptor = new ProgressInterceptor();
            builder.addNetworkInterceptor(interceptor);
            ProgressManager.client = builder.build();
        }
        // Replacing the registered loader routes every GlideUrl-to-InputStream load through this
        // OkHttp client in place of Glide's default network loader.
        registry.replace(GlideUrl.class, InputStream.class,  new OkHttpUrlLoader.Factory(ProgressManager.client));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip scanning the manifest for module entries.
        return false;
    }

    /**
     * 自定义加载class，处理加载的是 int 类型的数据（从 R值 中取值）
     * */
    public static class ResourceIntLoader implements ModelLoaderFactory<Integer, InputStream> {

        @Override
        public final ModelLoader<Integer, InputStream> build(MultiModelLoaderFactory unused) {
            // The loader built here accepts every Integer model, since handles always returns
            // true.
            return new ModelLoader<Integer, InputStream>() {
                @Override
                public LoadData<InputStream> buildLoadData(Integer integer, int width, int height, Options options) {
                    Uri uri;
                    try {
                        Resources r = ArbChatApplication.instance.getResources();
                        uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + r.getResourcePackageName(integer) + '/' + r.getResourceTypeName(integer) + '/' + r.getResourceEntryName(integer));
                    } catch (Exception e) {
                        // If any lookup throws, for example for an id that does not exist, the key
                        // falls back to the bare id after the scheme. It still differs for each
                        // id.
                        uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + integer);
                    }
                    return new LoadData<>(new ObjectKey(uri), new DataFetcher<InputStream>() {
                        private final Integer resourceId = integer;
                        private InputStream stream;
                        @Override
                        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
                            try {
                                // The stream is kept in a field so cleanup can close it after
                                // Glide has used it. Open failures are reported through
                                // onLoadFailed and are not thrown.
                                stream = ArbChatApplication.instance.getResources().openRawResource(resourceId);
                                callback.onDataReady(stream);
                            } catch (Exception e) {
                                callback.onLoadFailed(e);
                            }
                        }

                        @Override
                        public void cleanup() {
                            try {
                                // The stream is still null if loadData never ran or failed before
                                // opening it.
                                if (stream != null) {
                                    stream.close();
                                }
                            } catch (Exception e) {
                                //忽略
                            }
                        }

                        @Override
                        public void cancel() {

                        }

                        @NonNull
                        @Override
                        public Class<InputStream> getDataClass() {
                            return InputStream.class;
                        }

                        @NonNull
                        @Override
                        public DataSource getDataSource() {
                            // Reporting LOCAL tells Glide's disk cache strategy that this data
                            // comes from the device, not from a remote source.
                            return DataSource.LOCAL;
                        }
                    });
                }

                @Override
                public boolean handles(Integer integer) {
                    return true;
                }
            };
        }

        @Override
        public final void teardown() {

        }
    }
}
