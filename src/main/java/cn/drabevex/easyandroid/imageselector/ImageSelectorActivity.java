package cn.drabevex.easyandroid.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * No screen of its own: opens the system picker for one image and returns the path of a copy in
 * the cache dir (a picked content Uri is readable only by this app for now).
 */
public class ImageSelectorActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After a recreation the picker's result is still pending, and
        // opening it again would show a second picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or an empty pick sets no result, so the caller sees RESULT_CANCELED with a null
        // Intent.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The timestamp gives each pick its own file. Nothing here removes old copies.
            File file = new File(getCacheDir(), "image_selector_" + System.currentTimeMillis());
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                ByteStreams.copy(in, out);
                ArrayList<String> paths = new ArrayList<>();
                paths.add(file.getAbsolutePath());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_SELECT_RESULT, paths));
            } catch (IOException | RuntimeException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
