/*
 * Reads and writes bitmap files on external storage and crops bitmaps. Every file operation first
 * checks StorageUtils.isExternalStorageReady and returns null or false when storage is
 * unavailable. decodeBitmapFile is the single decoding path, shared by loadBitmap and
 * getBitmapOrDrawable. Most methods join directory and name by plain concatenation, so the
 * directory string must end with a separator.
 */
package vellatia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileBitmapUtils {
    /**
     * Returns true whenever storage is ready, whether or not mkdirs actually created the
     * directory; the result reflects only storage readiness.
     */
    private static boolean ensureDirectory(String path) {
        if (StorageUtils.isExternalStorageReady()) {
            File filepath = new File(path);
            if (!filepath.exists()) {
                filepath.mkdirs();
            } else if (!filepath.isDirectory()) {
                filepath.mkdirs();
            }
            return true;
        }
        return false;
    }

    private static Bitmap decodeBitmapFile(String file) {
        Bitmap outBitmap = null;
        FileInputStream fis = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, so decoded images
        // lose any transparency.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        try {
            fis = new FileInputStream(file);
            // Leaves the result null when the file is missing or cannot be decoded.
            outBitmap = BitmapFactory.decodeStream(fis, null, opts);
        } catch (FileNotFoundException e) {
        } finally {
            IoUtils.closeQuietly(fis);
        }
        return outBitmap;
    }

    public static boolean fileExists(String path, String file) {
        // Plain concatenation: path /a/b and file c.png give /a/bc.png, so path needs a trailing
        // separator.
        String pathfile = path + file;
        File f = new File(pathfile);
        return f.exists();
    }

    // Remove the specific file
    public static void deleteFile(String dirpath, String file) {
        // Unlike fileExists, File(dir, name) inserts the separator itself; the result of delete is
        // ignored.
        File file1 = new File(dirpath, file);
        file1.delete();
    }

    public static Bitmap loadBitmap(String path) {
        if (!StorageUtils.isExternalStorageReady()) {
            return null;
        }
        return decodeBitmapFile(path);
    }

    public static Bitmap getBitmapOrDrawable(String path, String file,
                                             Drawable dawable) {
        // dawable must be a BitmapDrawable or this cast throws ClassCastException. Its bitmap is
        // returned whenever storage is not ready, the name lacks .jpg, or decoding fails.
        Bitmap result = ((BitmapDrawable) dawable).getBitmap();
        if (StorageUtils.isExternalStorageReady()) {
            if (file.contains(".jpg")) {
                String filename = path + file;
                Bitmap b = decodeBitmapFile(filename);
                if (b != null) {
                    result = b;
                }
            }
        }
        return result;
    }

    public static boolean saveBitmap(String path, String filename,
                                     Bitmap bit, long modifiedtime) {
        boolean result = false;
        if (StorageUtils.isExternalStorageReady()) {
            if (!ensureDirectory(path)) {
                return false;
            }

            String pathfile = path + filename;
            File file = new File(pathfile);
            if (bit != null) {
                // Any existing file is removed first so the PNG is written fresh.
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream out = null;
                FileInputStream fis = null;
                try {
                    file.createNewFile();
                    out = new FileOutputStream(file);
                    // PNG ignores the quality argument, so 100 does not change the output.
                    bit.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    if (file != null) {
                        fis = new FileInputStream(file);
                        // A file that is empty after writing counts as a failed save: it is
                        // deleted, and result becomes false because the file no longer exists.
                        int len = fis.available();
                        if (len == 0) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    // Only positive times are applied; 0 or less keeps the write time.
                    if (modifiedtime > 0) {
                        file.setLastModified(modifiedtime);
                    }
                    result = file.exists();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                } finally {
                    IoUtils.closeQuietly(out);
                    IoUtils.closeQuietly(fis);
                }
            }
        }

        return result;
    }

    /**
     * Crops equally from both sides around the center. Example: a 100x80 source cut to 60x60 gives
     * offsets 20 and 10. Returns null if a target side is zero, negative or larger than the
     * source, and returns the source itself when the sizes already match.
     */
    public static Bitmap centerCrop(Bitmap source, int newWidth, int newHeight) {
        int sourceWidth;
        int sourceHeight;
        int deltaWidth;
        int deltaHeight;
        Bitmap result = source;
        if (result != null) {
            sourceWidth = result.getWidth();
            sourceHeight = result.getHeight();
            if (newWidth <= sourceWidth && newWidth > 0 && newHeight <= sourceHeight
                    && newHeight > 0) {
                deltaWidth = (sourceWidth - newWidth) / 2;
                deltaHeight = (sourceHeight - newHeight) / 2;
                if (newWidth != sourceWidth || newHeight != sourceHeight) {
                    result = Bitmap.createBitmap(source, deltaWidth,
                            deltaHeight, newWidth, newHeight);
                    // The source is recycled once the new bitmap exists, so callers must use only
                    // the returned bitmap afterwards.
                    source.recycle();
                }
            } else {
                result = null;
            }
        }
        return result;
    }

}
