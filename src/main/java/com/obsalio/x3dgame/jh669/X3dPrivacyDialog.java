/*
 * Modal consent dialog that shows the user agreement and the privacy policy, fetched over HTTP and
 * rendered as HTML, with buttons to switch documents and to agree or refuse. The server base comes
 * from the plat_url line of the asset platform/platform.lua. The second dot-separated part of that
 * base is used as the channel in both document paths. Each document is loaded by an AsyncTask that
 * calls X3dHttpUtil.SendGetRequest off the main thread. On the main thread it then stores the
 * text, hides the spinner and updates the tip line. Stored text is reused on later taps unless it
 * starts with the network-error prefix, which forces a new fetch.
 */
package com.obsalio.x3dgame.jh669;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mhzt.guopan.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class X3dPrivacyDialog extends Dialog {

    private TextView tv_x3d_user;
    private TextView tv_x3d_privacy;
    private TextView tv_x3d_confirm;
    private TextView tv_x3d_refuse;
    private TextView tv_watch_tips;
    private TextView tv_protocol_content;
    private ProgressBar pgb_x3d_loading;


    private X3dPrivacyDialogEventListener x3dPrivacyDialogEventListener = null;

    private Context mContext;

    /**
     * Set to USER or PRIVACY whenever a fetch begins, not when cached text is shown.
     */
    private WatchingStatus watchingStatus = WatchingStatus.NONE;

    private String channel_name = "";

    private String x3d_privacy_url = "";
    private String x3d_agreement_url = "";

    /**
     * Last loaded text per document, including fallback messages; empty until the first load for
     * that document finishes.
     */
    private String user_content = "";
    private String privacy_content = "";

    enum WatchingStatus {
        PRIVACY,//当前查看隐私政策
        USER,//当前查看用户协议
        NONE,//当前查看无
        ERROR_USER,//用户协议加载异常
        ERROR_PRIVACY,//隐私协议加载异常

    }


    public X3dPrivacyDialog(Context context,X3dPrivacyDialogEventListener x3dPrivacyDialogEventListener) {
        // Uses the x3d_dialog style from resources.
        super(context, R.style.x3d_dialog);
        this.mContext = context;
        this.x3dPrivacyDialogEventListener = x3dPrivacyDialogEventListener;
    }


    public interface X3dPrivacyDialogEventListener {
        void confirm();

        void refuse();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.x3dgame_protocol);
        // Outside taps can't close the dialog, and the key listener below consumes Back, so the
        // user has to choose one of the two buttons.
        setCanceledOnTouchOutside(false);

        // Order matters: initView finds the views that initData and setListener use, and initData
        // starts the first load, which touches the content and progress views.
        initView();

        initData();

        setListener();

        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes Back, both down and up events; every other key gets
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        //监听窗口变化。如果有变化就重新设置为沉浸式全屏
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Any visibility change, such as bars appearing after a swipe, reapplies sticky
                // immersive full screen with content laid out under the bars, so the layout
                // doesn't resize.
                int uiOptions =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                // Set the content to appear under the system bars so that the
                                // content doesn't resize when the system bars hide and show.
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN      // Hide status bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
    }

    private void initData() {
       String platformUrl =  readUrlFromPlatformLua();
        // split takes a regex, so the dot is escaped; for a base of the form a.b.c the channel is
        // "b".
        channel_name = platformUrl.split("\\.")[1];
        // Each URL is base + fixed path + channel + file name, e.g.
        // base/api/privacy/669/b/user_privacy.txt for channel b.
        x3d_privacy_url = platformUrl + "/api/privacy/669/"+channel_name+"/user_privacy.txt";
        x3d_agreement_url = platformUrl + "/api/privacy/669/"+channel_name+"/user_agreement.txt";

        Log.e("x3d-os","url>"+x3d_privacy_url);
        Log.e("x3d-os","url>"+x3d_agreement_url);

        // The user agreement loads first; the privacy policy is fetched only when its tab is
        // tapped.
        loadUserContent();
        // A TextView marquee scrolls only while the view is selected, so this starts it if the
        // layout sets one.
        tv_watch_tips.setSelected(true);

    }

    private void initView() {
        tv_x3d_user =  findViewById(R.id.x3dgame_protocol_tv_user);
        tv_x3d_privacy =  findViewById(R.id.x3dgame_protocol_tv_privacy);
        tv_x3d_confirm =  findViewById(R.id.x3dgame_protocol_tv_confirm);
        tv_x3d_refuse =  findViewById(R.id.x3dgame_protocol_tv_refuse);
        tv_watch_tips = findViewById(R.id.x3dgame_protocol_tv_current_watch_tips);
        tv_protocol_content  = findViewById(R.id.x3dgame_protocol_tv_protocol_content);
        pgb_x3d_loading = findViewById(R.id.x3dgame_loading_progress);

    }



    /**
     * doInBackground runs on a worker thread; onPostExecute runs on the main thread, where it may
     * touch the views and the cached text.
     */
    class loadUserAgreementTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            return X3dHttpUtil.SendGetRequest(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading(false);
            String result = "";
            // null means a network failure or a status other than 200 or 404; "default" means the
            // server answered 404.
            if(s == null){
                result = "加载异常,网络存在问题";
            }else if(s.equals("default")){
                result = "未配置用户协议文件";
                Log.e("x3d-os","未配置协议文件");
            }else {
                result = s;
            }

            // Fallback messages are cached too; only text starting with the 加载异常 prefix causes a
            // new fetch, so the not-configured message is reused on later taps.
            user_content = result;

            // Html.fromHtml renders tags in the file; plain line breaks are already gone because
            // SendGetRequest joins lines.
            tv_protocol_content.setText(Html.fromHtml(result));
            tv_watch_tips.setText("您正在浏览用户协议");
        }
    }


    class loadPrivacyTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            String str = X3dHttpUtil.SendGetRequest(url);

            // Null becomes the network-error text here, whose prefix makes loadPrivacyContent
            // fetch again on the next tap.
            if(str == null){
                return  "加载异常,网络存在问题";
            }else{
                return str;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading(false);
            String result = "";
            if(s == null){
                result = "加载异常,网络存在问题";
            }else{
                if(s.equals("default")){
                    result = "未配置隐私政策文件";
                    Log.e("x3d-os","未配置协议文件");
                }else{
                    result = s;
                }
            }
            privacy_content = result;
            tv_protocol_content.setText(Html.fromHtml(result));
            tv_watch_tips.setText("您正在浏览隐私政策");
        }
    }

    private void loadPrivacyContent() {
        // Cached text is shown with no new request unless it is empty or starts with the error
        // prefix; e.g. after a failed load, the next tap fetches again.
        if (!TextUtils.isEmpty(privacy_content) && !privacy_content.startsWith("加载异常")) {
            Log.e("protocol","加载过一次隐私政策,并且无异常状态");
            tv_protocol_content.setText(Html.fromHtml(privacy_content));
            tv_watch_tips.setText("您正在浏览隐私政策");
            return;
        }
        watchingStatus = WatchingStatus.PRIVACY;
        Log.e("protocol",watchingStatus.toString());
        // The spinner replaces the content until onPostExecute calls loading(false).
        loading(true);
        new loadPrivacyTask().execute(x3d_privacy_url);
    }

    private void loadUserContent() {
        if (!TextUtils.isEmpty(user_content) && !user_content.startsWith("加载异常")) {
            Log.e("protocol","加载过一次用户协议");
            tv_protocol_content.setText(Html.fromHtml(user_content));
            tv_watch_tips.setText("您正在浏览用户协议");
            return;
        }
        watchingStatus = WatchingStatus.USER;
        Log.e("status",watchingStatus.toString());
        loading(true);
        new loadUserAgreementTask().execute(x3d_agreement_url);
    }


    /**
     * Switches between content and spinner so that exactly one of them is visible.
     */
    private void loading(Boolean isLoading){
        if(isLoading){
            tv_protocol_content.setVisibility(View.GONE);
            pgb_x3d_loading.setVisibility(View.VISIBLE);
        }else{
            tv_protocol_content.setVisibility(View.VISIBLE);
            pgb_x3d_loading.setVisibility(View.GONE);
        }
    }


    /**
     * 读取lua文件中的key对应的url
     */
    private String readUrlFromPlatformLua() {
        AssetManager am = mContext.getAssets();
        InputStream inputStream;
        String line = "";
        try {
            inputStream = am.open("platform/platform.lua");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("plat_url")) {
                    String getUrl = line;
                    String regex = "\"(.*?)\"";
                    Matcher m = Pattern.compile(regex).matcher(line);
                    // Each find overwrites getUrl, so with several quoted strings on the line the
                    // last one wins.
                    while (m.find()) {
                        // group() includes the quotes, which are stripped here; the lazy (.*?)
                        // stops at the next quote.
                        getUrl = m.group().replace("\"", "");
                    }
                    line = getUrl;
                    break;
                }
            }
            bufferedReader.close();
        } catch (IOException e1) {
            // On an IOException the value line held at that point is returned, "" if the asset
            // couldn't be opened.
            e1.printStackTrace();
        }
        return line;
    }


    private void setListener(){
        // The dialog only forwards the click; the listener decides what happens, and with no
        // listener the tap does nothing.
        tv_x3d_refuse.setOnClickListener(view -> {
            if(x3dPrivacyDialogEventListener != null){
                x3dPrivacyDialogEventListener.refuse();
            }
        });
        tv_x3d_confirm.setOnClickListener(view -> {
            if(x3dPrivacyDialogEventListener != null){
                x3dPrivacyDialogEventListener.confirm();
            }
        });
        tv_x3d_user.setOnClickListener(view -> loadUserContent());
        tv_x3d_privacy.setOnClickListener(view -> loadPrivacyContent());

    }



}
