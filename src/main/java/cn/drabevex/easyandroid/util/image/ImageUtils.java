package cn.drabevex.easyandroid.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Decodes the image file to fit within maxWidth x maxHeight, keeping its shape; smaller images
     * keep their size. E.g. a 480x240 image read within 120x120 gives 120x60. Null when the file
     * is not an image.
     */
    public static Bitmap getScaledBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {return null;}
        // Halve while the halved image still covers the box, then scale the rest exactly.
        int sample = 1;
        // Example: 4000x3000 into 1000x1000 stops at sample 2 (2000x1500), since 4 would give 750
        // < 1000. The exact step then yields 1000x750.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {return null;}
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) {return bitmap;}
        // At least 1 pixel, so a very thin image still scales.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap as PNG when the path ends in ".png", else as JPEG, creating the folder.
     * Returns the path, or null when there is no bitmap or it cannot be written.
     */
    public static String saveToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {return null;}
        File file = new File(path);
        file.getParentFile().mkdirs();
        boolean png = path.toLowerCase().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value. JPEG uses 90 and drops transparency.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
