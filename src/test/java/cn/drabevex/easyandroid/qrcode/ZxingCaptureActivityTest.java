/*
 * Tests the QR scanner screen with Robolectric's native graphics mode, so real bitmaps are drawn,
 * compressed and decoded. It covers how extras set the laser, the picture button and continuous
 * mode, along with the torch toggle and the back button. A picked picture is decoded and either
 * returns its text like a live scan, or, when no code is found, goes through the crop screen and
 * ends in a failure toast after a second try. Live results are handed straight to the barcode
 * view's callback. The helpers play the chain of activities by hand: they read each started intent
 * from the shadow, build the next activity from it, and feed its result back with receiveResult.
 */
package cn.drabevex.easyandroid.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.crop.Crop;
import cn.drabevex.easyandroid.crop.CropActivity;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.imageselector.ImageSelectorActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZxingCaptureActivityTest {

    /**
     * Copies the given extras onto an explicit intent for the scanner and runs the activity
     * through setup.
     */
    private static ZxingCaptureActivity start(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZxingCaptureActivity.class).putExtras(extras);
        return Robolectric.buildActivity(ZxingCaptureActivity.class, intent).setup().get();
    }

    private static boolean laserVisible(ZxingCaptureActivity activity) {
        // Reads the view finder's private laserVisibility field by reflection.
        return ReflectionHelpers.getField(activity.mBarcodeScannerView.getViewFinder(), "laserVisibility");
    }

    /** The picture button through the picker (the system picker answering with the file). */
    private static void pick(ZxingCaptureActivity scanner, File picture) {
        scanner.findViewById(R.id.zxing_title_picture).performClick();
        ShadowActivity.IntentForResult toSelector = shadowOf(scanner).getNextStartedActivityForResult();
        // The picture request uses this code, and its result is fed back later against the same
        // intent.
        assertEquals(10041, toSelector.requestCode);
        Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class, toSelector.intent).setup().get();
        Intent toPicker = shadowOf(selector).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, toPicker.getAction());
        // Answers the system picker with a file URI; the selector must then end with RESULT_OK.
        shadowOf(selector).receiveResult(toPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // Hands the selector's result code and intent back to the scanner as the answer to its own
        // request.
        shadowOf(scanner).receiveResult(toSelector.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /** The decoding dialog shows, and goes when the io-thread decode has answered on the main thread. */
    private static void awaitDecode(ZxingCaptureActivity scanner) throws InterruptedException {
        // Commits the pending dialog transaction so the loading fragment can be found by its tag.
        scanner.getSupportFragmentManager().executePendingTransactions();
        assertTrue(scanner.getSupportFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG) != null);
        // Polls for up to 5 s; if the dialog never goes, the loop just ends and the caller's later
        // assertions fail.
        long end = System.currentTimeMillis() + 5000;
        while (scanner.getSupportFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG) != null
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the camera's decoder hands the scanner view when it sees a code. */
    private static void cameraSees(ZxingCaptureActivity scanner, String text) {
        // Takes the callback the barcode view holds, the one its camera decoder calls, and invokes
        // it directly; the idle then runs whatever it posted.
        BarcodeCallback callback = ReflectionHelpers.getField(scanner.mBarcodeScannerView.getBarcodeView(), "callback");
        // The result carries only text and format, with no raw bytes or result points.
        callback.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File writePng(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Lossless PNG at quality 100, so the QR modules stay sharp for the decoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void scannerFollowsItsExtrasTorchAndBack() {
        ZxingCaptureActivity plain = start(new Intent());
        assertFalse(laserVisible(plain));
        assertEquals(View.VISIBLE, plain.findViewById(R.id.zxing_title_picture).getVisibility());
        View torch = plain.findViewById(R.id.zxing_title_flashlight);
        // Each click toggles the torch button's selected state.
        torch.performClick();
        assertTrue(torch.isSelected());
        torch.performClick();
        assertFalse(torch.isSelected());
        plain.findViewById(R.id.zxing_title_back).performClick();
        assertTrue(plain.isFinishing());

        ZxingCaptureActivity custom = start(new Intent().putExtra("SHOW_LASER", false).putExtra("DECODE_PICTURE", false));
        assertTrue(laserVisible(custom));
        // DECODE_PICTURE false hides the picture button.
        assertEquals(View.GONE, custom.findViewById(R.id.zxing_title_picture).getVisibility());
    }

    @Test
    public void qrPictureComesBackAsALiveScanResult() throws Exception {
        // A 240×240 QR code with a UTF-8 hint, so the Chinese text survives the round trip.
        BitMatrix matrix = new QRCodeWriter().encode("LED 你好 2024", BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Paints the matrix one pixel at a time, black where a module is set and white elsewhere.
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ZxingCaptureActivity scanner = start(new Intent());
        pick(scanner, writePng(bitmap, "qr.png"));
        awaitDecode(scanner);

        assertTrue(scanner.isFinishing());
        // The picture's result parses through IntentIntegrator in the same form as a live scan's
        // result.
        IntentResult result = IntentIntegrator.parseActivityResult(shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("LED 你好 2024", result.getContents());
        assertEquals("QR_CODE", result.getFormatName());
    }

    @Test
    public void pictureWithoutCodeGoesToCropThenFailureToast() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A single flat colour at 300×200, with no code anywhere to find.
        bitmap.eraseColor(Color.rgb(90, 160, 220));
        ZxingCaptureActivity scanner = start(new Intent());
        pick(scanner, writePng(bitmap, "sky.png"));
        awaitDecode(scanner);

        ShadowActivity.IntentForResult toCrop = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(10021, toCrop.requestCode);
        assertEquals(CropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        Activity crop = Robolectric.buildActivity(CropActivity.class, toCrop.intent).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        // The cropped output is 200 px wide, the picture's shorter side.
        assertEquals(200, BitmapFactory.decodeFile(Crop.getOutputFilePath(cropped)).getWidth());
        // The cropped image is decoded again, fails again, and the screen stays open with the
        // failure toast.
        shadowOf(scanner).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), cropped);
        awaitDecode(scanner);

        assertFalse(scanner.isFinishing());
        assertEquals(scanner.getString(R.string.zxing_capture_decoding_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveScanReturnsAndClosesUnlessContinuous() {
        // the beep on a single scan: any sound plays
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // Without DECODE_CONTINUOUS, a single result finishes the screen and returns the text.
        ZxingCaptureActivity single = start(new Intent());
        cameraSees(single, "LED-1");
        assertTrue(single.isFinishing());
        IntentResult result = IntentIntegrator.parseActivityResult(shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
        assertEquals("LED-1", result.getContents());

        // In continuous mode, two results in a row leave the screen open.
        ZxingCaptureActivity continuous = start(new Intent().putExtra("DECODE_CONTINUOUS", true));
        cameraSees(continuous, "LED-2");
        cameraSees(continuous, "LED-3");
        assertFalse(continuous.isFinishing());
    }
}
