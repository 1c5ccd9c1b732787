package cn.drabevex.easyandroid.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collections;

public class QRCodeUtils {

    /**
     * Decodes the QR code in the picture file at path on an io thread and delivers the Result on
     * the main thread; null when the file is no picture or holds no code.
     */
    public static void decodeQRCodeBitmap(Context context, final String path, final Consumer<Result> consumer) {
        // A null from decode completes the Maybe empty, so completion and any error both reach
        // consumer as null. The subscription is not kept, so it cannot be cancelled.
        Maybe.fromCallable(() -> decode(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwable -> consumer.accept(null), () -> consumer.accept(null));
    }

    private static Result decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Four bytes per pixel: a 4000x3000 picture needs a 48 MB array on top of the bitmap.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied, so the bitmap can go before the slower decode.
        bitmap.recycle();
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // TRY_HARDER trades speed for finding codes in poorer pictures. ReaderException covers
            // both no code found and a damaged one.
            return new QRCodeReader().decode(binaryBitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (ReaderException e) {
            return null;
        }
    }
}
