/*
 * Builds a QR code bitmap for the text with the ZXing QR writer. Each module of the returned bit
 * matrix is painted black or white into an ARGB pixel array, and an optional logo is drawn scaled
 * over the centre. Any failure, whether in encoding or in bitmap creation, returns null instead of
 * throwing.
 */
package com.zenbefen.android.zxingutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码
 */
public class CodeUtils {

    /** The QR code of text, width x height, with the logo (when given) in its middle; null when it fails. */
    public static Bitmap createImage(String text, int width, int height, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A margin of 1 asks for a quiet zone one module wide instead of the writer's default.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The array is row-major, so pixel (x, y) sits at y * width + x; with width
                    // 200, point (3, 2) lands at index 403.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                // A bitmap built from a pixel array is immutable, and a Canvas needs a mutable
                // one, so it is copied first.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // The logo is a square a fifth of the width: with width and height 500 it is 100
                // px, drawn at (200, 200).
                int size = width / 5;
                Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size, true);
                new Canvas(bitmap).drawBitmap(scaled, (width - size) / 2f, (height - size) / 2f, null);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
