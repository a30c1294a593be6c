/*
 * Base activity that asks for runtime permissions and reports the outcome through a
 * PermissionCallback. checkPermissions stores the callback and requests only the permissions not
 * yet granted, under request code 1. If none are missing, it calls onAllGranted at once.
 * onRequestPermissionsResult then sorts the answers for code 1 into granted and denied lists and
 * reports them through the same stored callback.
 */
package com.valmelia.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import unnamed.PermissionCallback;

public abstract class BaseOtherActivity extends Activity {
    /**
     * Set by checkPermissions and read by onRequestPermissionsResult, so a later checkPermissions
     * call replaces the callback for a request still pending.
     */
    private PermissionCallback permissionCallback;
    /*
    * 传进来我们要申请的权限
    * */
    public void checkPermissions(String[] permissions, PermissionCallback callback) {
        //传进来的动态申请权限的回调接口
        permissionCallback = callback;
        List<String> permissionList = new ArrayList<>();
        for (String s : permissions) {
            //动态检查和申请权限 此处加入的是未被授予的权限
            if (ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(s);
            }
        }
        //申请权限的List不为空
        if (!permissionList.isEmpty()) {
            // Request code 1 is the only code onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            //已经获得授予的权限
            callback.onAllGranted();
        }
    }
/*
* 权限申请
* */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is cancelled, calls no callback.
                if (grantResults.length > 0) {
                    //没被授予的权限
                    final List<String> deniedList = new ArrayList<>();
                    //已经被授予的权限
                    List<String> grantedList = new ArrayList<>();
                    //将传进来的权限进行分类
                    for (int i = 0; i < grantResults.length; i++) {
                        //拒绝的权限
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // permissions and grantResults are parallel arrays, so index i names
                            // the permission whose answer is grantResults[i].
                            deniedList.add(permissions[i]);
                        } else {
                            grantedList.add(permissions[i]);
                        }
                    }
                    //不存在不被授予的权限
                    if (deniedList.isEmpty()) {
                        permissionCallback.onAllGranted();
                    } else {
                        //已经授予的权限和拒绝的权限分别给予回调
                        permissionCallback.onDenied(deniedList);
                        permissionCallback.onGranted(grantedList);
                    }
                }
                break;
            default:
                break;
        }
    }

}
