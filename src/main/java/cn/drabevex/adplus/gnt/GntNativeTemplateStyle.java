/*
 * Holds the paint settings for a native ad template, filled through its Builder.
 */
package cn.drabevex.adplus.gnt;

import android.graphics.drawable.ColorDrawable;

/**
 * How a GntNativeTemplateView is painted; built with {@link Builder}.
 */
public class GntNativeTemplateStyle {
    private ColorDrawable mainBackgroundColor;

    public ColorDrawable getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public static class Builder {
        /**
         * build returns this same object, so later with calls on the Builder also change a style
         * already built.
         */
        private final GntNativeTemplateStyle styles = new GntNativeTemplateStyle();

        public Builder withMainBackgroundColor(ColorDrawable mainBackgroundColor) {
            styles.mainBackgroundColor = mainBackgroundColor;
            return this;
        }

        public GntNativeTemplateStyle build() {
            return styles;
        }
    }
}
