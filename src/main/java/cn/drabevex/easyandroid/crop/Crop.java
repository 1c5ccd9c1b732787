/*
 * of builds the CropActivity intent holding the source path and an output path in the cache
 * directory; start launches it for a result, and getOutputFilePath reads the path back.
 */
package cn.drabevex.easyandroid.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Crops a picture to a square (CropActivity); the caller gets the output file's path in
 * onActivityResult under REQUEST_CROP.
 */
public class Crop {
    public static final int REQUEST_CROP = 10021;
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_OUTPUT = "crop_output";

    private final Intent intent;

    private Crop(Intent intent) {
        this.intent = intent;
    }

    public static Crop of(Context context, File source) {
        // The name comes from the source's name, so photo.jpg gives crop_photo.jpg.png and
        // cropping the same file again overwrites that output.
        File output = new File(context.getCacheDir(), "crop_" + source.getName() + ".png");
        return new Crop(new Intent(context, CropActivity.class)
                .putExtra(EXTRA_SOURCE, source.getAbsolutePath())
                .putExtra(EXTRA_OUTPUT, output.getAbsolutePath()));
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static String getOutputFilePath(Intent result) {
        return result.getStringExtra(EXTRA_OUTPUT);
    }
}
