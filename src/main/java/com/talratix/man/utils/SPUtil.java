package com.talratix.man.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取 (the home search screens keep their recent searches here as JSON text).
 * Every value lives in the one file FILE_NAME.
 */
public class SPUtil {

    public static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        // The application context means every caller reaches the same file, whichever Context it
        // passes.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据; the stored type follows the value's class (String, Integer, Boolean, Float, Long,
     * anything else as its toString()).
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Everything else, null included, is stored as String.valueOf text, so null becomes
            // "null" and a Double 1.5 becomes "1.5".
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk later, but a following get already sees the new value.
        editor.apply();
    }

    /**
     * 读取数据; the type of defaultObject says which type is read.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        // Any other default type reads a String. Reading a key stored under a different type
        // throws ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // With a null default, a missing key gives null.
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }

    /**
     * 移除某个key
     */
    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }

    /**
     * 是否存在某个key
     */
    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }
}
