/*
 * Fetches images for content URIs under the MediaStore authority. fetch first reads the item's
 * orientation column. When the request has a size, it picks the smallest MediaStore thumbnail kind
 * that covers that size and decodes that thumbnail. If no thumbnail kind applies, or none is
 * returned, it falls back to opening the URI as a stream. Every result is marked as loaded from
 * disk and carries the orientation that was read.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

/** Creates thumbnails for a content URI pointing to a media provider item, for example a video. */
public class MediaStoreThumbnailFetcher extends BaseFetcher {

    public MediaStoreThumbnailFetcher(Context context) {
        super(context);
    }

    /**
     * Only the orientation column is queried, and it is read below at index 0.
     */
    public static final String[] projection = {MediaStore.MediaColumns.ORIENTATION};

    @Override
    public boolean canHandle(ImageRequest request) {
        Uri data = request.uri;
        // Both the content scheme and the media authority must match. Any other URI is refused.
        return ContentResolver.SCHEME_CONTENT.equals(data.getScheme())
                && MediaStore.AUTHORITY.equals(data.getAuthority());
    }

    @Override
    public ImageDecoder.DecodeResult fetch(ImageRequest request, int degradeLevel) throws IOException {
        int exifOrientation = 0;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        // A failed query or read is swallowed and leaves the orientation at 0. The cursor is
        // closed in every case.
        try {
            cursor = contentResolver.query(request.uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                exifOrientation = cursor.getInt(0);
            }
        } catch (RuntimeException ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        String mime = contentResolver.getType(request.uri);
        // A null MIME type counts as not a video.
        boolean isVideo = mime != null && mime.startsWith("video/");

        if (request.hasSize()) {
            int width = request.width;
            int height = request.height;

            // Takes the first size whose limits hold the request. A 200x100 request exceeds
            // MICRO's 96x96 but fits MINI's 512x384, so it gets MINI. A 1000x300 request exceeds
            // MINI's width and becomes FULL.
            ThumbnailSize thumbnailSize = ThumbnailSize.MICRO;
            if (width > thumbnailSize.maxWidth || height > thumbnailSize.maxHeight) {
                thumbnailSize = ThumbnailSize.MINI;
                if (width > thumbnailSize.maxWidth || height > thumbnailSize.maxHeight) {
                    thumbnailSize = ThumbnailSize.FULL;
                }
            }

            // A full-size image is read as a stream instead of a thumbnail.
            if (isVideo || thumbnailSize != ThumbnailSize.FULL) {
                // parseId reads the trailing numeric path segment. A URI without one makes it
                // throw, and that exception leaves fetch.
                long id = ContentUris.parseId(request.uri);
                BitmapFactory.Options options = ImageDecoder.createOptions(request);
                options.inJustDecodeBounds = true;
                // The sample size is computed from the request and the chosen kind's limits. For
                // FULL those limits are -1.
                ImageDecoder.calculateSampleSize(request.width, request.height, thumbnailSize.maxWidth, thumbnailSize.maxHeight, options, request);

                Bitmap bitmap;
                if (isVideo) {
                    // Full-size video requests use the mini thumbnail.
                    int kind = thumbnailSize == ThumbnailSize.FULL ? MediaStore.Video.Thumbnails.MINI_KIND : thumbnailSize.kind;
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, kind, options);
                } else {
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, thumbnailSize.kind, options);
                }
                
                // A null thumbnail falls through to the stream result below.
                if (bitmap != null) {
                    return new ImageDecoder.DecodeResult(bitmap, null, ImageLoader.LoadedFrom.DISK, exifOrientation);
                }
            }
        }

        // Returns no bitmap, only the raw stream. openInputStream can throw FileNotFoundException,
        // an IOException that fetch declares.
        return new ImageDecoder.DecodeResult(null, context.getContentResolver().openInputStream(request.uri), ImageLoader.LoadedFrom.DISK, exifOrientation);
    }

    /**
     * FULL's -1 limits are never compared, because FULL is only chosen after MINI is exceeded.
     */
    public enum ThumbnailSize {
        MICRO(MediaStore.Images.Thumbnails.MICRO_KIND, 96, 96),
        MINI(MediaStore.Images.Thumbnails.MINI_KIND, 512, 384),
        FULL(MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, -1, -1);

        public final int kind, maxWidth, maxHeight;

        ThumbnailSize(int kind, int maxWidth, int maxHeight) {
            this.kind = kind;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }
    }
}
