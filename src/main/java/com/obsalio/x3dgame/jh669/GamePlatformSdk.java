/*
 * Connects the game engine's platform interface to the JHTools SDK. Construction first reads the
 * backend URL from a bundled Lua asset and builds the role-info endpoint from it. It then creates
 * a message handler and initialises the SDK, whose callbacks drive login, logout and account
 * switching. Lifecycle methods forward straight to the SDK singleton. _QdsetUserInfo records the
 * role and submits create, enter and level-up reports. On the first entry after a login it posts
 * message 1, so a background thread fetches holiday and online-time data and may show an
 * anti-addiction dialog that confirms itself after a short countdown. The callbacks, _Qdlogout and
 * GameRelogin all read and write the shared flags hasLogin, first_check and if_xuanfu_scene.
 */
package com.obsalio.x3dgame.jh669;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.jhtools.sdk.JHToolsPayParams;
import com.jhtools.sdk.JHToolsProductQueryResult;
import com.jhtools.sdk.JHToolsSDK;
import com.jhtools.sdk.JHToolsUserExtraData;
import com.jhtools.sdk.platform.JHToolsExitListener;
import com.jhtools.sdk.platform.JHToolsInitV2Listener;
import com.jhtools.sdk.platform.JHToolsPlatform;
import com.jhtools.sdk.verify.JHToolsToken;
import com.jhtools.sdk.verify.JHToolsVerify;
import com.mhzt.guopan.R;
import com.telvotec.x3dgame.X3DGameActivity;
import com.telvotec.x3dgame.lib.IQdSDKAbstract;
import com.telvotec.x3dgame.lib.PlatformHelper;
import com.telvotec.x3dgame.lib.X3dPreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GamePlatformSdk extends IQdSDKAbstract {
    private X3DGameActivity mContext = null;
    private static final String TAG = "x3djh";

    /**
     * One report object is reused for every submitExtraData call. It is non-null whenever hasLogin
     * is true, because only _QdsetUserInfo sets hasLogin, and it creates this object first.
     */
    private JHToolsUserExtraData data;//上报数据实体类


    /**
     * Delegates to _Qdinit, so the handler and the SDK are ready before PlatformHelper receives
     * this instance.
     */
    public GamePlatformSdk(Activity activity) {
        _Qdinit(activity);
    }


    @Override
    public void _Qdinit(Activity activity) {
        // The activity must be an X3DGameActivity; any other activity makes this cast throw
        // ClassCastException.
        mContext = (X3DGameActivity) activity;

        String url = readUrlFromPlatformLua();
        Log.e(TAG, "_Qdinit: url:" + url);
        String[] split = url.split("\\.");
        server_url = url + "/api/select_server/" + split[1] + "/role_info.php?";
        // Message 1 fetches the anti-addiction data and message 2 reopens the SDK login. The
        // handler field is static, so each new instance replaces the one used by earlier
        // instances.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    // The HTTP calls run on a fresh thread, because the handler runs on the looper
                    // of the thread that constructed this object.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Date currentTime = new Date();
                                System.out.println(currentTime);
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                String dateString = formatter.format(currentTime);
                                // Cleared before any request, so later _QdsetUserInfo calls do not
                                // post message 1 again, even if this attempt fails. Only onLogout
                                // and GameRelogin set it back to true.
                                first_check = false;
                                StringBuilder out_url = new StringBuilder();
                                // Asks the holiday service about today, with the date formatted as
                                // yyyy-MM-dd and appended to the URL.
                                String s = X3dHttpUtil.SendGetRequest(tim_holiday_url + dateString);
                                JSONObject json = new JSONObject(s);
                                // 校验返回数据中含有 holiday 字段
                                json.getString("holiday");
                                // Builds a query such as
                                // roleId=12&serverId=3&userId=<id>&holidayData=<raw holiday JSON>,
                                // using the values stored by _QdsetUserInfo and onLoginResult.
                                out_url.append("roleId=").append(role_id).append("&serverId=")
                                        .append(server_id).append("&userId=")
                                        .append(userId)
                                        .append("&holidayData=")
                                        .append(s);
                                s = X3dHttpUtil.SendGetRequest(server_url + out_url);
                                // A missing or non-numeric field throws and is caught below. The
                                // earlier values then stay in place and no dialog appears.
                                Map m = CommonUtils.jsonToMap(s);
                                onLineTimeTotal = Long.parseLong(String.valueOf(m.get("onLineTimeTotal")));
                                todayOnLineTime = Long.parseLong(String.valueOf(m.get("todayOnLineTime")));
                                isOpenAntiAddiction = Integer.parseInt(String.valueOf(m.get("isOpenAntiAddiction")));
                                Log.e(TAG, "handleMessage: 角色id :  " + m.get("roleId"));
                                Log.e(TAG, "handleMessage: 角色名 :  " + m.get("roleName"));
                                // Only the value 1 opens the dialog; showTips moves to the UI
                                // thread itself.
                                if (isOpenAntiAddiction == 1) {
                                    showTips();
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "run: " + e.getMessage());
                            }
                        }
                    }).start();
                }
                // onLogout posts this message after a delay, so login reopens once the relogin has
                // settled.
                if (msg.what == 2) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JHToolsPlatform.getInstance().login(mContext);
                        }
                    });
                }
                // Returning false lets Handler.handleMessage run as well.
                return false;
            }
        });
        JHToolsPlatform.getInstance().init(mContext, new JHToolsInitV2Listener() {
            @Override
            public void onPayResult(int i, String s) {

            }

            @Override
            public void onProductQueryResult(List<JHToolsProductQueryResult> list) {

            }

            @Override
            public void onInitResult(int i, String s) {
                // Codes 1 and 2 are only logged; any other code is ignored.
                switch (i) {
                    case 1:
                        Log.e(TAG, "onInitResult: success");
                        break;
                    case 2:
                        Log.e(TAG, "onInitResult: fail");
                        break;
                }
            }

            @Override
            public void onPreventAddictionResult(JHToolsVerify jhToolsVerify) {
                // The returned value is not used. The anti-addiction switch comes from the
                // role-info request in message 1 instead.
                jhToolsVerify.isOpenPreventAddiction();
            }

            @Override
            public void onLogout() {
                // 注销后重新登录，防沉迷信息置换
                hasLogin = false;
                // Re-arms the anti-addiction check for the next entry. It drops pending messages,
                // including an earlier scheduled login, then schedules a login after 1500 ms if
                // if_xuanfu_scene is set, otherwise after 4000 ms.
                first_check = true;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                PlatformHelper.relogin();
                if (if_xuanfu_scene) {
                    handler.sendEmptyMessageDelayed(2, 1500);
                } else {
                    handler.sendEmptyMessageDelayed(2, 4000);
                }

            }

            @Override
            public void onSwitchAccount(JHToolsToken jhToolsToken) {

                // Resets only the login flag and asks the game to relogin; the pending handler
                // messages are left alone.
                hasLogin = false;
                PlatformHelper.relogin();
            }

            @Override
            public void onLoginResult(int i, JHToolsToken jhToolsToken) {
                Log.e(TAG, "onLoginResult: " + i);
                // Only code 4 counts as a successful login. Setting if_xuanfu_scene marks the gap
                // between SDK login and the next _QdsetUserInfo, which clears it.
                if (i == 4) {

                    if_xuanfu_scene = true;

                    userId = jhToolsToken.getUserId();
                    String token = jhToolsToken.getToken();
                    String channelId = jhToolsToken.getChannelID();
                    String appId = jhToolsToken.getAppId();
                    // The array alternates names and values, which is the pair order that
                    // PlatformHelper.loginResult receives.
                    String[] strings = {"userId", userId, "token", token, "channelId", channelId, "appId", appId};
                    PlatformHelper.loginResult(strings);
                }


            }
        });
    }


    @Override
    public void _QdonResume() {
        // The lifecycle methods below forward one-to-one to the SDK singleton.
        JHToolsSDK.getInstance().onResume();
    }

    @Override
    public void _QdonStart() {
        JHToolsSDK.getInstance().onStart();
    }

    @Override
    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
        JHToolsSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void _QdopenLogin() {
        // The SDK login is started on the UI thread, because this method may be called from the
        // engine's thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JHToolsPlatform.getInstance().login(mContext);
            }
        });
    }

    @Override
    public void _QdsetUserInfo(int channel_id, int area_id, int uid, String uname, String level, String register, String extra1, int money, String charge) {
        // Parameter mapping: uid is the role id, area_id is the server, money is the role level,
        // extra1 is the role name and register is the server name. charge carries
        // "createTime_levelUpTime".
        this.role_id = uid;
        this.server_id = area_id;
        //获取角色级别
        pre_key = area_id + "_" + uid;
        level_pref = mContext.getSharedPreferences(pre_key, Context.MODE_PRIVATE);
        role_level = money;


        if (data == null) {
            data = new JHToolsUserExtraData();
        }

        // For example, charge "1700000000_1700003600" gives a create time of 1700000000 and a
        // level-up time of 1700003600. Fewer than two parts, or a non-numeric part, throws before
        // the try block below.
        String[] split = charge.split("_");

        data.setMoneyNum(0);
        data.setRoleCreateTime(Long.parseLong(split[0])); //用户创建角色的时间
        data.setRoleID("" + uid);             //用户角色ID
        data.setServerID(area_id);
        data.setRoleName(extra1);               //用户角色名
        data.setRoleLevel("" + money);
        data.setServerName(register);    //用户所在服务器名称
        data.setRoleLevelUpTime(Long.parseLong(split[1]));

        pre_key = area_id + "_" + uid;
        try {
            X3dPreferenceManager sp = new X3dPreferenceManager(pre_key, mContext);
            // This branch runs on the first call after a login. It sends the create report (type
            // 2) only at level 1 when create_tag is not yet stored under the per-role key
            // area_uid, so each role reports creation once per install. It then always sends the
            // enter report (type 3).
            if (!hasLogin) {
                hasLogin = true;
                if_xuanfu_scene = false;
                report_level = role_level;
                // 角色创建维度
                int create_tag = sp.getInt("create_tag", 0);
                if (role_level == 1 && create_tag == 0) {
                    sp.putInt("create_tag", 1);
                    //角色刚创建时
                    Log.e("report", "游戏上报：创角");
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            data.setDataType(2);
                            JHToolsPlatform.getInstance().submitExtraData(data);
                        }
                    });
                    try {
                        // Pauses the calling thread 100 ms between the create submission and the
                        // enter submission.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        data.setDataType(3);
                        JHToolsPlatform.getInstance().submitExtraData(data);
                    }
                });
                Log.e("report", "游戏上报：进入游戏");
                // first_check is true only for the first entry since start or since a relogin, so
                // the role-info request runs once per session.
                if (first_check) {
                    handler.sendEmptyMessage(1);
                }

            } else {
                // On later calls a report goes out only when the level rises. For example, with
                // report_level 10 and money 12, a type 4 report is sent and report_level becomes
                // 12. A second call with 12, or a call with a lower level, sends nothing.
                int curr_level = role_level;
                // 角色等级满足调整时执行
                if (curr_level > report_level) {
                    //角色升级时
                    report_level = curr_level;
                    data.setRoleLevelUpTime(Long.parseLong(split[1]));
                    Log.e("report", "游戏上报：升级");
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            data.setDataType(4);
                            JHToolsPlatform.getInstance().submitExtraData(data);
                        }
                    });

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void _QdonDestory() {
        JHToolsSDK.getInstance().onDestroy();
        // Removes queued delayed logins and fetches so none of them runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void _QdonPause() {
        JHToolsSDK.getInstance().onPause();
    }

    @Override
    public void _QdonStop() {
        JHToolsSDK.getInstance().onStop();
    }

    @Override
    public void _QdonRestart() {
        JHToolsSDK.getInstance().onRestart();
    }

    @Override
    public void _QdonNewIntent(Intent data) {
        JHToolsSDK.getInstance().onNewIntent(data);
    }

    @Override
    public boolean _QdisSdkQuit() {
        // Always true, so the engine routes quitting through _QddoSdkQuit.
        return true;
    }


    @Override
    public void _QddoSdkQuit(Runnable normalQuitRunnable) {

        // Exit goes through the SDK's exit flow. Its onGameExit callback opens the activity's
        // common exit dialog.
        JHToolsPlatform.getInstance().exitGame(new JHToolsExitListener() {
            @Override
            public void onGameExit() {
                mContext.exitCommonDialog();

            }
        });

    }

    /**
     * @param pid          游戏内商品 ID
     * @param price        商品价格
     * @param area_id      服务器 id
     * @param role_id      角色 ID
     * @param level        服务器名称
     * @param product_name 商品名称
     * @param role_name    角色名称
     * @param orderId      订单号
     * @param notify_url   回调 URL
     */
    @Override
    public void _QdopenPay(String pid, int channel_id, int price, int gold, int area_id, int role_id,
                           String uid, String extra1, String level, String product_name, float amount,
                           String role_name, String orderId, String notify_url, String game_attach, String ext) {
        // The order id doubles as the extension data. The role level comes from the last
        // _QdsetUserInfo call, not from a parameter, and the server name is taken from level.
        JHToolsPayParams jhToolsPayParams = new JHToolsPayParams();
        jhToolsPayParams.setOrderID(orderId);
        jhToolsPayParams.setBuyNum(1);                      //购买商品数量
        jhToolsPayParams.setCoinNum(0);                     //兑换游戏币个数
        jhToolsPayParams.setExtension(orderId);             //游戏透传数据
        jhToolsPayParams.setPrice(price);            //订单价格
        jhToolsPayParams.setProductId(pid);      //商品ID
        jhToolsPayParams.setProductName(product_name);    //商品名称
        jhToolsPayParams.setRoleId("" + role_id);              //角色ID
        jhToolsPayParams.setRoleLevel(role_level);              //角色等级
        jhToolsPayParams.setRoleName(role_name);                //角色名称
        jhToolsPayParams.setServerId("" + area_id);          //区服ID
        jhToolsPayParams.setServerName(level);            //区服名称
        jhToolsPayParams.setVip("0");                        //角色VIP等级
        jhToolsPayParams.setProductDesc(product_name);            //商品介绍
        jhToolsPayParams.setPayNotifyUrl(notify_url);        //用户的回调通知地址

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Payment opens on the UI thread, like login.
                JHToolsPlatform.getInstance().pay(mContext, jhToolsPayParams);
            }
        });
    }

    /**
     * Set by onLoginResult and sent as userId in the message-1 role-info query.
     */
    private String userId;

    @Override
    public void _QdopenUserPanel() {
    }

    @Override
    public void _QdCallSdkFuncFromLua(String paramString, String paramString2, String paramString3) {
    }

    @Override
    public void _Qdexit() {
    }

    @Override
    public void _QdopenYYBLogin(int paramInt) {
    }

    @Override
    public void _Qdlogout(String paramString) {
        // if_xuanfu_scene decides the relogin delay in onLogout. A logout while already logged in
        // gets 4000 ms, and one before login gets 1500 ms.
        game_btn_logout = true;
        if (hasLogin) {
            if_xuanfu_scene = false;
        } else {
            if_xuanfu_scene = true;
        }
        GameRelogin();
    }

    @Override
    public void _QdshowDialog(String paramString1, String paramString2) {
    }

    private SharedPreferences level_pref;
    /**
     * The last money value passed to _QdsetUserInfo. It is used as the level in reports and
     * payments.
     */
    private int role_level = 0;
    private int temp_level = 0;
    private String pre_key = "";
    private int role_id = 0;
    private int server_id = 0;
    /**
     * The highest level already reported. A level-up report is sent only when role_level exceeds
     * it.
     */
    private int report_level;


    /**
     * 累计在线时长
     */
    private long onLineTimeTotal = 0;
    /**
     * 今日在线时长
     */
    private long todayOnLineTime = 0;
    /**
     * True from the first _QdsetUserInfo after a login until logout, relogin or account switch. It
     * separates the enter report from the level-up reports.
     */
    private boolean hasLogin = false;
    /**
     * 今日可游玩时长
     */
    private long canTodayPlayTime = 0;
    private AntiDialog mAntiDialog = null;
    private CountDownTimer mCountDownTimer;
    /**
     * 是否开启防沉迷
     * 1 表示开启
     * 0 表示不开启
     */
    private int isOpenAntiAddiction = 0;
    /**
     * Default endpoint, replaced in _Qdinit by one built from the Lua asset.
     */
    private String server_url = "http://api.game.example/api/select_server/669/role_info.php?";
    private static Handler handler = null;
    /**
     * While true, the next entry into the game posts message 1 to fetch the anti-addiction data.
     */
    private boolean first_check = true;
    private TextView tv_confirm;


    /**
     * 上报退出游戏并注销平台账号
     */
    private void GameRelogin() {
        // Sends the exit report (type 5) only for a logged-in role. It then resets the session
        // flags, drops pending messages and logs out of the SDK on the UI thread.
        if (hasLogin) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    data.setDataType(5);
                    Log.e(TAG, "退出游戏");
                    JHToolsPlatform.getInstance().submitExtraData(data);
                }
            });

        }
        hasLogin = false;
        first_check = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);

        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JHToolsPlatform.getInstance().logout();
            }
        });


    }


    /**
     * Set while the dialog countdown runs, so showTips does not open a second dialog.
     */
    private boolean isStartingCountDown = false;
    private String tim_holiday_url = "http://timor.tech/api/holiday/info/";
    private boolean game_btn_logout = false;
    private boolean if_xuanfu_scene = false;

    private void beginCountDown() {
        isStartingCountDown = true;
        // Runs 5400 ms with 1000 ms ticks. The label shows the remaining milliseconds divided by
        // 1000, starting at 5.
        mCountDownTimer = new CountDownTimer(5400, 1000) {


            @Override
            public void onTick(long l) {
                Log.e(TAG, "onTick: " + Thread.currentThread().getName());
                if (tv_confirm != null) {
                    tv_confirm.setText("自动确定 " + (l / 1000) + "秒");
                }

            }

            @Override
            public void onFinish() {
                isStartingCountDown = false;
                mCountDownTimer = null;
                // When the countdown ends it clicks the confirm view, running whatever listener
                // the dialog attached to it.
                tv_confirm.performClick();
            }
        };
        mCountDownTimer.start();

    }


    private String readUrlFromPlatformLua() {
        InputStream inputStream = null;
        String content = "";
        try {
            inputStream = mContext.getAssets().open("platform/platform.lua");
            InputStreamReader inputReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(inputReader);
            Matcher matcher;
            while ((content = bufReader.readLine()) != null) {
                if (content.contains("plat_url")) {
                    // The non-greedy group stops at the next quote, and each match overwrites
                    // content, so the last quoted string on the line wins.
                    Pattern pattern = Pattern.compile("\"(.*?)\"");
                    matcher = pattern.matcher(content);
                    while (matcher.find()) {
                        content = matcher.group().replace("\"", "");
                    }
                    break;
                }
            }
            bufReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }


    //防沉迷弹窗提示
    private void showTips() {
        // Returns early while a countdown is running; onFinish clears the flag.
        if (isStartingCountDown) return;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAntiDialog = new AntiDialog(mContext);
                mAntiDialog.show();
                // The confirm view is looked up after show(), so the countdown can update its
                // label.
                tv_confirm = mAntiDialog.findViewById(R.id.x3d_anti_confirm);
                Log.e(TAG, "tv_confirm: " + tv_confirm);
                beginCountDown();
            }
        });


    }
}
