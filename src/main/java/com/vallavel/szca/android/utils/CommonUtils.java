/*
 * Static helpers for forms and requests: a fresh RequestParams, SHA-1 hex hashing, a watcher that
 * enables a button only while two fields hold text, a mobile-number check that explains refusals
 * with toasts, and the app's version read from the package manager. The only state these helpers
 * share is the phone pattern, which is compiled once.
 */
package com.vallavel.szca.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallavel.szca.android.R;
import com.loopj.android.http.RequestParams;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * matches() tests the whole string: a 1 followed by exactly ten digits, eleven characters in
     * all. For example "13912345678" passes, and "2391234567" fails on its leading 2.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("1[0-9]{10}");

    /**
     * A fresh parameter set for each request.
     */
    public static RequestParams getBaseParams() {
        return new RequestParams();
    }

    /**
     * SHA-1 of the UTF-8 text, as 40 lowercase hex digits.
     */
    public static String sha1(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x prints each byte as two hex digits, padding small values (0x0a gives "0a") and
            // printing negative bytes unsigned (-1 gives "ff"). That is why 20 digest bytes always
            // give 40 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Keeps the button enabled only while both fields hold text.
     */
    public static void setButtonEnable(Context context, final EditText first, final EditText second,
                                       final Button button) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same watcher serves both fields and rereads both lengths on each change, so
                // emptying either field disables the button. The state is set only after the first
                // edit, not when the watcher is attached.
                button.setEnabled(first.length() > 0 && second.length() > 0);
            }
        };
        first.addTextChangedListener(watcher);
        second.addTextChangedListener(watcher);
    }

    public static boolean checkPhone(Context context, EditText phoneEdit) {
        // The text is trimmed first, so a field holding only spaces counts as empty.
        return checkPhone(context, phoneEdit.getText().toString().trim());
    }

    /**
     * A mobile number is "1" and ten more digits; an empty or wrong one is refused with a toast.
     */
    public static boolean checkPhone(Context context, String phone) {
        // Emptiness is tested before the format, so an empty field gets its own message rather
        // than the wrong-number one.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, R.string.complainant_phone_is_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!PHONE_PATTERN.matcher(phone).matches()) {
            Toast.makeText(context, R.string.login_right_number, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be found, this method returns "" and getVersionCode
            // returns 0.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
