/*
 * Shows the view's drawable as a circle with an optional ring around it. onDraw turns the drawable
 * into a bitmap, crops its centre square and scales it to the padded content width. It masks that
 * square with a circle on an offscreen bitmap and draws the result at the top-left padding corner,
 * then strokes the ring with borderPaint. The ring's colour lives in borderPaint and its width in
 * borderWidth; their setters post a redraw, while setDrawStroke only flips the flag.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.quavovo.hsing.utils.ViewUtil;

public class BorderRoundImageView extends ImageView {

    public boolean drawStroke = true;
    /**
     * Ring stroke width in pixels, converted from 1 dp; onDraw also insets the oval by half of it
     * so the stroke stays inside the padded area.
     */
    public int borderWidth = ViewUtil.dp2px(1f);

    /**
     * Reads the colour from borderPaint, so it reflects setmBorderColor rather than the fixed
     * borderColor field.
     */
    public int getmBorderColor() {
        return borderPaint.getColor();
    }

    /**
     * Fixed at white; the ring is painted with borderPaint's colour, which also starts out white.
     */
    public final int borderColor = Color.WHITE;
    public Paint borderPaint;
    /**
     * Used for both the circle mask and the masked bitmap draw; onDraw sets its xfermode to null
     * before the circle and to SRC_IN after it on every frame.
     */
    public final Paint maskPaint = new Paint();
    public final Rect srcRect = new Rect();

    public BorderRoundImageView(Context context) {
        this(context, null);
    }

    public BorderRoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // STROKE style makes drawOval paint a ring instead of a filled disc.
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setAntiAlias(true);

        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setDither(true);
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * postInvalidate schedules the redraw, so this may be called off the UI thread.
     */
    public void setmBorderColor(int mBorderColor) {
        borderPaint.setColor(mBorderColor);
        postInvalidate();
    }

    /**
     * Takes pixels directly, with no dp conversion.
     */
    public void setmBorder(int mBorder) {
        this.borderWidth = mBorder;
        postInvalidate();
    }



    @Override
    public void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        Drawable drawable = getDrawable();
        Bitmap bitmap = null;
        // A BitmapDrawable's bitmap is used as is; any other drawable is rendered into a new
        // ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // Intrinsic size is kept only when both sides are positive and the drawable is not a
            // nine-patch; otherwise, as with a ColorDrawable reporting -1, the measured view size
            // is used.
            if (!(intrinsicWidth <= 0 || intrinsicHeight <= 0) && !(drawable instanceof NinePatchDrawable)) {
            } else {
                intrinsicWidth = getMeasuredWidth();
                intrinsicHeight = getMeasuredHeight();
            }
            if (intrinsicWidth <= 0 || intrinsicHeight <= 0) return;
            // If createBitmap throws, bitmap stays null and the check below ends the draw.
            try {
                bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                Canvas bitmap_canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                drawable.draw(bitmap_canvas);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (bitmap == null) return;
        int realWidth = getWidth();
        int realHeight = getHeight();
        if (realWidth <= 0 || realHeight <= 0) {
            return;
        }
        // The diameter comes from the horizontal content width alone; width 100 with 10 px padding
        // on each side gives radius 40 and an 80x80 image.
        float radius = (realWidth - getPaddingStart() - getPaddingEnd()) / 2f;
        if (radius <= 0) return;
        int rectInt = (int) (radius * 2);
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // Crops the centre square of the longer side; a 200x300 bitmap becomes the 200x200 square
        // starting at y=50.
        if (bmpHeight > bmpWidth) {
            bitmap = Bitmap.createBitmap(bitmap, 0, (bmpHeight - bmpWidth) / 2, bmpWidth, bmpWidth);
        } else if (bmpHeight < bmpWidth) {
            bitmap = Bitmap.createBitmap(bitmap, (bmpWidth - bmpHeight) / 2, 0, bmpHeight, bmpHeight);
        }
        // Scales only when the square is not already the diameter.
        if (bitmap.getWidth() != rectInt || bitmap.getHeight() != rectInt) {
            bitmap = Bitmap.createScaledBitmap(bitmap, rectInt, rectInt, true);
        }
        Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas0 = new Canvas(roundBitmap);
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        maskPaint.setXfermode(null);
        // Clears the offscreen bitmap to fully transparent, so only the circle will be opaque.
        canvas0.drawARGB(0, 0, 0, 0);
        canvas0.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, maskPaint);
        // SRC_IN keeps the bitmap's pixels only where the circle was drawn, leaving the corners
        // transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas0.drawBitmap(bitmap, srcRect, srcRect, maskPaint);
        // super.onDraw is not called, so the ImageView's scaleType and image matrix have no effect
        // on this drawing.
        canvas.drawBitmap(roundBitmap, 0 + getPaddingStart(), +getPaddingTop(), null);
        if(drawStroke){
            borderPaint.setStrokeWidth(borderWidth);
            // Insets the clip bounds by padding plus half the stroke; width 100, padding 10 and
            // border 2 put the oval's left and right at 11 and 89.
            Rect rect = canvas.getClipBounds();
            rect.bottom -= borderWidth / 2 + getPaddingBottom();
            rect.top += borderWidth / 2 + getPaddingTop();
            rect.left += borderWidth / 2 + getPaddingStart();
            rect.right -= borderWidth / 2 + getPaddingEnd();
            RectF drawRect = new RectF(rect);
            canvas.drawOval(drawRect, borderPaint);
        }

    }


    /**
     * Does not invalidate; the change shows at the next redraw.
     */
    public void setDrawStroke(boolean drawStroke) {
        this.drawStroke = drawStroke;
    }
}
