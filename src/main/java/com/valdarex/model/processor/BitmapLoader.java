package com.valdarex.model.processor;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.alarm.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Utility class with only static members designed for loading bitmap data.
 *
 */
public final class BitmapLoader {

    /**
     * Target sizes and size threshold used to compute the sample size of decoded images.
     */
    private static final int DECODE_SAMPLED_MAX_DIM = 780;
    private static final int DECODE_SAMPLED_MIN_DIM = 600;
    /**
     * The product width * height * 2 is tested against this value, so a 100 x 100 image (20000) is
     * already sampled and only images under about 8192 pixels skip sampling.
     */
    private static final int DECODE_SAMPLED_SAMPLING_THRESHOLD = 16384;  // width * height * 2

    /**
     * Returns the bitmap currently loaded in the specified view. If the view is null or there
     * isn't an image, null is returned.
     *
     * @param view parent view containing the bitmap to return
     * @return bitmap if it exists, otherwise null
     */
    public static Bitmap getBitmapFromView(ImageView view) {
        Bitmap bmp = null;
        if (view != null) {
            // The view's drawable must be a BitmapDrawable or null; any other drawable type makes
            // this cast throw.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) view.getDrawable();
            if (bitmapDrawable != null) {
                bmp = bitmapDrawable.getBitmap();
            }
        }
        return bmp;
    }

    /**
     * Decode the bitmap file specified by the path provided as a parameter and return a new
     * bitmap instance.
     *
     * @param path local image path to decode
     * @return new bitmap instance or null if it could not be decoded
     */
    public static Bitmap decodeBitmapFile(String path) {
        try {
            if (path != null) {
                // decode the file into a new bitmap
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    return bitmap;
                } else {
                    // attempt to update the path to the current app and decode again
                    String newPath = StoragePaths.toCurrentAppPath(path, true);
                    // This compares references, so the second decode only runs when
                    // toCurrentAppPath returns a different String instance.
                    if (newPath != path) {
                        return BitmapFactory.decodeFile(newPath);
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Decode one or more bitmap resources and return a new bitmap array instance. If count is less
     * than one, resIds is used to determine the array size.
     *
     * @param res resources manager
     * @param count count of resource IDs to decode, or less than 1 to decode all
     * @param resIds one or more resource IDs to decode
     * @return new bitmap array instance
     */
    public static Bitmap[] decodeBitmapResources(Resources res, int count, int[] resIds) {
        // A positive count must not exceed resIds.length, or the loop indexes past the end of
        // resIds.
        count = count > 0 ? count : resIds.length;
        Bitmap[] bitmaps = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(res, resIds[i]);
        }
        return bitmaps;
    }

    /**
     * Decode the bitmap file specified by the path provided as a parameter and return a new
     * bitmap instance. If the image is above the size threshold, it is decoded with a sample size.
     *
     * @param path local image path to decode
     * @return new bitmap instance or null if it could not be decoded
     */
    public static Bitmap decodeSampledBitmap(String path) {

        Bitmap bitmap = null;
        if (path != null) {
            // decode only the bounds to read the image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
            // outHeight.
            BitmapFactory.decodeFile(path, options);

            // compute the options necessary to sample the image
            computeSampling(options);

            // decode the bitmap using the updated options
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        return bitmap;
    }

    /**
     * Computes decoding options necessary to sample the image if it is over the tested threshold.
     *
     * @param options updated options to decode the image
     */
    private static void computeSampling(BitmapFactory.Options options) {
        // pick the target sizes by orientation; only tall portrait images limit the sampling
        boolean allowOverscale;
        // The targets are 780 wide by 600 high for landscape and 600 wide by 780 high for portrait
        // or square images; longerSide is always compared with the height and shorterSide with the
        // width.
        int longerSide;
        int shorterSide;
        if (options.outWidth > options.outHeight) {
            allowOverscale = false;
            longerSide = DECODE_SAMPLED_MIN_DIM;
            shorterSide = DECODE_SAMPLED_MAX_DIM;
        } else {
            allowOverscale = options.outHeight > options.outWidth * 2;
            longerSide = DECODE_SAMPLED_MAX_DIM;
            shorterSide = DECODE_SAMPLED_MIN_DIM;
        }
        // The sample size is derived from whichever dimension is further from its target.
        boolean usePrimaryLongerSide =
                Math.abs(options.outHeight - longerSide) >= (Math.abs(options.outWidth - shorterSide));

        if ((options.outHeight * options.outWidth * 2) >= DECODE_SAMPLED_SAMPLING_THRESHOLD) {
            // This is the largest power of two not above the integer ratio: a 3120 x 4160 portrait
            // gives 4160 / 780 = 5, and floor(log2 5) = 2, so the sample size is 4. A ratio of 0
            // yields 0, which BitmapFactory treats like 1.
            options.inSampleSize =
                    (int) Math.pow(2d, Math.floor(Math.log(usePrimaryLongerSide ?
                            (double) (options.outHeight / longerSide) :
                            (double) (options.outWidth / shorterSide)) / Math.log(2d)));

            // for tall images, do not sample the width below the display's smaller side
            if (allowOverscale && options.outWidth > DisplayUtils.smallerSide) {
                // Halving stops at 1, so the result stays a power of two no smaller than 1.
                while (options.inSampleSize > 1 && (options.outWidth / options.inSampleSize) < DisplayUtils.smallerSide) {
                    options.inSampleSize /= 2;
                }
            }
        }
        // This must be cleared, or the second decode again returns only bounds and no pixels.
        options.inJustDecodeBounds = false;
        // This is a 16 KB scratch buffer used by the decoder during the full decode.
        options.inTempStorage = new byte[16384];
    }

    /**
     * Computes the sample size necessary to sample the image if it is over the tested threshold.
     *
     * @param outWidth image width
     * @param outHeight image height
     * @return sample size
     */
    public static int computeSampleSize(int outWidth, int outHeight) {
        // pick the target sizes by orientation; only tall portrait images limit the sampling
        boolean allowOverscale;
        int longerSide;
        int shorterSide;
        if (outWidth > outHeight) {
            allowOverscale = false;
            longerSide = DECODE_SAMPLED_MIN_DIM;
            shorterSide = DECODE_SAMPLED_MAX_DIM;
        } else {
            allowOverscale = outHeight > outWidth * 2;
            longerSide = DECODE_SAMPLED_MAX_DIM;
            shorterSide = DECODE_SAMPLED_MIN_DIM;
        }
        Boolean usePrimaryLongerSide =
                Math.abs(outHeight - longerSide) >= (Math.abs(outWidth - shorterSide));

        // This mirrors computeSampling without needing Options; images below the threshold keep a
        // sample size of 1.
        int nSampleSize = 1;
        if ((outHeight * outWidth * 2) >= DECODE_SAMPLED_SAMPLING_THRESHOLD) {
            nSampleSize =
                    (int) Math.pow(2d, Math.floor(Math.log(usePrimaryLongerSide ?
                            (double) (outHeight / longerSide) :
                            (double) (outWidth / shorterSide)) / Math.log(2d)));

            // for tall images, do not sample the width below the display's smaller side
            if (allowOverscale && outWidth > DisplayUtils.smallerSide) {
                while (nSampleSize > 1 && (outWidth / nSampleSize) < DisplayUtils.smallerSide) {
                    nSampleSize /= 2;
                }
            }
        }
        return nSampleSize;
    }

    /**
     * Read a bitmap from the specified URI.
     *
     * @param contentResolver resolver used to open the URI
     * @param uri image URI
     * @return bitmap or null
     */
    public static Bitmap getBitmapFromUri(ContentResolver contentResolver, Uri uri) {
        if (contentResolver != null && uri != null) {
            try {
                return MediaStore.Images.Media.getBitmap(contentResolver, uri);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        return null;
    }

    /**
     * Converts the bitmap provided to a byte array in PNG format.
     *
     * @param bitmap source bitmap for conversion
     * @return byte array or null
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        return toPngBytes(bitmap, null);
    }

    /**
     * Converts the bitmap provided to a byte array in PNG format using the temporary output stream
     * provided.
     *
     * @param bitmap source bitmap for conversion
     * @param tempStream optional temporary output stream
     * @return bitmap as byte array in PNG format or null
     */
    public static byte[] toPngBytes(Bitmap bitmap, ByteArrayOutputStream tempStream) {
        if (bitmap != null) {
            if (tempStream != null) {
                // Resetting lets a caller reuse one buffer across calls without mixing output from
                // earlier calls.
                tempStream.reset();
            } else {
                tempStream = new ByteArrayOutputStream();
            }
            // PNG is lossless, so the quality value is ignored here.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, tempStream)) {
                return tempStream.toByteArray();
            }
        }
        return null;
    }

    /**
     * Crops the bitmap using the specified width, height, and center point.
     *
     * @param bitmap source bitmap
     * @param width target width
     * @param height target height
     * @param xCenter horizontal center as a fraction of the width
     * @param yCenter vertical center as a fraction of the height
     * @return cropped bitmap or the original if the size already matches
     */
    public static Bitmap cropCentered(Bitmap bitmap, int width, int height,
            float xCenter, float yCenter) {
        // if xCenter or yCenter are greater than 1.0f or less than 0.0f, throw
        // an exception
        if (0.0f > xCenter || xCenter > 1.0f || 0.0f > yCenter || yCenter > 1.0f) {
            throw new IllegalArgumentException(
                    "horizontalCenterPercent and verticalCenterPercent must be between 0.0f and 1.0f, inclusive.");
        }
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();

        // When the size already matches, the same instance is returned and no copy is made.
        if (width != w || height != h) {
            final Matrix m = new Matrix();
            // Taking the larger factor makes the scaled source cover the target in both
            // directions. For example, cropping 400 x 300 to 200 x 200 gives scale max(0.5, 0.667)
            // = 0.667, so a 300 x 300 source area is cut and then scaled to 200 x 200.
            final float scale = Math.max((float) width / (float) w,
                    (float) height / (float) h);
            m.setScale(scale, scale);

            final int desiredWidth = Math.round((float) width / scale);
            final int desiredHeight = Math.round((float) height / scale);

            // Calculate the point where the bitmap should be centered on.
            final int xClip = (int) (w * xCenter - desiredWidth / 2);
            final int yClip = (int) (h * yCenter - desiredHeight / 2);

            // Ensure that the bounds to be used to create the cropped bitmap are
            // within the existing bitmap
            final int croppedX = Math.max(Math.min(xClip, w - desiredWidth), 0);
            final int croppedY = Math.max(Math.min(yClip, h - desiredHeight), 0);

            // Get the area of the original bitmap that should be cropped
            bitmap = Bitmap.createBitmap(bitmap, croppedX, croppedY, desiredWidth,
                    desiredHeight, m, true);
        }
        return bitmap;
    }

    /**
     * Same as scaleToHeight: limits the longer side of the image to maxSize.
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, int maxSize) {
        return scaleToHeight(bitmap, maxSize);
    }

    /**
     * Scales the image proportionately so that its longer side is less than or equal to the
     * maximum value specified.
     *
     * @param bitmap source bitmap
     * @param maxHeight maximum size of the longer side
     * @return scaled bitmap or original if not scaled
     */
    public static Bitmap scaleToHeight(Bitmap bitmap, int maxHeight) {
        // This limits the longer side, not just the height.
        return scaleToFit(bitmap, bitmap.getWidth(), bitmap.getHeight(), maxHeight);
    }

    /**
     * Scales the image proportionately so that the height and width are less than or equal to the
     * maximum value specified.
     *
     * @param bitmap source bitmap
     * @param origWidth original bitmap width (possibly separate in case bitmap is recycled)
     * @param origHeight original bitmap height (possibly separate in case bitmap is recycled)
     * @param maxSize maximum size of the longer side
     * @return scaled bitmap or original if not scaled
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int origWidth, int origHeight, int maxSize) {
        int width;
        int height;
        // Square images take the second branch. For example, 4000 x 3000 with maxSize 1000 gives
        // 1000 x 750.
        if (origWidth > origHeight) {
            // No new bitmap is created when the longer side already fits.
            if (maxSize >= origWidth) {
                return bitmap;
            }
            width = maxSize;
            height = (int) (((float)maxSize / (float) origWidth) * origHeight);
        } else {
            if (maxSize >= origHeight) {
                return bitmap;
            }
            width = (int) (((float)maxSize / (float) origHeight) * origWidth);
            height = maxSize;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return scaled;
    }

    /**
     * Computes a scaled size of an image for a particular target maximum size.
     *
     * @param maxWidth maximum width
     * @param maxHeight maximum height
     * @param imageWidth image width
     * @param imageHeight image height
     * @return int array with 2 elements containing the width and height of the scale image
     */
    public static int[] computeFitSize(final float maxWidth, final float maxHeight,
            final float imageWidth, final float imageHeight) {

        float scaleWidth = maxWidth / imageWidth;
        float scaleHeight = maxHeight / imageHeight;

        int[] newSize = new int[2];
        if (imageWidth > maxWidth) {
            if (imageHeight <= maxHeight || scaleWidth < scaleHeight) {
                newSize[0] = (int) maxWidth;
                newSize[1] = (int) (scaleWidth * imageHeight);
            } else {
                newSize[0] = (int) maxWidth;
                newSize[1] = (int) (scaleWidth * imageHeight);
            }
        } else {
            if (imageHeight > maxHeight || scaleWidth >= scaleHeight) {
                newSize[0] = (int) maxWidth;
                newSize[1] = (int) (scaleWidth * imageHeight);
            } else {
                newSize[1] = (int) maxHeight;
                newSize[0] = (int) (imageWidth * scaleHeight);
            }
        }
        return newSize;
    }

    /**
     * Saves the bitmap provided using the path specified and compresses as a JPEG or PNG based on
     * the filename extension. An existing file is left unchanged.
     *
     * @param bitmap bitmap to save
     * @param path target file path
     * @return true if successful or the file already exists
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // An existing file is never overwritten, and this still reports success.
        if (!file.exists()) {
            FileOutputStream fos = null;
            try {
                file.createNewFile();
                fos = new FileOutputStream(file);
                // Only a lowercase ".jpg" suffix selects JPEG; every other name, including
                // ".jpeg", is written as PNG.
                if (path.endsWith(".jpg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
                return false;
            } finally {
                // The stream is closed on every path, including after a failed compress.
                DateUtils.closeOutputStream(fos);
            }
        }
        return true;
    }

    // Names the screens call for the methods above.

    public static Bitmap decodeFile(String path) {
        return decodeBitmapFile(path);
    }

    public static Bitmap load(String path) {
        return decodeSampledBitmap(path);
    }

    public static Bitmap decodeUri(ContentResolver contentResolver, Uri uri) {
        return getBitmapFromUri(contentResolver, uri);
    }

    public static Bitmap fromImageView(ImageView view) {
        return getBitmapFromView(view);
    }

    public static Bitmap getBitmap(ImageView view) {
        return getBitmapFromView(view);
    }

    public static int calcSampleSize(int outWidth, int outHeight) {
        return computeSampleSize(outWidth, outHeight);
    }

    public static int[] fitSize(int maxWidth, int maxHeight, int imageWidth, int imageHeight) {
        return computeFitSize(maxWidth, maxHeight, imageWidth, imageHeight);
    }

    public static Bitmap cropToFit(Bitmap bitmap, int width, int height, float xCenter, float yCenter) {
        return cropCentered(bitmap, width, height, xCenter, yCenter);
    }

    public static Bitmap scaleDown(Bitmap bitmap, int maxSize) {
        return scaleToHeight(bitmap, maxSize);
    }

    public static Bitmap createThumbnail(Bitmap bitmap, int maxSize) {
        return scaleToHeight(bitmap, maxSize);
    }

    public static Bitmap[] loadBitmaps(Resources res, int count, int[] resIds) {
        return decodeBitmapResources(res, count, resIds);
    }
}
