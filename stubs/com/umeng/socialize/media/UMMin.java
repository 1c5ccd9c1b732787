// Stand-in for the Umeng share SDK (not served by any registry): a WeChat mini program card; the url is its fallback link,
// the page path and program name are accepted and not used (the share only checks the platform's app).
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
