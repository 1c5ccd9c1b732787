/*
 * Runs a barcode scanning screen built on a DecoratedBarcodeView driven by ZxingCaptureManager,
 * and forwards lifecycle, permission and key events to them. Camera results arrive in
 * captureCallback. In single mode the activity returns the result and closes; in continuous mode
 * scanning resumes after each result. The user can also pick a picture through ImageSelector,
 * which QRCodeUtils decodes. If no code is found, the picture is cropped and decoded again. A
 * successful decode returns an intent built by CaptureManager.resultIntent, in the same format as
 * a camera scan.
 */
package cn.drabevex.easyandroid.qrcode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.crop.Crop;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.imageselector.ImageSelector;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ToastUtils;

import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

/**
 * 自定义扫描二维码界面
 */
public class ZxingCaptureActivity extends EasyActivity implements ZxingCaptureManager.ZxingCaptureCallback {

    protected DecoratedBarcodeView mBarcodeScannerView;
    protected ZxingCaptureManager capture;
    /**
     * Read from the "DECODE_CONTINUOUS" extra, default false; it decides both the decode mode and
     * what captureCallback does.
     */
    protected boolean decodeContinuous;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_capture_activity);

        mBarcodeScannerView = ViewFindUtils.findView(view, R.id.zxing_barcode_scanner);
        decodeContinuous = BundleUtils.getExtra(getIntent(), "DECODE_CONTINUOUS", false);
        capture = new ZxingCaptureManager(activity, mBarcodeScannerView);
        // Lets the manager apply intent options and saved state before the decode mode is chosen
        // below.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        if(decodeContinuous){
            capture.decodeContinuous(this);
        }else {
            capture.decodeSingle(this);
        }

        ViewFindUtils.setOnClickListener(view, R.id.zxing_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.zxing_title_flashlight, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state mirrors the torch: selected means the torch is on,
                // and each tap flips both.
                if(v.isSelected()){
                    mBarcodeScannerView.setTorchOff();
                    v.setSelected(false);
                } else {
                    mBarcodeScannerView.setTorchOn();
                    v.setSelected(true);
                }
            }
        });
        // The picture button is shown unless the caller passes "DECODE_PICTURE" as false.
        if(BundleUtils.getExtra(getIntent(), "DECODE_PICTURE", true)) {
            ViewFindUtils.setVisible(view, R.id.zxing_title_picture, true);
            ViewFindUtils.setOnClickListener(view, R.id.zxing_title_picture, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageSelector.create()
                            .askAlertContentImage(activity.getString(R.string.zxing_permission_media_image))
                            .start(activity);
                }
            });
        }
        if(BundleUtils.getExtra(getIntent(), "SHOW_LASER", true)) {
            ((ZxingViewFinderView)mBarcodeScannerView.getViewFinder()).setLaserVisible(false);
        }
    }

    protected void onResume() {
        super.onResume();
        // The manager is resumed and paused together with the activity, so the camera follows the
        // activity lifecycle.
        capture.onResume();
    }

    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the manager, which handles the camera permission request.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The scanner view gets the key first; the default handling runs only when the scanner
        // does not consume it.
        return mBarcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the picture picked through ImageSelector; only the first selected path is
        // decoded.
        if(requestCode == ImageSelector.REQUEST_CODE && resultCode == RESULT_OK && data != null){
            final ArrayList<String> mSelectPath = ImageSelector.getSelectFilePathList(data);
            // The loading dialog stays up while decoding and is dismissed first in the callback,
            // whatever the result.
            LoadingDialogFragment.newInstance().text(R.string.zxing_capture_decoding).show(activity);
            QRCodeUtils.decodeQRCodeBitmap(activity, mSelectPath.get(0), new Consumer<Result>() {
                @Override
                public void accept(Result r) throws Throwable {
                    LoadingDialogFragment.dismissCurrent(activity);
                    if (r == null || TextUtils.isEmpty(r.getText())) {
                        // If the whole picture yields no code, the user crops it and the cropped
                        // image is decoded again under Crop.REQUEST_CROP.
                        Crop.of(activity, new File(mSelectPath.get(0))).start(activity);
                    } else {
                        // The decoded Result is wrapped in a BarcodeResult with no source image,
                        // so the caller receives the same intent shape as from a camera scan.
                        setResult(RESULT_OK, CaptureManager.resultIntent(new BarcodeResult(r, null), null));
                        finish();
                    }
                }
            });
        } else if(requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK){
            // A crop result with no data is reported as a decoding failure.
            if (data != null) {
                final String path = Crop.getOutputFilePath(data);
                LoadingDialogFragment.newInstance().text(R.string.zxing_capture_decoding).show(activity);
                QRCodeUtils.decodeQRCodeBitmap(activity, path, new Consumer<Result>() {
                    @Override
                    public void accept(Result r) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        if (r == null || TextUtils.isEmpty(r.getText())) {
                            // After a failed second attempt on the cropped image, only a toast is
                            // shown and the activity stays open.
                            ToastUtils.show(activity, R.string.zxing_capture_decoding_fail);
                        } else {
                            setResult(RESULT_OK, CaptureManager.resultIntent(new BarcodeResult(r, null), null));
                            finish();
                        }
                    }
                });
            } else {
                ToastUtils.show(activity, R.string.zxing_capture_decoding_fail);
            }
        }
    }

    /**
     * Called by the manager for each camera result. In continuous mode it calls the manager's
     * onResume instead of finishing; otherwise it passes the result code and data back to the
     * caller.
     */
    public void captureCallback(int resultCode, @Nullable Intent data) {
        if(decodeContinuous) {
            capture.onResume();
        } else {
            setResult(resultCode, data);
            capture.closeAndFinish();
        }
    }

    public void setStatusBar(int color, View statusView) {
        // Ignores the requested color and uses a transparent status bar, with the title bar as the
        // status view.
        super.setStatusBar(Color.TRANSPARENT, ViewFindUtils.findView(view, R.id.zxing_title_layout));
    }

    public void setNavigationBar(int color, View marginView, View paddingView) {
        // Transparent navigation bar; zxing_status_view is passed as the view that receives the
        // margin.
        super.setNavigationBar(Color.TRANSPARENT, ViewFindUtils.findView(view, R.id.zxing_status_view), paddingView);
    }

}
