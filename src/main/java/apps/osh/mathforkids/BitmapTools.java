/*
 * Loads an image from a content Uri, fits it inside a width and height limit, and turns it upright
 * using its EXIF orientation tag. It can also draw a drawable resource centred along the bottom
 * edge of the result. bitmapResize asks getOrientation for a clockwise rotation in degrees, swaps
 * the limits for quarter turns, scales, then rotates, and bitmapResizeOverlay passes that result
 * to overlayBitmapToBottom. Both getOrientation versions turn the tag into 0, 90, 180 or 270
 * through orientationToDegrees.
 */
package apps.osh.mathforkids;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.media.ExifInterface;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

abstract class BitmapTools {

    public static Bitmap filepathToBitmap(String file_path) {
        File imgFile = new File(file_path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
    }

    /**
     * A missing tag keeps ORIENTATION_NORMAL and a read error shows a toast and falls to
     * ORIENTATION_UNDEFINED; both give 0 degrees.
     */
    private static int getOrientation(Context context, String path) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, orientation);
        } catch (IOException e) {
            Toast.makeText(context, context.getResources().getString(R.string.invalid_image_file), Toast.LENGTH_LONG).show();
            orientation = ExifInterface.ORIENTATION_UNDEFINED;
        }
        return orientationToDegrees(orientation);
    }

    /**
     * Same result as the path version, but the tag is read from a content stream, which the
     * finally block closes whether or not parsing succeeded.
     */
    private static int getOrientation(Context context, Uri imageUri) {
        InputStream inputStream = null;
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            inputStream = context.getContentResolver().openInputStream(imageUri);
            ExifInterface exif = new ExifInterface(inputStream);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, orientation);
        } catch (IOException e) {
            Toast.makeText(context, context.getResources().getString(R.string.invalid_image_file), Toast.LENGTH_LONG).show();
            orientation = ExifInterface.ORIENTATION_UNDEFINED;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // nothing for us to be done.
                }
            }
        }
        return orientationToDegrees(orientation);
    }


    public static Bitmap bitmapResize(Context context, Uri imageUri, int maxWidth, int maxHeight) {
        Bitmap bm = null;
        try {
            bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
            if (bm == null)
                return null;
            // The scaling below works on the stored pixels, before this turn is applied.
            int orientation = getOrientation(context, imageUri);
            // A quarter turn trades width and height, so the limits are swapped to fit the stored
            // bitmap: limits 300x150 on a 90 degree image become 150x300 before rotating, and the
            // rotated result is at most 300x150.
            if(orientation==90 || orientation==270) {
                int temp = maxWidth;
                maxWidth = maxHeight;
                maxHeight = temp;
            }
            // A zero or negative limit skips scaling, so the image is only rotated.
            if(maxWidth > 0 && maxHeight > 0) {
                float aspectRatio = (float)bm.getWidth()/(float)bm.getHeight();
                // Keeps the aspect ratio by shrinking the looser limit: a 1000x500 image (ratio
                // 2.0) in 700x700 gives 700/700 = 1.0, not above 2.0, so the height becomes
                // 700/2.0 = 350 and the result is 700x350. Smaller images are scaled up to the
                // limits.
                if(((float)maxWidth)/maxHeight > aspectRatio)
                    maxWidth = (int)(maxHeight*aspectRatio);
                else
                    maxHeight = (int)(maxWidth/aspectRatio);
                bm = Bitmap.createScaledBitmap(bm, maxWidth, maxHeight, true);
            }
            if(orientation > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            }

        } catch (IOException e) {
            // When loading throws, bm is still null and null is returned.
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * The returned bitmap is a new one, and both inputs are recycled after merging; returns null
     * if loading fails.
     */
    public static Bitmap bitmapResizeOverlay(Context context, Uri imageUri, int maxWidth, int maxHeight, @DrawableRes int resourceOverlayID) {
        // Resize the bitmap keeping aspect ratio
        Bitmap bm = bitmapResize(context, imageUri, maxWidth, maxHeight);
        // Add overlay at the bottom
        Bitmap bmOverlay = BitmapFactory.decodeResource(context.getResources(), resourceOverlayID);
        // If the merge fails, bm itself comes back (null if loading failed), and it is kept.
        Bitmap bmMerged = overlayBitmapToBottom(bm, bmOverlay);
        // free up some memory
        if (bmMerged != bm)
            bm.recycle();
        bmOverlay.recycle();

        return bmMerged;
    }

    /**
     * The result is a new ARGB_8888 bitmap of bitmap1's size with bitmap2 drawn over a copy of
     * bitmap1; neither input is recycled here.
     */
    public static Bitmap overlayBitmapToBottom(Bitmap bitmap1, Bitmap bitmap2)
    {
        Bitmap resultBitmap = null;
        try {
            int width = bitmap1.getWidth();
            int height = bitmap1.getHeight();
            int width2 = bitmap2.getWidth();
            int height2 = bitmap2.getHeight();

            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas comboImage = new Canvas(resultBitmap);
            comboImage.drawBitmap(bitmap1, 0f, 0f, null);
            // Centres horizontally and aligns the bottom edges: a 200x100 overlay on a 700x350
            // base is drawn at x = 350 - 100 = 250, y = 350 - 100 = 250. Parts of a larger overlay
            // fall outside the canvas and are clipped.
            comboImage.drawBitmap(bitmap2, (float)(0.5*width - 0.5*width2), height-height2, null);
        }
        catch (Exception e){
            // intentionally do nothing
        }
        // exception caught, just return the original bitmap
        if(resultBitmap==null)
            return bitmap1;

        return resultBitmap;
    }

    /**
     * Only the three rotate codes give a non-zero angle; flip, transpose and transverse codes are
     * treated as upright.
     */
    private static int orientationToDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_TRANSVERSE:
            default:
                return 0;
        }
    }
}
