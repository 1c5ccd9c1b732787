package cn.drabevex.easyandroid.util.character;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TypeFaceUtils {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * Each asset font is loaded once and then reused.
     */
    public static synchronized Typeface createFromAsset(Context context, String assetPath) {
        // synchronized because the static HashMap is shared across threads. Entries are never
        // removed.
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            // A missing asset throws here, and nothing is cached.
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }

    public static void setTypeface(Typeface typeface, TextView textView) {
        textView.setTypeface(typeface);
    }
}
