/*
 * Reads an input stream to its end and decodes the bytes as UTF-8 text, closing the stream even
 * when a read throws.
 */
package com.talratix.man.areawheelview.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据转换工具
 */
public class ConvertUtils {

    /**
     * 读出输入流的全部内容（UTF-8），读完关闭流
     */
    public static String toString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            // Decoding runs once on all collected bytes, so a multi-byte character split across
            // two 4096-byte reads is still decoded whole.
            return os.toString("UTF-8");
        } finally {
            is.close();
        }
    }
}
