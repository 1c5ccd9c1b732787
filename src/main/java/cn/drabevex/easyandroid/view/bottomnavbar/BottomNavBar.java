/*
 * A horizontal RadioGroup of tab buttons built from BottomNav descriptions. addBottomNav appends
 * to mList and adds a RadioButton whose id and keyed tag hold its 1-based position. onClick turns
 * that tag into a 0-based index, updates mSelectPosition, fires the selected or reselected
 * listener and then the click listener, and moves any attached EasyViewPager. setViewPager gives
 * the same list to the adapter and routes page swipes back through selected, so list order, child
 * order and page order must stay the same.
 */
package cn.drabevex.easyandroid.view.bottomnavbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.view.viewpager.EasyViewPager;
import cn.drabevex.easyandroid.view.viewpager.EasyViewPagerFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class BottomNavBar extends RadioGroup implements View.OnClickListener {
    private List<BottomNav> mList;
    private OnBottomNavClickListener mClickListener;
    private OnBottomNavSelectedListener mSelectListener;
    /**
     * -1 means nothing is selected yet. getBottomNavSelectItem throws until a tab has been
     * selected.
     */
    private int mSelectPosition;
    /**
     * Serves both to enable swiping on the pager and as the smooth-scroll flag when a tab moves
     * it.
     */
    private boolean mViewPagerScrollable;
    private EasyViewPager mViewPager;

    public BottomNavBar(Context context) {
        super(context);
        init();
    }

    public BottomNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this. Calling it again empties the list and the children, but it
     * keeps the listeners and the pager.
     */
    public void init() {
        mList = new ArrayList<>();
        mSelectPosition = -1;
        mViewPagerScrollable = false;

        setOrientation(HORIZONTAL);
        // Applies the default background only when XML or the theme has not set one.
        if(getBackground() == null) {
            setBackgroundResource(R.drawable.bottomnavbar_background);
        }
        // Drops any children so that child index always equals list index, which selected relies
        // on; those from XML come after the constructor and are dropped in onFinishInflate.
        removeAllViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        removeAllViews();
    }

    public BottomNav newBottomNav() {
        return new BottomNav(getContext());
    }

    /**
     * A null argument is ignored, which adds neither a list item nor a button.
     */
    public void addBottomNav(BottomNav bottomNav) {
        if(bottomNav != null) {
            mList.add(bottomNav);

            RadioButton radioButton = new RadioButton(getContext());
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = bottomNav.weight();
            radioButton.setLayoutParams(layoutParams);
            // mList.size() is read after the add, so the first button gets id 1 and tag 1, and the
            // second gets id 2 and tag 2. The position tag is stored under the bar's own id as
            // key, which leaves the plain tag free for the caller's object (or "" for null).
            radioButton.setId(mList.size());
            radioButton.setTag(getId(), mList.size());
            radioButton.setTag(bottomNav.tag() == null?"":bottomNav.tag());
            // A transparent button drawable hides the radio circle, so only text, icon and
            // background show.
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setClickable(true);
            radioButton.setFocusable(true);
            radioButton.setOnClickListener(this);
            radioButton.setGravity(Gravity.CENTER);
            if(!TextUtils.isEmpty(bottomNav.text())) {
                if(bottomNav.typeface() != null) {
                    radioButton.setTypeface(bottomNav.typeface());
                }
                radioButton.setText(bottomNav.text());
            }
            if(bottomNav.size() > 0f) {
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomNav.size());
            }
            // With both colours set, a checked button uses selectColor and any other state falls
            // through to the empty state set and uses color. The checked entry must come first
            // because the first matching state wins. With only one colour set, that colour applies
            // in every state.
            if(bottomNav.color() != 0 && bottomNav.selectColor() != 0) {
                int[] colors = new int[]{bottomNav.selectColor(), bottomNav.color()};
                int[] state1 = new int[]{android.R.attr.state_checked};
                int[] state2 = new int[]{};
                int[][] states = new int[][]{state1, state2};
                radioButton.setTextColor(new ColorStateList(states, colors));
            } else if(bottomNav.selectColor() != 0) {
                radioButton.setTextColor(bottomNav.selectColor());
            } else if(bottomNav.color() != 0) {
                radioButton.setTextColor(bottomNav.color());
            }
            // With icon and text, the icon is 18dp on top and the top padding is 3 × 2dp = 6dp.
            // With an icon alone, the icon is 24dp, the top padding is 6 × 2dp = 12dp and the text
            // size is 0, so the icon fills the slot.
            if(bottomNav.icon() != null && !TextUtils.isEmpty(bottomNav.text())) {
                int padding = DimenUtils.dp2px(getContext(), 2);
                radioButton.setPadding(padding, padding*3, 0, padding);
                int iconSize = DimenUtils.dp2px(getContext(), 18);
                bottomNav.icon().setBounds(0,0,iconSize,iconSize);
                radioButton.setCompoundDrawablesRelative(null, bottomNav.icon(), null, null);
                radioButton.setCompoundDrawablePadding(0);
            } else if(bottomNav.icon() != null) {
                int padding = DimenUtils.dp2px(getContext(), 2);
                radioButton.setPadding(padding, padding*6, 0, padding);
                int iconSize = DimenUtils.dp2px(getContext(), 24);
                bottomNav.icon().setBounds(0,0,iconSize,iconSize);
                radioButton.setCompoundDrawablesRelative(null, bottomNav.icon(), null, null);
                radioButton.setCompoundDrawablePadding(0);
                radioButton.setTextSize(0f);
            }
            if(bottomNav.background() != null) {
                radioButton.setBackground(bottomNav.background());
            }
            addView(radioButton);
        }
    }

    public BottomNav getBottomNavItem(int position) {
        return mList.get(position);
    }

    public BottomNav getBottomNavSelectItem() {
        // ArrayList.get(-1) throws IndexOutOfBoundsException while mSelectPosition is still -1.
        return mList.get(mSelectPosition);
    }

    public int getBottomNavSelectPosition() {
        return mSelectPosition;
    }

    @Override
    public void onClick(View v) {
        // Views without the position tag are ignored, so they fire nothing.
        if(v.getTag(getId()) != null) {
            // Converts the 1-based tag to a list index. For example, the second button has tag 2,
            // which gives position 1.
            int position =  Integer.parseInt(v.getTag(getId()).toString()) - 1;
            if(position != mSelectPosition) {
                // Updated before the listeners run, so they see the new position through
                // getBottomNavSelectPosition.
                mSelectPosition = position;
                if(mSelectListener != null) {
                    mSelectListener.onBottomNavSelected(v, position, mList.get(position));
                }
                if(mViewPager != null) {
                    mViewPager.setCurrentItem(position, mViewPagerScrollable);
                }
            } else {
                if(mSelectListener != null) {
                    mSelectListener.onBottomNavReselected(v, position, mList.get(position));
                }
                if(mViewPager != null) {
                    // A reselect also moves the pager, bringing it back in line if it shows
                    // another page.
                    mViewPager.setCurrentItem(position, mViewPagerScrollable);
                }
            }
            if(mClickListener != null) {
                // Fires after the selected or reselected callback on every handled click,
                // including those made by selected().
                mClickListener.onBottomNavClick(v, position, mList.get(position));
            }
        }
    }

    public void setOnBottomNavClickListener(OnBottomNavClickListener listener) {
        this.mClickListener = listener;
    }

    public void setOnBottomNavSelectedListener(OnBottomNavSelectedListener listener) {
        this.mSelectListener = listener;
    }

    /**
     * Indices outside 0 to childCount−1 are ignored. Checking the button and then calling onClick
     * means a programmatic selection fires the same listeners as a tap.
     */
    public void selected(int position) {
        if(position < getChildCount() && position > -1) {
            ((RadioButton) getChildAt(position)).setChecked(true);
            onClick(getChildAt(position));
        }
    }

    public void setViewPager(EasyViewPager viewPager, EasyViewPagerFragmentAdapter<BottomNav> adapter) {
        setViewPager(viewPager, false, adapter);
    }

    /**
     * Add every BottomNav before calling this, because the offscreen page limit is taken from the
     * list size now, which keeps every page alive.
     */
    public void setViewPager(EasyViewPager viewPager, boolean scrollable, EasyViewPagerFragmentAdapter<BottomNav> adapter) {
        adapter.setItems(mList);
        mViewPagerScrollable = scrollable;
        mViewPager = viewPager;
        mViewPager.setScrollable(scrollable);
        mViewPager.setOffscreenPageLimit(mList.size());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This guard stops a loop. A tap sets mSelectPosition before moving the pager, so
                // the onPageSelected that follows matches it and returns. A swipe does not match,
                // so it goes through selected.
                if(position != mSelectPosition) {
                    selected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Selects the first tab and fires the listeners already set. If the list is empty, nothing
        // happens.
        selected(0);
    }

    public static interface OnBottomNavClickListener {
        public void onBottomNavClick(View v, int position, BottomNav bottomNav);
    }

    public static interface OnBottomNavSelectedListener {
        public void onBottomNavSelected(View v, int position, BottomNav bottomNav);
        public void onBottomNavReselected(View v, int position, BottomNav bottomNav);
    }

    /**
     * A fluent builder of one tab's look. Its defaults come from library resources, and it keeps
     * the application context so that later resource lookups don't hold an activity.
     */
    public static class BottomNav {
        private Context context;
        private float weight;
        private int color;
        private int selectColor;
        private float size;
        private CharSequence text;
        private Typeface typeface;
        private Drawable icon;
        private Drawable background;
        private Object tag;

        public BottomNav(Context context){
            this.context = context.getApplicationContext();
            this.weight = 1f;
            // Stored in pixels, which matches the COMPLEX_UNIT_PX used in addBottomNav. A size of
            // 0 or less keeps the button's own text size.
            this.size = context.getResources().getDimension(R.dimen.easy_text_size_micro);
            this.color = ContextCompat.getColor(context, R.color.easy_item_text);
            this.selectColor = ContextCompat.getColor(context, R.color.easy_action_color);
            this.background = ContextCompat.getDrawable(context, R.drawable.easy_item_flat_background);
            this.typeface = Typeface.DEFAULT;
        }

        public float weight() {
            return weight;
        }

        public BottomNav weight(float weight) {
            this.weight = weight;
            return this;
        }

        public int color() {
            return color;
        }

        /**
         * addBottomNav treats 0 as unset, so Color.TRANSPARENT (0) cannot be used as a text
         * colour. The same holds for selectColor.
         */
        public BottomNav color(int color) {
            this.color = color;
            return this;
        }

        /**
         * Ids of 0 or less are ignored and the current colour is kept. sizeRes, textRes and
         * selectColorRes behave the same way, but icon(int) and background(int) have no such
         * check.
         */
        public BottomNav colorRes(int colorRes) {
            if(colorRes > 0) {
                this.color = ContextCompat.getColor(context, colorRes);
            }
            return this;
        }

        public int selectColor() {
            return selectColor;
        }

        public BottomNav selectColor(int selectColor) {
            this.selectColor = selectColor;
            return this;
        }

        public BottomNav selectColorRes(int selectColorRes) {
            if(selectColorRes > 0) {
                this.selectColor = ContextCompat.getColor(context, selectColorRes);
            }
            return this;
        }

        public float size() {
            return size;
        }

        public BottomNav size(float size) {
            this.size = size;
            return this;
        }

        public BottomNav sizeRes(int sizeRes) {
            if(sizeRes > 0) {
                this.size = context.getResources().getDimension(sizeRes);
            }
            return this;
        }

        public CharSequence text() {
            return text;
        }

        /**
         * A null or empty text leaves the button without text and gives the icon the larger
         * icon-only layout.
         */
        public BottomNav text(CharSequence text) {
            this.text = text;
            return this;
        }

        public BottomNav textRes(int textRes) {
            if(textRes > 0) {
                this.text = context.getText(textRes);
            }
            return this;
        }

        public Drawable icon() {
            return icon;
        }

        public BottomNav icon(int iconRes) {
            this.icon = ContextCompat.getDrawable(context, iconRes);
            return this;
        }

        public BottomNav icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Drawable background() {
            return background;
        }

        public BottomNav background(int backgroundRes) {
            this.background = ContextCompat.getDrawable(context, backgroundRes);
            return this;
        }

        public BottomNav background(Drawable background) {
            this.background = background;
            return this;
        }

        public Typeface typeface() {
            return typeface;
        }

        public BottomNav typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Object tag() {
            return tag;
        }

        /**
         * A null tag becomes "" on the button.
         */
        public BottomNav tag(Object tag) {
            this.tag = tag;
            return this;
        }
    }
}
