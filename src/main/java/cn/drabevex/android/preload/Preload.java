package cn.drabevex.android.preload;

/**
 * One remote config entry: the value is stored in preferences under the key.
 */
public class Preload {
    /**
     * Used unchanged as the preference key.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
