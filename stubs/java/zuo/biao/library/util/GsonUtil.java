package zuo.biao.library.util;

import com.google.gson.Gson;

/** Stand-in for ZBLibrary's shared Gson (the library is not served). */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
