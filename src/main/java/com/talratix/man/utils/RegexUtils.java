package com.talratix.man.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

    /**
     * http(s)/ftp 网址, e.g. "http://127.0.0.1:8080/upload/a.jpg"; a local file path such as
     * "/storage/emulated/0/DCIM/a.jpg" does not match.
     */
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);

    /**
     * 校验网址
     */
    public static boolean checkURL(String url) {
        // Null gives false; trim drops outer spaces, but whitespace inside the text fails the
        // match.
        return url != null && URL.matcher(url.trim()).matches();
    }
}
