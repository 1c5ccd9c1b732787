package cn.drabevex.easyandroid.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.image.ImageUtils;

/**
 * Shows the centre square of the picture; done writes it as PNG to the output file and returns
 * the output path, cancel returns nothing.
 */
public class CropActivity extends Activity {
    private Bitmap square;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or unreadable file decodes to null and the activity closes with
        // RESULT_CANCELED.
        Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra(Crop.EXTRA_SOURCE));
        if (source == null) {
            finish();
            return;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        // The square is centred on the longer side: 400x300 gives size 300 at x 50, y 0.
        square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        setContentView(R.layout.crop_activity);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(square);
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crop.of names a ".png" output, so it is written as PNG; when it cannot be
                // written the result stays RESULT_CANCELED.
                String output = ImageUtils.saveToFile(square, getIntent().getStringExtra(Crop.EXTRA_OUTPUT));
                if (output != null) {
                    setResult(RESULT_OK, new Intent().putExtra(Crop.EXTRA_OUTPUT, output));
                }
                finish();
            }
        });
    }
}
