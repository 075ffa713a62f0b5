/*
 * Each check rejects null or empty text before matching, and matches requires the whole string to
 * fit the pattern.
 */
package com.drarivia.user.util;

import android.text.TextUtils;

/**
 * 输入格式校验
 */
public class ReUtils {

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isPhone(String phone) {
        // The second digit must be 3 to 9: 13800000000 passes and 12000000000 fails.
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 邮编：6 位数字，首位不为 0
     */
    public static boolean isZipCode2(String zipCode) {
        return !TextUtils.isEmpty(zipCode) && zipCode.matches("^[1-9]\\d{5}$");
    }
}
