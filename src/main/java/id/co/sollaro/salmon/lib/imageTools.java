/*
 * Decodes a photo file into a downscaled bitmap held by the instance, and can write that bitmap
 * out as a JPEG under the public Pictures directory. getImage must run before save and the
 * rotation helper, because both read the bitmap that decoding stores. Each getImage call decodes
 * again and replaces it.
 */
package id.co.sollaro.salmon.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class imageTools {
    private String file;
    private Bitmap bitmap;

    public imageTools(String file) {
        this.file = file;
    }

    public Bitmap getImage() {
        return convertImage(file);
    }

    /**
     * Names the file from the current time to the second. Any exception, including a bitmap that
     * was never decoded or a folder that mkdirs could not create, makes it return null.
     */
    public String save() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ENCAR");
        mediaStorageDir.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File imgFile = new  File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
        try (OutputStream fOutputStream = new FileOutputStream( imgFile )) {
            // Quality 100 is the highest JPEG setting, but the output is still lossy.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
            fOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing was saved, so there is no path to give.
            return null;
        }
        return imgFile.getPath();
    }

    private Bitmap convertImage(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes every eighth pixel in each direction: a 4000x3000 photo becomes 500x375, one
        // sixty-fourth of the pixels.
        options.inSampleSize = 8;
        // decodeFile returns null for a missing or undecodable file, which leaves the stored
        // bitmap null.
        bitmap = BitmapFactory.decodeFile(filepath, options);
        return bitmap;
    }

    /**
     * Reads the orientation from the original file's EXIF but rotates the decoded bitmap, falling
     * back to the unrotated bitmap when the EXIF cannot be read.
     */
    private Bitmap rotateImage() {
        Bitmap rotatedBitmap = null;
        try {
            ExifInterface ei = new ExifInterface(file);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotate = exifToDegrees(orientation);
            if (rotate > 0) {
                Matrix matrix = new Matrix();
                if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                    matrix.preRotate(rotate);
                }
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else {
                rotatedBitmap = bitmap;
            }
        } catch (IOException e) {
            rotatedBitmap = bitmap;
        }
        return rotatedBitmap;
    }

    /**
     * Only the three pure rotation tags map to degrees; mirrored, transposed and normal
     * orientations give 0, which means no rotation.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

}
