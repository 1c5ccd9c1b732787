/*
 * Applies a stored font scale, defaulting to 1.0, to a context's resources. The context can be
 * given directly or reached from an activity or a fragment.
 */
package cn.drabevex.easyandroid.util.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

import cn.drabevex.easyandroid.util.PreferencesUtils;

public class ConfigurationUtils {

    // 更新系统字体大小
    public static void updateFontScale(Activity activity) {
        if (activity != null) {
            // Both the application context and the activity's base context are updated, so each
            // one's resources use the stored scale.
            updateFontScale(activity.getApplicationContext());
            updateFontScale(activity.getBaseContext());
        }
    }

    // 更新系统字体大小
    public static void updateFontScale(Fragment fragment) {
        if (fragment != null) {
            // A fragment that is not attached has a null context, which the context overload
            // ignores.
            updateFontScale(fragment.getContext());
        }
    }

    // 更新系统字体大小
    @SuppressLint("NewApi")
    public static void updateFontScale(Context context) {
        if (context != null && context.getResources() != null && context.getResources().getConfiguration() != null) {
            float fontScale = PreferencesUtils.get(context, "font_scale_value", 1.0f);
            Configuration config = context.getResources().getConfiguration();
            // The configuration from getResources is changed in place and pushed back with the
            // current display metrics. For example, a stored 1.15 makes 14 sp text measure as 16.1
            // sp.
            config.fontScale = fontScale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }
}
