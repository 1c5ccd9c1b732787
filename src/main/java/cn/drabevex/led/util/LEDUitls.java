/*
 * Static helpers for the LED screens: a sleep that logs interruptions, full display size lookups,
 * saving and loading the current LEDConfig as JSON in preferences, and a per-window brightness
 * override. getLEDConfig never returns null, since a missing, empty or unreadable stored value
 * falls back to a new default config.
 */
package cn.drabevex.led.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.led.entitiy.LEDConfig;

public class LEDUitls {

    /**
     * An interruption ends the sleep early and is only logged; the interrupt flag is not restored.
     */
    public static void sleep(long delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            LogUtils.e(e, e.getMessage());
        }
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the whole display, including system bar areas, not just the part
        // left to the app.
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    public static LEDConfig getLEDConfig(Context context) {
        // An absent key gives the empty default, which leads to a fresh config built from the
        // context.
        String ledConfigString = PreferencesUtils.get(context, "led_setting_data", "");
        if (TextUtils.isEmpty(ledConfigString)) {
            return new LEDConfig(context);
        } else {
            LEDConfig config = null;
            // A parse failure is logged and leaves config null, so corrupt stored JSON also falls
            // back to defaults.
            try {
                config = GsonUtils.fromJson(ledConfigString, LEDConfig.class);
            } catch (Exception e) {
                LogUtils.e(e, e.getMessage());
            }
            if (config == null) {
                return new LEDConfig(context);
            } else {
                return config;
            }
        }
    }

    public static void setLEDConfig(Context context, LEDConfig data) {
        // Overwrites the single stored configuration under the same key getLEDConfig reads.
        PreferencesUtils.set(context, "led_setting_data", GsonUtils.toJson(data));
    }

    /**
     * Brightness is 0 to 1 for an override, or a negative value to return control to the system
     * setting; only this window is affected.
     */
    public static void setWindowBrightness(EasyActivity activity, float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }
}
