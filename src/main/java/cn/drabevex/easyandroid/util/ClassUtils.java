package cn.drabevex.easyandroid.util;

public class ClassUtils {

    /**
     * Whether the class is on the classpath; it is not initialised.
     */
    public static boolean hasClass(String className) {
        try {
            // false keeps static initialisers from running. LinkageError covers a present class
            // with missing dependencies.
            Class.forName(className, false, ClassUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
