package cn.drabevex.easyandroid.util.file;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders, all under the internal cache dir (which the FileProvider serves).
 * Each getter creates its folder.
 */
public class CacheUtils {

    public static String getCacheFileDir(Context context) {
        return getCacheDir(context, "file");
    }

    public static String getCacheDataDir(Context context) {
        return getCacheDir(context, "data");
    }

    public static String getCacheTmpDir(Context context) {
        return getCacheDir(context, "tmp");
    }

    public static String getCacheImgDir(Context context) {
        return getCacheDir(context, "img");
    }

    /**
     * Images that no gallery should list, such as downloaded push icons.
     */
    public static String getCacheImgHideDir(Context context) {
        return getCacheDir(context, ".img");
    }

    private static String getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        // The result of mkdirs is not checked; the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Deletes the files under dir last modified more than maxAgeSec seconds ago; -1 deletes them all.
     * The folders stay.
     */
    public static void clearCache(Context context, String dir, long maxAgeSec) {
        File[] files = new File(dir).listFiles();
        if (files == null) {return;}
        // maxAgeSec 86400 deletes files not modified in the last day. 0 deletes everything last
        // modified before now.
        long oldest = System.currentTimeMillis() - maxAgeSec * 1000;
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders get the same cutoff and are kept even when emptied.
                clearCache(context, file.getAbsolutePath(), maxAgeSec);
            } else if (maxAgeSec == -1 || file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
