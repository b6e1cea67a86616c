/*
 * Checks that imageTools can load a real PNG from a path and save it again, returning the saved
 * file's path. It also checks that save returns null when the path held no picture.
 */
package id.co.sollaro.salmon.lib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageToolsTest {

    @Test
    public void saveWritesIntoANewPictureFolderAndOnlyGivesThePathOfASavedFile() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 64 bitmap written as PNG gives a valid picture on disk for imageTools to
            // read; PNG compression ignores the quality value of 100.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        imageTools tools = new imageTools(photo.getPath());
        assertNotNull(tools.getImage());
        String saved = tools.save();
        assertNotNull(saved);
        assertTrue(new File(saved).length() > 0);

        // No picture was read, so nothing is saved.
        assertNull(new imageTools(new File(photo.getParent(), "missing.png").getPath()).save());
    }
}
