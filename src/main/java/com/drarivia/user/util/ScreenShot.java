/*
 * Renders a view into a bitmap of the same size and writes it as PNG; a view that has not been
 * laid out yields null, and then nothing is written.
 */
package com.drarivia.user.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把界面上的控件保存成 PNG 图片
 */
public class ScreenShot {

    /**
     * 把控件画成图片，控件未布局时返回 null
     */
    private static Bitmap takeView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void savePic(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return;
        }
        // Creates missing folders first; on a write error the partly written file is deleted, and
        // the stream is closed in every case.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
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
     * 把图片控件保存到 dir 目录下的 name
     */
    public static void savePicForView(ImageView view, String dir, String name) {
        // An existing file with this name is overwritten.
        savePic(takeView(view), new File(dir, name));
    }

    /**
     * 把整个布局截图保存到临时目录（FileUtil.getTemp()）
     */
    public static void shootView(RelativeLayout view) {
        // Naming by the current time in milliseconds keeps successive shots from overwriting one
        // another.
        savePic(takeView(view), new File(FileUtil.getTemp(), System.currentTimeMillis() + ".png"));
    }
}
