/*
 * Adds decoding of local image files at a reduced size to the URL loading inherited from
 * ImageWorker. decodeSampledBitmapFromFile reads the file twice: a bounds-only pass fills the
 * options, calculateInSampleSize turns those sizes into a divisor, and a second pass decodes the
 * pixels with it.
 */
package com.torlebex.f1rst.imagefetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The app's image loader (see ImageWorker), plus decoding of local photo files at a reduced size.
 */
public class ImageFetcher extends ImageWorker {

    public ImageFetcher(Context context) {
        super(context);
    }

    /**
     * Decodes the image file, scaled down by a power of two while both sides stay at least the
     * requested size, so a large camera photo does not fill the memory. Null when the file can't
     * be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        // First read only the dimensions.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills options.outWidth
        // and options.outHeight.
        BitmapFactory.decodeFile(filename, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This flag is cleared again, or the second decode would also return only the bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        // The loop halves the sizes while both halves still reach the request. A 4000x3000 file
        // asked for at 1000x1000 becomes 2000x1500 with sample size 2, then stops because 1500 / 2
        // = 750 is below 1000.
        while (height / 2 >= reqHeight && width / 2 >= reqWidth) {
            height /= 2;
            width /= 2;
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
