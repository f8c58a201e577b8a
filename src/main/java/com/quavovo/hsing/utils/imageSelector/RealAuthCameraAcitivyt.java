/*
 * Runs a front-camera capture screen for a real-authentication photo. onCreate reads a target path
 * and URI from the Intent, shows guide images chosen by the app-wide sex value, and opens the
 * camera on a background thread. That thread configures orientation and preview size, using
 * chooseBestPreviewSize, and starts the preview on the SurfaceView. A shutter press while
 * previewing decodes the JPEG with subsampling, transforms it with mirrorAndRotate and writes it
 * before returning RESULT_OK. The camera and previewing fields are shared by the UI thread, the
 * opener thread and the surface callbacks, and onDestroy or surfaceDestroyed releases the camera.
 */
package com.quavovo.hsing.utils.imageSelector;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ImageUtil;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RealAuthCameraAcitivyt extends Activity  {

    /**
     * Assigned by the opener thread; onDestroy and surfaceDestroyed release it and set it back to
     * null.
     */
    public Camera camera;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Becomes true after each successful startPreview, and false on a shutter press, a surface
     * change or a release.
     */
    public boolean previewing = false;
    public Uri fileUri;
    public String filePath;
    public ImageView tipImageView;
    public ImageView tipIconImageView;
    public SurfaceView surfaceView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivyt_real_auth_camera);
        // The picture is saved only when the URI extra is non-null; when the path extra is also
        // present, the file at that path is written instead of the URI.
        filePath = getIntent().getStringExtra("extra_file_path");
        fileUri = getIntent().getParcelableExtra("extra_file_uri");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tipIconImageView =  (ImageView) findViewById(R.id.iv_real_atuh_icon_tip);
        tipImageView =  (ImageView) findViewById(R.id.iv_real_atuh_tip);

        // A sex value of 0 selects the man icon and guide image; any other value selects the woman
        // ones.
        tipIconImageView.setImageResource(ArbChatApplication.instance.sex == 0?R.drawable.real_atuh_man_icon:R.drawable.real_atuh_woman_icon);
        tipImageView.setImageResource(ArbChatApplication.instance.sex == 0?R.drawable.real_atuh_man:R.drawable.real_atuh_woman);
        findViewById(R.id.shutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Presses that come before the preview starts or after the camera is released are
                // ignored.
                if(!previewing || camera == null)
                    return;
                // Cleared before takePicture, so a second tap during the capture returns early
                // instead of requesting another picture.
                previewing = false;
                try {
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            Uri uri = fileUri;
                            // With no URI the data is dropped, and because previewing stays false,
                            // later shutter presses do nothing.
                            if (uri != null) {
                                OutputStream outputStream = null;
                                try {
                                    if (filePath != null) {
                                        File tempSaveFile = new File(filePath);
                                        outputStream = new FileOutputStream(tempSaveFile);
                                    } else
                                        outputStream = getContentResolver().openOutputStream(uri);
                                    BitmapFactory.Options opt = new BitmapFactory.Options();
                                    // The first decode reads only the dimensions without
                                    // allocating pixels, so the sample size can be chosen before
                                    // the real decode.
                                    opt.inJustDecodeBounds = true;
                                    BitmapFactory.decodeByteArray(data, 0, data.length, opt);
                                    int originalWidth = opt.outWidth;
                                    int originalHeight = opt.outHeight;
                                    // calculate inSampleSize to compress bitmap
                                    opt.inSampleSize = ImageUtil.calculateInSampleSize(originalWidth, originalHeight);
                                    opt.inJustDecodeBounds = false;
                                    Bitmap compreeBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
                                    //旋转图片
                                    compreeBitmap = mirrorAndRotate(RealAuthCameraAcitivyt.this, compreeBitmap);
                                    // RESULT_OK and finish happen only when the write reports
                                    // success; on false the screen stays open and cannot capture
                                    // again.
                                    boolean saveFileSuc = ImageUtil.compressBitmapToStream(compreeBitmap, outputStream);
                                    // The bitmap is no longer needed once compressed, so its pixel
                                    // memory is freed right away.
                                    if (compreeBitmap != null && !compreeBitmap.isRecycled())
                                        compreeBitmap.recycle();
                                    if (saveFileSuc) {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                } catch (Exception e) {
                                    // Any decode or write failure closes the screen without
                                    // setting a result, so the caller receives the default
                                    // cancelled result.
                                    e.printStackTrace();
                                    finish();
                                }finally {
                                    // The stream is closed on every path, including after finish
                                    // has been called.
                                    FileUtil.closeable(outputStream);
                                }
                            }
                        }
                    });
                }catch (RuntimeException e)
                {
                    // takePicture throws a RuntimeException when the capture cannot start; the
                    // screen is then closed.
                    e.printStackTrace();
                    finish();
                }
            }
        });

        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        // Camera.open can block, so opening and configuring run off the UI thread; any exception
        // below closes the screen.
        new Thread(new Runnable() {
            @SuppressWarnings("deprecation")
            public void run() {
                try {
                    int cameraNum = Camera.getNumberOfCameras();
                    // With no camera the thread just returns, and the screen stays open with no
                    // preview and an inert shutter.
                    if (cameraNum == 0) {
                        return;
                    }
                    int cameraId;
                    Camera.CameraInfo cameraInfo = null;
                    // The loop leaves cameraId at the first front-facing index, or at cameraNum
                    // when none is found.
                    for (cameraId = 0; cameraId < cameraNum; cameraId++) {
                        cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(cameraId, cameraInfo);
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            break;
                        }
                    }
                    if (cameraId < cameraNum) {
                        camera = Camera.open(cameraId);
                    } else {
                        // cameraInfo still holds the last camera checked, so it is refilled for
                        // camera 0 to keep the orientation math below correct.
                        camera = Camera.open(0);
                        cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(0, cameraInfo);
                    }
                    // A screen closed while the camera was opening has run onDestroy without it,
                    // so the camera is released here.
                    synchronized (RealAuthCameraAcitivyt.this) {
                        if (isDestroyed()) {
                            if (camera != null)
                                camera.release();
                            camera = null;
                            return;
                        }
                    }
                    Camera.Parameters parameters = camera.getParameters();
                    // front camera preview is mirrored, so the orientation is inverted
                    int degree = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                            ? (360 - cameraInfo.orientation % 360) % 360
                            : (cameraInfo.orientation + 360) % 360;
                    camera.setDisplayOrientation(degree);
                    // Preview sizes are reported with width as the long side, so the view's height
                    // and width are swapped to match them after the portrait rotation. Before the
                    // view is measured there is no best size, and the camera's own size is kept.
                    Camera.Size size = chooseBestPreviewSize(new Point(surfaceView.getMeasuredHeight(), surfaceView.getMeasuredWidth()), parameters.getSupportedPreviewSizes());
                    if (size != null)
                        parameters.setPreviewSize(size.width, size.height);
                    camera.setParameters(parameters);
                    if (camera == null)
                        return;
                    // Later surface changes restart the preview through this callback, and
                    // destruction of the surface releases the camera and closes the screen.
                    surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                        @Override
                        public void surfaceCreated(SurfaceHolder surfaceHolder) {
                            LogUtil.debug("surfaceview", "surfaceCreated");
                        }

                        @Override
                        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                            LogUtil.debug("surfaceview", "surfaceChanged");
                            // The preview must be stopped before the display is reattached;
                            // previewing stays false until the restart succeeds.
                            camera.stopPreview();
                            previewing = false;
                            if (surfaceHolder != null) {
                                try {
                                    camera.setPreviewDisplay(surfaceHolder);
                                    camera.startPreview();
                                    previewing = true;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                            LogUtil.debug("surfaceview", "surfaceDestroyed");
                            if (camera != null) {
                                camera.setPreviewCallback(null);
                                camera.stopPreview();
                                camera.release();
                                camera = null;
                                previewing = false;
                            }
                            // The screen closes whenever its surface goes away, so a new capture
                            // needs a fresh launch.
                            finish();
                        }
                    });
                    SurfaceHolder holder = surfaceView.getHolder();
                    try {
                        // The preview is started here at once, and surfaceChanged stops and
                        // restarts it on each later size or format change.
                        if (holder != null) {
                            camera.setPreviewDisplay(holder);
                            camera.startPreview();
                            previewing = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }

            }
        }).start();

    }

    /*获取最适合的预览大小*/
    public static Camera.Size chooseBestPreviewSize(Point maxSize, List<Camera.Size> sizes) {
        // Returns null when the view is not yet measured or no size list is available; otherwise
        // the sizes are grouped by aspect ratio.
        if (maxSize.x <= 0 || maxSize.y <= 0 || sizes == null) {
            return null;
        }
        // Each group holds the sizes whose width/height float equals that of the group's first
        // size; 1920x1080 and 1280x720 share a group because both divide to the same 16:9 float.
        List<List<Camera.Size>> sizes1 = new ArrayList<>();
        for (Camera.Size size : sizes) {
            float scale = ((float) size.width) / ((float) size.height);
            boolean find = false;
            for (List<Camera.Size> sizes2 : sizes1) {
                float scale2 = ((float) sizes2.get(0).width) / ((float) sizes2.get(0).height);
                if (scale == scale2) {
                    find = true;
                    sizes2.add(size);
                    break;
                }
            }
            if (!find) {
                List<Camera.Size> newSizeList = new ArrayList<>();
                newSizeList.add(size);
                sizes1.add(newSizeList);
            }
        }
        List<Camera.Size> bestRatioSizes = null;
        float bestRatio = Float.MAX_VALUE;
        // The group whose ratio is nearest to the target ratio wins, and on a tie the earlier
        // group is kept.
        float targetRatio = (float) maxSize.x / (float) maxSize.y;
        for (List<Camera.Size> size : sizes1) {
            float ratio = ((float) size.get(0).width) / ((float) size.get(0).height);
            float offset = Math.abs(ratio - targetRatio);
            if(offset < bestRatio)
            {
                bestRatio = offset;
                bestRatioSizes = size;
            }
        }
        Camera.Size maxAboveBest = null;
        Camera.Size minOffsetSize = null;
        int bestOffset = Integer.MAX_VALUE;
        int minOffset = Integer.MAX_VALUE;
        for(Camera.Size size : bestRatioSizes)
        {
            int widthOffset = Math.abs((size.width - maxSize.x));
            int heightOffset = Math.abs((size.height - maxSize.y));
            int offset = widthOffset + heightOffset;
            // Sizes at least as tall as the target are preferred, ranked by the sum of width and
            // height differences. For example, with a 2000x1125 target, 2560x1440 (offset 875)
            // beats 1920x1080 (offset 125), because 1080 is below 1125.
            if(size.height >= maxSize.y && offset < bestOffset)
            {
                bestOffset = offset;
                maxAboveBest = size;
            }
            if(offset < minOffset)
            {
                minOffset = offset;
                minOffsetSize = size;
            }
        }
        // When no size in the group reaches the target height, the size with the smallest total
        // offset is returned.
        return maxAboveBest != null ? maxAboveBest : minOffsetSize;
    }

    @Override
    public final synchronized void onDestroy() {
        super.onDestroy();
        // This method holds the same activity lock that the opener thread takes for its
        // isDestroyed check, so the two release paths do not interleave there.
        if (camera  != null) {
            // The preview callback is cleared and the preview stopped before release, so no
            // further frames are delivered to a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    /**
     * The matrix flips x and then rotates by 90 degrees; createBitmap shifts the result to fit, so
     * a 640x480 input becomes a 480x640 bitmap, filtered for smoothness.
     */
    public static Bitmap  mirrorAndRotate(RealAuthCameraAcitivyt activity, Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postScale(-1, 1);
        mtx.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }
}
