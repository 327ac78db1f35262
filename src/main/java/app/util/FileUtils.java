/*
 * Stores per-id JPEG images under an app-private directory, one subdirectory per id, and computes
 * MD5 hex digests. saveBitmap empties the id's directory before writing, so findImageFile, which
 * returns the first .jpg it lists, sees only the newest image. getBitmapMD5 encodes with the same
 * JPEG settings saveBitmap writes, so a bitmap's digest can be set beside getFileMD5 of a stored
 * file.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.velnorio.mydomo.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Images live in imageDir + id, one jpg per id (a user's portrait or a gateway's picture).
 */
public class FileUtils {
    /**
     * Computed once at class load from MainApplication.getInstance(), so the application must
     * exist before FileUtils is first used. The trailing slash lets an id be appended directly.
     */
    public static String imageDir = MainApplication.getInstance().getFilesDir().getPath() + "/Cloudwarm/";

    /**
     * Writes the bitmap as imageDir/id/name (callers pass the name with ".jpg"), replacing the
     * id's previous image, and returns the file's path.
     */
    public static String saveBitmap(Context context, String id, String name, Bitmap bitmap) {
        // The directory is removed and recreated, so any earlier image for this id is gone even if
        // it had a different name.
        File dir = getGatewayDirectory(id);
        deleteDirectory(dir);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            // A write failure is only printed, and the path is still returned, pointing at a
            // missing or partial file.
            e.printStackTrace();
        }
        return file.getPath();
    }

    public static File findImageFile(String id) {
        return findFile(imageDir + id, "jpg");
    }

    /**
     * Returns the first match in listFiles order, which File does not define. Returns null when
     * the directory is missing or holds no ".ext" file.
     */
    public static File findFile(String dir, String ext) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith("." + ext)) return file;
            }
        }
        return null;
    }

    /**
     * saveBitmap uses this for every id, whether it names a user or a gateway.
     */
    public static File getGatewayDirectory(String id) {
        return new File(imageDir + id);
    }

    /**
     * Deletes only the direct children, then the directory. File.delete reports failure by
     * returning false, so nothing here throws.
     */
    public static void deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
        dir.delete();
    }

    public static void deleteFile(File file) {
        if (file != null) file.delete();
    }

    /**
     * Returns null when the stream cannot be opened or read; BitmapFactory also returns null for
     * data it cannot decode.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBitmapMD5(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return md5(out.toByteArray());
    }

    /**
     * Reads the whole file into memory before hashing, and returns null for a null file or any
     * read failure.
     */
    public static String getFileMD5(File file) {
        if (file == null) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            return md5(out.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            // Byte -1 formats as "ff", so the result is always 32 lowercase hex characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // Null only if the MD5 algorithm is unavailable.
            return null;
        }
    }
}
