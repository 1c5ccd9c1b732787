package cn.drabevex.easyandroid.util.system;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public class LanguageUtils {

    /**
     * The language of the context's current locale, e.g. "zh" or "en".
     */
    public static String getLanguage(Context context) {
        // get(0) is null when the configuration's locale list is empty. The JVM default locale
        // then stands in.
        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        return locale == null ? Locale.getDefault().getLanguage() : locale.getLanguage();
    }
}
