/*
 * Checks runtime permissions against Utils' application context, and shows a dialog that explains
 * a request before making it. hasPermissions and isAllGranted test every entry. requestPermissions
 * only starts the system request, and the activity must handle the answer itself.
 */
package com.robot.td.minirobot.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.robot.td.minirobot.R;

public class PermissionUtils {

    public interface onDialogClickListener {
        void onCancel();

        void onConfirm();
    }

    public static boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            // Returns at the first permission that is not granted; with no arguments the loop is
            // skipped and the result is true.
            if (ContextCompat.checkSelfPermission(Utils.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty result array, which the system delivers when the request is interrupted, counts
        // as not granted.
        return grantResults.length > 0;
    }

    /**
     * Tells why the permissions are needed; confirming asks for them, and the answer comes to the
     * activity's onRequestPermissionsResult with requestCode.
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, String content,
                                          final int requestCode, final onDialogClickListener listener) {
        // The dialog cannot be cancelled, so the user must press one of the two buttons and
        // exactly one listener method runs; listener must not be null.
        new AlertDialog.Builder(activity)
                .setMessage(content)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onConfirm runs before the system permission request is started.
                        listener.onConfirm();
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                })
                .show();
    }
}
