package cn.drabevex.easyandroid.util.res;

public class ColorUtils {

    /**
     * Light colours need dark system bar icons. Transparent counts as dark.
     */
    public static boolean isLightColor(int color) {
        // Mid grey 0x808080 has a luminance of about 0.22, so it counts as dark.
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) >= 0.5;
    }
}
