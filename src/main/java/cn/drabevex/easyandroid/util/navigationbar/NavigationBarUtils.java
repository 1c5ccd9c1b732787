/*
 * Adjusts the navigation bar to a chosen color. It switches the bar's icons between light and dark
 * from the color's lightness. On API 35 and later it can attach inset listeners that keep the
 * given views clear of the bar. It paints the bar only when the app config enables it. Bar heights
 * come from system dimension resources, and the status bar height is read through StatusBarUtils
 * for the comparison.
 */
package cn.drabevex.easyandroid.util.navigationbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.res.ColorUtils;
import cn.drabevex.easyandroid.util.statusbar.StatusBarUtils;
import cn.drabevex.easyandroid.util.system.WindowUtils;

public class NavigationBarUtils {

    /**
     * The steps run in a fixed order: icon mode, then the margin and padding listeners, then the
     * color. Either view may be null, and then its listener is skipped. The two views are handled
     * independently, so passing both gives margins to one and padding to the other.
     */
    public static void setNavigationBarColor(Activity activity, @ColorInt int navigationBarColor, View marginView, View paddingView) {
        setLightMode(activity, ColorUtils.isLightColor(navigationBarColor));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            int navigationHeight = getNavigationBarHeight(activity);
            int statusHeight = StatusBarUtils.getStatusBarHeight(activity);
            // Listeners are attached only when the navigation bar dimension is larger than the
            // status bar dimension. For example, 132 px against 96 px attaches them, while 48 px
            // against 96 px, or equal heights, leave the views untouched.
            if (navigationHeight > statusHeight && marginView != null) {
                ViewCompat.setOnApplyWindowInsetsListener(marginView, new OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                        // The view's layout params must be MarginLayoutParams, or this cast throws
                        // when insets are dispatched. The insets are returned unchanged so
                        // descendants still receive them.
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                        mlp.setMargins(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                        return insets;
                    }
                });
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            int navigationHeight = getNavigationBarHeight(activity);
            int statusHeight = StatusBarUtils.getStatusBarHeight(activity);
            if (navigationHeight > statusHeight && paddingView != null) {
                ViewCompat.setOnApplyWindowInsetsListener(paddingView, new OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                        // The view's existing padding is replaced on all four sides by the
                        // navigation bar insets, not added to.
                        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                        return insets;
                    }
                });
            }
        }

        // The color is applied only when the config value is exactly the string 1 and the color is
        // not fully transparent. A transparent color leaves the window's current bar color as it
        // is.
        if (TextUtils.equals(ConfigUtils.getConfig(activity, "navigation_bar_color_enable"), "1")) {
            if (navigationBarColor != Color.TRANSPARENT) {
                WindowUtils.setNavigationBarColor(activity.getWindow(), navigationBarColor);
            }
        }
    }

    @SuppressLint("DiscouragedApi")
    public static int getNavigationBarHeight(Activity activity) {
        // Returns the system navigation_bar_height dimension in pixels, or 0 when the resource id
        // is not found. It reads the resource value and does not check whether the bar is
        // currently shown.
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void setLightMode(Activity activity, boolean isLight) {
        // Below API 26 the light navigation bar flag is unavailable, so the call does nothing. On
        // later versions the flag is added for light colors and removed for dark ones.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (isLight) {
            WindowUtils.addDecorViewSystemUiVisibility(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            WindowUtils.delDecorViewSystemUiVisibility(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }
}
