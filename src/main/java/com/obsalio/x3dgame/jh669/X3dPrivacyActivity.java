/*
 * Launch gate that asks once for agreement to the terms, then shows a notice image for 2 seconds
 * and opens MainActivity. The agreement flag lives in preferences; once it is 1, later launches go
 * straight to the notice. For a user who hasn't agreed, the manifest meta-data "open_privacy"
 * decides the path: only the exact value "open" shows the dialog, and anything else skips to the
 * notice. The dialog reports back through confirm and refuse; refuse ends the process after 3
 * seconds. Delays are posted on the shared handler from GameApplication.
 */
package com.obsalio.x3dgame.jh669;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.mhzt.guopan.R;
import com.telvotec.x3dgame.lib.X3dPreferenceManager;

public class X3dPrivacyActivity extends Activity implements X3dPrivacyDialog.X3dPrivacyDialogEventListener {

    private X3dPrivacyDialog x3dPrivacyDialog = null;

    private X3dPreferenceManager preferenceManager;
    private int x3d_gonggao_drawable_id;
    private ImageView gonggao_image;
    /**
     * Kept so onDestroy can remove the exact runnable that showGonggao posted.
     */
    private Runnable gotoMainTask;

    /**
     * finish after startActivity so that Back from MainActivity does not return to this screen.
     */
    private void gotoMain(){

        Intent intent = new Intent(X3dPrivacyActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * 初始化首选项管理器
     */
    private void initPreferenceManager() {
        preferenceManager = new X3dPreferenceManager(X3dGameConstants.PREFERENCE_NAME_X3D_PROTOCOL, this);
    }

    private void initView(){
        gonggao_image =  findViewById(R.id.x3dgame_splash_gonggao);
    }

    /**
     * Closes the dialog if there is one, looks up the drawable named x3d_gonggao by name at
     * runtime, and schedules the move to MainActivity.
     */
    private void showGonggao(){
        if(x3dPrivacyDialog != null){
            x3dPrivacyDialog.dismiss();
        }
       x3d_gonggao_drawable_id = getResources().getIdentifier("x3d_gonggao","drawable",getPackageName());

        gonggao_image.setImageResource(x3d_gonggao_drawable_id);


        // The notice stays for 2000 ms before MainActivity opens, unless this screen is destroyed
        // first.
        GameApplication.getsHandler().postDelayed(gotoMainTask = new Runnable() {
            @Override
            public void run() {
                gotoMain();
            }
        },2000);

    }



    @Override
    public void confirm() {
        // The flag is saved before the notice appears, so the dialog is skipped next launch even
        // if the app closes during the 2-second wait.
        preferenceManager.putInt(X3dGameConstants.PREFERENCE_KEY_X3D_PROTOCOL_HAVE_AGREE, 1);
        showGonggao();
    }


    /**
     * Returns "" when the package info can't be found. A string value comes back as is; for a
     * missing or non-string key getString gives null and the int value is used as text, e.g. "0"
     * for a missing key.
     */
    public String getMetaData(String keyName) {
        ApplicationInfo info;
        try {
            info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        String value = info.metaData.getString(keyName);
        //取Integer类型
        if (value == null) {
            value = String.valueOf(info.metaData.getInt(keyName));
        }
        //取Boolean类型
        if (value == null) {
            value = String.valueOf(info.metaData.getBoolean(keyName));
        }
        return value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestWindowFeature throws once content has
        // been set.
        openFullScreenModel();
        setContentView(R.layout.x3dgame_privacy);


        initView();
        initPreferenceManager();
        int hasAgree =  preferenceManager.getInt(X3dGameConstants.PREFERENCE_KEY_X3D_PROTOCOL_HAVE_AGREE, 0);

        if (hasAgree == 1){ // 0 没有同意过 1同意过
            showGonggao();
        }else{
            String is_open_privacy = this.getMetaData("open_privacy");

            // The comparison is exact, so "Open" or a missing key (which reads as "0") goes to the
            // notice without the dialog.
            if(is_open_privacy.equals("open")){
                Log.e("x3d-os","开启 open / 需要关闭请改 meta_data 为其他值");
                try {
                    x3dPrivacyDialog = new X3dPrivacyDialog(this, this);
                    x3dPrivacyDialog.show();
                }catch (Exception e){

                }

            }else{
                Log.e("x3d-os","关闭 close");
                showGonggao();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable keeps MainActivity from being started after this screen is
        // gone, e.g. when the user leaves during the 2-second notice.
        GameApplication.getsHandler().removeCallbacks(gotoMainTask);
        super.onDestroy();
    }

    @TargetApi(28)
    public void openFullScreenModel() {
        if (Build.VERSION.SDK_INT >= 28) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(layoutParams);
            //关键代码
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            // ORs into the current flags so that visibility bits already set are kept.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }


    @Override
    public void refuse() {
        Toast.makeText(this,"3秒后游戏将自动退出",Toast.LENGTH_LONG).show();
        if(x3dPrivacyDialog != null){
            x3dPrivacyDialog.dismiss();
        }


        // This runnable is not stored in a field, so onDestroy does not remove it; after 3000 ms
        // the whole process ends.
        GameApplication.getsHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
               System.exit(0);
            }
        },3000);



    }




}
