package com.fentalix.weather.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefineBroadcast {

    /**
     * Decodes an image file, scaled to width x height; -1 keeps that side's size.
     * @return null for a file that is no image
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        Bitmap bitmap;
        try {
            InputStream in = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null || (width == -1 && height == -1)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width == -1 ? bitmap.getWidth() : width,
                height == -1 ? bitmap.getHeight() : height, true);
    }
}
