/*
 * Reads the picture's size first without allocating pixels, then picks a power-of-two sample size
 * from it. A second decode then loads the pixels at that sample size.
 */
package com.evteno.learncolorsandpuzzlegamefree.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap loading that keeps memory low: pictures are decoded at about the size they are shown.
 */
public class ImageUtils
{
    /**
     * Decodes a picture resource into a new bitmap, halving it while both halves stay at least
     * reqWidth by reqHeight. A 1024 x 1024 picture asked for at 300 x 300 is decoded at 512 x 512.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int inSampleSize = 1;
        // A picture no larger than asked in either side is decoded at full size.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth)
        {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // Both halved sides must stay at least the requested size, so the smaller side
            // decides. For example, 800 x 400 asked at 128 x 128 stops at 2, giving 400 x 200.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)
            {
                inSampleSize *= 2;
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
