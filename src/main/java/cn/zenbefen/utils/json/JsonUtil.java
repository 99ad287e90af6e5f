/*
 * Wraps one shared Gson instance for turning objects into JSON and back; parse failures become
 * null for a single object and an empty list for a list.
 */
package cn.zenbefen.utils.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** 解析不了返回null */
    public static <T> T parseBean(String json, Class<T> clazz) {
        // Malformed JSON gives null, which the caller cannot tell apart from JSON whose value is
        // itself null.
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 解析不了返回空列表 */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            // getParameterized builds the type ArrayList<clazz>, so the elements come back as real
            // clazz objects rather than generic maps.
            List<T> list = GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
            // A null or empty input makes Gson return null, which is turned into an empty list
            // here.
            return list == null ? new ArrayList<T>() : list;
        } catch (JsonParseException e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }
}
