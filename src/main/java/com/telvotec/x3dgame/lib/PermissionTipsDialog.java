/*
 * Shows a full-screen tips dialog with an image, a title, content text and three text actions,
 * each of which reports to an optional DialogEventListener. setTipsConfig only stores values;
 * onCreate applies them after the views are found, so it must be called before the first show().
 * onCreate also hides the system bars, lets the layout extend into display cutouts and hides the
 * bars again whenever they reappear. Back and outside touches are ignored, so closing depends on
 * the three actions.
 */
package com.telvotec.x3dgame.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotec.x3dgame.R;

public class PermissionTipsDialog extends Dialog {

    private TextView mTvClose;
    private TextView mTvConfirm;
    private TextView mTvNeverRemind;
    private ImageView mIvTipsImage;
    private TextView mTvTipsTitle, mTvTipsContent;
    private int mImageId;

    private String mTipsTitle, mTipsContent;

    private Context mContext;
    private DialogEventListener dialogEventListener=null;

    /**
     * With no listener, none of the three actions dismisses the dialog.
     */
    public PermissionTipsDialog(Context context) {
        super(context, R.style.x3d_dialog);
        mContext = context;
    }

    /**
     * 传入DialogEventListener的实例对象，用于接收回调
     */
    public PermissionTipsDialog(Context context, DialogEventListener dialogEventListener) {
        super(context, R.style.x3d_dialog);
        mContext = context;
        this.dialogEventListener=dialogEventListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x3d_permission_tips_dialog);
        //点击dialog外部是否取消
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {  //监听返回键
                    return true;//true:事件在此就终止，不会再向下传递
                }
                return false;
            }
        });

        //系统UI可见性变化时重新进入沉浸式全屏
        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Hides the bars again with the sticky immersive flags each time the
                        // system UI visibility changes.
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
        //隐藏导航栏
        hideNavigationBar();

        // Runs after hideNavigationBar and before the views are bound.
        adjustFullScreen(getWindow());

        //初始化控件
        initView();
        //设置监听器
        setListeners();
        //初始化数据
        initData();

    }

    private void initView() {
        // View ids are looked up by name at runtime instead of through R.id, so each name must
        // exist in the app's resources. A missing name gives id 0.
        mIvTipsImage = findViewById(mContext.getResources().getIdentifier("imageTips", "id", mContext.getPackageName()));
        mTvTipsTitle = findViewById(mContext.getResources().getIdentifier("textTipsTitle", "id", mContext.getPackageName()));
        mTvTipsContent = findViewById(mContext.getResources().getIdentifier("textTipsContent", "id", mContext.getPackageName()));
        mTvClose = findViewById(mContext.getResources().getIdentifier("textClose", "id", mContext.getPackageName()));
        mTvConfirm = findViewById(mContext.getResources().getIdentifier("textConfirm", "id", mContext.getPackageName()));
        mTvNeverRemind = findViewById(mContext.getResources().getIdentifier("textNeverRemind", "id", mContext.getPackageName()));
    }

    /**
     * @param tipsTitle：   显示的对话框的标题
     * @param tipsContent： 显示对话框的内容
     * @param imageId:      显示的图片(R.drawable......)
     * @return 当前对话框
     */
    public PermissionTipsDialog setTipsConfig(String tipsTitle, String tipsContent, int imageId) {
        // Nothing is shown until onCreate; an empty title or content, or an image id of 0, leaves
        // the layout's defaults.
        mTipsTitle = tipsTitle;
        mTipsContent = tipsContent;
        mImageId = imageId;
        return this;
    }

    private void setListeners() {
        // The listener is called first and the dialog is dismissed after it; both happen only when
        // a listener was provided.
        mTvClose.setOnClickListener(view -> {
            //做关闭处理
            if (dialogEventListener != null) {
                dialogEventListener.closeTipsDialog();
                dismiss();
            }
        });
        mTvConfirm.setOnClickListener(view -> {
            //做确认处理
            if (dialogEventListener != null) {
                dialogEventListener.confirmTipsDialog();
                dismiss();
            }
        });
        mTvNeverRemind.setOnClickListener(view -> {
            //做不再提醒处理
            if (dialogEventListener != null) {
                dialogEventListener.neverRemindTipsDialog();
                dismiss();
            }
        });
    }

    private void initData() {
        // Each value is applied only if it was set, so the defaults in the layout remain
        // otherwise.
        if (!TextUtils.isEmpty(mTipsContent)) {
            mTvTipsContent.setText(mTipsContent);
        }
        if (!TextUtils.isEmpty(mTipsTitle)) {
            mTvTipsTitle.setText(mTipsTitle);
        }
        if (mImageId != 0) {
            mIvTipsImage.setImageResource(mImageId);
        }
    }

    /**
     * 隐藏导航栏和状态栏
     */
    private void hideNavigationBar() {
        // Uses the non-sticky immersive flag, while the visibility listener uses the sticky one.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * 适配刘海屏，让布局延伸到全屏
     */
    public static void adjustFullScreen(Window window) {
        // Static and usable with any window; a null window is ignored. Below API 28 nothing
        // changes, and from API 28 the layout may extend into the short-edge cutout area.
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     * 定义一个用于回调的接口
     */
    public interface DialogEventListener {
        /**
         * 设置不再提醒的回调
         */
        void neverRemindTipsDialog();

        /**
         * 设置关闭对话框的回调
         */
        void closeTipsDialog();

        /**
         * 设置确认的回调
         */
        void confirmTipsDialog();
    }
}
