/*
 * Routes photo picking and camera capture through the ImageSelector builder, first checking camera
 * or storage permission and showing dialogs that request it or open app settings. Each request's
 * options live in the static requestCode and selectOptions: an entry point stores them, a
 * permission round trip may come between, and openCamera or openImageSelector reads them back
 * later. The activity must pass results for permission codes 101 and 202 to the matching handlers.
 * Picked images are decoded at a sampled size, rotated by EXIF orientation and saved as copies,
 * and onActivityResult posts a 108 event for each one.
 */
package com.quavovo.hsing.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.donkingliang.imageselector.entry.RequestConfig;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.donkingliang.imageselector.utils.VersionUtils;
import com.telletor.ar.R;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory2;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoUtil {

    /**
     * Request code passed to builder.start. Only openCameraForResult and
     * openImageSelectorWithRatio set it, so showPhotoOptionsDialog starts the camera or album with
     * whatever value was stored last.
     */
    public static int requestCode;
    /**
     * Shared crop and selection options. Each entry point replaces it with the ratio, facing and
     * count it is given.
     */
    public static Bundle selectOptions;
    /**
     * Dialog shown by showPhotoOptionsDialog, kept so that its item click handler can dismiss it
     * before launching the camera or the album.
     */
    public static BaseDialog currentDialog;
    /**
     * Copied into payload5 of every 108 event. It is reset to 0 only after a successful result has
     * been processed on the pool thread.
     */
    public static int pendingRequestId;

    /**
     * Needs storage permission. When permission is missing it shows the request dialog and
     * returns; the grant comes back through onStoragePermissionResult, which calls this method
     * again with the same stored selectOptions.
     */
    public static void openImageSelector(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                showStoragePermissionDialog(activity);
                return;
            }
        } else {
            // Below API 33 both the write and the read storage permission must be granted, so if
            // either is missing the request dialog appears again.
            if (!(ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                showStoragePermissionDialog(activity);
                return;
            }
        }
        float ratio = 0;
        int cameraFacing = 0;
        int count = 1;
        ArrayList<String> selected = new ArrayList<>();
        // Missing Bundle keys read as 0 or null. For example, after
        // openImageSelectorWithRatio(1.0f, ...) the bundle holds only "ratio", so count becomes 0
        // (single mode, because 0 <= 1) and selected becomes null.
        if (selectOptions != null) {
            ratio = selectOptions.getFloat("ratio");
            cameraFacing = selectOptions.getInt("cameraFacing");
            count = selectOptions.getInt("count");
            selected = selectOptions.getStringArrayList("selected");
        }
        // A ratio of 0 means no crop. Any other value turns cropping on with that cropRatio. The
        // two branches differ only in isCrop and cropRatio.
        if (ratio == 0) {
            ImageSelector.ImageSelectorBuilder builder = new ImageSelector.ImageSelectorBuilder();
            RequestConfig config = builder.config;
            config.isCrop = false;
            config.facing = cameraFacing;
            config.maxSelectCount = count;
            config.selected = selected;
            config.isSingle = count <= 1;
            config.canPreview = true;
            builder.start(activity, requestCode);
        } else {
            ImageSelector.ImageSelectorBuilder builder = new ImageSelector.ImageSelectorBuilder();
            RequestConfig config = builder.config;
            config.isCrop = true;
            config.cropRatio = ratio;
            config.maxSelectCount = count;
            config.selected = selected;
            config.facing = cameraFacing;
            config.isSingle = count <= 1;
            config.canPreview = true;
            builder.start(activity, requestCode);
        }
    }


    /**
     * Stores the request code and a fresh bundle with ratio and facing but no count, so any
     * earlier album options are dropped. openCamera reads only these two keys.
     */
    public static void openCameraForResult(final Activity activity, int cameraFacing, float ratio, int requestCode) {
        PhotoUtil.requestCode = requestCode;
        selectOptions = new Bundle();
        selectOptions.putFloat("ratio", ratio);
        selectOptions.putInt("cameraFacing", cameraFacing);
        openCamera(activity);
    }

    /**
     * Without CAMERA permission this only requests it with code 101. onCameraPermissionResult then
     * calls this method again, which reads the selectOptions stored before the request.
     */
    public static void openCamera(final Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 101);
        } else {
            float ratio = 0;
            int cameraFacing = 0;
            if (selectOptions != null) {
                ratio = selectOptions.getFloat("ratio");
                cameraFacing = selectOptions.getInt("cameraFacing");
            }
            if (ratio == 0) {
                ImageSelector.ImageSelectorBuilder builder = new ImageSelector.ImageSelectorBuilder();
                RequestConfig config = builder.config;
                config.isCrop = false;
                // onlyTakePhoto makes the selector open straight into capture rather than the
                // album grid.
                config.onlyTakePhoto = true;
                config.facing = cameraFacing;
                builder.start(activity, requestCode);
            } else {
                ImageSelector.ImageSelectorBuilder builder = new ImageSelector.ImageSelectorBuilder();
                RequestConfig config = builder.config;
                config.isCrop = true;
                config.cropRatio = ratio;
                config.onlyTakePhoto = true;
                config.facing = cameraFacing;
                builder.start(activity, requestCode);
            }
        }
    }

    /**
     * Only the first grant result is checked, because just one permission was requested. On denial
     * a dialog offers cancel or a jump to this app's settings screen.
     */
    public static void onCameraPermissionResult(int[] grantResults, final Activity activity) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera(activity);
        } else {
            RcConfirmDialog dialog = new RcConfirmDialog(activity);
            dialog.messageGravity = Gravity.CENTER;
            // The app name is passed twice because the tip string takes it in two places.
            dialog.message = Utils.formatArgs(
                    ArbChatApplication.getResString(R.string.permission_camera_tip),
                    ArbChatApplication.getResString(R.string.app_name),
                    ArbChatApplication.getResString(R.string.app_name)
            );
            dialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
            dialog.negativeListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onButtonClick(RcDialog p1, int which) {
                    p1.cancel();
                }
            };
            dialog.positiveText = ArbChatApplication.getResString(R.string.go_to_settings);
            dialog.positiveListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onButtonClick(RcDialog p1, int which) {
                    ActivityUtil.openAppSettings(activity.getApplicationContext(), activity.getPackageName());
                }
            };
            dialog.show();
        }
    }


    /**
     * Handles code 202 results. Below API 33 only grantResults[0], the write permission, is
     * checked here, and openImageSelector then checks both permissions again.
     */
    public static void onStoragePermissionResult(int[] grantResults, final Activity activity) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImageSelector(activity);
        } else {
            String appName = ArbChatApplication.getResString(R.string.app_name);
            RcConfirmDialog dialog = new RcConfirmDialog(activity);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // With autoDismiss off, the dialog stays open after a button press, so the positive
            // listener dismisses it itself and the negative listener cancels it.
            dialog.autoDismiss = false;

            dialog.setTitle(ArbChatApplication.getResString(R.string.permission_not_allow));
            dialog.message = Utils.formatArgs(
                    ArbChatApplication.getResString(R.string.storage_permission_not_allow_content),
                    appName,
                    appName
            );
            dialog.positiveText = ArbChatApplication.getResString(R.string.allow_permission);
            dialog.positiveListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onButtonClick(RcDialog p1, int which) {
                    p1.dismiss();
                    // From API 33 the media permission is asked for again. Below that the user is
                    // sent to app settings instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 202);
                    } else {
                        ActivityUtil.openAppSettings(activity.getApplicationContext(), activity.getPackageName());
                    }
                }
            };
            dialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
            dialog.negativeListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onButtonClick(RcDialog p1, int which) {
                    p1.cancel();
                }
            };
            dialog.show();
        }
    }

    /**
     * Handles only results whose realRequestId equals requestId; any other pair with RESULT_OK
     * does nothing. A cancelled result or null data posts a single 108 event with a null file.
     */
    public static void onActivityResult(final int requestId, final int realRequestId, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (realRequestId == requestId) {
                final ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
                // Decoding and saving run on a pool thread, so the 108 events are posted from that
                // thread, one for each selected path.
                ThreadPool.getInstance().executeShort(new Runnable() {
                    @Override
                    public void run() {
                        if (stringArrayListExtra != null) {
                            for (int i = 0; i < stringArrayListExtra.size(); i++) {
                                File recodeFile2 = new File(stringArrayListExtra.get(i));
                                // The copy keeps the source file name inside FileUtil.photoPath().
                                // For example, /x/DCIM/a.jpg becomes photoPath()/a.jpg, and any
                                // earlier file with that name is removed first.
                                File destFile = new File(FileUtil.photoPath(), recodeFile2.getName());
                                if (destFile.exists()) {
                                    destFile.delete();
                                }
                                Uri uri = null;
                                Bitmap bitmap = null;
                                boolean succ = false;
                                // Paths inside the app's own package directory are read straight
                                // from the file. Other paths go through a MediaStore URI when
                                // VersionUtils.isAndroidQ() holds.
                                if (VersionUtils.isAndroidQ() &&
                                        !recodeFile2.getAbsolutePath().contains(ArbChatApplication.instance.getPackageName())) {
                                    uri = getMediaUriForPath(recodeFile2.getAbsolutePath());
                                    // When no URI is found for the path, no event is posted for
                                    // that path.
                                    if (uri != null) {
                                        bitmap = decodeUriBitmap(uri);
                                        succ = ImageUtil.saveBitmapToFile(bitmap, destFile);
                                        if (null != bitmap && !bitmap.isRecycled()) {
                                            // The bitmap is recycled once saved, because only the
                                            // file copy leaves this method.
                                            bitmap.recycle();
                                        }
                                        EventBus.Event event = new EventBus.Event(108);
                                        event.payload4 = realRequestId;
                                        event.payload5 = pendingRequestId;
                                        if (succ) {
                                            // Listeners tell success from failure by payload3: the
                                            // saved File on success, null on failure.
                                            event.payload3 = destFile;
                                        } else {
                                            event.payload3 = null;
                                        }
                                        EventBus.getInstance().post(event);
                                    }
                                } else {
                                    if (recodeFile2.exists()) {
                                        bitmap = decodeFileBitmap(recodeFile2.getAbsolutePath());
                                        succ = ImageUtil.saveBitmapToFile(bitmap, destFile);
                                        if (null != bitmap && !bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                        EventBus.Event event = new EventBus.Event(108);
                                        event.payload4 = realRequestId;
                                        event.payload5 = pendingRequestId;
                                        if (succ) {
                                            event.payload3 = destFile;
                                        } else {
                                            event.payload3 = null;
                                        }
                                        EventBus.getInstance().post(event);
                                    } else {
                                        EventBus.Event event = new EventBus.Event(108);
                                        event.payload4 = realRequestId;
                                        event.payload5 = pendingRequestId;
                                        event.payload3 = null;
                                        EventBus.getInstance().post(event);
                                    }
                                }
                            }
                        } else {
                            EventBus.Event event = new EventBus.Event(108);
                            event.payload4 = realRequestId;
                            event.payload5 = pendingRequestId;
                            event.payload3 = null;
                            EventBus.getInstance().post(event);
                        }
                        // Runs after every path has posted its event, so each event carries the
                        // value that was set before the reset.
                        pendingRequestId = 0;
                    }
                });
            }
        } else {
            EventBus.Event event = new EventBus.Event(108);
            event.payload4 = requestId;
            event.payload5 = pendingRequestId;
            event.payload3 = null;
            EventBus.getInstance().post(event);
        }
    }


    /**
     * Reads the image through the content resolver in two passes. The first pass reads only the
     * bounds and the EXIF orientation, and the second decodes at the sample size computed from
     * those bounds. Any failure, including a null descriptor, is caught and returns null.
     */
    public static Bitmap decodeUriBitmap(Uri imageUri) {
        try {
            ContentResolver resolver = ArbChatApplication.instance.getContentResolver();
            ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(imageUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            // Stays UNDEFINED when EXIF cannot be read, and Glide's rotateImageExif then leaves
            // the bitmap unrotated.
            int orientation = ExifInterface.ORIENTATION_UNDEFINED;
            try {
                ExifInterface exifInterface = new ExifInterface(fileDescriptor);
                orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            options.inSampleSize = ImageUtil.calculateInSampleSize(options.outWidth,
                    options.outHeight);
            options.inJustDecodeBounds = false;
            parcelFileDescriptor.close();

            // The descriptor is reopened so that the full decode starts from a fresh descriptor
            // rather than from the one the bounds pass and the EXIF reader have already read.
            parcelFileDescriptor = resolver.openFileDescriptor(imageUri, "r");
            fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            parcelFileDescriptor.close();
            //对bitmap进行旋转
            return TransformationUtils.rotateImageExif(
                    Glide.get(ArbChatApplication.instance).getBitmapPool(),
                    bitmap,
                    orientation
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same two-pass decode as decodeUriBitmap, but by file path. Only the EXIF read is guarded; an
     * IOException there just leaves the orientation undefined.
     */
    public static Bitmap decodeFileBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        try {
            ExifInterface localExifInterface = new ExifInterface(filePath);
            orientation = localExifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The sample size comes from the raw dimensions, before rotation, so a rotated photo is
        // sampled by its stored width and height.
        options.inSampleSize = ImageUtil.calculateInSampleSize(options.outWidth,
                options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        //对bitmap进行旋转
        return TransformationUtils.rotateImageExif(
                Glide.get(ArbChatApplication.instance).getBitmapPool(),
                bitmap,
                orientation
        );
    }

    /**
     * Turns the selector's result paths into PhotoInfo objects and delivers them on the UI thread.
     * A null intent delivers an empty list; an intent without the "select_result" extra returns
     * with no callback.
     */
    public static void getPhotosFromIntent(Intent data, final OnPhotoRestListener listener) {
        if (data == null) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPhotosRestored(new ArrayList<PhotoInfo>());
                    }
                }
            });
            return;
        }
        final ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
        if (stringArrayListExtra == null) {
            return;
        }

        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PhotoInfo> photoInfos = new ArrayList<>();
                if (stringArrayListExtra != null && stringArrayListExtra.size() > 0) {
                    for (String path : stringArrayListExtra) {
                        // Each lookup queries MediaStore, which blocks, so this runs on the pool
                        // thread.
                        PhotoInfo photoInfo = new PhotoInfo(path, getMediaUriForPath(path));
                        photoInfos.add(photoInfo);
                    }
                }
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is checked again here because the callback runs later on
                        // the UI thread.
                        if (listener != null) {
                            listener.onPhotosRestored(photoInfos);
                        }
                    }
                });
            }
        });
    }

    /**
     * Finds the MediaStore row whose DATA column equals the path exactly. With a row id of 42 the
     * result is EXTERNAL_CONTENT_URI with "/42" appended. With no row it falls back to the file
     * URI if the file exists, otherwise null.
     */
    public static Uri getMediaUriForPath(String absolutePath) {
        ContentResolver contentResolver = ArbChatApplication.instance.getContentResolver();
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{absolutePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first matching row is used, and the cursor is closed before the URI is
            // built.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // An existing file with no row is read through its file URI (MediaStore refuses a
            // row written by path).
            if (new File(absolutePath).exists()) {
                return Uri.fromFile(new File(absolutePath));
            } else {
                return null;
            }
        }
    }

    /**
     * Synchronous counterpart of the onActivityResult loop for one file. Returns the absolute path
     * of the saved copy in dirPath, or null when either argument is empty, no URI or file is
     * found, the save fails or an exception is thrown.
     */
    public static String compressImageToDir(String filePath, String dirPath) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(dirPath)) {
            return null;
        }
        try {
            File recodeFile2 = new File(filePath);
            File destFile = new File(dirPath, recodeFile2.getName());
            // Any earlier copy with this name is deleted, even when the save below fails, unless
            // it is the source file itself.
            if (!destFile.getCanonicalFile().equals(recodeFile2.getCanonicalFile())) {
                destFile.delete();
            }
            Uri uri = null;
            Bitmap bitmap = null;
            boolean succ = false;
            // Paths that contain the package name are read straight from the file. Other paths are
            // read through MediaStore when isAndroidQ() holds.
            if (VersionUtils.isAndroidQ() && !filePath.contains(ArbChatApplication.instance
                    .getPackageName())) {
                uri = getMediaUriForPath(filePath);
                if (uri != null) {
                    bitmap = decodeUriBitmap(uri);
                    succ = ImageUtil.saveBitmapToFile(bitmap, destFile);
                    if (null != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (succ) {
                        return destFile.getAbsolutePath();
                    }
                }
            } else {
                if (recodeFile2.exists()) {
                    bitmap = decodeFileBitmap(recodeFile2.getAbsolutePath());
                    succ = ImageUtil.saveBitmapToFile(bitmap, destFile);
                    if (null != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (succ) {
                        return destFile.getAbsolutePath();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called on the UI thread with one PhotoInfo for each selected path. A PhotoInfo's URI can be
     * null when the path is neither in MediaStore nor on disk.
     */
    public interface OnPhotoRestListener {
        void onPhotosRestored(ArrayList<PhotoInfo> photoList);
    }

    /* The names that screens call the entry points above and below by. */
    public static void takePhoto(Activity activity, int cameraFacing, float ratio, int requestCode) { openCameraForResult(activity, cameraFacing, ratio, requestCode); }

    public static void onCameraPermissionsResult(int[] grantResults, Activity activity) { onCameraPermissionResult(grantResults, activity); }

    public static void onStoragePermissionsResult(int[] grantResults, Activity activity) { onStoragePermissionResult(grantResults, activity); }

    /**
     * Album permission results share the storage handler, since both come back with code 202.
     */
    public static void onAlbumPermissionResult(int[] grantResults, Activity activity) { onStoragePermissionResult(grantResults, activity); }

    public static void handleActivityResult(int requestId, int realRequestId, int resultCode, Intent data) { onActivityResult(requestId, realRequestId, resultCode, data); }

    public static String compressImage(String filePath, String dirPath) { return compressImageToDir(filePath, dirPath); }

    public static String saveToFolder(String filePath, String dirPath) { return compressImageToDir(filePath, dirPath); }

    /**
     * All four pick aliases below behave the same: crop by ratio, with no facing, count or
     * preselection stored.
     */
    public static void pickImage(float ratio, int requestCode, Activity act) { openImageSelectorWithRatio(ratio, requestCode, act); }

    public static void pickFromAlbum(float ratio, int requestCode, Activity act) { openImageSelectorWithRatio(ratio, requestCode, act); }

    public static void pickCroppedPhoto(float ratio, int requestCode, Activity act) { openImageSelectorWithRatio(ratio, requestCode, act); }

    public static void choosePhotoWithCrop(float ratio, int requestCode, Activity act) { openImageSelectorWithRatio(ratio, requestCode, act); }

    public static void showPhotoDialog(Activity activity, String title, float ratio, int cameraFacing, int maxCount, ArrayList<DialogFactory2.ListItem> content, AdapterView.OnItemClickListener listener) { showPhotoOptionsDialog(activity, title, ratio, cameraFacing, maxCount, content, listener); }

    public static void showPhotoPicker(Activity activity, String title, float ratio, int cameraFacing, int maxCount, ArrayList<DialogFactory2.ListItem> content, AdapterView.OnItemClickListener listener) { showPhotoOptionsDialog(activity, title, ratio, cameraFacing, maxCount, content, listener); }

    /**
     * Replaces selectOptions with a bundle that holds only the ratio, so facing and count read as
     * 0 in openImageSelector.
     */
    public static void openImageSelectorWithRatio(float ratio, int requestCode, Activity act) {
        PhotoUtil.requestCode = requestCode;
        selectOptions = new Bundle();
        selectOptions.putFloat("ratio", ratio);
        openImageSelector(act);
    }

    /**
     * Stores every option before the dialog opens, because the item handler starts the camera or
     * the album later and they read selectOptions at that time. Items 0 and 1 are always camera
     * and album, and any extra content is appended from position 2.
     */
    public static void showPhotoOptionsDialog(
            final Activity activity,
            String title,
            float ratio,
            int cameraFacing,
            int maxCount,
            ArrayList<DialogFactory2.ListItem> content,
            final AdapterView.OnItemClickListener listener
    ) {
        // "selected" is put as null, so openImageSelector starts with no preselection.
        selectOptions = new Bundle();
        selectOptions.putFloat("ratio", ratio);
        selectOptions.putInt("cameraFacing", cameraFacing);
        selectOptions.putInt("count", maxCount);
        selectOptions.putStringArrayList("selected", null);
        final ArrayList<DialogFactory2.ListItem> items = new ArrayList<>();
        items.add(new DialogFactory2.ListItem(ArbChatApplication.getResString(R.string.photograph), 0));
        items.add(new DialogFactory2.ListItem(ArbChatApplication.getResString(R.string.select_from_album), 1));
        if (content != null && content.size() > 0) {
            items.addAll(content);
        }
        boolean hasTitle = !TextUtils.isEmpty(title);
        final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }

                // Positions 0 and 1 start their own flows. Appended items have no action here and
                // only reach the caller's listener, which is also called for positions 0 and 1.
                switch (position) {
                    case 0:
                        openCamera(activity);
                        break;
                    case 1:
                        openImageSelector(activity);
                        break;
                }
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        };
        LinearLayout view = (LinearLayout) LayoutInflater
                .from(activity).inflate(R.layout.list_dialog2, null);
        if (hasTitle) {
            TextView vTitle = view.findViewById(R.id.list_dialog_title);
            vTitle.setText(title);
            vTitle.setVisibility(View.VISIBLE);
        }
        ListView lv = (ListView) view.findViewById(R.id.list_dialog_lv);
        lv.setAdapter(new DialogFactory2.ListDialogAdapter(items));
        lv.setOnItemClickListener(onItemClickListener);
        BaseDialog dialog = new BaseDialog(activity, R.style.dialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        // The dialog width is fixed at 293 dp, converted to pixels for the window attributes.
        localLayoutParams.width = ViewUtil.dp2px(293.0F);
        dialog.getWindow().setAttributes(localLayoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        currentDialog = dialog;
        dialog.show();
    }

    /**
     * Explains why storage is needed and, on its single button, requests the permission that fits
     * the API level with code 202. The dialog cannot be cancelled by back press or an outside
     * touch.
     */
    public static void showStoragePermissionDialog(final Activity activity) {
        String appName = ArbChatApplication.getResString(R.string.app_name);
        RcConfirmDialog dialog = new RcConfirmDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(ArbChatApplication.getResString(R.string.permission_request));
        // Size and style are stored on the dialog and also applied to titleView when it already
        // exists, so the title looks the same whether or not the view has been built yet.
        dialog.titleTextSize = 22.0F;
        TextView titleView = dialog.titleView;
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0F);
        }
        dialog.titleTextStyle = Typeface.BOLD;
        TextView styledTitleView = dialog.titleView;
        if (styledTitleView != null) {
            styledTitleView.setTypeface(Typeface.create(styledTitleView.getTypeface(), dialog.titleTextStyle));
        }
        dialog.messageGravity = Gravity.CENTER;
        dialog.message = Utils.formatArgs(
                ArbChatApplication.getResString(R.string.storage_permission_request_content),
                appName
        );
        dialog.positiveText = ArbChatApplication.getResString(R.string.storage_permission_allow);
        dialog.positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog p1, int which) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(
                            activity,
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                            202
                    );
                } else {
                    ActivityCompat.requestPermissions(
                            activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            202
                    );
                }
            }
        };
        dialog.singleButton = true;
        dialog.show();
    }
}
