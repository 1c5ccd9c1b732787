package cn.drabevex.easyandroid.view.squareview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose height follows its width in the ratio of setSquareWeight; square until set.
 */
public class SquareImageView extends AppCompatImageView {
    private int widthWeight = 1;
    private int heightWeight = 1;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Non-positive weights (a drawable without an intrinsic size) leave the ratio unchanged.
     */
    public void setSquareWeight(int widthWeight, int heightWeight) {
        if (widthWeight <= 0 || heightWeight <= 0) {
            return;
        }
        this.widthWeight = widthWeight;
        this.heightWeight = heightWeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures first so the width follows the usual rules. Only the height is
        // replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // E.g. width 300 at weights 4:3 gives 300 * 3 / 4 = 225. The long product avoids int
        // overflow.
        setMeasuredDimension(width, (int) ((long) width * heightWeight / widthWeight));
    }
}
