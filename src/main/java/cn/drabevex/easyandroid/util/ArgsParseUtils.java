package cn.drabevex.easyandroid.util;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

public class ArgsParseUtils {

    /**
     * Splits "k=v&k=v" into a map (values kept as written); a pair without "=" maps to "".
     * Returns null for an empty string.
     */
    public static ArrayMap<String, String> parseArgs(String args) {
        if (TextUtils.isEmpty(args)) {
            return null;
        }
        ArrayMap<String, String> map = new ArrayMap<>();
        // Only the first "=" splits: "a=1&b&c=x=y" gives a=1, b="", c="x=y". Nothing is decoded,
        // and a repeated key keeps its last value.
        for (String pair : args.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return map;
    }
}
