/*
 * Lets the user pick a region of an image and saves it as a 720x720 bitmap at the path given in
 * the launching intent's "output" extra. onCreate decodes the image from the intent's data URI,
 * sizes and centers it inside PhotoCropView by writing the view's scale, offset and matrix fields
 * directly, and closes the screen if decoding fails. Tapping the save menu item maps the view's
 * crop rectangle back into bitmap coordinates, crops and rescales, writes the file and returns
 * RESULT_OK.
 */
package com.quavovo.hsing.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ImageUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.PhotoCropView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 照片剪裁
 */
public class PhotoCropsActivity extends BasicActivity {
    /**
     * Destination file path, read from the "output" extra and used only when saving.
     */
    public String outputPath;

    public PhotoCropView cropView;
    public Bitmap bitmap;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outputPath = getIntent().getStringExtra("output");
        InputStream inputStream = null;
        InputStream inputStream2 = null;
        try {
            // Two separate streams are opened on the same data URI and both are passed to the
            // decoder, along with the screen size as the sampling target.
            inputStream = getContentResolver().openInputStream(getIntent().getData());
            inputStream2 = getContentResolver().openInputStream(getIntent().getData());
            bitmap = ImageUtil.decodeSampledBitmap(inputStream, inputStream2, ViewUtil.getScreenWidth(), ViewUtil.getScreenHeight());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }  finally {
            // Runs whether opening the streams succeeded or threw, so both streams reach the close
            // helper even when one is still null.
            FileUtil.closeable(inputStream, inputStream2);
        }
        // A missing URI, a FileNotFoundException or a failed decode all leave bitmap null, and the
        // screen closes before any layout is set.
        if (null == bitmap) {
            finish();
            return;
        }
        setContentView(R.layout.activity_photo_crops);
        //Toolbar设置
        ToolBarUtil.setBackButton(getToolbar(), this, "", navigationListener);
        cropView = (PhotoCropView) findViewById(R.id.photo_crop_view);
        cropView.bitmap = bitmap;
        cropView.scale = 1.0F;
        // The scale grows by whole steps until both sides cover the crop box, e.g. a 300x400
        // bitmap under a 720x720 box goes 1 → 2 (600x800) → 3 (900x1200).
        float width = bitmap.getWidth();
        float height = cropView.bitmap.getHeight();
        // 逐步放大，直到图片覆盖剪裁框
        while (width < cropView.cropRect.width() || height < cropView.cropRect.height()) {
            cropView.scale += 1.0F;
            width = cropView.bitmap.getWidth() * cropView.scale;
            height = cropView.bitmap.getHeight() * cropView.scale;
        }
        // With a 1080-wide screen and a 900-wide scaled image, offsetX = (1080 - 900) / 2 = 90.
        cropView.scaledWidth = width;
        cropView.scaledHeight = height;
        // 图片在屏幕中居中
        cropView.offsetX = (ViewUtil.getScreenWidth() - cropView.scaledWidth) / 2.0F;
        cropView.offsetY = (ViewUtil.getScreenHeight() - cropView.scaledHeight) / 2.0F;
        cropView.matrix = new Matrix();
        cropView.matrix.postScale(cropView.scale, cropView.scale);
        cropView.matrix.postTranslate(cropView.offsetX, cropView.offsetY);
        cropView.invalidate();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.done_menu_id, 0, ArbChatApplication.getResString(R.string.save)).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT
                | MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Inverts the display transform, e.g. crop left 180, offsetX 90, scale 3 gives source left
        // 30; only negative values are clamped to 0.
        Rect cropRect = cropView.cropRect;
        // 剪裁框在原图中的位置和大小
        float left = (cropRect.left - cropView.offsetX) / cropView.scale;
        if (left < 0.0F) {
            left = 0.0F;
        }
        float top = (cropRect.top - cropView.offsetY) / cropView.scale;
        if (top < 0.0F) {
            top = 0.0F;
        }
        float rectWidth = cropRect.width();
        // The crop size is capped at the scaled image size before converting back, so a 720 box at
        // scale 3 covers 240 source pixels.
        float width = (rectWidth > cropView.scaledWidth ? cropView.scaledWidth : rectWidth) / cropView.scale;
        float rectHeight = cropView.cropRect.height();
        float height = (rectHeight > cropView.scaledHeight ? cropView.scaledHeight : rectHeight) / cropView.scale;
        Bitmap croppedBitmap;
        try {
            // 输出缩放为 720x720
            cropView.matrix.reset();
            // Scaling by 720 / 240 = 3 makes the output exactly 720 pixels on each side.
            cropView.matrix.postScale(720.0F / width, 720.0F / height);
            croppedBitmap = Bitmap.createBitmap(cropView.bitmap, (int) left, (int) top, (int) width, (int) height, cropView.matrix, true);
        } catch (Throwable e) {
            e.printStackTrace();
            // If createBitmap throws, the whole uncropped bitmap is saved instead.
            croppedBitmap = cropView.bitmap;
        }
        FileUtil.saveBitmapToFile(new File(outputPath), croppedBitmap, 80);
        setResult(RESULT_OK);
        finish();
        super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }
}
