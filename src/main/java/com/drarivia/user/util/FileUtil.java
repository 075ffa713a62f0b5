/*
 * Keeps app images under a folder in external storage. getDirectory and getTemp create their
 * folder on demand, bitmapPath names a file in it, and saveBitmap writes there, so
 * bitmapPath(name) points at what saveBitmap(bitmap, name) stored. I/O errors in the writers are
 * printed and swallowed, not thrown.
 */
package com.drarivia.user.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地图片文件：保存在 sdcard/com.drarivia.user，临时文件在其下的 temp
 */
public class FileUtil {

    /**
     * 图片保存目录，不存在时创建
     */
    public static String getDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "com.drarivia.user");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 临时文件目录，不存在时创建
     */
    public static String getTemp() {
        File dir = new File(getDirectory(), "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * saveBitmap(bitmap, name) 写入的文件路径
     */
    public static String bitmapPath(String name) {
        // This only builds the string and touches no file, though getDirectory may create the
        // folder.
        return getDirectory() + File.separator + name;
    }

    /**
     * 把图片以 JPEG 保存到 getDirectory() 下的 name
     */
    public static void saveBitmap(Bitmap bitmap, String name) {
        FileOutputStream out = null;
        try {
            // FileOutputStream replaces any existing file of that name.
            out = new FileOutputStream(bitmapPath(name));
            // Written as JPEG at quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // out stays null when opening failed, so there is nothing to close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 复制文件
     */
    public static void copyFile(String oldPath, String newPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(oldPath);
            out = new FileOutputStream(newPath);
            // Copies in 8 KB chunks until read returns -1 at end of file. An existing target is
            // overwritten.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
