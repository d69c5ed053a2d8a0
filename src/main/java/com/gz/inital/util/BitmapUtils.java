/*
 * Provides stateless bitmap helpers: wrapping as a drawable, cropping to a circle, drawing a QR
 * code, PNG encoding and decoding a file scaled to a bound. Methods that fail on bad input log and
 * return null instead of throwing.
 */
package com.gz.inital.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gz.inital.ProjectApplication;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理工具
 */
public class BitmapUtils {

    public static Drawable toDrawable(Bitmap bitmap) {
        // Uses the application's resources, so ProjectApplication.onCreate must have run.
        return new BitmapDrawable(ProjectApplication.getInstance().getResources(), bitmap);
    }

    /**
     * 裁成圆形: the circle is centred and its diameter is the shorter side.
     */
    public static Bitmap toRounded(Bitmap bitmap) {
        // For example, a 300 x 200 source gives a 200 x 200 output.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP would stretch the edge pixels past the image, but the circle lies inside the
        // source, so those pixels are never drawn.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // In that 300 x 200 example the canvas shifts by (-50, 0), so the source centre (150, 100)
        // lands at the output centre (100, 100).
        canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        paint.setShader(shader);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        return output;
    }

    /**
     * 生成二维码图片, 黑色模块白色背景. The image is at least the QR code's own size, so a view that
     * is not laid out yet (0 x 0) still gets a code. Returns null when the text cannot be encoded.
     */
    public static Bitmap createQrCode(String text, int width, int height) {
        try {
            // A negative width or height makes ZXing throw IllegalArgumentException, which the
            // catch below handles.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            int matrixWidth = matrix.getWidth();
            int matrixHeight = matrix.getHeight();
            int[] pixels = new int[matrixWidth * matrixHeight];
            for (int y = 0; y < matrixHeight; y++) {
                for (int x = 0; x < matrixWidth; x++) {
                    // Pixels are stored row by row: pixel (x, y) sits at index y * matrixWidth +
                    // x.
                    pixels[y * matrixWidth + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /**
     * PNG 字节, needRecycle 为 true 时转换后回收原图
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens only after compress has read the pixels; the caller must not use
            // the bitmap afterwards.
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    /**
     * Decodes the file shrunk to fit within maxWidth x maxHeight, keeping its aspect ratio. Returns
     * null when the file cannot be decoded.
     */
    public static Bitmap loadScaledBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. For an unreadable file they come back as -1,
        // which leaves sampleSize at 1, and the second decode then returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // sampleSize doubles while halving again still keeps both sides at or above the bound. For
        // example, 3000 x 2000 against 400 x 400 stops at 4, giving about 750 x 500.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Continuing the example, min(400/750, 400/500) = 0.533 gives 400 x 267, so the aspect
        // ratio is kept.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // An image already inside the bound is returned as decoded; it is never enlarged.
        if (scale >= 1) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        // The decoded bitmap is freed once the scaled copy exists, since only the copy is
        // returned.
        bitmap.recycle();
        return scaled;
    }
}
