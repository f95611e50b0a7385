package com.bravodex.bairuischool.util;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class MobilUtil {
    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String phone) {
        return MOBILE.matcher(phone).matches();
    }
}
