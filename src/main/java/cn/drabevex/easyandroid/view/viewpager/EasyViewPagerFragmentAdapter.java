/*
 * A FragmentPagerAdapter that keeps a list of items and has one page per item; setItems swaps the
 * list and refreshes the pager.
 */
package cn.drabevex.easyandroid.view.viewpager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per item; subclasses return each page's fragment from getItem(int position).
 */
public abstract class EasyViewPagerFragmentAdapter<T> extends FragmentPagerAdapter {
    protected List<T> mItems = new ArrayList<>();

    public EasyViewPagerFragmentAdapter(FragmentManager fm) {
        // With this behaviour, only the page on screen reaches RESUMED; the others stop at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setItems(List<T> items) {
        // The given list itself is kept; it must not be null, or getCount throws.
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }
}
