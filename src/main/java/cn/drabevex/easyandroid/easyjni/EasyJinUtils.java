package cn.drabevex.easyandroid.easyjni;

/**
 * The native decoder is not part of this build: nothing is decoded.
 */
public class EasyJinUtils {

    /**
     * Ignores value and gives the same result for any input.
     */
    public static String aesDecrypt(String value) {
        return "";
    }
}
