package com.bravoto.lib_base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input format checks of the login, register and profile forms. Null or empty input never
 * matches.
 */
public class RegularExpressions {

    /** Mainland mobile number: 11 digits starting with 1 and a second digit 3 to 9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Password: 6 to 16 letters or digits. */
    private static final Pattern PASSWORD = Pattern.compile("^[a-zA-Z0-9]{6,16}$");
    /** Resident identity number: 15 digits, or 17 digits and a check digit or X. */
    private static final Pattern ID_NUM = Pattern.compile("(^\\d{15}$)|(^\\d{17}[0-9Xx]$)");

    private RegularExpressions() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    public static boolean Password(String psw) {
        return !TextUtils.isEmpty(psw) && PASSWORD.matcher(psw).matches();
    }

    public static boolean isIdNum(String idNum) {
        return !TextUtils.isEmpty(idNum) && ID_NUM.matcher(idNum).matches();
    }

    /**
     * True when the text holds an emoji: a character outside the basic plane (surrogate pair) or
     * one of the symbol and dingbat blocks that keyboards insert as emoji.
     */
    public static boolean isHaveEmoji(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c)
                    || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF)
                    || c == 0x200D || c == 0xFE0F || c == 0x20E3) {
                return true;
            }
        }
        return false;
    }
}
