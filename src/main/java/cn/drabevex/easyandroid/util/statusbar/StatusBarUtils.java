/*
 * Colors the status bar by letting the window draw behind a transparent system bar and inserting a
 * colored view, one status bar high, at the top of a container. The container is the decor view,
 * or the parent of the given view. Repeat calls find the earlier inserted view by its tag and
 * recolor it instead of adding another.
 */
package cn.drabevex.easyandroid.util.statusbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import cn.drabevex.easyandroid.util.res.ColorUtils;
import cn.drabevex.easyandroid.util.system.WindowUtils;

public class StatusBarUtils {

    private static final int TAG_KEY_HAVE_SET_STATUS_BAR = -1235;

    public static void setStatusBarColor(Activity activity, @ColorInt int statusBarColor, View paddingView) {
        setLightMode(activity, ColorUtils.isLightColor(statusBarColor));

        // 统一设置沉浸式状态栏
        WindowUtils.addDecorViewSystemUiVisibility(activity.getWindow(), View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Decor padding is cleared and the system bar made transparent, so the inserted view is
        // what shows in the status bar area.
        WindowUtils.setDecorViewPadding(activity.getWindow(), 0, 0, 0, 0);
        WindowUtils.setStatusBarColor(activity.getWindow(), Color.TRANSPARENT);

        // When paddingView is given it must already have a parent, since that parent receives the
        // colored view and the tag lookup below needs a non-null container.
        ViewGroup contentView = (ViewGroup) ((paddingView == null) ? activity.getWindow().getDecorView() : paddingView.getParent());
        // A LinearLayout stacks the inserted view above paddingView, while other parents overlay
        // their children. Only in that second case is paddingView given status bar insets as
        // margins, which move it below the colored view.
        if (!(contentView instanceof LinearLayout) && paddingView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(paddingView, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) paddingView.getLayoutParams();
                    mlp.setMargins(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                    return insets;
                }
            });
        }

        // The lookup searches the container's whole subtree and compares tags with equals, so the
        // boxed constant matches the tag set below.
        View statusBarTagView = contentView.findViewWithTag(TAG_KEY_HAVE_SET_STATUS_BAR);
        if (statusBarTagView != null) {
            statusBarTagView.setBackgroundColor(statusBarColor);
        } else {
            statusBarTagView = new View(activity);
            statusBarTagView.setBackgroundColor(statusBarColor);
            statusBarTagView.setTag(TAG_KEY_HAVE_SET_STATUS_BAR);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusBarTagView.setLayoutParams(params);
            // Index 0 places the view first among the container's children, which is the top
            // position in a LinearLayout.
            contentView.addView(statusBarTagView, 0);
        }
    }

    @SuppressLint("DiscouragedApi")
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Uses the same lookup as the navigation bar height: the system status_bar_height
        // dimension in pixels, or 0 when no such resource id exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void setLightMode(Activity activity, boolean isLight) {
        // Light status bar icons need API 23, so older versions return without changing any flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // 6.0及以后
        if (isLight) {
            WindowUtils.addDecorViewSystemUiVisibility(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            WindowUtils.delDecorViewSystemUiVisibility(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
