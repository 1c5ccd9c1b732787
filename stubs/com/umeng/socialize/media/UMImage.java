// Stand-in for the Umeng share SDK (not served by any registry): an image from a bitmap, or from a file path or URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    private final Bitmap bitmap;
    private final String source;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.source = null;
    }

    public UMImage(Context context, String source) {
        this.bitmap = null;
        this.source = source;
    }

    public Bitmap asBitmap() {
        return bitmap;
    }

    public File asFileImage() {
        return source == null ? null : new File(source);
    }

    public String asUrlImage() {
        return source;
    }
}
