package cn.drabevex.easyandroid.util.file;

public class FileUtils {

    /**
     * The last path segment of a path or URL, without its query or fragment,
     * e.g. "https://a.example/img/b.png?w=1" gives "b.png".
     */
    public static String getFileName(String urlOrPath) {
        String name = urlOrPath;
        int end = name.indexOf('?');
        if (end >= 0) {name = name.substring(0, end);}
        end = name.indexOf('#');
        if (end >= 0) {name = name.substring(0, end);}
        // A name without "/" comes back whole; a trailing "/" gives "".
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
