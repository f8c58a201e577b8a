/*
 * Static helpers for bitmaps. They pick a decode sample size, JPEG-compress a bitmap down toward
 * 512 KB for a file or stream, and render wrapped text into a fixed-size bitmap. They also decode
 * streams or raw resources with a growing sample size after out-of-memory errors, stamp a text
 * watermark onto a copy, and insert encoded bytes into the shared DCIM images through MediaStore.
 * decodeSampledBitmap reads bounds from one stream and passes the second to decodeBitmapWithRetry,
 * and createTextBitmap is a one-line centered call to drawTextToBitmap. The text renderer keeps a
 * measured glyph height in static fields shared across calls.
 */
package com.quavovo.hsing.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.telletor.image.ImageOptions;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.DynamicBigPictureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {
    public ImageUtil() {
    }
    static {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.errorDrawable = null;
        builder.placeholder = null;
        builder.build();
    }
    public interface ImageCallBack {
    }


    /**
     * Returns a power of two, at least 1, after rounding odd sides up to even. ratio is the short
     * side over the long side, so it is at most 1, and only its <= 0.5625 part selects the first
     * branch.
     */
    public static int calculateInSampleSize(int width, int height) {
        int sampleSize = 1;
        if(width % 2 == 1) {
            width = width + 1;
        }

        if(height % 2 == 1) {
            height = height + 1;
        }

        int maxSide = Math.max(width, height);
        int minSide = Math.min(width, height);
        float ratio = minSide / (float)maxSide;
        if(ratio > 1.0F || ratio <= 0.5625D) {
            // For aspects between 0.5 and 0.5625, the long side in whole multiples of 1280 is
            // floored to a power of two. For example, 1080x1920 gives 1920/1280 = 1, so 1, and
            // 3000x5400 gives 4.
            if((double)ratio <= 0.5625D && (double)ratio > 0.5D) {
                width = maxSide / 1280;
                int divisor;
                if(width == 0) {
                    divisor = 1;
                } else {
                    divisor = width;
                }

                sampleSize = Math.max(1, Integer.highestOneBit(divisor));
            } else {
                // For a ratio of 0.5 or less, maxSide / (1280 / ratio) equals minSide / 1280, so
                // the short side is scaled toward 1280. For example, 1000x5000 gives ceil(5000 /
                // 6400) = 1. A zero side makes the divisor infinite and the result 0, which
                // Math.max lifts to 1.
                double baseSide = 1280.0D;
                width = (int)Math.ceil((double)maxSide / (baseSide / ratio));
                sampleSize = Math.max(1, Integer.highestOneBit(width));
            }
        } else {
            // Closer-to-square images step on the long side: below 1664 gives 1, below 4990 gives
            // 2, and below 10240 gives 4. For example, 4000x3000 (ratio 0.75) gives 2. A 0x0 size
            // yields a NaN ratio, lands here and gives 1.
            if(maxSide < 1664) {
                sampleSize = 1;
            } else if(maxSide < 4990) {
                sampleSize = 2;
            } else if(maxSide < 10240) {
                sampleSize = 4;
            } else {
                width = maxSide / 1280;
                int divisor;
                if(width == 0) {
                    divisor = 1;
                } else {
                    divisor = width;
                }

                sampleSize = Math.max(1, Integer.highestOneBit(divisor));
            }
        }

        return sampleSize;
    }

    /**
     * Returns false for a null bitmap or on any exception. The labeled blocks route the outcome:
     * break success leaves with written set, and break failure jumps past it with result already
     * false.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        boolean result;
        if(bitmap == null) {
            result = false;
        } else {
            ByteArrayOutputStream buffer = null;
            FileOutputStream fileStream = null;

            failure: {
                boolean written;
                success: {
                    try {
                        buffer = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, buffer);
                        // starting quality is picked from the full-quality size in KB
                        int quality = buffer.toByteArray().length / 1024;
                        if(quality > 4000) {
                            quality = 15;
                        } else if(quality > 3000) {
                            quality = 20;
                        } else if(quality > 2000) {
                            quality = 30;
                        } else {
                            quality = 90;
                        }

                        // The first pass tests the quality-100 bytes, so anything already at or
                        // under 512 KB is written at full quality. Each later pass re-encodes,
                        // then lowers quality by 5 above 10 and by 2 at or below 10. For example,
                        // 3500 KB starts at 20 and encodes 20, 15, 10, 8, 6, 4, 2 and 0. Quality
                        // then reaches -2 and the quality-0 bytes are written whatever their size.
                        while(true) {
                            int sizeKb = buffer.toByteArray().length / 1024;
                            if(sizeKb <= 512 || quality < 0) {
                                fileStream = new FileOutputStream(file);
                                fileStream.write(buffer.toByteArray());
                                fileStream.flush();
                                written = true;
                                break success;
                            }

                            buffer.reset();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
                            if(quality > 10) {
                                quality += -5;
                            } else {
                                quality += -2;
                            }
                        }
                    } catch (Exception e) {
                        result = false;
                        break failure;
                    } finally {
                        // This runs on every exit, including the success break. fileStream is
                        // still null if the size target was never reached.
                        FileUtil.closeable(fileStream, buffer);
                    }

                }
                result = written;
            }
        }

        return result;
    }
    /**
     * Uses the same quality search as saveBitmapToFile but writes to os. os is handed to
     * FileUtil.closeable in the finally block along with the buffer, on success and failure alike.
     */
    public static boolean compressBitmapToStream(Bitmap bitmap, OutputStream os) {
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int bitmapSize = baos.toByteArray().length / 1024;
            int quality = 90;

            if (bitmapSize > 4000) {
                quality = 15;
            } else if (bitmapSize > 3000) {
                quality = 20;
            } else if (bitmapSize > 2000) {
                quality = 30;
            }
            while (baos.toByteArray().length / 1024 > 512 && quality >= 0) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality = quality > 10 ? quality - 5 : quality - 2;
            }

            os.write(baos.toByteArray());
        } catch (Exception ignore) {
            return false;
        } finally {
            FileUtil.closeable(os, baos);
        }

        return true;
    }

    /**
     * Draws one centered, non-bold line; longer text ends in an ellipsis.
     */
    public static Bitmap createTextBitmap(int color, int w, int h, int textSize, String text) {
        Bitmap bitmap = drawTextToBitmap(text, color, w, h, textSize, false, Paint.Align.CENTER, 1);
        return bitmap;
    }

    /**
     * Set from one glyph's height at the text size kept in cachedTextSize. A call that needs
     * shrinking at a different text size measures it again.
     */
    public static float cachedTextHeight = 0;
    private static int cachedTextSize = 0;

    /**
     * Wraps text at width inside a new width x height ARGB_8888 bitmap and keeps at most maxLines,
     * ellipsizing the end. text must not be null, because its length feeds the layout.
     */
    public static Bitmap drawTextToBitmap(final String text, final int color, final int width, final int height, int textSize, boolean bold,
                                          Paint.Align align, int maxLines) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(color);
        textPaint.setFakeBoldText(bold);
        Layout.Alignment layoutAlign = Layout.Alignment.ALIGN_CENTER;
        // default sits before CENTER, so every alignment but LEFT, RIGHT included, is centered.
        switch (align) {
            //center
            default:
            case CENTER:
                layoutAlign = Layout.Alignment.ALIGN_CENTER;
                break;
            //left
            case LEFT:
                layoutAlign = Layout.Alignment.ALIGN_NORMAL;
                break;
        }
        StaticLayout.Builder layoutBuilder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width);
        layoutBuilder.setMaxLines(maxLines).setEllipsize(TextUtils.TruncateAt.END)
                .setLineSpacing(0, 1f)
                .setIncludePad(false)
                .setAlignment(layoutAlign)
                .setTextDirection(TextDirectionHeuristics.LOCALE);
        StaticLayout layout = layoutBuilder.build();
        int newHeight = layout.getHeight();
        // The text is shrunk and laid out once more only when the layout exceeds the box by more
        // than a quarter of its height.
        float thresholdHeight = height / 4f;
        if (newHeight - height > thresholdHeight) {
            if (ImageUtil.cachedTextHeight <= 0 || ImageUtil.cachedTextSize != textSize){
                ImageUtil.cachedTextSize = textSize;
                Rect r = new Rect();
                textPaint.getTextBounds("正", 0, 1, r);
                ImageUtil.cachedTextHeight = r.height();
            }
            // The reduction is the overflow plus the quarter-height margin, scaled by glyph height
            // over text size and rounded up. For example, height 40, textSize 60, layout 70 and
            // glyph 45 give margin 10 and overflow 30. ceil(40 * 45 / 60) = 30, so the new size is
            // 30.
            float newSize = (float)(textSize - Math.ceil((newHeight - height + thresholdHeight) * ImageUtil.cachedTextHeight / textSize));
            textPaint.setTextSize(newSize);
            layoutBuilder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width);
                layoutBuilder.setMaxLines(maxLines).setEllipsize(TextUtils.TruncateAt.END)
                    .setLineSpacing(0, 1f)
                    .setIncludePad(false)
                    .setAlignment(layoutAlign)
                    .setTextDirection(TextDirectionHeuristics.LOCALE);
                layout = layoutBuilder.build();
                newHeight = layout.getHeight();
        }

        // A short layout moves down by half the free space. A taller single line gets a negative
        // offset, moving it up so the overflow is split top and bottom. A taller multi-line layout
        // is drawn from the top.
        if (height > newHeight ||
                (newHeight > height && layout.getLineCount() == 1)) {
            int offset = (height - newHeight) / 2;
            canvas.translate(0, offset);
        }

        layout.draw(canvas);

        return bitmap;
    }

    /**
     * Reads from is, or from raw resource resID when is is null, and returns null if every attempt
     * fails. A null opts is replaced by one with sample size 1.
     */
    public static Bitmap decodeBitmapWithRetry(Resources res, int resID, InputStream is, BitmapFactory.Options opts) {
        Bitmap bm = null;
        if (opts == null) {
            opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
        }

        // After each OutOfMemoryError, retryTimes doubles and multiplies the sample size again, so
        // the factor compounds. From 1 the attempts use 1, 2, 8, 64, 1024 and 32768, and the sixth
        // failure ends the loop. Any other exception ends it at once.
        int retryTimes = 1;
        do {
            InputStream in = is;
            if (in == null) {
                in = res.openRawResource(resID);
            }
            try {
                opts.inSampleSize *= retryTimes;
                bm = BitmapFactory.decodeStream(in, null, opts);
                break;
            } catch (OutOfMemoryError e) {
                retryTimes *= 2;
                if (retryTimes > 32) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            } finally {
                // Only a resource stream opened here is closed; the caller keeps ownership of is.
                if (in != is) {
                    FileUtil.closeable(in);
                }
            }
        } while (true);
        return bm;
    }

    /**
     * is and is1 must hold the same image: is is read for bounds only, and is1 is decoded at the
     * computed sample size.
     */
    public static Bitmap decodeSampledBitmap(InputStream is, InputStream is1, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The smaller rounded-up ratio is taken, then doubled while the sampled pixel count
        // exceeds twice the requested area. For example, 4000x3000 into 1000x1000 gives ratios 4
        // and 3, so 3. 12,000,000 / 9 is about 1.33 million, under the 2 million cap, so 3 stays.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = (int)Math.ceil((float) height / (float) reqHeight);
            final int widthRatio = (int) Math.ceil((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            if (inSampleSize == 0) {
                inSampleSize = 1;
            }

            final float totalPixels = width * height;

            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels /
                    (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;

        options.inJustDecodeBounds = false;
        return decodeBitmapWithRetry(null, 0, is1, options);
    }

    /**
     * Returns a mutable copy of src with the text drawn on it, leaving src untouched; a null
     * config falls back to ARGB_8888. right and bottom are dp values: right is the baseline's x
     * from the left edge, and bottom is its distance up from the bottom edge.
     */
    public static Bitmap drawWatermarkText(DynamicBigPictureActivity activity,
                                           Bitmap src, String textWatermark, final int textDp,
                                           final int textColor, final int right, final int bottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(ViewUtil.dp2px(activity, textDp));
        Rect bounds = new Rect();
        paint.getTextBounds(textWatermark, 0, textWatermark.length(), bounds);
        int x = ViewUtil.dp2px(activity, right);
        int y = src.getHeight() - ViewUtil.dp2px(activity, bottom);
        Bitmap.Config config = src.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        paint.setDither(true);
        paint.setFilterBitmap(true);
        src = src.copy(config, true);
        Canvas canvas = new Canvas(src);
        canvas.drawText(textWatermark, x, y, paint);
        return src;
    }

    /**
     * Returns true once all bytes are written. cf only sets the extension and MIME type, so data
     * must already be encoded that way; any format other than PNG or WEBP is labeled JPEG.
     */
    public static boolean saveImageToGallery(ArbChatApplication app, byte[] data,
                                             Bitmap.CompressFormat cf) {
        String ext;
        String mime;
        if (cf == Bitmap.CompressFormat.PNG) {
            ext = ".png";
            mime = "image/png";
        } else if (cf == Bitmap.CompressFormat.WEBP) {
            ext = ".webp";
            mime = "image/webp";
        } else {
            ext = ".jpg";
            mime = "image/jpeg";
        }
        final String filename = System.currentTimeMillis() + ext;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);//文件名，包括后缀名
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);//文件mimeType
        // From API 29 the location is a path relative to shared storage; earlier levels take an
        // absolute file path in DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);//存储路径
        } else {
            values.put(MediaStore.Images.Media.DATA,
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM) + File.separator + filename);//存储到公共目录
        }

        ContentResolver resolver = app.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null Uri means the insert failed, and nothing is written.
        if (uri != null) {
            OutputStream output = null;
            try {
                output = resolver.openOutputStream(uri);
                output.write(data);
                output.flush();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtil.closeable(output);
            }
        }
        return false;
    }
}
