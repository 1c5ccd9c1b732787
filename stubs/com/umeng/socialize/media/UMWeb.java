// Stand-in for the Umeng share SDK (not served by any registry): a web link card.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url, String title, String description, UMImage thumb) {
        super(url);
        setTitle(title);
        setDescription(description);
        setThumb(thumb);
    }
}
