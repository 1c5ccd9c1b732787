package cn.drabevex.easyandroid.qrcode;

import android.content.Context;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.ViewfinderView;

/**
 * The scanner's viewfinder (set through zxing_scanner_layout), whose laser line can be hidden.
 */
public class ZxingViewFinderView extends ViewfinderView {

    /**
     * The two-argument constructor lets the view be inflated from layout XML.
     */
    public ZxingViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLaserVisible(boolean visible) {
        setLaserVisibility(visible);
        // Redraws at once rather than at the next scheduled redraw.
        invalidate();
    }
}
