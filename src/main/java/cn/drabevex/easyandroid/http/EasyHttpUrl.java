package cn.drabevex.easyandroid.http;

import android.net.Uri;

/**
 * A url with query parameters appended one by one; param changes this url and returns it.
 */
public class EasyHttpUrl {
    private final StringBuilder url;

    public EasyHttpUrl(String url) {
        this.url = new StringBuilder(url == null ? "" : url);
    }

    public EasyHttpUrl param(String key, String value) {
        // The separator depends on whether "?" is present. For example, "a" plus k=v then w=1
        // gives "a?k=v&w=1". A null value becomes empty.
        url.append(url.indexOf("?") >= 0 ? '&' : '?')
                .append(Uri.encode(key)).append('=').append(Uri.encode(value == null ? "" : value));
        return this;
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
