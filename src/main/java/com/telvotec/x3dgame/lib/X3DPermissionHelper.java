/*
 * Keeps one activity, a request type and two callbacks in static fields. init and both setters
 * must run before checkPermission, and that activity must forward its onRequestPermissionsResult
 * here. checkPermission asks the system only for permissions not yet granted, and reports success
 * at once if none are missing. The result handler either reports success or hands the denied names
 * to the dialog callback, each with a status, along with the request type.
 */
package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions for one activity and reports the outcome through the
 * two callbacks.
 */
public class X3DPermissionHelper {

    private static final int REQUEST_CODE = 1001;

    /**
     * Shared by every caller: a later init replaces the activity and request type for all pending
     * and future checks.
     */
    private static Activity mActivity;
    //请求类型, 对话框按它+权限名查找图标和文字
    private static String mRequestType;
    private static dialogCallBack mDialogCallBack;
    private static permissionCallBack mPermissionCallBack;

    public interface dialogCallBack {
        /**
         * @param permissionName     被拒绝的权限
         * @param permissionInfoList 每个权限: 0 还能再次申请, 1 已被永久拒绝
         * @param neverAskStatus     请求类型
         */
        void showPermissionDialog(List<String> permissionName, List<Integer> permissionInfoList, String neverAskStatus);
    }

    public interface permissionCallBack {
        void permissionAllGrant(String[] permissionTypeName, String reason);
    }

    public static void init(Activity activity, String requestType) {
        mActivity = activity;
        mRequestType = requestType;
    }

    public static void setDialogCallBack(dialogCallBack callBack) {
        mDialogCallBack = callBack;
    }

    public static void setPermissionCallBack(permissionCallBack callBack) {
        mPermissionCallBack = callBack;
    }

    public static void checkPermission(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permission array also lands here and reports success without any system
        // request.
        if (missing.isEmpty()) {
            mPermissionCallBack.permissionAllGrant(permissions, "granted");
        } else {
            // Only the missing subset is requested. For example, asking for two permissions when
            // one is already granted requests just the other.
            mActivity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        List<Integer> status = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching result entry, as when the grant array is shorter,
            // counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // If the system would still show its prompt after a denial, the status is 0.
                // Otherwise the permission is taken as permanently refused, status 1.
                status.add(mActivity.shouldShowRequestPermissionRationale(permissions[i]) ? 0 : 1);
            }
        }
        if (denied.isEmpty()) {
            // This array is the one the system answers for, which is the subset requested in
            // checkPermission, not the caller's full list.
            mPermissionCallBack.permissionAllGrant(permissions, "granted");
        } else {
            // Both lists share indices: status.get(i) belongs to denied.get(i).
            mDialogCallBack.showPermissionDialog(denied, status, mRequestType);
        }
    }
}
