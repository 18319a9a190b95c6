package com.selbevan.scrapbook.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Picture helpers of the scrapbook.
 */
public class ScrapbookUtils {

    /**
     * The picture at the path, read at a size no larger than needed for width x height (a power
     * of two smaller); null if it cannot be read.
     */
    public static Bitmap shrinkBitmap(String file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int ratio = 1;
        while (options.outWidth / (ratio * 2) >= width && options.outHeight / (ratio * 2) >= height) {
            ratio *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = ratio;
        return BitmapFactory.decodeFile(file, options);
    }
}
