package cn.drabevex.easyandroid.util.res;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

/**
 * Resource ids looked up by name in the app package; 0 when absent.
 */
public class ResourceUtils {

    public static int getColorId(Context context, String name, int defResId) {
        int resId = getColorId(context, name);
        // Lets a caller fall back to a built-in colour when the named one is absent.
        return resId > 0 ? resId : defResId;
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    @SuppressLint("DiscouragedApi")
    private static int getIdentifier(Context context, String name, String type) {
        // An empty name returns 0 without a lookup.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // The lookup by name runs at run time and is slower than an R field. 0 means not found,
        // since real ids are positive.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
