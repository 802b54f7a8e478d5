// Stand-in for the Vallania SDK's BitmapUtils: decodes an image file and blurs a bitmap (shrunk to
// an eighth and scaled back up).
package com.vallania.sdk.base.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {
    public static Bitmap decodeFile(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    public static Bitmap blur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / 8), Math.max(1, height / 8), true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }

    public static Bitmap blurWithContext(Bitmap bitmap, Context context) {
        return blur(bitmap);
    }
}
