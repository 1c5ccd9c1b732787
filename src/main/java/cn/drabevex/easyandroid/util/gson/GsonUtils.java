package cn.drabevex.easyandroid.util.gson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Throws JsonSyntaxException on malformed JSON.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> fromJsonArray(String json, Class<T> clazz) {
        // getParameterized keeps the element type, so elements become clazz instead of generic
        // maps. Null or empty json returns null.
        return (ArrayList<T>) GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }
}
