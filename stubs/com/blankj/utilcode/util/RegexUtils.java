// Stand-in for blankj utilcode (com.blankj.utilcode.util.RegexUtils): checks of a mainland
// Chinese mobile number and of an e-mail address.
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {

    /** 11 digits: 1, then 3 to 9, then nine more digits. */
    private static final Pattern MOBILE_EXACT = Pattern.compile("^1[3-9]\\d{9}$");

    /** A local part, "@", then a domain of dot-separated labels with at least one dot. */
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?)+$");

    private RegexUtils() {
    }

    /** Whether input is a whole mobile number; null or empty is false. */
    public static boolean isMobileExact(CharSequence input) {
        return input != null && MOBILE_EXACT.matcher(input).matches();
    }

    /** Whether input is a whole e-mail address; null or empty is false. */
    public static boolean isEmail(CharSequence input) {
        return input != null && EMAIL.matcher(input).matches();
    }
}
