/*
 * Maps an error code and its origin flag to a message string from one of two string-array
 * resources, falling back to the array's last entry for out-of-range codes.
 */
package app.util;

import android.content.Context;

import app.ids.error.ErrorIds;

/**
 * Error text by code: the app's own checks (appError true) index res array app_error, server and
 * connection codes (appError false) index server_error. A code outside the array gets its last entry.
 */
public class ErrorMessages {
    public static String getMessage(Context context, int code, boolean appError) {
        String[] messages = context.getResources().getStringArray(appError ? ErrorIds.app_error : ErrorIds.server_error);
        // With five entries, code 2 returns messages[2], while code 7 or -1 returns messages[4].
        return code >= 0 && code < messages.length ? messages[code] : messages[messages.length - 1];
    }
}
