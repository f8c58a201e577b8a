// Stand-in for the SVGA player library (com.opensource.svgaplayer), which no registry serves.
// It reads a movie's view box, frame rate, frame count and images (deflated protobuf, or a zip holding
// movie.binary or movie.spec and the images); sprites and audio are not read.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Parses SVGA movies from assets, URLs and streams on a worker thread and reports on the main thread. */
public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
        void onPlay(List<File> file);
    }

    /** Loads an image of a movie that names it by URL instead of carrying it. */
    public interface ImageDecoderLoad {
        void load(String key, byte[] bitmapData, String imageFullUrl, int maxWidth, int maxHeight, ImageDecoderLoadRes result);
    }

    public interface ImageDecoderLoadRes {
        void onLoaded(String key, Bitmap bitmap);
    }

    public static ImageDecoderLoad imageDecoderLoad;
    private static final SVGAParser shareParser = new SVGAParser(null);
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;

    public SVGAParser(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static SVGAParser shareParser() {
        return shareParser;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        SVGACache.onCreate(mContext);
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        worker.execute(() -> {
            try (InputStream in = mContext.getAssets().open(name)) {
                deliver(parse(readAll(in)), callback);
            } catch (Exception e) {
                fail(callback);
            }
        });
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        worker.execute(() -> {
            try {
                File cached = SVGACache.buildSvgaFile(SVGACache.buildCacheKey(url.toString()));
                byte[] data;
                if (cached.isFile()) {
                    try (InputStream in = new FileInputStream(cached)) {
                        data = readAll(in);
                    }
                } else {
                    try (InputStream in = url.openStream()) {
                        data = readAll(in);
                    }
                    cached.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(cached)) {
                        out.write(data);
                    }
                }
                deliver(parse(data), callback);
            } catch (Exception e) {
                fail(callback);
            }
        });
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        decodeFromInputStream(inputStream, cacheKey, callback, false);
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        worker.execute(() -> {
            try {
                // The cacheKey argument is not used in this stub, so nothing read from a stream is
                // written to the cache; the library keys its cache with it.
                deliver(parse(readAll(inputStream)), callback);
            } catch (Exception e) {
                fail(callback);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    private static void deliver(SVGAVideoEntity entity, ParseCompletion callback) {
        if (callback != null) mainHandler.post(() -> callback.onComplete(entity));
    }

    private static void fail(ParseCompletion callback) {
        if (callback != null) mainHandler.post(callback::onError);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static SVGAVideoEntity parse(byte[] data) throws Exception {
        SVGAVideoEntity entity = new SVGAVideoEntity();
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            Map<String, byte[]> files = new HashMap<>();
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    if (!e.isDirectory()) files.put(new File(e.getName()).getName(), readAll(zip));
                }
            }
            if (files.containsKey("movie.binary")) {
                readMovie(files.get("movie.binary"), entity);
            } else if (files.containsKey("movie.spec")) {
                JSONObject spec = new JSONObject(new String(files.get("movie.spec"), "UTF-8"));
                JSONObject movie = spec.getJSONObject("movie");
                entity.videoWidth = movie.getJSONObject("viewBox").optDouble("width");
                entity.videoHeight = movie.getJSONObject("viewBox").optDouble("height");
                entity.FPS = movie.optInt("fps", 20);
                entity.frames = movie.optInt("frames");
                JSONObject images = spec.optJSONObject("images");
                if (images != null) {
                    for (java.util.Iterator<String> keys = images.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        byte[] image = files.get(images.getString(key) + ".png");
                        if (image != null) addImage(entity, key, image);
                    }
                }
            } else {
                throw new IOException("no movie in archive");
            }
        } else {
            try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(data))) {
                readMovie(readAll(in), entity);
            }
        }
        if (entity.frames <= 0) throw new IOException("movie without frames");
        return entity;
    }

    // MovieEntity: 2 params {1 viewBoxWidth float, 2 viewBoxHeight float, 3 fps, 4 frames}, 3 images map<string, bytes>.
    private static void readMovie(byte[] movie, SVGAVideoEntity entity) throws IOException {
        Proto p = new Proto(movie, 0, movie.length);
        while (p.more()) {
            int tag = (int) p.varint();
            if (tag == (2 << 3 | 2)) {
                Proto params = p.message();
                while (params.more()) {
                    int t = (int) params.varint();
                    if (t == (1 << 3 | 5)) entity.videoWidth = Float.intBitsToFloat(params.fixed32());
                    else if (t == (2 << 3 | 5)) entity.videoHeight = Float.intBitsToFloat(params.fixed32());
                    else if (t == (3 << 3)) entity.FPS = (int) params.varint();
                    else if (t == (4 << 3)) entity.frames = (int) params.varint();
                    else params.skip(t & 7);
                }
            } else if (tag == (3 << 3 | 2)) {
                Proto image = p.message();
                String key = null;
                byte[] value = null;
                while (image.more()) {
                    int t = (int) image.varint();
                    if (t == (1 << 3 | 2)) key = new String(image.bytes(), "UTF-8");
                    else if (t == (2 << 3 | 2)) value = image.bytes();
                    else image.skip(t & 7);
                }
                if (key != null && value != null) addImage(entity, key, value);
            } else if (tag == (4 << 3 | 2)) {
                Proto sprite = p.message();
                SVGAVideoEntity.Sprite s = new SVGAVideoEntity.Sprite();
                while (sprite.more()) {
                    int t = (int) sprite.varint();
                    if (t == (1 << 3 | 2)) s.imageKey = new String(sprite.bytes(), "UTF-8");
                    else if (t == (2 << 3 | 2)) s.frames.add(readFrame(sprite.message()));
                    else sprite.skip(t & 7);
                }
                entity.sprites.add(s);
            } else {
                p.skip(tag & 7);
            }
        }
    }

    /** A sprite's frame: its alpha, then its layout's x, y, width and height (all 0 where the movie leaves them out). */
    private static float[] readFrame(Proto frame) throws IOException {
        // Only a frame's alpha and layout are kept; the SVGA format's frame also carries a
        // transform, a clip path and shapes, which this stub skips and the library uses when
        // drawing.
        float[] f = new float[5];
        while (frame.more()) {
            int t = (int) frame.varint();
            if (t == (1 << 3 | 5)) f[0] = Float.intBitsToFloat(frame.fixed32());
            else if (t == (2 << 3 | 2)) {
                Proto layout = frame.message();
                while (layout.more()) {
                    int l = (int) layout.varint();
                    if ((l & 7) == 5 && (l >> 3) >= 1 && (l >> 3) <= 4) f[l >> 3] = Float.intBitsToFloat(layout.fixed32());
                    else layout.skip(l & 7);
                }
            } else frame.skip(t & 7);
        }
        return f;
    }

    private static void addImage(SVGAVideoEntity entity, String key, byte[] value) {
        String text = new String(value, 0, Math.min(value.length, 8));
        if (text.startsWith("http")) {
            ImageDecoderLoad loader = imageDecoderLoad;
            if (loader != null) {
                mainHandler.post(() -> loader.load(key, null, new String(value), 0, 0, (k, bitmap) -> {
                    if (bitmap != null) entity.images.put(k, bitmap);
                }));
            }
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(value, 0, value.length);
        if (bitmap != null) entity.images.put(key, bitmap);
    }

    private static final class Proto {
        private final byte[] buf;
        private int pos;
        private final int end;

        Proto(byte[] buf, int pos, int end) {
            this.buf = buf;
            this.pos = pos;
            this.end = end;
        }

        boolean more() {
            return pos < end;
        }

        long varint() throws IOException {
            long value = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) throw new IOException("truncated");
                byte b = buf[pos++];
                value |= (long) (b & 0x7f) << shift;
                if (b >= 0) return value;
            }
            throw new IOException("bad varint");
        }

        int fixed32() throws IOException {
            if (pos + 4 > end) throw new IOException("truncated");
            int v = (buf[pos] & 0xff) | (buf[pos + 1] & 0xff) << 8 | (buf[pos + 2] & 0xff) << 16 | (buf[pos + 3] & 0xff) << 24;
            pos += 4;
            return v;
        }

        private int length() throws IOException {
            int length = (int) varint();
            if (length < 0 || pos + length > end) throw new IOException("truncated");
            return length;
        }

        Proto message() throws IOException {
            int length = length();
            Proto p = new Proto(buf, pos, pos + length);
            pos += length;
            return p;
        }

        byte[] bytes() throws IOException {
            int length = length();
            byte[] out = new byte[length];
            System.arraycopy(buf, pos, out, 0, length);
            pos += length;
            return out;
        }

        void skip(int wireType) throws IOException {
            if (wireType == 0) varint();
            else if (wireType == 1) pos += 8;
            else if (wireType == 2) {
                int length = length();
                pos += length;
            }
            else if (wireType == 5) pos += 4;
            else throw new IOException("bad wire type " + wireType);
        }
    }
}
