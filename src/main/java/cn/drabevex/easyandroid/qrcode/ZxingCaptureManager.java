package cn.drabevex.easyandroid.qrcode;

import android.app.Activity;
import android.content.Intent;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * CaptureManager that hands each scanned code to a callback instead of closing the activity
 * itself; the callback decides whether to return the result or scan on.
 */
public class ZxingCaptureManager extends CaptureManager {

    public interface ZxingCaptureCallback {
        void captureCallback(int resultCode, Intent data);
    }

    private final DecoratedBarcodeView barcodeView;
    /**
     * Must be set by decodeSingle or decodeContinuous before a result arrives, or returnResult
     * throws.
     */
    private ZxingCaptureCallback callback;

    public ZxingCaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
        this.barcodeView = barcodeView;
    }

    /**
     * Scans one code: CaptureManager pauses the camera, beeps and passes it to returnResult.
     */
    public void decodeSingle(ZxingCaptureCallback callback) {
        this.callback = callback;
        decode();
    }

    /**
     * Scans code after code: the camera pauses on each one until onResume() is called again.
     */
    public void decodeContinuous(ZxingCaptureCallback callback) {
        this.callback = callback;
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Pausing stops the same code from being reported over and over while it stays in
                // view.
                barcodeView.pause();
                returnResult(result);
            }
        });
    }

    @Override
    protected void returnResult(BarcodeResult rawResult) {
        // Never finishes the activity. The null path means no saved barcode image goes into the
        // Intent.
        callback.captureCallback(Activity.RESULT_OK, resultIntent(rawResult, null));
    }

    /**
     * Public so that ZxingCaptureActivity can call it (CaptureManager's is protected).
     */
    @Override
    public void closeAndFinish() {
        super.closeAndFinish();
    }
}
