/*
 * Static helpers for decoding in two passes. createOptions asks for bounds only when the request
 * has a target size, so a fetcher can first learn the source's width and height.
 * calculateSampleSize then sets the sample size and turns full decoding back on for the second
 * pass. Without a size, the options decode fully in one go.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decoding helpers for fetchers, and the result a fetcher hands back.
 */
public final class ImageDecoder {

    /** With a size, the options first ask for the bounds only; calculateSampleSize clears that. */
    public static BitmapFactory.Options createOptions(ImageRequest request) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = request.hasSize();
        return options;
    }

    /**
     * Sets the sample size to the smaller of the two source/wanted ratios (at least 1), so a
     * width x height source still covers reqWidth x reqHeight, and turns bounds-only decoding off.
     * Example: a 512x384 source for 100x100 samples by 3 (min(5, 3)).
     */
    public static void calculateSampleSize(int reqWidth, int reqHeight, int width, int height,
                                           BitmapFactory.Options options, ImageRequest request) {
        int sampleSize = 1;
        // A sample is taken only with a positive wanted size and a larger source; otherwise it
        // stays 1, the full size. Checking for a positive size also avoids dividing by zero.
        if (reqWidth > 0 && reqHeight > 0 && (width > reqWidth || height > reqHeight)) {
            // Integer division rounds down, so neither side ends up below what was asked. For
            // 80x400 at 100x100 the ratios are min(0, 4) = 0, and max raises that to 1.
            sampleSize = Math.max(1, Math.min(width / reqWidth, height / reqHeight));
        }
        options.inSampleSize = sampleSize;
        // Always cleared, so the next decode with these options returns pixels.
        options.inJustDecodeBounds = false;
    }

    /**
     * Either bitmap is set, or stream holds the encoded image for ImageLoader to decode and
     * close. exifOrientation is the clockwise rotation in degrees to apply.
     */
    public static class DecodeResult {
        public final Bitmap bitmap;
        public final InputStream stream;
        public final ImageLoader.LoadedFrom loadedFrom;
        public final int exifOrientation;

        public DecodeResult(Bitmap bitmap, InputStream stream, ImageLoader.LoadedFrom loadedFrom, int exifOrientation) {
            this.bitmap = bitmap;
            this.stream = stream;
            this.loadedFrom = loadedFrom;
            this.exifOrientation = exifOrientation;
        }
    }
}
