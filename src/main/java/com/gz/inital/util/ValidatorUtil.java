/*
 * Checks a string against MOBILE. Null or empty returns false before the regex runs. For example,
 * "13000000000" passes and "12000000000" fails on its second digit.
 */
package com.gz.inital.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class ValidatorUtil {

    /**
     * 大陆手机号: 11 位数字, 以 1 开头, 第二位为 3-9
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }
}
