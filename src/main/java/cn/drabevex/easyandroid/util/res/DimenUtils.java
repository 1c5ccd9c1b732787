package cn.drabevex.easyandroid.util.res;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtils {

    public static int dp2px(Context context, float dp) {
        // + 0.5f rounds: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(Context context, float px) {
        // Not rounded, unlike dp2px.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Follows the font scale of the context's resources.
     */
    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
