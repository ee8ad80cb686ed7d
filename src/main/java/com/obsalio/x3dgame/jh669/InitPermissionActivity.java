/*
 * Splash activity that requests external-storage write permission through X3DPermissionHelper
 * before starting MainActivity. onCreate registers this activity as every helper and dialog
 * callback, then checks the permission. The helper answers through showPermissionDialog when the
 * permission is missing or permissionAllGrant when it is granted. Dialog buttons lead to
 * requestPermission, startAppSetting, cancel or exitGame, and each first dismisses the open
 * dialog. A stored never-ask choice skips the dialog and goes straight to MainActivity.
 */
package com.obsalio.x3dgame.jh669;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.mhzt.guopan.R;
import com.telvotec.x3dgame.lib.PermissionDialog;
import com.telvotec.x3dgame.lib.X3DPermissionHelper;

import java.util.List;

public class InitPermissionActivity extends Activity implements X3DPermissionHelper.dialogCallBack, X3DPermissionHelper.permissionCallBack, PermissionDialog.restartRequestPermission, PermissionDialog.startAppSettingInterface, PermissionDialog.cancelInterface {

    private Context mContext = null;
    private String mCurrentPermissionName = null;
    private PermissionDialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xzg_splash);
        getWindow().setBackgroundDrawable(null);

        mContext = InitPermissionActivity.this;

        // The callbacks are registered before the check, so the helper has somewhere to deliver
        // its result.
        initPermissionCallBack();

        checkAndRequestPermission();
    }


    /**
     *  请求权限
     */
    private void checkAndRequestPermission() {

        // Remembered so that cancel can re-check the same permission.
        mCurrentPermissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        X3DPermissionHelper.checkPermission(new String[]{mCurrentPermissionName});
    }

    /**
     * 初始化权限检测帮助类
     */
    private void initPermissionCallBack() {

        // The argument "2" is passed to the helper as it stands.
        X3DPermissionHelper.init(this, "2");

        X3DPermissionHelper.setDialogCallBack(this);

        X3DPermissionHelper.setPermissionCallBack(this);

        PermissionDialog.setRestartRequestPermission(this);

        PermissionDialog.setStartAppSettingInterface(this);

        PermissionDialog.setCancelInterface(this);
    }

    /**
     * 转到主页面
     */
    private void gotoMain() {

        Intent intent = new Intent(this,MainActivity.class);
        // Finishing the splash means Back from the game does not return here.
        startActivity(intent);
        ((Activity) mContext).finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result so the helper can decide between granting and showing the dialog.
        X3DPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * 再次请求权限
     *
     * @param permissionName
     */
    @Override
    public void requestPermission(String permissionName) {

        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }

        X3DPermissionHelper.checkPermission(new String[]{permissionName});
    }

    /**
     * 前往设置页打开权限
     */
    @Override
    public void startAppSetting() {

        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }

        // Opens this package's app details settings page. The splash stays underneath, and no
        // result is read when the user comes back.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * 弹弹窗
     *
     * @param permissionName     申请的权限名
     * @param permissionInfoList 权限信息
     * @param neverAskStatus     不再提示状态
     */
    @Override
    public void showPermissionDialog(List<String> permissionName, List<Integer> permissionInfoList, String neverAskStatus) {

        // A per-permission key, "isSelect_" plus the permission name. It serves as both the
        // preference file name and the key inside it, and it is only read here.
        String key = "isSelect_" + permissionName.get(0);

        SharedPreferences preferences = getSharedPreferences(key, Context.MODE_PRIVATE);

        // 读取SharedPreferences中需要的数据，使用getXXX()方法获取字段对应的值
        boolean isSelect = preferences.getBoolean(key, false);

        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }

        // Only the first entry of each list is used. Value 0 shows the one-button dialog; value 1
        // shows the never-ask dialog with settings and cancel buttons. Any other value shows
        // nothing.
        if (permissionInfoList.get(0) == 0) {

            String confirmTip = getString(getResources().getIdentifier("x3d_confirm", "string", getPackageName()));

            //普通权限弹窗提示
            permissionDialog = new PermissionDialog(this, permissionName.get(0));
            permissionDialog.setPermissionIcon(permissionName.get(0), neverAskStatus)
                    .setPermissionContent(permissionName.get(0), false, neverAskStatus)
                    .setNormalDialogOneBtn(permissionName.get(0), confirmTip);

            permissionDialog.show();

        } else if (permissionInfoList.get(0) == 1) {

            String confirmTip = getString(getResources().getIdentifier("x3d_setting", "string", getPackageName()));
            String cancelTip = getString(getResources().getIdentifier("x3d_cancel", "string", getPackageName()));

            // 不再提示时候的弹窗提示
            permissionDialog = new PermissionDialog(this, permissionName.get(0));
            permissionDialog.setPermissionIcon(permissionName.get(0), neverAskStatus)
                    .setPermissionContent(permissionName.get(0), true, neverAskStatus)
                    .setNeverRemindExitDialog(permissionName.get(0), confirmTip, cancelTip);

            // A stored choice skips the never-ask dialog and continues to the game without the
            // permission.
            if (isSelect) {
                permissionDialog.dismiss();

                gotoMain();
            } else {
                permissionDialog.show();
            }
        }
    }

    /**
     * 点击取消继续进行下一个权限检测
     */
    @Override
    public void cancel() {

        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }

        // Re-checks the same permission rather than a new one, so the cycle repeats until the
        // permission is granted or the user leaves through settings or exit.
        X3DPermissionHelper.checkPermission(new String[]{mCurrentPermissionName});
    }

    /**
     * 权限都授权通过
     * @param permissionTypeName 所有的权限集合
     * @param reason 所有的权限状态
     */
    @Override
    public void permissionAllGrant(String[] permissionTypeName, String reason) {

        // 跳转到主页面
        gotoMain();
    }

    @Override
    public void exitGame() {

        this.finish();

        // Ends the whole process after finishing this activity.
        System.exit(0);
    }
}
