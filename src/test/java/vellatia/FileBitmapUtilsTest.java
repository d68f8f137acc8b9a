/*
 * Tests the FileBitmapUtils static helpers for saving, loading and deleting bitmaps under a
 * directory, and their center crop. Paths are formed by concatenating the directory and the file
 * name, so the directory string ends in "/". The storage state is set through ShadowEnvironment,
 * because reading and writing depend on external storage being mounted.
 */
package vellatia;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static vellatia.FileBitmapUtils.*;

@RunWith(RobolectricTestRunner.class)
public class FileBitmapUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedBitmapLoadsBackAndDeletes() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String dir = new File(tmp.getRoot(), "pics").getPath() + "/";
        // The last argument sets the file's modified time, which is read back from the file below.
        assertTrue(saveBitmap(dir, "a.png", bitmap(6, 4), 1500000000000L));
        assertTrue(fileExists(dir, "a.png"));
        assertEquals(1500000000000L, new File(dir, "a.png").lastModified());
        Bitmap loaded = loadBitmap(dir + "a.png");
        assertEquals("6x4", loaded.getWidth() + "x" + loaded.getHeight());
        deleteFile(dir, "a.png");
        assertFalse(fileExists(dir, "a.png"));
    }

    @Test
    public void nothingIsStoredWithoutExternalStorage() {
        String dir = tmp.getRoot().getPath() + "/";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(saveBitmap(dir, "a.png", bitmap(2, 2), 0));
        // Once storage is reported as removed, the file saved above cannot be loaded and new saves
        // fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(loadBitmap(dir + "a.png"));
        assertFalse(saveBitmap(dir, "b.png", bitmap(2, 2), 0));
        assertFalse(fileExists(dir, "b.png"));
    }

    @Test
    public void centerCropRules() {
        Bitmap source = bitmap(10, 8);
        source.setPixel(3, 2, Color.RED);
        // Cropping 10×8 to 4×4 takes the offsets (10−4)/2 = 3 and (8−4)/2 = 2, so the red pixel at
        // (3,2) becomes (0,0).
        Bitmap cropped = centerCrop(source, 4, 4);
        assertEquals("4x4", cropped.getWidth() + "x" + cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        // The source bitmap is recycled after a crop, so callers must not use it again.
        assertTrue(source.isRecycled());
        Bitmap same = bitmap(4, 4);
        // When the size already matches, the same bitmap comes back uncropped; a target larger
        // than the source gives null.
        assertSame(same, centerCrop(same, 4, 4));
        assertNull(centerCrop(same, 5, 4));
    }

    private static Bitmap bitmap(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }
}
