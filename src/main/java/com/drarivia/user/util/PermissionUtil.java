package com.drarivia.user.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;

/**
 * Permission helper for camera and fine location. The static entry points need an Activity as
 * context, because the request methods cast it to Activity.
 */
public class PermissionUtil implements ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = "PermissionUtil";
    // Request code for camera permission.
    private static final int REQUEST_CAMERA = 0;

    // Request code for READ_CONTACTS.
    private static final int REQUEST_CONTACTS = 1;
    private static final int REQUEST_LOCATION = 2;

    /**
     * Static and overwritten by every showCamera/getLocation call, so these hold only the most
     * recent caller's view and context.
     */
    private static View mLayout;
    private static Context mContext;

    public static void showCamera(Context context, View view) {
        mLayout = view;
        mContext = context;
        // Check if the Camera permission is already available.
        Log.i(TAG, "Show camera button pressed. Checking permission.");
        // Check if the Camera permission has been granted
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not available
            requestCameraPermission(mContext);
        } else {
            // Permission has already been granted
            Log.i(TAG, "CAMERA permission has already been granted. Displaying camera preview.");

        }
    }

    /**
     * Sends what = 1 to the handler only when permission is already granted. When a request is
     * launched instead, no message is sent from here.
     */
    public static void getLocation(Context context, View view,Handler handler) {
        mLayout = view;
        mContext = context;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not available
            requestLocationPermisson(mContext);

        } else {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
            // Permission has already been granted
            Log.i(TAG, "CAMERA permission has already been granted. Displaying camera preview.");

        }

    }




    /**
     * 获取定位权限
     * @param context
     */
    private static void requestLocationPermisson(Context context) {
        Log.i(TAG, "CAMERA permission has NOT been granted. Requesting permission.");
        // Both branches issue the same request. The rationale check only changes what is logged.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.i(TAG, "Displaying camera permission rationale to provide additional context.");
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
        }
    }

    /**
     * 获取相机权限
     * @param context
     */
    private static void requestCameraPermission(Context context) {
        Log.i(TAG, "CAMERA permission has NOT been granted. Requesting permission.");

        // Both branches issue the same request. A context that is not an Activity fails at the
        // cast.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.CAMERA)) {
            Log.i(TAG, "Displaying camera permission rationale to provide additional context.");
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        }
    }

    /**
     * Results of ActivityCompat.requestPermissions are delivered to the Activity passed in. This
     * method runs only if that Activity forwards them to an instance of this class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request codes 0, 1 and 2 are how results are told apart here. They must stay
        // distinct.
        if (requestCode == REQUEST_CAMERA) {
            // Received permission result for camera permission.
            Log.i(TAG, "Received response for Camera permission request.");

            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission has been granted
                Log.i(TAG, "CAMERA permission has now been granted. Showing preview.");
            } else {
                Log.i(TAG, "CAMERA permission was NOT granted.");

            }

        } else if (requestCode == REQUEST_CONTACTS) {
            Log.i(TAG, "Received response for contact permissions request.");

            // We have requested multiple permissions for contacts, so all of them need to be
            // checked.
            if (!verifyPermissions(grantResults)) {
                Log.i(TAG, "Contacts permissions were NOT granted.");
            }

        } else if (requestCode == REQUEST_LOCATION) {
            if (!verifyPermissions(grantResults)) {
                Log.i(TAG, "Contacts permissions were NOT granted.");
            }
        }

    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
