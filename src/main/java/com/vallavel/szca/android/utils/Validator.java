/*
 * Email check: the text must be non-null and match the whole pattern, which is a local part, @, a
 * domain, and a letters-only ending of at least two characters.
 */
package com.vallavel.szca.android.utils;

import java.util.regex.Pattern;

public class Validator {
    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    public static boolean isEmail(String text) {
        return text != null && EMAIL_PATTERN.matcher(text).matches();
    }
}
