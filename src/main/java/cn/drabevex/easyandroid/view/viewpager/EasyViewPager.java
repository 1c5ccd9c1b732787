/*
 * A ViewPager whose touch handling is switched by a flag: while scrollable is false, both touch
 * hooks return false before ViewPager sees the event, so no swipe can start.
 */
package cn.drabevex.easyandroid.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off; setCurrentItem still moves it either way.
 */
public class EasyViewPager extends ViewPager {
    private boolean scrollable = true;

    public EasyViewPager(Context context) {
        super(context);
    }

    public EasyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves touches to the child pages, so their own clicks still work.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here ignores the gesture without passing it to ViewPager's paging logic.
        return scrollable && super.onTouchEvent(ev);
    }
}
