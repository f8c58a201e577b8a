/*
 * Extracts every entry of a zip archive into a target directory, creating the directory and any
 * parent folders as needed. Each entry name is resolved against the canonical destination and
 * checked to stay inside it. A directory entry is then created, and a file entry is streamed out
 * in 4 KB chunks. The archive and each stream are closed in finally blocks, so an exception part
 * way through still releases them.
 */
package com.quavovo.hsing.encrypt;

import com.quavovo.hsing.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    /**
     * 解压zip文件
     *
     * @param zipfilePath 需要解压的zip文件
     * @param outputDir   解压后的输出目录
     */
    public static void unzip(String zipfilePath, String outputDir) throws IOException {
        File file = new File(zipfilePath);
        if (!file.exists()) {
            // A missing archive is reported as an unchecked RuntimeException, not an IOException.
            throw new RuntimeException(zipfilePath + "所指文件不存在");
        }

        File outputFile = new File(outputDir);
        final String canonicalDestPath = outputFile.getCanonicalPath();
        // 目录前缀带分隔符，防止同名前缀的兄弟目录绕过路径穿越检查
        final String canonicalDestPrefix = canonicalDestPath.endsWith(File.separator)
                ? canonicalDestPath : canonicalDestPath + File.separator;

        //如果解压文件夹不存在就创建
        if (!outputFile.exists()) {
            outputFile.mkdirs();
        }
        ZipFile zipFile = new ZipFile(zipfilePath);
        try {
        Enumeration<? extends ZipEntry> entrys = zipFile.entries();
        while (entrys.hasMoreElements()) {
            ZipEntry zipEntry = entrys.nextElement();
            File entryFile = new File(canonicalDestPath, zipEntry.getName());
            // Canonicalising resolves ".." and symbolic links. With destination /d, an entry named
            // "../x" resolves to /x, which neither equals /d nor starts with "/d/". The whole
            // extraction then stops with a SecurityException, and entries already written stay on
            // disk.
            final String canonicalEntryPath = entryFile.getCanonicalPath();
            if(!canonicalEntryPath.equals(canonicalDestPath) && !canonicalEntryPath.startsWith(canonicalDestPrefix)){
                throw new SecurityException(
                        Utils.formatArgs("Found Zip Path Traversal Vulnerability with %s", canonicalEntryPath));
            }
            if (zipEntry.isDirectory()) {
                entryFile.mkdirs();
            } else {
                // An existing file is not skipped: the FileOutputStream below truncates and
                // overwrites it.
                if (!entryFile.exists()) {
                    File parent = entryFile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    entryFile.createNewFile();
                }

                InputStream input = zipFile.getInputStream(zipEntry);
                try {
                OutputStream output = new FileOutputStream(entryFile);
                try {
                byte[] buf = new byte[1024 * 4];
                int len;
                while ((len = input.read(buf)) != -1) {
                    output.write(buf, 0, len);
                }
                } finally {
                    output.close();
                }
                } finally {
                    input.close();
                }
            }
        }
        } finally {
            zipFile.close();
        }
    }
}
