/*
 * Base for screens that need runtime permissions. A request stores its callback and asks the
 * system only for permissions not already held, and the result handler passes the answer to that
 * stored callback.
 */
package com.valmelia.activity;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import unnamed.PermissionCallback;
import unnamed.PermissionUtils;

/**
 * Base of the app's screens: asks for runtime permissions and reports the answer to one stored
 * PermissionCallback; a later request replaces it.
 */
public class BaseActivity extends FragmentActivity {
    private PermissionCallback permissionCallback;

    public void requestRunTimePermission(String[] permissions, PermissionCallback callback) {
        // The callback is stored before the check so the later, asynchronous result can reach it.
        // A second request made before the first answer replaces it.
        permissionCallback = callback;
        List<String> missing = PermissionUtils.missing(this, permissions);
        if (missing.isEmpty()) {
            callback.onAllGranted();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), PermissionUtils.REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with other request codes are left to the framework and do not touch the stored
        // callback.
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            PermissionUtils.dispatch(this, permissions, grantResults, permissionCallback);
        }
    }
}
