/*
 * Image view that draws its bitmap with the top corners rounded. The bitmap is scaled to cover the
 * view through a BitmapShader and painted into a rounded rectangle sized in onSizeChanged. The
 * bottom corners are then filled back in as squares.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

import com.telletor.ar.R;

public class FilletImageViewV2 extends AppCompatImageView {
    public final boolean drawBottom = true;
    /**
     * Given in dp and converted to pixels once in the constructor; at density 3, 7 becomes (int)
     * 21.5 = 21.
     */
    public int radius = 7;
    public BitmapShader shader;
    public Matrix matrix;
    public Paint paint;
    public RectF rect;

    public FilletImageViewV2(Context context) {
        this(context, null);
    }

    public FilletImageViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilletImageViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FilletImageView);

        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);

        matrix = new Matrix();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        radius = (int) (radius * metrics.density + 0.5f);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.getDrawable() == null) {
            return;
        }

        // The drawable must be a BitmapDrawable, since it is cast without a check; with no
        // drawable or no bitmap, nothing at all is drawn.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getDrawable();
        if (bitmapDrawable.getBitmap() == null) {
            return;
        }

        System.currentTimeMillis();
        Bitmap bitmap = bitmapDrawable.getBitmap();
        System.currentTimeMillis();
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float f = 1.0f;

        // scale the bitmap so that it covers the whole view
        if (this.getWidth() != bitmap.getWidth() || this.getHeight() != bitmap.getHeight()) {
            // Example: a 100x50 bitmap in a 200x200 view gives f = max(2, 4) = 4, so the image is
            // 400x200 from the top-left and the part past the right edge is cropped.
            f = Math.max((float) this.getWidth() / bitmap.getWidth(), (float) this.getHeight() / bitmap.getHeight());
        }

        this.matrix.setScale(f, f);
        this.shader.setLocalMatrix(this.matrix);
        this.paint.setShader(this.shader);
        // rect is set in onSizeChanged, so a draw must come after a size change.
        canvas.drawRoundRect(this.rect, this.radius, this.radius, this.paint);
        // square off the two bottom corners
        if (this.drawBottom) {
            // Each square is radius by radius and uses the same shader, so it covers the
            // rounded-off corner with image pixels.
            canvas.drawRect(0.0f, canvas.getHeight() - this.radius, this.radius, canvas.getHeight(), this.paint);
            canvas.drawRect(canvas.getWidth() - this.radius, canvas.getHeight() - this.radius, canvas.getWidth(), canvas.getHeight(), this.paint);
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.rect = new RectF(0.0f, 0.0f, (float) width, (float) height);
    }

    public int getRadius() {
        return this.radius;
    }
}
