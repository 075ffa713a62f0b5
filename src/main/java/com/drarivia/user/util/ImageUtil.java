/*
 * Static, stateless image helpers. A photo's Uri can be decoded at full size, or mapped to a file
 * path through the file scheme or the MediaStore data column; that path's Exif tag gives an angle
 * for rotaingImageView. Large files can instead be decoded downsampled by path. Other helpers name
 * files by time, launch the system crop screen and render QR codes with ZXing.
 */
package com.drarivia.user.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具：取图、裁剪、旋转、压缩、二维码
 */
public class ImageUtil {

    /**
     * 以当前时间（到毫秒）生成图片文件名，如 "20160511143025123.jpg"
     */
    public static String getPictureName(String suffix) {
        // Two calls in the same millisecond yield the same name.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + suffix;
    }

    /**
     * 读取 uri 指向的图片，失败返回 null
     */
    public static Bitmap getBitmap(Activity activity, Uri uri) {
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            // Decodes at full resolution with no sampling. Non-image data gives null, and any
            // exception, such as an unreadable Uri, is caught and also gives null.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 打开系统裁剪，把 uri 的图片按 aspectX:aspectY 裁成 outputX*outputY 写到 outUri，结果回到 requestCode
     */
    public static void cropPicture(Activity activity, Uri uri, Uri outUri, int aspectX, int aspectY,
                                   int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The grant flags let the crop app read the source Uri and write to outUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false, the result is written to outUri rather than returned in the
        // result Intent, so the caller reads it from there.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * uri 对应的文件路径，取不到返回 null
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // A document Uri also has the content scheme, so this branch must run before the generic
        // content branch to map the document id to a MediaStore row.
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 如 "image:123"
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
            return getDataColumn(context, contentUri);
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Other content Uris are queried for the data column directly; any other scheme gives
            // null.
            return getDataColumn(context, uri);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // Only the first row is read. No row, no data column or a failed query all give null,
            // and the cursor is closed in every case.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 照片的 Exif 旋转角度：0、90、180 或 270
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal. Flips and transposes also fall through to 0, as does
            // a read failure.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 把图片旋转 angle 度
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // For angle 0 the caller gets the input object itself, not a copy.
        if (bitmap == null || angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Filtering smooths the result. At 90 or 270 degrees width and height swap, so 4000x3000
        // becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 按 2 的倍数缩小读取本地图片，使宽高都不超过 1000，失败返回 null
     */
    public static Bitmap revitionImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles until both sides fit: for 4000x3000 it goes 1, 2, 4 and stops at 4,
        // since 1000 is not above 1000, giving about 1000x750. An unreadable file leaves sizes of
        // -1, so the loop is skipped and decodeFile returns null.
        while (options.outWidth / sample > 1000 || options.outHeight / sample > 1000) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 生成 size*size 的二维码图片
     *
     * @param margin 为 true 时四周留白边
     */
    public static Bitmap createQRImage(String content, int size, boolean margin) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // MARGIN sets the quiet zone in modules: one module, or none.
        hints.put(EncodeHintType.MARGIN, margin ? 1 : 0);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Fills row by row with stride size; dark modules become black and the rest
                    // white.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            // An encoding failure gives null instead of an image.
            return null;
        }
    }
}
