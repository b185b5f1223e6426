package zuo.biao.library.util;

import java.util.List;

/** Stand-in for ZBLibrary's JSON helper (the library is not served); it hands on to fastjson. */
public class JSON {

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseArray(json, clazz);
    }
}
