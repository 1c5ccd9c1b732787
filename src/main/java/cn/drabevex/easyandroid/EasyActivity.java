package cn.drabevex.easyandroid;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.navigationbar.NavigationBarUtils;
import cn.drabevex.easyandroid.util.statusbar.StatusBarUtils;
import cn.drabevex.easyandroid.util.system.ConfigurationUtils;

/**
 * Base activity: keeps the content root in {@link #view}, paints the system bars and calls
 * {@link #onInitData()} once after the subclass onCreate has returned.
 */
public class EasyActivity extends AppCompatActivity {
    protected EasyActivity activity = this;
    protected View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the manager also sees this activity being created.
        EasyApplicationManager.get().register(getApplication());
        // The stored font scale must be in the resources before any layout is inflated.
        ConfigurationUtils.updateFontScale(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The first child of the content frame is the inflated layout root. Only this overload
        // records it; other setContentView overloads leave view unchanged.
        view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A subclass that called finish() in onCreate may have set no content at all.
        if (isFinishing()) {
            // Returning here also skips onInitData for an activity that finished during onCreate.
            return;
        }
        // The status bar takes the theme's colorPrimaryDark (white without one); the root view is
        // kept below it.
        TypedValue statusBarColor = new TypedValue();
        // With resolveRefs true a reference to a colour resource is followed, so data holds the
        // colour itself.
        boolean themed = getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimaryDark, statusBarColor, true);
        setStatusBar(themed ? statusBarColor.data : Color.WHITE, view);
        // The navigation bar is always painted white here, with no margin or padding view
        // adjusted.
        setNavigationBar(Color.WHITE, null, null);
        // Runs after the bars are set and after the subclass onCreate, so view is already
        // available to it.
        onInitData();
    }

    /**
     * Called once per activity after onCreate, when the content is set; subclasses also call it to
     * reload their data.
     */
    public void onInitData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Image requests tied to this activity run only while it is in the foreground.
        GlideUtils.resumeRequests(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused here and resumed in onResume, so loads started while paused wait until the
        // activity returns.
        GlideUtils.pauseRequests(this);
    }

    /**
     * statusBarView may be null; see StatusBarUtils.setStatusBarColor.
     */
    public void setStatusBar(int color, View statusBarView) {
        StatusBarUtils.setStatusBarColor(this, color, statusBarView);
    }

    public void setNavigationBar(int color, View marginView, View paddingView) {
        NavigationBarUtils.setNavigationBarColor(this, color, marginView, paddingView);
    }

    public void finish(int enterAnim, int exitAnim) {
        finish();
        // The transition has to be set right after finish() to apply to this close.
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Gives each view a rounded background of radiusPx; with pressedState it darkens while
     * pressed. Ids that match no view are skipped.
     */
    public void setViewBackground(boolean pressedState, int radiusPx, int... viewIds) {
        for (int viewId : viewIds) {
            View target = findViewById(viewId);
            if (target == null) {
                continue;
            }
            // Each view gets its own drawables, built inside the loop.
            GradientDrawable normal = roundRect(R.color.easy_core_view_background, radiusPx);
            if (pressedState) {
                StateListDrawable states = new StateListDrawable();
                states.addState(new int[]{android.R.attr.state_pressed}, roundRect(R.color.easy_core_view_background_pressed, radiusPx));
                // The empty state set matches every state, so it must come after the pressed one;
                // the first matching entry wins.
                states.addState(new int[]{}, normal);
                target.setBackground(states);
            } else {
                target.setBackground(normal);
            }
        }
    }

    public void setViewTextColor(int... viewIds) {
        ColorStateList textColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.easy_core_view_text));
        for (int viewId : viewIds) {
            View target = findViewById(viewId);
            // Ids that match no view or a view that isn't a TextView are skipped.
            if (target instanceof TextView) {
                ((TextView) target).setTextColor(textColor);
            }
        }
    }

    private GradientDrawable roundRect(int colorRes, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(this, colorRes));
        // radiusPx is used as pixels, not dp.
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }
}
