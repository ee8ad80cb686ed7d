/*
 * Builds a permission-request dialog that the caller configures through chained setters before the
 * first show(); onCreate then applies that configuration to the views. Each mode setter stores one
 * of five modes in dialog_show_type, records a flag in SharedPreferences and saves the button
 * labels. initData uses the mode to show or hide the two buttons and the check box, and the click
 * handlers use it to pick which static callback runs. Icon and text resources are found by name in
 * two maps keyed by request type plus permission, then turned into ids at runtime. This class
 * never calls dismiss(), so Back, outside touches and its own buttons do not close the dialog by
 * themselves.
 */
package com.telvotec.x3dgame.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotec.x3dgame.R;

import java.util.HashMap;
import java.util.Map;

public class PermissionDialog extends Dialog {

    /**
     * Used for resource-name lookups and for opening the SharedPreferences files that the setters
     * and the check box write.
     */
    private Context mContext;

    //图标
    private ImageView permission_icon;

    //对话框内容
    private TextView permission_content;

    //第一个可点击的按钮（如：确定按钮）
    private Button permission_first_btn;

    //第二个可点击的按钮（如：取消按钮）
    private Button permission_second_btn;

    //不再提醒的CheckBox选框
    private CheckBox permission_never_cb;

    //图标资源id
    private int drawableId = 0;

    //权限内容文字资源id
    private int stringContentId = 0;

    //确定按钮上的内容
    private String firstBtnText = "";

    //取消按钮上的内容
    private String secondBtnText = "";

    //不再提醒的内容文字
    private String checkBoxText = "";

    //当前请求的权限
    private String mCurrentRequestPermission = "";

    //是否显示不再提醒选框
    private boolean isShowNeverRemind;

    //isShowNeverRemind：是否彻底不需要再显示该权限申请对话框的SP 前缀
    private String isShow_prefix;
    //判断是否彻底不需要再显示该权限申请对话框的SP key
    private String isShowSp_editor_key;
    //判断是否彻底不需要再显示该权限申请对话框的Sp
    private SharedPreferences isShow_neverRemind_Sp;
    //判断是否彻底不需要再显示该权限申请对话框的Editor
    private SharedPreferences.Editor isShow_editor;

    //isSelect：是否选中了不再提醒选框的 SP 前缀
    private String isSelect_prefix;
    //判断是否选中了不再提醒选框的SP key
    private String isSelectSp_editor_key;
    //判断是否选中了不再提醒选框的Sp
    private SharedPreferences isSelect_neverRemind_Sp;
    //判断是否选中了不再提醒选框的Editor
    private SharedPreferences.Editor isSelect_editor;

    //对话框显示的类型 默认为-1 :
    // 1 普通对话框 只有一个按钮
    // 2 普通对话框 两个按钮都显示
    // 3 不再提醒对话框 两个按钮都显示,不显示复选按钮
    // 4 不再提醒对话框 两个按钮和复选按钮都显示
    // 5 退出游戏对话框 不再提醒
    private int dialog_show_type = -1;

    /**
     * The two maps start out null on each new instance, so they are created here and filled with
     * four entries each before any setter can read them.
     */
    public PermissionDialog(Context mContext, String mCurrentRequestPermission) {
        super(mContext, R.style.x3d_dialog);
        this.mContext = mContext;
        if (permissionNormalMap == null) {
            permissionNormalMap = new HashMap<>();
            permissionNeverMap = new HashMap<>();
        }
        //普通对话框
        permissionNormalMap.put("1android.permission.WRITE_EXTERNAL_STORAGE", "x3d_normal_album");
        // Keys are the request type text followed by the permission name. For example, type "1"
        // with android.permission.CAMERA gives "1android.permission.CAMERA", which maps to
        // "x3d_normal_camera" here and to "x3d_never_camera" in the never-remind map.
        permissionNormalMap.put("1android.permission.RECORD_AUDIO", "x3d_normal_record_audio");
        permissionNormalMap.put("1android.permission.CAMERA", "x3d_normal_camera");
        permissionNormalMap.put("2android.permission.WRITE_EXTERNAL_STORAGE", "x3d_normal_storage");

        //不再提醒对话框
        permissionNeverMap.put("1android.permission.WRITE_EXTERNAL_STORAGE", "x3d_never_album");
        permissionNeverMap.put("1android.permission.RECORD_AUDIO", "x3d_never_record_audio");
        permissionNeverMap.put("1android.permission.CAMERA", "x3d_never_camera");
        permissionNeverMap.put("2android.permission.WRITE_EXTERNAL_STORAGE", "x3d_never_storage");
        // Only the first button's re-request callback and the check box's preferences key read
        // this value.
        this.mCurrentRequestPermission = mCurrentRequestPermission;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog runs onCreate on the first show(), so every setter has to be called before that;
        // values set afterwards never reach the views.
        setContentView(R.layout.permission_dialog);
        //点击dialog外部是否取消
        setCanceledOnTouchOutside(false);
        //初始化控件
        initView();
        //添加事件
        initEvent();
        //初始化数据
        initData();
        //屏蔽手机后退键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming Back means the key can never cancel the dialog. Together with outside
                // touches being ignored, only the two buttons and the check box respond.
                if (keyCode == KeyEvent.KEYCODE_BACK) {  //监听返回键
                    return true;
                }
                // Any key other than Back goes on to the dialog's normal handling.
                return false;  //默认返回 false
            }
        });
        //系统UI可见性变化时重新进入沉浸式全屏
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // These flags are applied again on every visibility change, so system bars
                        // revealed by a swipe are hidden once more; the sticky flag lets them hide
                        // again on their own.
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        // hide nav bar
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                });
    }


    /**
     * A zero resource id or an empty string means the value was not set, and the layout's own
     * icon, text or label stays.
     */
    private void initData() {
        if (drawableId != 0) {
            permission_icon.setImageResource(drawableId);
        }
        if (stringContentId != 0) {
            permission_content.setText(stringContentId);
        }
        if (!TextUtils.isEmpty(firstBtnText)) {
            permission_first_btn.setText(firstBtnText);
        }
        if (!TextUtils.isEmpty(secondBtnText)) {
            permission_second_btn.setText(secondBtnText);
        }
        if (!TextUtils.isEmpty(checkBoxText)) {
            permission_never_cb.setText(checkBoxText);
        }
        // With the default -1, no case matches, so all three views keep whatever visibility the
        // layout gives them.
        switch (dialog_show_type) {
            case 1:
                permission_first_btn.setVisibility(View.VISIBLE);
                permission_second_btn.setVisibility(View.GONE);
                permission_never_cb.setVisibility(View.GONE);
                break;
            case 2:
            // Modes 2 and 3 look the same; they differ only in what the first button triggers.
            case 3:
                permission_first_btn.setVisibility(View.VISIBLE);
                permission_second_btn.setVisibility(View.VISIBLE);
                permission_never_cb.setVisibility(View.GONE);
                break;
            case 4:
                permission_first_btn.setVisibility(View.VISIBLE);
                permission_second_btn.setVisibility(View.VISIBLE);
                permission_never_cb.setVisibility(View.VISIBLE);
                break;
            // Mode 5 has the same layout as modes 2 and 3, but its second button calls exitGame
            // instead of cancel.
            case 5:
                permission_first_btn.setVisibility(View.VISIBLE);
                permission_second_btn.setVisibility(View.VISIBLE);
                permission_never_cb.setVisibility(View.GONE);
                break;
        }
    }

    private void initEvent() {
        //给第一个按钮设置点击事件
        permission_first_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modes 1 and 2 ask again for the stored permission, and modes 3 to 5 open the app
                // settings. If no callback is registered, or the mode is -1, the click does
                // nothing.
                switch (dialog_show_type) {
                    case 1:
                    case 2:
                        //重新申请权限
                        if (mRestartRequestPermission != null) {
                            mRestartRequestPermission.requestPermission(mCurrentRequestPermission);
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                        //跳转到应用详情界面
                        if (mStartAppSettingInterface != null) {
                            mStartAppSettingInterface.startAppSetting();
                        }
                        break;
                }
            }
        });
        //给第二个按钮设置点击事件
        permission_second_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every mode calls the same cancelInterface; mode 5 uses exitGame and modes 1 to 4
                // use cancel.
                switch (dialog_show_type) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        //取消
                        if (mCancelInterface != null) {
                            mCancelInterface.cancel();
                        }
                        break;
                    case 5:
                        //退出游戏
                        if (mCancelInterface != null) {
                            mCancelInterface.exitGame();
                        }
                        break;
                }
            }
        });
        //给选框设置点击事件
        permission_never_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches store the checked state in a preferences file whose name is the
                // same as its key. For example, checking the box for CAMERA writes true under
                // "isSelect_android.permission.CAMERA" in the file of that name. apply() saves the
                // value in the background.
                if (isChecked) {
                    isSelect_prefix = "isSelect_";
                    //选中
                    isSelectSp_editor_key = isSelect_prefix + mCurrentRequestPermission;
                    isSelect_neverRemind_Sp = mContext.getSharedPreferences(isSelectSp_editor_key, Context.MODE_PRIVATE);
                    isSelect_editor = isSelect_neverRemind_Sp.edit();
                    isSelect_editor.putBoolean(isSelectSp_editor_key, true);
                    isSelect_editor.apply();
                } else {
                    isSelect_prefix = "isSelect_";
                    //未选中
                    isSelectSp_editor_key = isSelect_prefix + mCurrentRequestPermission;
                    isSelect_neverRemind_Sp = mContext.getSharedPreferences(isSelectSp_editor_key, Context.MODE_PRIVATE);
                    isSelect_editor = isSelect_neverRemind_Sp.edit();
                    isSelect_editor.putBoolean(isSelectSp_editor_key, false);
                    isSelect_editor.apply();
                }
            }
        });
    }

    /**
     * This has to run after setContentView, otherwise there is no layout for findViewById to
     * search.
     */
    private void initView() {
        permission_icon = findViewById(R.id.permission_icon);
        permission_content = findViewById(R.id.permission_content);
        permission_first_btn = findViewById(R.id.permission_first_btn);
        permission_second_btn = findViewById(R.id.permission_second_btn);
        permission_never_cb = findViewById(R.id.permission_never_cb);
    }


    //跳转到应用详情
    public interface startAppSettingInterface{
        void startAppSetting();
    }

    /**
     * Static, so a single registration serves every PermissionDialog, and each new call to the
     * setter replaces the previous callback for all of them.
     */
    private static startAppSettingInterface mStartAppSettingInterface;

    public static void setStartAppSettingInterface(startAppSettingInterface mStartAppSettingInterface){
        PermissionDialog.mStartAppSettingInterface = mStartAppSettingInterface;
    }

    public interface restartRequestPermission{
        void requestPermission(String mCurrentRequestPermission);
    }
    //重新申请权限
    private static restartRequestPermission mRestartRequestPermission;

    /**
     * Like the other callback setters, this replaces the static callback shared by every instance.
     */
    public static void setRestartRequestPermission(restartRequestPermission mRestartRequestPermission) {
        PermissionDialog.mRestartRequestPermission = mRestartRequestPermission;
    }

    //取消回调
    public interface cancelInterface{
        void cancel();
        void exitGame();
    }
    //取消
    private static cancelInterface mCancelInterface;

    /**
     * One instance handles both the cancel and exitGame paths of the second button.
     */
    public static void setCancelInterface(cancelInterface mCancelInterface) {
        PermissionDialog.mCancelInterface = mCancelInterface;
    }

    //设置权限的图标
    public PermissionDialog setPermissionIcon(String permission, String requestPermissionType) {
        // Always looks in the normal map. For example, type "2" with WRITE_EXTERNAL_STORAGE gives
        // "x3d_normal_storage", which is resolved as a drawable. getIdentifier returns 0 when no
        // such drawable exists, and initData then leaves the icon alone.
        if (permissionNormalMap != null) {
            String tempKey = requestPermissionType + permission;
            String icon = permissionNormalMap.get(tempKey);
            drawableId = mContext.getResources().getIdentifier(icon, "drawable", mContext.getPackageName());
        }
        return this;
    }

    //设置权限内容
    public PermissionDialog setPermissionContent(String permission, boolean isShowNeverRemind, String requestPermissionType) {
        String strId = "";
        String tempKey = requestPermissionType + permission;
        // The flag passed in chooses the map. For example, true with type "1" and RECORD_AUDIO
        // gives "x3d_never_record_audio", which is resolved as a string resource.
        if (isShowNeverRemind) {
            strId = permissionNeverMap.get(tempKey);
        } else {
            strId = permissionNormalMap.get(tempKey);
        }
        stringContentId = mContext.getResources().getIdentifier(strId, "string", mContext.getPackageName());
        return this;
    }

    //普通对话框 正常的
    //申请权限的对话框信息 Map　key:以"请求类型"+"权限名"为格式的key值 value:资源名
    private Map<String, String> permissionNormalMap;

    //正常对话框：只有一个按钮，确定
    public PermissionDialog setNormalDialogOneBtn(String requestPermissionType, String firstBtnText) {
        // Each mode setter writes a boolean under "isShowNever_" plus the request type, in a file
        // of the same name. Modes 1 to 3 write false and modes 4 and 5 write true; for example,
        // type "1" here writes false under "isShowNever_1".
        dialog_show_type = 1;
        //判断是否彻底不需要再显示该权限申请对话框
        isShow_prefix = "isShowNever_";
        isShowSp_editor_key = isShow_prefix + requestPermissionType;
        isShow_neverRemind_Sp = mContext.getSharedPreferences(isShowSp_editor_key, Context.MODE_PRIVATE);
        isShow_editor = isShow_neverRemind_Sp.edit();
        isShow_editor.putBoolean(isShowSp_editor_key, false);
        isShow_editor.apply();
        this.firstBtnText = firstBtnText;
        return this;
    }

    //正常对话框：有左右两个按钮，取消和确定都显示
    public PermissionDialog setNormalDialogTwoBtn(String requestPermissionType, String firstBtnText, String secondBtnText) {
        // Same preferences write as mode 1, with false. A second label is also stored.
        dialog_show_type = 2;
        //判断是否彻底不需要再显示该权限申请对话框
        isShow_prefix = "isShowNever_";
        isShowSp_editor_key = isShow_prefix + requestPermissionType;
        isShow_neverRemind_Sp = mContext.getSharedPreferences(isShowSp_editor_key, Context.MODE_PRIVATE);
        isShow_editor = isShow_neverRemind_Sp.edit();
        isShow_editor.putBoolean(isShowSp_editor_key, false);
        isShow_editor.apply();
        this.firstBtnText = firstBtnText;
        this.secondBtnText = secondBtnText;
        return this;
    }

    //不再提醒对话框
    //申请权限的对话框信息 Map　key:以"请求类型"+"权限名"为格式的key值 value:资源名
    private Map<String, String> permissionNeverMap;

    //不再提醒对话框：按钮一律显示，没有不再提醒复选框
    public PermissionDialog setNeverRemindDialogNoCb(String requestPermissionType, String firstBtnText, String secondBtnText) {
        // Writes false like the normal modes, but the first button opens app settings instead of
        // asking again.
        dialog_show_type = 3;
        //判断是否彻底不需要再显示该权限申请对话框
        isShow_prefix = "isShowNever_";
        isShowSp_editor_key = isShow_prefix + requestPermissionType;
        isShow_neverRemind_Sp = mContext.getSharedPreferences(isShowSp_editor_key, Context.MODE_PRIVATE);
        isShow_editor = isShow_neverRemind_Sp.edit();
        isShow_editor.putBoolean(isShowSp_editor_key, false);
        isShow_editor.apply();
        this.firstBtnText = firstBtnText;
        this.secondBtnText = secondBtnText;
        return this;
    }

    //不再提醒对话框：两个按钮和不再提醒复选框都显示
    public PermissionDialog setNeverRemindCbDialog(String requestPermissionType, String firstBtnText, String secondBtnText, String checkBoxText) {
        // Writes true, and it is the only mode in which initData shows the check box and sets its
        // label.
        dialog_show_type = 4;
        //判断是否彻底不需要再显示该权限申请对话框
        isShow_prefix = "isShowNever_";
        isShowSp_editor_key = isShow_prefix + requestPermissionType;
        isShow_neverRemind_Sp = mContext.getSharedPreferences(isShowSp_editor_key, Context.MODE_PRIVATE);
        isShow_editor = isShow_neverRemind_Sp.edit();
        isShow_editor.putBoolean(isShowSp_editor_key, true);
        isShow_editor.apply();
        this.firstBtnText = firstBtnText;
        this.secondBtnText = secondBtnText;
        this.checkBoxText = checkBoxText;
        return this;
    }

    //其他对话框
    //不再提醒对话框：第二个按钮用于退出游戏
    public PermissionDialog setNeverRemindExitDialog(String requestPermissionType, String firstBtnText, String secondBtnText) {
        // Writes true like mode 4 but hides the check box. The second button goes to exitGame.
        dialog_show_type = 5;
        //判断是否彻底不需要再显示该权限申请对话框
        isShow_prefix = "isShowNever_";
        isShowSp_editor_key = isShow_prefix + requestPermissionType;
        isShow_neverRemind_Sp = mContext.getSharedPreferences(isShowSp_editor_key, Context.MODE_PRIVATE);
        isShow_editor = isShow_neverRemind_Sp.edit();
        isShow_editor.putBoolean(isShowSp_editor_key, true);
        isShow_editor.apply();
        this.firstBtnText = firstBtnText;
        this.secondBtnText = secondBtnText;
        return this;
    }
}
