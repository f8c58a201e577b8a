// Stand-in for the image selector library (com.donkingliang.imageselector), which no registry serves: instead of its
// own gallery screen, the system's picker (or camera) chooses, and the images are copied to the app's cache so that
// the caller gets file paths, as from the library. A new photo is the camera's small picture; no cropping is done.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.donkingliang.imageselector.entry.RequestConfig;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {
    public static final String KEY_CONFIG = "key_config";
    private static final int PICK = 1;
    private boolean takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestConfig config = (RequestConfig) getIntent().getSerializableExtra(KEY_CONFIG);
        takePhoto = config != null && config.onlyTakePhoto;
        if (savedInstanceState != null) return;
        Intent pick;
        if (takePhoto) {
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            // Only isSingle shapes the request; maxSelectCount and the selected list are dropped,
            // so the system picker neither caps how many images are chosen nor marks earlier
            // choices, unlike the library's own gallery.
            pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config != null && !config.isSingle);
        }
        try {
            startActivityForResult(pick, PICK);
        } catch (RuntimeException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (takePhoto) {
                Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
                File file = new File(getCacheDir(), "selector_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) paths.add(file.getPath());
                } catch (Exception ignored) {
                }
            } else if (data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) copy(clip.getItemAt(i).getUri(), paths);
                } else if (data.getData() != null) {
                    copy(data.getData(), paths);
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths));
        }
        finish();
    }

    private void copy(Uri uri, ArrayList<String> paths) {
        File file = new File(getCacheDir(), "selector_" + System.currentTimeMillis() + "_" + paths.size() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            paths.add(file.getPath());
        } catch (Exception ignored) {
        }
    }
}
