package cn.drabevex.easyandroid.util.character;

import androidx.core.text.HtmlCompat;

public class HtmlUtils {

    /**
     * A null source gives an empty text, so an absent push title or message shows nothing.
     */
    public static CharSequence fromHtml(String source) {
        // LEGACY mode separates block elements such as <p> with two newlines.
        return source == null ? "" : HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
