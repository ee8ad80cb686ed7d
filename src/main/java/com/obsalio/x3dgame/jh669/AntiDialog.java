/*
 * Shows a notice that back and outside touches cannot dismiss. Its only exit is the confirm
 * button, which finishes the owning activity and then ends the whole process.
 */
package com.obsalio.x3dgame.jh669;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.mhzt.guopan.R;

/**
 * 防沉迷提示: 不能取消, 确定后退出游戏
 */
public class AntiDialog extends Dialog {

    private final Activity mActivity;

    public AntiDialog(Activity activity) {
        super(activity, R.style.x3d_dialog);
        mActivity = activity;
        // The dialog can only close through the confirm handler below, which ends the process.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x3d_anti_dialog);
        findViewById(R.id.x3d_anti_confirm).setOnClickListener(view -> {
            mActivity.finish();
            // The exit runs right after finish, so the process ends without waiting for the
            // activity to be destroyed.
            System.exit(0);
        });
    }
}
