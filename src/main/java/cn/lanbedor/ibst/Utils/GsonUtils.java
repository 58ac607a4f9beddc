package cn.lanbedor.ibst.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.lanbedor.ibst.Bean.Result;

import java.util.List;

/**
 * Reads the {"data":[...]} files of the server into Result.data as a list of the given class.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> Result<List<T>> fromJsonArray(String json, Class<T> clazz) {
        return GSON.fromJson(json, TypeToken.getParameterized(Result.class,
                TypeToken.getParameterized(List.class, clazz).getType()).getType());
    }
}
