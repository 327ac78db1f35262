/*
 * Static pass-throughs to ContextCompat and ActivityCompat. checkPermission returns
 * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, and requestPermissions delivers its
 * answer to the activity's onRequestPermissionsResult with the same requestCode.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
