/*
 * Decodes an image stream into a bitmap. When either side is larger than the limits in
 * TextureLimits, it shrinks the bitmap by one factor for both sides, so the whole image fits.
 */
package com.mivorio.dev660614.app749472;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public final class BitmapUtils {

    /**
     * Decodes the stream and scales the bitmap down to fit within TextureLimits when it is larger.
     */
    public static Bitmap decodeStream(InputStream stream) {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        if (bitmap == null
                || (bitmap.getWidth() <= TextureLimits.maxWidth && bitmap.getHeight() <= TextureLimits.maxHeight)) {
            return bitmap;
        }
        // The smaller ratio makes both sides fit. A 400x300 bitmap with limits 200x30 gives
        // min(0.5, 0.1) = 0.1, which yields 40x30.
        double scale = Math.min((double) TextureLimits.maxWidth / bitmap.getWidth(),
                (double) TextureLimits.maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
                (int) (bitmap.getHeight() * scale), true);
    }
}
