/*
 * Resolves and caches the app's storage directories, and offers helpers to read, write, copy,
 * rename, delete and serialize files. Each path getter returns its static field if it is set and
 * otherwise calls setLocalPath. That method fills all the shared fields in one pass, creating each
 * directory as it goes: most sit under getAppFilePath, and five sit under internal files storage.
 * fbPath and sdkLogPath are resolved separately by their own getters. Most I/O helpers report
 * failure through false, "" or null plus a printed stack trace rather than by throwing, and they
 * release streams through closeable.
 */
package com.quavovo.hsing.utils;

import JNI.pack.AudioJNI;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.telletor.utils.BgHandler;
import com.quavovo.hsing.ArbChatApplication;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

@Keep
public class FileUtil {
    private static final String TAG = "FileUtil";
    /**
     * Cached directory paths, null until setLocalPath or their own getter assigns them; they are
     * shared by every caller in the process.
     */
    private static String parentPath;
    private static String photoPath;
    private static String downloadPath;
    private static String logPath;
    private static String sdkLogPath;
    private static String dataDbPath;
    private static String accompanyPath;
    private static String lottiePath;
    private static String facePath;
    private static String svgaPath;
    private static String ktvBgmPath;
    private static String dynamic;
    private static String accost;
    private static String chatBgPath;
    private static String soundPath;
    private static String valuesPath;
    private static String qrCodePath;
    private static String wordsPath;
    private static String drawGiftPath;
    private static String kroomSvgaPath;
    /**
     * Marker that readFile strips when it is directly followed by a line break, so a marked line
     * joins the next one.
     */
    private final static String CUSTOM_END_LINE_TAG = "$LINE$";
    private static String fbPath;

    /**
     * Shared lazy pattern: a non-empty cached value is returned as is, otherwise setLocalPath
     * fills every path field at once, so the first getter called initializes them all. This getter
     * does not recheck the directory on later calls.
     */
    public static String downloadPath() {
        if (!TextUtils.isEmpty(downloadPath)) {
            return downloadPath;
        }
        setLocalPath();
        return downloadPath;
    }

    public static String photoPath() {
        if (!TextUtils.isEmpty(photoPath)) {
            return photoPath;
        }
        setLocalPath();
        return photoPath;
    }

    public static String logPath() {
        if (!TextUtils.isEmpty(logPath)) {
            return logPath;
        }
        setLocalPath();
        return logPath;
    }

    public static String parentPath() {
        if (!TextUtils.isEmpty(parentPath)) {
            return parentPath;
        }
        setLocalPath();
        return parentPath;
    }

    /**
     * Unlike downloadPath(), this getter and the others that call existsOrMk on the cached value
     * recreate the directory on every call. The folder therefore comes back even after
     * deleteFolder or a cache wipe between calls.
     */
    public static String svgaPath() {
        if (!TextUtils.isEmpty(svgaPath)) {
            existsOrMk(svgaPath);
            return svgaPath;
        }
        setLocalPath();
        existsOrMk(svgaPath);
        return svgaPath;
    }

    public static String ktvBgmPath() {
        if (!TextUtils.isEmpty(ktvBgmPath)) {
            existsOrMk(ktvBgmPath);
            return ktvBgmPath;
        }
        setLocalPath();
        existsOrMk(ktvBgmPath);
        return ktvBgmPath;
    }

    public static String getChatBgPath() {
        if (!TextUtils.isEmpty(chatBgPath)) {
            existsOrMk(chatBgPath);
            return chatBgPath;
        }
        setLocalPath();
        existsOrMk(chatBgPath);
        return chatBgPath;
    }

    public static String getWordsPath() {
        if (!TextUtils.isEmpty(wordsPath)) {
            existsOrMk(wordsPath);
            return wordsPath;
        }
        setLocalPath();
        existsOrMk(wordsPath);
        return wordsPath;
    }

    public static String dataDbPath() {
        if (!TextUtils.isEmpty(dataDbPath)) {
            return dataDbPath;
        }
        setLocalPath();
        return dataDbPath;
    }

    public static String accompanyPath() {
        if (!TextUtils.isEmpty(accompanyPath)) {
            existsOrMk(accompanyPath);
            return accompanyPath;
        }
        setLocalPath();
        existsOrMk(accompanyPath);
        return accompanyPath;
    }

    public static String drawGiftPath() {
        if (!TextUtils.isEmpty(drawGiftPath)) {
            existsOrMk(drawGiftPath);
            return drawGiftPath;
        }
        setLocalPath();
        existsOrMk(drawGiftPath);
        return drawGiftPath;
    }

    public static String kroomSvgaPath() {
        if (!TextUtils.isEmpty(kroomSvgaPath)) {
            existsOrMk(kroomSvgaPath);
            return kroomSvgaPath;
        }
        setLocalPath();
        existsOrMk(kroomSvgaPath);
        return kroomSvgaPath;
    }

    public static String qrCodePath() {
        if (!TextUtils.isEmpty(qrCodePath)) {
            existsOrMk(qrCodePath);
            return qrCodePath;
        }
        setLocalPath();
        existsOrMk(qrCodePath);
        return qrCodePath;
    }

    public static String lottiePath() {
        if (!TextUtils.isEmpty(lottiePath)) {
            existsOrMk(lottiePath);
            return lottiePath;
        }
        setLocalPath();
        existsOrMk(lottiePath);
        return lottiePath;
    }

    public static String accostPath() {
        if (!TextUtils.isEmpty(accost)) {
            existsOrMk(accost);
            return accost;
        }
        setLocalPath();
        existsOrMk(accost);
        return accost;
    }

    public static String dynamicPath() {
        if (!TextUtils.isEmpty(dynamic)) {
            existsOrMk(dynamic);
            return dynamic;
        }
        setLocalPath();
        existsOrMk(dynamic);
        return dynamic;
    }

    public static String soundPath() {
        if (!TextUtils.isEmpty(soundPath)) {
            existsOrMk(soundPath);
            return soundPath;
        }
        setLocalPath();
        existsOrMk(soundPath);
        return soundPath;
    }

    public static String valuesPath() {
        if (!TextUtils.isEmpty(valuesPath)) {
            existsOrMk(valuesPath);
            return valuesPath;
        }
        setLocalPath();
        existsOrMk(valuesPath);
        return valuesPath;
    }

    public static String facePath() {
        if (!TextUtils.isEmpty(facePath)) {
            return facePath;
        }
        setLocalPath();
        return facePath;
    }

    /**
     * Resolved without setLocalPath, under the app cache directory rather than parentPath, with no
     * trailing slash; the directory is checked on every call.
     */
    public static String fbPath() {
        if (TextUtils.isEmpty(fbPath)) {
            fbPath = ArbChatApplication.instance.getCacheDir() + "/fbPath";
        }
        existsOrMk(fbPath);
        return fbPath;
    }

    /**
     * Has no cache-directory fallback, unlike getAppFilePath, so it needs external files storage
     * to be available.
     */
    public static String getAppSDPath() {
        return ArbChatApplication.instance.getExternalFilesDir(null).getPath();
    }

    /**
     * Only the MEDIA_MOUNTED state counts; read-only or other states give false.
     */
    public static boolean sdCardAvailable() {
        return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
    }

    public static String sdkLogPath() {
        if (!TextUtils.isEmpty(sdkLogPath)) {
            return sdkLogPath;
        }
        // The literal "mounted" equals Environment.MEDIA_MOUNTED. When removable storage is
        // unmounted, null is returned without being cached, so a later call tries again.
        if (!"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            return sdkLogPath;
        }
        // If getExternalFilesDir returns null, getPath throws before the assignment, the exception
        // is swallowed, and the method returns null.
        try {
            sdkLogPath = ArbChatApplication.instance.getExternalFilesDir(null).getPath() + "/sdkLog/";
            existsOrMk(sdkLogPath);
        } catch (Exception e) {
        }
        return sdkLogPath;
    }

    /**
     * The pattern adds no separator between dir and the hashed name, so dir should end with a
     * slash, as accompanyPath() and svgaPath() do.
     */
    public static String getFilePath(String dir, String key) {
        return Utils.format("%s%s", dir, getFilenameForKey(key));
    }

    /**
     * 去掉查询参数后，用前后两半的哈希值拼出文件名
     */
    public static String getFilenameForKey(String key) {
        String url = Uri.parse(key).buildUpon().clearQuery().build().toString();
        // For an odd length the second half is one char longer; a hash can be negative, so the
        // name may contain '-'.
        int half = url.length() / 2;
        return String.valueOf(url.substring(0, half).hashCode()) + String.valueOf(url.substring(half).hashCode());
    }

    /**
     * 刪除檔案
     */
    public static boolean deleteFile(String filePath) {
        // Returns false for an empty path or a missing file; otherwise it returns File.delete's
        // own result.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }



    /**
     * Deletes every file at any depth but keeps all directories, including the one passed in. A
     * null or missing folder is ignored.
     */
    public static void deleteFilesInFolder(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        File[] lf = file.listFiles();
        if (lf != null) {
            for (File f : lf) {
                if (f.isDirectory()) {
                    deleteFilesInFolder(f);
                } else {
                    f.delete();
                }
            }
        }
    }

    /**
     * Removes the whole tree and the folder itself; unlike deleteFilesInFolder, it needs a
     * non-null file.
     */
    public static void deleteFolder(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else {
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                if (files != null && files.length > 0) {
                    for (File value : files) { // 遍历目录下所有的文件
                        if (value != null) {
                            if (value.isFile()) {
                                value.delete();
                            } else if (value.isDirectory()) {
                                deleteFolder(value);// 把每个文件用这个方法进行迭代
                            }
                        }
                    }
                    // The directory is deleted only after its contents, since File.delete fails on
                    // a directory that is not empty.
                    file.delete();
                } else {
                    file.delete();
                }
            }
        }
    }

    /**
     * 删除临时文件
     */
    public static void deleteTempFile(String filePath) {
        // Looks only at the direct children of filePath, with no recursion, and removes only files
        // whose names end in ".temp".
        File file = new File(filePath);
        if (file.exists()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            for (File f : children) {
                if (f.isFile() && f.getName().endsWith(".temp")) {
                    f.delete();
                }
            }
        }
    }

    /**
     * 重命名檔案
     */
    public static boolean renameFile(String fileName, String newName) {
        // The source must exist; renameTo's result is returned as is, and it can be false when the
        // target lies on another file system.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(newName)) {
            return false;
        }
        File file = new File(fileName);
        if (file.exists()) {
            return file.renameTo(new File(newName));
        } else {
            return false;
        }
    }


    /**
     * 檢查目錄是否存在，不存在則新建
     */
    public static boolean existsOrMk(String path) {
        // Returns true for any existing path, even one that is a plain file; mkdirs also creates
        // missing parent folders.
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdirs();
        } else {
            return true;
        }
    }

    /**
     * 基本路径 供外部使用
     */
    public static void setLocalPath() {
        // Some paths end with "/" (accompany, lottie, svga, sound, accost, qrCode, chatBg, words
        // and the internal ones) and some do not (Download, Photos, log, data/db, ktvBgmPath).
        // Callers that join names must allow for this.
        parentPath = getAppFilePath();
        // 下載路徑
        downloadPath = parentPath + "/Download";
        existsOrMk(downloadPath);
        // 圖片目錄
        photoPath = parentPath + "/Photos";
        existsOrMk(photoPath);
        // Log路徑
        logPath = parentPath + "/log";
        existsOrMk(logPath);
        dataDbPath = parentPath + "/data/db";
        existsOrMk(dataDbPath);
        // 伴奏
        accompanyPath = parentPath + "/accompany/";
        existsOrMk(accompanyPath);
        // lottie
        lottiePath = parentPath + "/lottiePath/";
        existsOrMk(lottiePath);
        // svga 本地下载路径
        svgaPath = parentPath + "/svgaPath/";
        existsOrMk(svgaPath);
        //ktv bgm 本地下载路径
        ktvBgmPath = parentPath + "/ktvBgmPath";
        existsOrMk(ktvBgmPath);
        soundPath = parentPath + "/sound/";
        existsOrMk(soundPath);
        //问候语
        accost = parentPath + "/accost/";
        //二维码缓存
        qrCodePath = parentPath + "/qrCodePath/";
        // accost is created here; qrCodePath is assigned but not created, so qrCodePath() makes
        // that folder when it is first called.
        existsOrMk(accost);
        // 聊天背景
        chatBgPath = parentPath +"/chatBgPath/";
        existsOrMk(chatBgPath);

        // 话题
        wordsPath = parentPath + "/wordsPath/";
        existsOrMk(wordsPath);

        // 应用内部存储目录
        String dynamicFilePath = ArbChatApplication.instance.getFilesDir().getAbsolutePath();
        // These five folders sit under internal files storage, so the external-versus-cache choice
        // in getAppFilePath does not apply to them.
        valuesPath = dynamicFilePath + "/values/";
        existsOrMk(valuesPath);

        facePath = dynamicFilePath + "/face/";
        existsOrMk(facePath);

        drawGiftPath =  dynamicFilePath + "/drawGift/";
        existsOrMk(drawGiftPath);

        kroomSvgaPath = dynamicFilePath + "/kroomSvga/";
        existsOrMk(kroomSvgaPath);
        dynamic = dynamicFilePath+"/dynamic/";
        existsOrMk(dynamic);

    }

    /**
     * 複製檔案
     */
    public static boolean copyFile(String fromPath, String toPath) {
        // Returns false for an empty or missing source; the copy runs in 1 KB chunks.
        if (TextUtils.isEmpty(fromPath)) {
            return false;
        }
        File fromFile = new File(fromPath);
        if (!fromFile.exists()) {
            return false;
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(fromPath);
            // FileOutputStream truncates an existing target, so the copy replaces it. If the
            // target's folder does not exist, the FileNotFoundException is caught and false is
            // returned.
            outputStream = new FileOutputStream(toPath);
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            // The finally block still closes both streams after this return.
            return true;
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (IOException iOException) {
            iOException.printStackTrace();
        } finally {
            closeable(inputStream, outputStream);
        }
        return false;
    }

    /**
     * 關閉io流
     */
    public static final void closeable(Closeable... closeables) {
        // Closes the arguments in the given order; a failure on one is printed and does not stop
        // the rest from closing.
        if (closeables == null || closeables.length <= 0)
            return;
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 讀取文件
     */
    public static String readFile(File file) {
        // Returns "" when external storage is not mounted, even for a file in internal storage.
        if (null == file || !sdCardAvailable()) {
            return "";
        }
        if (!file.exists()) {
            LogUtil.warn(TAG, "文件" + file.getAbsolutePath() + "不存在");
            return "";
        }
        // The logged size is whole kilobytes by integer division, so 1500 bytes logs as 1.
        LogUtil.info(TAG, "讀取文件" + file.getAbsolutePath() + "," + (file.length() / 1024));
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byte[] buffer = new byte[1024 * 4];
            inputStream = new FileInputStream(file);
            byteArrayOutputStream = new ByteArrayOutputStream();
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            // Bytes are decoded with the platform default charset. Then "$LINE$" before CRLF or
            // before LF is removed with its line break, so "a$LINE$\nb" becomes "ab".
            return new String(byteArrayOutputStream.toByteArray()).replace(CUSTOM_END_LINE_TAG + "\r\n", "").replace(CUSTOM_END_LINE_TAG + "\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != byteArrayOutputStream) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * With decodeData set, the existence check is skipped and the path goes straight to
     * AudioJNI.readBeatString, whose string is returned unchanged.
     */
    public static String readFile(File file, boolean decodeData) {
        if (!decodeData) {
            return readFile(file);
        }
        if (file == null || !sdCardAvailable()) {
            return "";
        }
        LogUtil.info(TAG, "讀取文件" + file.getAbsolutePath() + "," + (file.length() / 1024));//读文件
        String s = AudioJNI.readBeatString(ArbChatApplication.instance, file.getPath());
        return s;
    }

    public static void saveBitmapToFile(File file, Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }
        // Delegates with quality 100.
        saveBitmapToFile(file, bitmap, 100);
    }

    /**
     * 保存圖片
     */
    public static void saveBitmapToFile(File file, Bitmap bitmap, int quality) {
        if (null != bitmap && sdCardAvailable()) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so Bitmap.compress ignores the quality argument here.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            byte[] buffer = outputStream.toByteArray();
            try {
                saveByteToFile(file, buffer);
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存byte文件
     */
    public static void saveByteToFile(File file, byte[] buff) {
        // Overwrites the file; failures are printed and the caller gets no signal.
        FileOutputStream writer = null;
        try {
            writer = new FileOutputStream(file);
            writer.write(buff);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeable(writer);
        }
    }

    public static void saveStringToFile(File file, String stringBuff, boolean append) {
        FileOutputStream fos = null;
        PrintWriter pw = null;
        try {
            // append chooses between extending and truncating the file; println adds the line
            // separator after the text.
            fos = new FileOutputStream(file, append);
            pw = new PrintWriter(fos);
            pw.println(stringBuff);
            pw.flush();
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // pw is closed first so its buffer reaches fos; closing fos a second time has no
            // effect.
            closeable(pw, fos);
        }
    }

    /**
     * 保存字符串文件
     */
    public static void saveStringToFile(File file, String stringBuff, boolean append, boolean addNewLine) {
        BufferedWriter writer = null;
        try {
            // Uses the platform default charset; newLine writes the system line separator only
            // when addNewLine is set.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append)));
            writer.write(stringBuff);
            if (addNewLine) {
                writer.newLine();
            }
            writer.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeable(writer);
        }
    }

    /**
     * 不換行保存字符串文件
     */
    public static void saveStringToFileNoEnter(File file, String stringBuff, boolean append) {
        FileOutputStream fos = null;
        PrintWriter pw = null;
        try {
            fos = new FileOutputStream(file, append);
            pw = new PrintWriter(fos);
            // print writes the text without a trailing line separator, so repeated appends run
            // together.
            pw.print(stringBuff);
            pw.flush();
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeable(pw, fos);
        }
    }

    /**
     * Returns null when the file is missing or a read fails.
     */
    public static byte[] getBytes(String filePath) {
        byte[] buffer = null;
        FileInputStream fis = null;
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            // These closes only run on success; finally closes fis again for the failure paths,
            // and a second close has no effect.
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeable(fis);
        }
        return buffer;
    }

    /**
     * Unlike getBytes, open and read errors are thrown to the caller. A null file gives null.
     */
    public static byte[] getByte(File f) throws IOException {
        byte[] bt = null;
        if (f != null) {
            FileInputStream fis = new FileInputStream(f);
            try {
            int length = (int) f.length();
            if (length > Integer.MAX_VALUE) {
                LogUtil.debug(TAG, "file too big.");
                return null;
            }
            bt = new byte[length];
            int offset = 0;
            int numRead = 0;
            // Loops because one read may return fewer bytes than asked. For example, a 10-byte
            // file read as 4 then 6 ends with offset 10; if end of stream comes first, offset
            // stays short and null is returned.
            while (offset < bt.length && (numRead = fis.read(bt, offset, bt.length - offset)) >= 0) {
                offset += numRead;
            }
            if (offset < bt.length) {
                LogUtil.debug(TAG, "file length error.");
                return null;
            }
            fis.close();
            } finally {
                closeable(fis);
            }
        }
        return bt;
    }

    /**
     * 写对象
     * ObjectOutputStream代表对象输出流，它的writeObject(Object obj)方法可对参数指定的obj对象进行序列化，把序列化结果写入到输出流
     */
    public static void saveObjectToFile(final Object obj, final File file) {
        // The write runs inside a Runnable handed to BgHandler.postNow, so this method returns
        // nothing and the caller sees no error.
        BgHandler.postNow(new Runnable() {
            @Override
            public void run() {
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(new FileOutputStream(file));
                    //writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
                    oos.writeObject(obj);
                    //将此流的所有缓冲数据实际写入到底层流的 oos 方法。通过调用底层流的 flush 方法，将缓冲数据写入流。
                    oos.flush();
                } catch (IOException e) {
                    // Removes the partly written file, so getObjectFromFile does not later read a
                    // truncated stream. This path also covers NotSerializableException, which is
                    // an IOException.
                    try {
                        FileUtil.deleteFile(file.getPath());
                    } catch (Exception ex) {

                    }
                } finally {
                    FileUtil.closeable(oos);
                }
            }
        });
    }


    /**
     * 读对象
     * ObjectInputStream代表对象输入流，它的readObject()方法从一个源输入流中读取字节序列，再把他们反序列化为一个对象，并将其返回。
     * 只有实现了Serializable和Externalizable接口的类的对象才可以被反序列化
     */
    public static Object getObjectFromFile(File file) {
        // Returns null for a missing file, a corrupt stream or an unknown class; callers must cast
        // the result.
        ObjectInputStream ois = null;
        Object tempObject = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            tempObject = ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (null != ois) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tempObject;
    }

    /**
     * 检查剩余空间
     *
     * @param minSize 最小剩余的空间，单位字节
     * @return 剩余空间是否大于 minSize
     */
    public static boolean checkUsableSpace(long minSize) {
        // Starts true, so any failure, such as getExternalFilesDir returning null, reports enough
        // space; the free size must be strictly greater than minSize.
        boolean sufficient = true;
        try {
            long freeSize = ArbChatApplication.instance.getExternalFilesDir(null).getUsableSpace();
            sufficient = (freeSize > minSize);
        } catch (Exception ex) {
        }
        return sufficient;
    }

    /**
     * elapsedRealtime of the last real check in milliseconds. Its start value of 0 lets the first
     * call check once more than 10 s have passed since boot.
     */
    private static long checkUsableSpaceTime = 0;

    /**
     * 检查10秒内是否检查过存储空间
     */
    public static boolean checkUsableSpace() {
        try {
            long timeer = SystemClock.elapsedRealtime();
            //10秒内不检测
            if (timeer - checkUsableSpaceTime > 10 * 1000) {
                checkUsableSpaceTime = SystemClock.elapsedRealtime();
                // The threshold is 100 * 1024 * 1024 = 104,857,600 bytes, which fits in an int.
                return checkUsableSpace(100 * 1024 * 1024);
            } else {
                return true;
            }
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * Uses the external files directory when storage is mounted or not removable. It falls back to
     * the cache directory when storage is unavailable or when getExternalFilesDir returns null and
     * getPath throws. The result has no trailing slash.
     */
    public static String getAppFilePath() {
        String path = "";
        if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            try {
                path = ArbChatApplication.instance.getExternalFilesDir(null).getPath();
            } catch (Exception e) {
                path = ArbChatApplication.instance.getCacheDir().getPath();
            }
        } else {
            path = ArbChatApplication.instance.getCacheDir().getPath();
        }
        return path;
    }

}
