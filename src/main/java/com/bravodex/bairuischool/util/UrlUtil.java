package com.bravodex.bairuischool.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 网址解码
 */
public class UrlUtil {

    /** 按 UTF-8 解码网址中的 %XX 与 +，如 "a%E4%B8%AD" -> "a中" */
    public static String getURLDecoderString(String str) {
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
