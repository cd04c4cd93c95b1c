package com.norvarel.qukan.widgets.login;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.qukan.utils.ToastUtils;

/**
 * Static checks for password input; failures are reported by toast.
 */
public class PasswordValidator {

    /**
     * Check if a password string contains whitespace characters.
     *
     * @param password password to check
     * @return true if password contains any whitespace, false otherwise
     */
    public static boolean containsWhitespace(@NonNull String password) {
        boolean result = false;
        // Steps one char at a time. A lone surrogate is never whitespace, so supplementary
        // characters do not change the result.
        for (int i = 0; i < password.length(); ) {
            // Tabs and line breaks count as whitespace; a no-break space does not.
            if (Character.isWhitespace(password.codePointAt(i))) {
                result = true;
                break;
            }
            i += 1;
        }
        return result;
    }

    /**
     * Validate a password.
     *
     * @param activity       a valid Activity context (for showToast)
     * @param password       the password to validate
     * @param requireMinLength whether to require minimum 6 characters
     * @return true if password is valid, false (after showing error toast) otherwise
     */
    public static boolean validatePassword(Activity activity, String password, boolean requireMinLength) {
        // Checks run in order (empty, length, whitespace), and only the first failure is toasted.
        // Null counts as empty, and length counts UTF-16 units.
        boolean isValid = false;
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(activity, "密码不能为空", ToastUtils.ToastType.WARNING);
        } else if (requireMinLength && password.length() < 6) {
            ToastUtils.showToast(activity, "密码长度太短，至少6位", ToastUtils.ToastType.WARNING);
        } else if (containsWhitespace(password)) {
            ToastUtils.showToast(activity, "密码不能包含空格", ToastUtils.ToastType.WARNING);
        } else {
            isValid = true;
        }
        return isValid;
    }
}
