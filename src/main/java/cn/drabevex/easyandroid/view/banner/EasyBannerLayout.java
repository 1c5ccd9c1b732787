/*
 * Shows items in a horizontal RecyclerView that snaps to one page per swipe, inside a FrameLayout
 * whose height is derived from its width. The caller first sets a CommonLoopAdapter, then feeds it
 * items through setItems. onMeasure forces both dimensions to exact values, so the banner keeps
 * the chosen aspect ratio whatever height its parent offers.
 */
package cn.drabevex.easyandroid.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper.CommonLoopAdapter;

import java.util.List;

/**
 * A banner that pages one item at a time through a horizontal RecyclerView; its height follows its
 * width in the ratio of setSquareWeight (square until set).
 */
public class EasyBannerLayout extends FrameLayout {
    private final RecyclerView recyclerView;
    private CommonLoopAdapter<?> adapter;
    private int widthWeight = 1;
    private int heightWeight = 1;

    public EasyBannerLayout(Context context) {
        this(context, null);
    }

    public EasyBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper makes a fling settle on exactly one item instead of scrolling freely.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Both weights are positive (the caller passes the screen's size).
     */
    public void setSquareWeight(int widthWeight, int heightWeight) {
        this.widthWeight = widthWeight;
        this.heightWeight = heightWeight;
        requestLayout();
    }

    public void setEasyBannerAdapter(CommonLoopAdapter<?> adapter) {
        // setItems casts this field, so an adapter must be set before any setItems call.
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    public <T> void setItems(List<T> items) {
        ((CommonLoopAdapter<T>) adapter).setItems(items);
    }

    public RecyclerView getEasyBannerView() {
        return recyclerView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The incoming height spec is ignored. The long cast keeps width times weight from
        // overflowing. Example: width 1080 with weights 16:9 gives 1080*9/16 = 607 after
        // truncation.
        int height = (int) ((long) width * heightWeight / widthWeight);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
