package cn.drabevex.easyandroid.util.character;

import android.widget.TextView;

/**
 * Meant to show text in traditional characters. No conversion table is part of this build, so
 * the text is set unchanged.
 */
public class HanziFantiUtils {

    /**
     * Appends after the current text; the setTextFt overloads replace it.
     */
    public static void appendFt(TextView textView, CharSequence text) {
        textView.append(text);
    }

    public static void setTextFt(TextView textView, int resId) {
        textView.setText(resId);
    }

    public static void setTextFt(TextView textView, CharSequence text) {
        textView.setText(text);
    }
}
