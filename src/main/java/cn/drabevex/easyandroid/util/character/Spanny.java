package cn.drabevex.easyandroid.util.character;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * A SpannableStringBuilder whose append returns itself as a Spanny, so appends chain.
 */
public class Spanny extends SpannableStringBuilder {

    public Spanny() {
        super();
    }

    public Spanny(CharSequence text) {
        super(text);
    }

    /**
     * The span covers the whole text.
     */
    public Spanny(CharSequence text, Object span) {
        super(text);
        // With EXCLUSIVE_EXCLUSIVE, text appended later at either end stays outside the span.
        setSpan(span, 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public Spanny append(CharSequence text) {
        super.append(text);
        // Returning this lets calls chain without a cast.
        return this;
    }
}
