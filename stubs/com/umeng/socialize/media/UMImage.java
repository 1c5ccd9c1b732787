// Stand-in for the Umeng share SDK (not served by any registry): an image from a bitmap, or from a file path or URL; as in
// the SDK it is a media object itself, so it can be shared on its own.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage extends BaseMediaObject {
    private final Bitmap bitmap;
    private final String source;

    public UMImage(Context context, Bitmap bitmap) {
        super(null);
        this.bitmap = bitmap;
        this.source = null;
    }

    public UMImage(Context context, String source) {
        super(null);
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
