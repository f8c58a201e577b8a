/*
 * Paints chat bubbles on views as nine-patch drawables. applyChatBubble and applyDefaultBubble
 * pick a placeholder resource and a direction and hand off to applyBubble, which shows the
 * placeholder, then on a worker thread loads a resource or file directly or resolves an http URL
 * to a cached left.png, right.png or common.png, downloading and unzipping an archive when none is
 * cached. Requests waiting on one URL queue in pendingRequests until notifyDownloaded wakes them.
 * Views are tagged with model and direction, and a result is painted only while those tags still
 * match; applySizedBubble instead builds its own chunk from stretch offsets.
 */
package com.telletor.utils.nine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.LoadListener;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.encrypt.ZipUtil;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.WorksPlayCache;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NinePatchRes {
    /**
     * Maps each URL being downloaded to the list of requests waiting on it; both readers and
     * writers synchronize on the map itself.
     */
    public static final HashMap pendingRequests;
    /**
     * Options for bubble loads, built by loadChunk from the base bubble's size; null until
     * loadChunk gets that far.
     */
    public static ImageOptions imageOptions;
    /**
     * Nine-patch chunk of the base bubble drawable, used by the placeholder listener in
     * applyBubble and by NineRequet.onLoaded for every bitmap they paint.
     */
    public static byte[] ninePatchChunk;

    static {
        // Decodes the base bubble when the class is first used, so applyBubble usually finds the
        // chunk ready.
        loadChunk();
        pendingRequests = new HashMap();
    }

    /**
     * Registers each of common.png, left.png and right.png that exists in dir with WorksPlayCache.
     * The result is the file named by direction if present, else common.png, else null; direction
     * "left.png" with only common.png and right.png present returns common.png. Any direction
     * other than those two names yields common.png or null.
     */
    public static File findNinePatchFile( String dir, String direction ) {
        File firstFile = null;
        File commonFile = new File(dir, "common.png");
        if ( commonFile.exists() ) {
            firstFile = commonFile;
            WorksPlayCache.getInstance().addChatBgCache(commonFile);
        }
        File leftFile = new File(dir, "left.png");
        if ( leftFile.exists() ) {
            WorksPlayCache.getInstance().addChatBgCache(leftFile);
            if ( "left.png".equals(direction) ) {
                firstFile = leftFile;
            }
        }
        File rightFile = new File(dir, "right.png");
        if ( rightFile.exists() ) {
            WorksPlayCache.getInstance().addChatBgCache(rightFile);
            if ( "right.png".equals(direction) ) {
                firstFile = rightFile;
            }
        }
        return firstFile;
    }

    /**
     * Drops the query, splits the string at half its length, with the extra character of an odd
     * length going to the second half, and concatenates the decimal hashCode of each half, minus
     * signs included. If the query-free string is "abcd", the halves hash to 3105 and 3169, giving
     * "31053169".
     */
    public static String hashUrl( String url ) {
        String uri = Uri.parse(url).buildUpon().clearQuery().build().toString();
        int half = uri.length() / 2;
        String firstHalf = uri.substring(0, half);
        String secondHalf = uri.substring(half);
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(firstHalf.hashCode()));
        sb.append(String.valueOf(secondHalf.hashCode()));
        return sb.toString();
    }

    public static File findCachedFile( String url, String direction ) {
        // The cache directory is the chat background path followed by hashUrl(url), so URLs that
        // differ only in their query share one directory.
        String cacheDir = Utils.formatArgs("%s%s", FileUtil.getChatBgPath(), hashUrl(url));
        File firstFile = findNinePatchFile(cacheDir, direction);
        if ( firstFile != null ) {
            return firstFile;
        } else {
            try {
                File dir = new File(cacheDir);
                // A plain file sitting at the directory path is deleted so mkdirs can create the
                // directory; a freshly made directory has no children, so the loop finds nothing.
                if ( !dir.exists() || !dir.isDirectory() ) {
                    dir.delete();
                    dir.mkdirs();
                }
                // An archive may unpack into a folder, so one level of subdirectories is searched,
                // skipping __MACOSX; the first match in listFiles order, which File leaves
                // unspecified, wins. A null listFiles result throws inside the try and ends in
                // null.
                for ( File child : dir.listFiles() ) {
                    if ( child.isDirectory() && !"__MACOSX".equals(child.getName()) ) {
                        File found = findNinePatchFile(child.getAbsolutePath(), direction);
                        if ( found != null ) {
                            return found;
                        }
                    }
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Does nothing once ninePatchChunk is set. Otherwise decodes chat_bubble_base as ARGB_8888,
     * keeps its nine-patch chunk, builds imageOptions with fade-in, RGB_565 and the base width and
     * height in fallbackRes and emptyRes, then recycles the bitmap. An exception is printed, and a
     * failure before the chunk is stored leaves it null, so the next call tries again.
     */
    public static void loadChunk( ) {
        try {
            if ( ninePatchChunk == null ) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeResource(ArbChatApplication.instance.getResources(), R.drawable.chat_bubble_base, options);
                byte[] chunk = bitmap.getNinePatchChunk();
                ninePatchChunk = chunk;
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.fadeIn = true;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                builder.fallbackRes = width;
                builder.emptyRes = height;
                builder.config = Bitmap.Config.RGB_565;
                imageOptions = new ImageOptions(builder);
                bitmap.recycle();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Calls onDownloaded on each request queued for url, whether success is true or false, since
     * each request looks in the cache again itself. The entry is then removed, so a later request
     * for the URL starts over. Listeners run while the map lock is held, so they must not wait on
     * a thread that needs pendingRequests.
     */
    public static void notifyDownloaded( String url, boolean success ) {
        synchronized ( pendingRequests ) {
            List<OnDownloadListener> list = (List<OnDownloadListener>) pendingRequests.get(url);
            if ( list != null ) {
                for ( OnDownloadListener listener : list ) {
                    listener.onDownloaded();
                }
            }
            pendingRequests.remove(url);
        }
    }

    /**
     * Creating the NineRequet2 tags the view first, so an older request on the same view stops
     * painting. Sizes go into the options only when both are positive; a width of 0 or a negative
     * height loads with RGB_565 alone.
     */
    public static void applySizedBubble( Object model, View view, int width, int height, int stretchX, int stretchY ) {
        final NineRequet2 request = new NineRequet2(model, view, width, height, stretchX, stretchY);

        ImageOptions options;
        if ( request.width <= 0 || request.height <= 0 ) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.config = Bitmap.Config.RGB_565;
            options = new ImageOptions(builder);
        } else {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.fallbackRes = request.width;
            builder.emptyRes = request.height;
            builder.config = Bitmap.Config.RGB_565;
            options = new ImageOptions(builder);
        }

        ImageLoader.getInstance().load(request.model, options, request);
    }

    /**
     * The request tags view with model and direction before any load begins, which makes every
     * earlier request on that view stale. loadChunk runs first because both listeners paint with
     * ninePatchChunk and load with imageOptions.
     */
    public static void applyBubble( final int resId, Object model, View view, final String direction ) {
        final NineRequet request = new NineRequet(resId, model, view, direction);

        loadChunk();
        // Shows the resId bubble as a placeholder. This listener never sets applied and returns
        // once the real bubble is painted or the view is re-tagged or collected, so a late
        // placeholder cannot cover the real bubble.
        ImageLoader.getInstance().load(Integer.valueOf(resId), imageOptions, new LoadListener<Bitmap>() {
            @Override
            public final void onLoaded( Bitmap bitmap ) {
                View view = (View) request.viewRef.get();
                if ( !request.applied.get() ) {
                    if ( !request.isStillCurrent() ) {
                        return;
                    }
                    if ( view instanceof ImageView ) {
                        ((ImageView) view).setImageDrawable(new NinePatchDrawable(new NinePatch(bitmap, ninePatchChunk, null)));
                    } else {
                        view.setBackground(new NinePatchDrawable(new NinePatch(bitmap, ninePatchChunk, null)));
                    }
                }
            }
        });
        // Resolves the real bubble off the calling thread: Integer and File models load directly,
        // strings accepted by Utils.isHttpUrl go through the cache and download path, and any
        // other model keeps only the placeholder.
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public final void run( ) {
                if ( request.model != null && request.isStillCurrent() ) {
                    Object source = request.model;
                    if ( !(source instanceof Integer) && !(source instanceof File) ) {
                        if ( Utils.isHttpUrl(String.valueOf(source)) ) {
                            File cachedFile = findCachedFile(request.key, request.direction);
                            if ( cachedFile != null && cachedFile.exists() ) {
                                // Re-checked after the disk lookup so a view reused in the
                                // meantime gets no load.
                                if ( request.isStillCurrent() ) {
                                    ImageLoader.getInstance().load(cachedFile, imageOptions, request);
                                }
                            } else {
                                // On a cache miss the request is queued under url before the
                                // download starts, so notifyDownloaded reaches it however quickly
                                // the download ends; contains() keeps the same request object from
                                // being queued twice.
                                final String url = request.key;
                                final String targetDir = Utils.formatArgs("%s%s", FileUtil.getChatBgPath(), hashUrl(url));
                                synchronized ( pendingRequests ) {
                                    List listeners = (List) pendingRequests.get(url);
                                    if ( listeners == null ) {
                                        listeners = new ArrayList();
                                        pendingRequests.put(url, listeners);
                                    }
                                    if ( !listeners.contains(request) ) {
                                        listeners.add(request);
                                    }
                                }
                                // The archive file name comes from the URL, or from hashUrl when
                                // none can be extracted.
                                String zipName = Utils.extractZipName(url);
                                if ( TextUtils.isEmpty(zipName) ) {
                                    zipName = hashUrl(url);
                                }
                                Downloader.getInstance().download(url, zipName, targetDir, new DownloadExecutor.OnDownloadListener() {
                                    @Override
                                    public final void onProgress( long current, long total, long speed, String path ) {
                                    }

                                    @Override
                                    public final void onComplete( long taskId, int status, final String savedPath ) {
                                        // A status of 1 skips unzipping and wakes the queued
                                        // requests with success false; any other status goes on to
                                        // unzip savedPath.
                                        if ( status == 1 ) {
                                            NinePatchRes.notifyDownloaded(url, false);
                                            return;
                                        }
                                        // Unzips into the same hashed directory findCachedFile
                                        // searches, deletes the archive and its .temp sibling,
                                        // then wakes the queued requests with success true.
                                        ThreadPool.getInstance().executeShort(new Runnable() {
                                            @Override
                                            public final void run( ) {
                                                try {
                                                    ZipUtil.unzip(savedPath, targetDir);
                                                    File archive = new File(savedPath);
                                                    if ( archive.exists() ) {
                                                        archive.delete();
                                                    }
                                                    File tempFile = new File(savedPath + ".temp");
                                                    if ( tempFile.exists() ) {
                                                        tempFile.delete();
                                                    }
                                                    NinePatchRes.notifyDownloaded(url, true);
                                                } catch ( Throwable e ) {
                                                    e.printStackTrace();
                                                    try {
                                                        File archive = new File(savedPath);
                                                        if ( archive.exists() ) {
                                                            archive.delete();
                                                        }
                                                        File tempFile = new File(savedPath + ".temp");
                                                        if ( tempFile.exists() ) {
                                                            tempFile.delete();
                                                        }
                                                    } catch ( Throwable unused ) {
                                                    }
                                                    NinePatchRes.notifyDownloaded(url, false);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    } else if ( request.isStillCurrent() ) {
                        // Integer resource ids and File models need no download or cache lookup.
                        ImageLoader.getInstance().load(source, imageOptions, request);
                    }
                }
            }
        });
    }

    /**
     * The placeholder and text color follow direction as given, with anything but "left.png"
     * counting as right, and direction is mirrored only afterwards for right-to-left layouts. In
     * such a layout a "left.png" request keeps the left placeholder and color but looks up
     * right.png in the downloaded set; other direction values are left as they are.
     */
    public static void applyChatBubble( View view, String url, String direction ) {
        Object model = url;
        int color;
        int resId;
        if ( "left.png".equals(direction) ) {
            resId = R.drawable.chat_bubble_left;
            if ( view instanceof TextView ) {
                color = view.getResources().getColor(R.color.left_chat_text_color);
                ((TextView) view).setTextColor(color);
            }
        } else {
            resId = R.drawable.chat_bubble_right;
            if ( view instanceof TextView ) {
                color = view.getResources().getColor(R.color.right_chat_text_color);
                ((TextView) view).setTextColor(color);
            }
        }

        String familyTreasuryUrl = Constants.familyTreasuryUrl;
        if ( Utils.isRtlLayout() ) {
            if ( "left.png".equals(direction) ) {
                direction = "right.png";
            } else if ( "right.png".equals(direction) ) {
                direction = "left.png";
            }
        }

        // A null or empty url falls back to the placeholder resource id as the model, which
        // applyBubble loads directly.
        if ( url == null || TextUtils.isEmpty(url.toString()) ) {
            model = Integer.valueOf(resId);
        }

        applyBubble(resId, model, view, direction);
    }

    /**
     * Uses kroom_chat_bubble as the placeholder and picks left.png, or right.png in right-to-left
     * layouts; a null model, or one whose toString is empty, is replaced by that resource id.
     */
    public static void applyDefaultBubble( View view, Object model ) {
        String familyTreasuryUrl = Constants.familyTreasuryUrl;
        String direction = Utils.isRtlLayout() ? "right.png" : "left.png";
        int resId = R.drawable.kroom_chat_bubble;
        if ( model == null || TextUtils.isEmpty(model.toString()) ) {
            model = Integer.valueOf(resId);
        }
        applyBubble(resId, model, view, direction);
    }

    /**
     * Callback notifyDownloaded uses to wake a request waiting on a URL download.
     */
    public interface OnDownloadListener {
        void onDownloaded( );
    }

    /**
     * One applyBubble request. The view is held through a WeakReference so a pending load does not
     * keep it reachable, and key plus direction identify the request in the view's tags.
     */
    public static class NineRequet extends LoadListener<Bitmap> implements OnDownloadListener {
        /**
         * Set once the real bubble is painted; the placeholder listener checks it so it does not
         * paint over that result.
         */
        public final AtomicBoolean applied = new AtomicBoolean(false);
        public final String direction;
        public final int resId;
        public final Object model;
        public final String key;
        public final WeakReference viewRef;

        /**
         * model must be non-null because key is read from model.toString(). isStillCurrent
         * compares key with the display tag set here, so a File model only matches when its path
         * is already absolute.
         */
        public NineRequet( int resId, Object model, View view, String direction ) {
            this.resId = resId;
            if ( model == null ) {
                view.setTag(R.id.res_display_tag, "");
            } else if ( model instanceof File ) {
                view.setTag(R.id.res_display_tag, ((File) model).getAbsolutePath());
            } else {
                view.setTag(R.id.res_display_tag, model.toString());
            }
            this.model = model;
            view.setTag(R.id.res_display_direction, direction);
            this.key = model.toString();
            this.direction = direction;
            this.viewRef = new WeakReference(view);
        }

        @Override
        public final void onDownloaded( ) {
            File cachedFile = findCachedFile(this.key, this.direction);
            if ( isStillCurrent() ) {
                ImageLoader.getInstance().load(cachedFile, imageOptions, this);
            }
        }

        @Override
        public final void onLoaded( Bitmap bitmap ) {
            View view = (View) this.viewRef.get();
            if ( isStillCurrent() ) {
                this.applied.set(true);
                if ( view instanceof ImageView ) {
                    ((ImageView) view).setImageDrawable(new NinePatchDrawable(new NinePatch(bitmap, ninePatchChunk, null)));
                } else {
                    view.setBackground(new NinePatchDrawable(new NinePatch(bitmap, ninePatchChunk, null)));
                }
            }
        }

        /**
         * True only while the view is alive and both its display and direction tags still equal
         * key and direction. A newer request on the same view, such as a reused list row, re-tags
         * it and makes this one stale.
         */
        public final boolean isStillCurrent( ) {
            View view = (View) this.viewRef.get();
            if ( view == null ) {
                return false;
            }
            return this.key.equals(view.getTag(R.id.res_display_tag)) && this.direction.equals(view.getTag(R.id.res_display_direction));
        }
    }

    /**
     * Request for applySizedBubble: it sets only the display tag and, on load, builds its own
     * chunk with a stretch range on each axis from stretchX and stretchY.
     */
    public static class NineRequet2 extends LoadListener<Bitmap> {
        private final AtomicBoolean applied = new AtomicBoolean(false);
        public final int height;
        public final Object model;
        public final int stretchX;
        public final int stretchY;
        public final WeakReference viewRef;
        public final int width;

        public NineRequet2( Object model, View view, int width, int height, int stretchX, int stretchY ) {
            this.viewRef = new WeakReference(view);
            if ( model == null ) {
                view.setTag(R.id.res_display_tag, "");
            } else if ( model instanceof File ) {
                view.setTag(R.id.res_display_tag, ((File) model).getAbsolutePath());
            } else {
                view.setTag(R.id.res_display_tag, model.toString());
            }
            this.model = model;
            this.width = width;
            this.height = height;
            this.stretchX = stretchX;
            this.stretchY = stretchY;
        }

        @Override
        public final void onLoaded( Bitmap bitmap ) {
            View view = (View) this.viewRef.get();
            // Paints only while the view lives and its display tag still equals model.toString();
            // unlike NineRequet the direction is not checked.
            if ( view != null && this.model.toString().equals(view.getTag(R.id.res_display_tag)) ) {
                NinePatchBuilder ninePatchBuilder = new NinePatchBuilder(ArbChatApplication.instance.getResources(), bitmap);
                ArrayList xDivs = ninePatchBuilder.xDivs;
                int divX = this.stretchX;
                // A positive stretchX gives divs stretchX and stretchX+1, so stretchX 20 gives 20
                // and 21.
                if ( divX > 0 ) {
                    xDivs.add(Integer.valueOf(divX));
                    xDivs.add(Integer.valueOf(divX + 1));
                }
                ArrayList yDivs = ninePatchBuilder.yDivs;
                int divY = this.stretchY;
                // A positive stretchY stretches rows from stretchY-1 to stretchY+2;
                // stretchY 10 gives divs 9 and 12.
                if ( divY > 0 ) {
                    int top = divY - 1;
                    divY += 2;
                    yDivs.add(Integer.valueOf(top));
                    yDivs.add(Integer.valueOf(divY));
                }
                // An axis with no positive stretch value stretches its full extent, from 0 to the
                // bitmap size; a 40-pixel-wide bitmap gets x divs 0 and 40.
                if ( xDivs.size() == 0 ) {
                    xDivs.add(Integer.valueOf(0));
                    xDivs.add(Integer.valueOf(ninePatchBuilder.width));
                }
                if ( yDivs.size() == 0 ) {
                    yDivs.add(Integer.valueOf(0));
                    yDivs.add(Integer.valueOf(ninePatchBuilder.height));
                }
                // Serialized nine-patch chunk: header bytes, seven zero ints, x/y divs and nine region colors
                ByteBuffer buffer = ByteBuffer.allocate((17 + xDivs.size() + yDivs.size()) * 4).order(ByteOrder.nativeOrder());
                buffer.put((byte) 1);
                // The div counts are written as single bytes; here each is always 2.
                buffer.put((byte) xDivs.size());
                buffer.put((byte) yDivs.size());
                // This count matches the nine region ints written at the end.
                buffer.put((byte) 9);
                buffer.putInt(0).putInt(0);
                buffer.putInt(0);
                buffer.putInt(0);
                buffer.putInt(0);
                buffer.putInt(0);
                buffer.putInt(0);
                Iterator it = xDivs.iterator();
                while ( it.hasNext() ) {
                    buffer.putInt(((Integer) it.next()).intValue());
                }
                it = yDivs.iterator();
                while ( it.hasNext() ) {
                    buffer.putInt(((Integer) it.next()).intValue());
                }
                for ( int region = 0; region < 9; region++ ) {
                    buffer.putInt(1);
                }
                byte[] chunk = buffer.array();
                Drawable drawable = null;
                // The builder's bitmap is the loaded bitmap itself; the plain BitmapDrawable below
                // is used only when no patch was built.
                NinePatch patch = ninePatchBuilder.bitmap != null ? new NinePatch(ninePatchBuilder.bitmap, chunk, null) : null;
                if ( patch != null ) {
                    drawable = new NinePatchDrawable(ninePatchBuilder.resources, patch);
                }
                Drawable background = drawable == null ? new BitmapDrawable(bitmap) : drawable;
                // As in NineRequet, an ImageView gets the drawable as its image and any other view
                // gets it as its background.
                if ( view instanceof ImageView ) {
                    ((ImageView) view).setImageDrawable(background);
                } else {
                    view.setBackground(background);
                }
            }
        }
    }
}
