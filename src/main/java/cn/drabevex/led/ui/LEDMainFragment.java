/*
 * Runs a full-screen scrolling-text display. A tap area toggles an edit bar, a lock button and a
 * list button, and a slide-in side panel of radio groups sets scroll direction, speed, text size,
 * text color, background and font. All current settings live in one LEDConfig, loaded through
 * LEDUitls in onResume and written back after every send and every radio change. The save button
 * inserts that config through the LedDao, and the list button opens LEDListActivity. Three boolean
 * flags decide what a tap does, and paired show/hide helpers switch visibility alongside 300 ms
 * animations.
 */
package cn.drabevex.led.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.TypeFaceUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.led.R;
import cn.drabevex.led.entitiy.LEDConfig;
import cn.drabevex.led.room.DBHelper;
import cn.drabevex.led.room.LedDao;
import cn.drabevex.led.util.LEDUitls;
import cn.drabevex.led.view.ScrollTextView;

/**
 * The fragment registers itself as the listener for all six settings radio groups, so one
 * onCheckedChanged handles every choice by matching the checked button id.
 */
public class LEDMainFragment extends EasyFragment implements RadioGroup.OnCheckedChangeListener {
    private ScrollTextView mScrollTextView;
    private LinearLayout mEditLayout;
    private EditText mEditText;
    private ImageView mBtnLock;
    private ImageView mBtnList;
    private LinearLayout mLayoutLeft;
    /**
     * While true, taps on the control area only bring back the lock button, and the edit bar and
     * list button stay hidden until the lock button is pressed again.
     */
    private boolean isLocked = false;
    /**
     * Tracks whether the edit bar, lock button and list button are on screen when not locked, so
     * the control-area tap knows whether to hide or show them.
     */
    private boolean isShowed = true;
    /**
     * Set while the side settings panel is open, and takes priority over the other states in both
     * the control-area tap and onBackPressed.
     */
    private boolean isSettingShowed = false;
    private LedDao mDao;
    /**
     * Holds the working settings, replaced on each onResume. It is null until the first onResume,
     * which is why onCheckedChanged checks it first.
     */
    private LEDConfig mConfig;

    public LEDMainFragment() {
        // Stores string entries through the inherited put method before any view exists; what each
        // key does is decided by EasyFragment.
        put("themeColor", "");
        put("title", "");
        put("showTitleBar", "1");
        put("showBackAction", "1");
        put("searchLayoutMode", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout's root layout parameters are not resolved
        // against the container here.
        return inflater.inflate(R.layout.fragment_main_led, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEditLayout = ViewFindUtils.findView(view, R.id.layout_edit);
        mLayoutLeft = ViewFindUtils.findView(view, R.id.layout_left);
        mScrollTextView = ViewFindUtils.findView(view, R.id.scrollTextVIew);
        mEditText = ViewFindUtils.findView(view, R.id.edit_text);
        mBtnLock = ViewFindUtils.findView(view, R.id.btn_lock);
        mBtnList = ViewFindUtils.findView(view, R.id.btn_list);
        // The DAO comes from the application context rather than the activity, and it is used by
        // the save button to insert configs.
        mDao = DBHelper.getAppDatabase(activity.getApplicationContext()).getLedDao();
        RelativeLayout contentLayout = mLayoutLeft.findViewById(R.id.layout_left_content);
        ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
        // The panel content is 85% of the smaller screen side, so it has the same width in
        // portrait and landscape. For example, on a 1080 x 1920 screen min is 1080 and the width
        // becomes 918.
        contentParams.width = (int) (Math.min(LEDUitls.getScreenWidth(activity), LEDUitls.getScreenHeight(activity)) * 0.85f);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.requestLayout();
        contentLayout.forceLayout();
        ViewGroup.LayoutParams leftParams = mLayoutLeft.getLayoutParams();
        // The outer panel is 200 pixels wider than its content, giving 1118 in the 1080 x 1920
        // example. The slide animations use this outer width so the whole panel moves fully off
        // screen.
        leftParams.width = (int) (Math.min(LEDUitls.getScreenWidth(activity), LEDUitls.getScreenHeight(activity)) * 0.85f) + 200;
        mLayoutLeft.setLayoutParams(leftParams);
        mLayoutLeft.requestLayout();
        mLayoutLeft.forceLayout();
        // The control-area tap is a three-way choice: close settings if they are open, else reveal
        // only the lock button when locked, else toggle the three on-screen controls together.
        ViewFindUtils.setOnClickListener(view, R.id.layout_control, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSettingShowed) {
                    hideSettingLayout();
                } else if (isLocked) {
                    showLockView();
                } else {
                    if (isShowed) {
                        hideEditLayout();
                        hideLockView();
                        hideListButton();
                    } else {
                        showEditLayout();
                        showLockView();
                        showListButton();
                    }
                    // Flipped only in the unlocked branch, so taps made while locked or while
                    // settings are open leave the toggle state as it was.
                    isShowed = !isShowed;
                }
            }
        });


        ViewFindUtils.setOnClickListener(view, R.id.btn_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingLayout();
            }
        });

        ViewFindUtils.setOnClickListener(view, R.id.btn_setting_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSettingLayout();
            }
        });


        mBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking hides the edit bar and list button at once, then hides the lock button
                // itself three seconds later.
                if (!isLocked) {
                    hideEditLayout();
                    hideListButton();
                    mBtnLock.setImageResource(R.drawable.ic_locked);
                    // The Runnable checks isLocked again when it fires, because isLocked is
                    // flipped below before the delay ends. If the user unlocks within the 3000 ms,
                    // the lock button is not hidden.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isLocked) {
                                hideLockView();
                            }
                        }
                    }, 3000);
                } else {
                    showEditLayout();
                    showListButton();
                    mBtnLock.setImageResource(R.drawable.ic_unlock);
                }
                // The toggle happens after the branch, so the delayed check above sees the new
                // value (true) when locking.
                isLocked = !isLocked;
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.btn_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored, so the current scroll text is kept rather than cleared.
                // A sent text is stored with the config at once, as every setting choice is.
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    mScrollTextView.setText(mEditText.getText().toString());
                    mConfig.setText(mScrollTextView.getText());
                    LEDUitls.setLEDConfig(activity, mConfig);
                }
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.btn_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is recomputed from the config's current values at the moment of saving.
                // The id is reset to 0 on the shared mConfig before every insert, so repeated
                // saves send the same object again with id 0.
                mConfig.setMd5_key(mConfig.getMd5String());
                mConfig.setId(0);
                mDao.insert(mConfig);
                ToastUtils.show(activity, R.string.text_save_success);
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.btn_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, LEDListActivity.class));
            }
        });

        // The six groups have distinct button ids, and that is what lets the shared handler tell
        // them apart.
        RadioGroup scrollGroup = ViewFindUtils.findView(view, R.id.radio_group_scroll);
        scrollGroup.setOnCheckedChangeListener(this);
        RadioGroup speedGroup = ViewFindUtils.findView(view, R.id.radio_group_speed);
        speedGroup.setOnCheckedChangeListener(this);
        RadioGroup textSizeGroup = ViewFindUtils.findView(view, R.id.radio_group_text_size);
        textSizeGroup.setOnCheckedChangeListener(this);
        RadioGroup textColorGroup = ViewFindUtils.findView(view, R.id.radio_group_text_color);
        textColorGroup.setOnCheckedChangeListener(this);
        RadioGroup backgroundGroup = ViewFindUtils.findView(view, R.id.radio_group_background);
        backgroundGroup.setOnCheckedChangeListener(this);
        RadioGroup textStyleGroup = ViewFindUtils.findView(view, R.id.radio_group_text_style);
        textStyleGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Visibility is set before the fade-in starts, so the animation is drawn from alpha 0 to 1
     * over 300 ms.
     */
    private void showListButton() {
        mBtnList.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        mBtnList.startAnimation(alphaAnimation);
    }

    /**
     * The view stays VISIBLE during the fade-out and becomes GONE only in onAnimationEnd. Without
     * the listener it would jump back to full opacity once the animation finished.
     */
    private void hideListButton() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBtnList.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mBtnList.startAnimation(alphaAnimation);
    }

    /**
     * Mirrors showListButton for the lock button: made visible first, then faded in over 300 ms.
     */
    private void showLockView() {
        mBtnLock.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        mBtnLock.startAnimation(alphaAnimation);
    }

    /**
     * Same fade-out pattern as hideListButton, applied to the lock button.
     */
    private void hideLockView() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBtnLock.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mBtnLock.startAnimation(alphaAnimation);
    }

    /**
     * Slides the edit bar up from one bar-height below its place. If the bar has not been laid out
     * yet, getHeight is 0 and there is no visible movement.
     */
    private void showEditLayout() {
        mEditLayout.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                mEditLayout.getHeight(), 0);
        translateAnimation.setDuration(300);
        mEditLayout.startAnimation(translateAnimation);
    }

    /**
     * Slides the bar down by its own height and sets it GONE only after the slide ends, so it is
     * not cut off mid-animation.
     */
    private void hideEditLayout() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
                mEditLayout.getHeight());
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mEditLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mEditLayout.startAnimation(translateAnimation);
    }

    /**
     * Opening settings hides all three controls and sets isShowed to false. It always clears the
     * control area before sliding the panel in from minus its full width.
     */
    private void showSettingLayout() {
        hideLockView();
        hideEditLayout();
        hideListButton();
        isShowed = false;
        isSettingShowed = true;
        mLayoutLeft.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(-mLayoutLeft.getLayoutParams().width,
                0, 0, 0);
        translateAnimation.setDuration(300);
        mLayoutLeft.startAnimation(translateAnimation);
    }

    /**
     * Closing settings shows all three controls again and sets isShowed to true, whatever the lock
     * state was before the panel opened. The panel slides out to minus its width and becomes GONE
     * at the end.
     */
    private void hideSettingLayout() {
        showListButton();
        showLockView();
        showEditLayout();
        isShowed = true;
        isSettingShowed = false;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -mLayoutLeft.getLayoutParams().width,
                0, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutLeft.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLayoutLeft.startAnimation(translateAnimation);
    }

    /**
     * Returns true only when it closed the settings panel. Otherwise it returns false, leaving the
     * back press to the caller.
     */
    public boolean onBackPressed() {
        if (isSettingShowed) {
            hideSettingLayout();
            return true;
        }
        return false;
    }

    @Override
    public void onInitData() {
        super.onInitData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The config is reloaded on every resume, so edits saved elsewhere, such as from the list
        // screen, show up here. It is assigned before the radio updates below so any check-change
        // callbacks they raise find it non-null.
        mConfig = LEDUitls.getLEDConfig(activity);
        // An empty stored text is replaced on screen by the hint string resource. The config
        // itself is not changed by this line.
        mScrollTextView.setText(TextUtils.isEmpty(mConfig.getText()) ? getResources().getString(R.string.hint_edit_led_text) : mConfig.getText());
        // Direction codes map as 1 to left, 0 to middle and 2 to right. Any other value leaves the
        // group's current check unchanged.
        if (mConfig.getDirection() == 1) {
            ViewFindUtils.setChecked(view, R.id.radio_scroll_left, true);
        } else if (mConfig.getDirection() == 0) {
            ViewFindUtils.setChecked(view, R.id.radio_scroll_middle, true);
        } else if (mConfig.getDirection() == 2) {
            ViewFindUtils.setChecked(view, R.id.radio_scroll_right, true);
        }

        // Speed codes 1, 2 and 3 map to slow, middle and fast, the same values onCheckedChanged
        // writes.
        if (mConfig.getSpeed() == 1) {
            ViewFindUtils.setChecked(view, R.id.radio_speed_slow, true);
        } else if (mConfig.getSpeed() == 2) {
            ViewFindUtils.setChecked(view, R.id.radio_speed_middle, true);
        } else if (mConfig.getSpeed() == 3) {
            ViewFindUtils.setChecked(view, R.id.radio_speed_fast, true);
        }
        // Only the five sizes 24, 36, 48, 64 and 72 have buttons, so a stored size outside these
        // leaves the group untouched.
        if (mConfig.getTextSize() == 24) {
            ViewFindUtils.setChecked(view, R.id.radio_text_size_24, true);
        } else if (mConfig.getTextSize() == 36) {
            ViewFindUtils.setChecked(view, R.id.radio_text_size_36, true);
        } else if (mConfig.getTextSize() == 48) {
            ViewFindUtils.setChecked(view, R.id.radio_text_size_48, true);
        } else if (mConfig.getTextSize() == 64) {
            ViewFindUtils.setChecked(view, R.id.radio_text_size_64, true);
        } else if (mConfig.getTextSize() == 72) {
            ViewFindUtils.setChecked(view, R.id.radio_text_size_72, true);
        }
        // Colors are stored as color resource names, the same strings onCheckedChanged passes to
        // ResourceUtils. An unknown name checks no button.
        if ("btn_small_black".equals(mConfig.getColor())) {
            ViewFindUtils.setChecked(view, R.id.radio_text_color_black, true);
        } else if ("btn_small_blue".equals(mConfig.getColor())) {
            ViewFindUtils.setChecked(view, R.id.radio_text_color_blue, true);
        } else if ("btn_small_green".equals(mConfig.getColor())) {
            ViewFindUtils.setChecked(view, R.id.radio_text_color_green, true);
        } else if ("btn_small_orange".equals(mConfig.getColor())) {
            ViewFindUtils.setChecked(view, R.id.radio_text_color_orange, true);
        } else if ("btn_small_pink".equals(mConfig.getColor())) {
            ViewFindUtils.setChecked(view, R.id.radio_text_color_pink, true);
        } else if ("btn_small_purple".equals(mConfig.getColor())) {
            ViewFindUtils.setChecked(view, R.id.radio_text_color_purple, true);
        } else if ("btn_small_red".equals(mConfig.getColor())) {
            ViewFindUtils.setChecked(view, R.id.radio_text_color_red, true);
        } else if ("btn_small_sky_blue".equals(mConfig.getColor())) {
            ViewFindUtils.setChecked(view, R.id.radio_text_color_sky_blue, true);
        } else if ("btn_small_white".equals(mConfig.getColor())) {
            ViewFindUtils.setChecked(view, R.id.radio_text_color_white, true);
        } else if ("btn_small_yellow".equals(mConfig.getColor())) {
            ViewFindUtils.setChecked(view, R.id.radio_text_color_yellow, true);
        }

        // The background uses the same ten color names as the text color, matched against its own
        // group of buttons.
        if ("btn_small_black".equals(mConfig.getBackground())) {
            ViewFindUtils.setChecked(view, R.id.radio_background_color_black, true);
        } else if ("btn_small_blue".equals(mConfig.getBackground())) {
            ViewFindUtils.setChecked(view, R.id.radio_background_color_blue, true);
        } else if ("btn_small_green".equals(mConfig.getBackground())) {
            ViewFindUtils.setChecked(view, R.id.radio_background_color_green, true);
        } else if ("btn_small_orange".equals(mConfig.getBackground())) {
            ViewFindUtils.setChecked(view, R.id.radio_background_color_orange, true);
        } else if ("btn_small_pink".equals(mConfig.getBackground())) {
            ViewFindUtils.setChecked(view, R.id.radio_background_color_pink, true);
        } else if ("btn_small_purple".equals(mConfig.getBackground())) {
            ViewFindUtils.setChecked(view, R.id.radio_background_color_purple, true);
        } else if ("btn_small_red".equals(mConfig.getBackground())) {
            ViewFindUtils.setChecked(view, R.id.radio_background_color_red, true);
        } else if ("btn_small_sky_blue".equals(mConfig.getBackground())) {
            ViewFindUtils.setChecked(view, R.id.radio_background_color_sky_blue, true);
        } else if ("btn_small_white".equals(mConfig.getBackground())) {
            ViewFindUtils.setChecked(view, R.id.radio_background_color_white, true);
        } else if ("btn_small_yellow".equals(mConfig.getBackground())) {
            ViewFindUtils.setChecked(view, R.id.radio_background_color_yellow, true);
        }

        // Font values are asset file names, except "normal", and must match the strings set in
        // onCheckedChanged exactly.
        if ("normal".equals(mConfig.getFontType())) {
            ViewFindUtils.setChecked(view, R.id.radio_text_style_normal, true);
        } else if ("led.ttf".equals(mConfig.getFontType())) {
            ViewFindUtils.setChecked(view, R.id.radio_text_style_led, true);
        } else if ("zcool_happy.ttf".equals(mConfig.getFontType())) {
            ViewFindUtils.setChecked(view, R.id.radio_text_style_zcool_happy, true);
        } else if ("zcool_xiaowei.otf".equals(mConfig.getFontType())) {
            ViewFindUtils.setChecked(view, R.id.radio_text_style_zcool_xiaowei, true);
        }

        // Each font button is drawn in the typeface it selects, loaded from the asset of the same
        // name.
        ViewFindUtils.setTypeface(view, TypeFaceUtils.createFromAsset(getContext(), "led.ttf"), new int[]{
                R.id.radio_text_style_led
        });
        ViewFindUtils.setTypeface(view, TypeFaceUtils.createFromAsset(getContext(), "zcool_happy.ttf"), new int[]{
                R.id.radio_text_style_zcool_happy
        });
        ViewFindUtils.setTypeface(view, TypeFaceUtils.createFromAsset(getContext(), "zcool_xiaowei.otf"), new int[]{
                R.id.radio_text_style_zcool_xiaowei
        });
        // Resets the navigation bar to black against the main content layout on each resume.
        activity.setNavigationBar(Color.BLACK, ViewFindUtils.findView(view, R.id.main_led_content_layout), null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Both must be ready. The radio groups can report changes before onResume has loaded
        // mConfig, and such changes are dropped.
        if (mScrollTextView != null && mConfig != null) {
            // The checks are separate ifs rather than else-ifs, but each button id matches one
            // branch only, so each call changes one setting. For example, choosing the fast-speed
            // button sets speed 3 on both the view and the config.
            if (checkedId == R.id.radio_text_style_normal) {
                mScrollTextView.setFontType("normal");
                mConfig.setFontType("normal");
            }
            if (checkedId == R.id.radio_text_style_led) {
                mScrollTextView.setFontType("led.ttf");
                mConfig.setFontType("led.ttf");
            }
            if (checkedId == R.id.radio_text_style_zcool_happy) {
                mScrollTextView.setFontType("zcool_happy.ttf");
                mConfig.setFontType("zcool_happy.ttf");
            }
            if (checkedId == R.id.radio_text_style_zcool_xiaowei) {
                mScrollTextView.setFontType("zcool_xiaowei.otf");
                mConfig.setFontType("zcool_xiaowei.otf");
            }

            // The direction codes written here (1 left, 0 middle, 2 right) are the ones onResume
            // reads back to check the buttons.
            if (checkedId == R.id.radio_scroll_left) {
                mScrollTextView.setDirection(1);
                mConfig.setDirection(1);
            }
            if (checkedId == R.id.radio_scroll_middle) {
                mScrollTextView.setDirection(0);
                mConfig.setDirection(0);
            }
            if (checkedId == R.id.radio_scroll_right) {
                mScrollTextView.setDirection(2);
                mConfig.setDirection(2);
            }
            if (checkedId == R.id.radio_speed_slow) {
                mScrollTextView.setSpeed(1);
                mConfig.setSpeed(1);
            }
            if (checkedId == R.id.radio_speed_middle) {
                mScrollTextView.setSpeed(2);
                mConfig.setSpeed(2);
            }
            if (checkedId == R.id.radio_speed_fast) {
                mScrollTextView.setSpeed(3);
                mConfig.setSpeed(3);
            }
            if (checkedId == R.id.radio_text_size_24) {
                mScrollTextView.setTextSize(24);
                mConfig.setTextSize(24);
            }
            if (checkedId == R.id.radio_text_size_36) {
                mScrollTextView.setTextSize(36);
                mConfig.setTextSize(36);
            }
            if (checkedId == R.id.radio_text_size_48) {
                mScrollTextView.setTextSize(48);
                mConfig.setTextSize(48);
            }
            if (checkedId == R.id.radio_text_size_64) {
                mScrollTextView.setTextSize(64);
                mConfig.setTextSize(64);
            }
            if (checkedId == R.id.radio_text_size_72) {
                mScrollTextView.setTextSize(72);
                mConfig.setTextSize(72);
            }

            // Text colors are looked up by resource name, with btn_small_white passed as the
            // fallback id in every case.
            if (checkedId == R.id.radio_text_color_white) {
                mScrollTextView.setTextColor(ResourceUtils.getColorId(activity, "btn_small_white", R.color.btn_small_white));
                mConfig.setColor("btn_small_white");
            }
            if (checkedId == R.id.radio_text_color_black) {
                mScrollTextView.setTextColor(ResourceUtils.getColorId(activity, "btn_small_black", R.color.btn_small_white));
                mConfig.setColor("btn_small_black");
            }
            if (checkedId == R.id.radio_text_color_pink) {
                mScrollTextView.setTextColor(ResourceUtils.getColorId(activity, "btn_small_pink", R.color.btn_small_white));
                mConfig.setColor("btn_small_pink");
            }
            if (checkedId == R.id.radio_text_color_yellow) {
                mScrollTextView.setTextColor(ResourceUtils.getColorId(activity, "btn_small_yellow", R.color.btn_small_white));
                mConfig.setColor("btn_small_yellow");
            }
            if (checkedId == R.id.radio_text_color_green) {
                mScrollTextView.setTextColor(ResourceUtils.getColorId(activity, "btn_small_green", R.color.btn_small_white));
                mConfig.setColor("btn_small_green");
            }
            if (checkedId == R.id.radio_text_color_blue) {
                mScrollTextView.setTextColor(ResourceUtils.getColorId(activity, "btn_small_blue", R.color.btn_small_white));
                mConfig.setColor("btn_small_blue");
            }
            if (checkedId == R.id.radio_text_color_orange) {
                mScrollTextView.setTextColor(ResourceUtils.getColorId(activity, "btn_small_orange", R.color.btn_small_white));
                mConfig.setColor("btn_small_orange");
            }
            if (checkedId == R.id.radio_text_color_purple) {
                mScrollTextView.setTextColor(ResourceUtils.getColorId(activity, "btn_small_purple", R.color.btn_small_white));
                mConfig.setColor("btn_small_purple");
            }
            if (checkedId == R.id.radio_text_color_sky_blue) {
                mScrollTextView.setTextColor(ResourceUtils.getColorId(activity, "btn_small_sky_blue", R.color.btn_small_white));
                mConfig.setColor("btn_small_sky_blue");
            }
            if (checkedId == R.id.radio_text_color_red) {
                mScrollTextView.setTextColor(ResourceUtils.getColorId(activity, "btn_small_red", R.color.btn_small_white));
                mConfig.setColor("btn_small_red");
            }

            // Background colors pass btn_small_black as the fallback id. The looked-up value is
            // also handed to setSystemBarColor, so the status and navigation bars match the
            // background.
            if (checkedId == R.id.radio_background_color_white) {
                int color = ResourceUtils.getColorId(activity, "btn_small_white", R.color.btn_small_black);
                mScrollTextView.setViewBackground(color);
                setSystemBarColor(color);
                mConfig.setBackground("btn_small_white");
            }
            if (checkedId == R.id.radio_background_color_black) {
                int color = ResourceUtils.getColorId(activity, "btn_small_black", R.color.btn_small_black);
                mScrollTextView.setViewBackground(color);
                setSystemBarColor(color);
                mConfig.setBackground("btn_small_black");
            }
            if (checkedId == R.id.radio_background_color_pink) {
                int color = ResourceUtils.getColorId(activity, "btn_small_pink", R.color.btn_small_black);
                mScrollTextView.setViewBackground(color);
                setSystemBarColor(color);
                mConfig.setBackground("btn_small_pink");
            }
            if (checkedId == R.id.radio_background_color_yellow) {
                int color = ResourceUtils.getColorId(activity, "btn_small_yellow", R.color.btn_small_black);
                mScrollTextView.setViewBackground(color);
                setSystemBarColor(color);
                mConfig.setBackground("btn_small_yellow");
            }
            if (checkedId == R.id.radio_background_color_green) {
                int color = ResourceUtils.getColorId(activity, "btn_small_green", R.color.btn_small_black);
                mScrollTextView.setViewBackground(color);
                setSystemBarColor(color);
                mConfig.setBackground("btn_small_green");
            }
            if (checkedId == R.id.radio_background_color_blue) {
                int color = ResourceUtils.getColorId(activity, "btn_small_blue", R.color.btn_small_black);
                mScrollTextView.setViewBackground(color);
                setSystemBarColor(color);
                mConfig.setBackground("btn_small_blue");
            }
            if (checkedId == R.id.radio_background_color_orange) {
                int color = ResourceUtils.getColorId(activity, "btn_small_orange", R.color.btn_small_black);
                mScrollTextView.setViewBackground(color);
                setSystemBarColor(color);
                mConfig.setBackground("btn_small_orange");
            }
            if (checkedId == R.id.radio_background_color_purple) {
                int color = ResourceUtils.getColorId(activity, "btn_small_purple", R.color.btn_small_black);
                mScrollTextView.setViewBackground(color);
                setSystemBarColor(color);
                mConfig.setBackground("btn_small_purple");
            }
            if (checkedId == R.id.radio_background_color_sky_blue) {
                int color = ResourceUtils.getColorId(activity, "btn_small_sky_blue", R.color.btn_small_black);
                mScrollTextView.setViewBackground(color);
                setSystemBarColor(color);
                mConfig.setBackground("btn_small_sky_blue");
            }
            if (checkedId == R.id.radio_background_color_red) {
                int color = ResourceUtils.getColorId(activity, "btn_small_red", R.color.btn_small_black);
                mScrollTextView.setViewBackground(color);
                setSystemBarColor(color);
                mConfig.setBackground("btn_small_red");
            }
            // Every selection change writes the whole config back, including the scroll view's
            // text in typed order.
            mConfig.setText(mScrollTextView.getText());
            // Persisting happens after the view update. A change is therefore stored even if the
            // user never presses save, and save only adds a copy to the DAO.
            LEDUitls.setLEDConfig(activity, mConfig);
        }
    }

    /**
     * The value received is a color resource id, resolved to an actual color through getResources
     * before it is applied to both the status bar and the navigation bar.
     */
    private void setSystemBarColor(int color) {
        activity.setStatusBar(getResources().getColor(color), null);
        activity.setNavigationBar(getResources().getColor(color), null, null);
    }

    /**
     * Builds a centered dialog from dialog_setting that fills the width and wraps its height. Its
     * OK button only dismisses it.
     */
    private void showSettingDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_setting, null);
        Dialog dialog = new Dialog(activity, R.style.BottomSheetDialogStyle);
        Window window = dialog.getWindow();
        // Gravity, content and attributes are set on the window before show, so the dialog first
        // appears at full width.
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        ViewFindUtils.setOnClickListener(view, R.id.btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog local is captured by the listener, so it must stay effectively final.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
