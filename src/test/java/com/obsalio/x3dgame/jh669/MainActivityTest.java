/*
 * Robolectric tests of the main activity with the JHTools channel SDK. Startup registers and
 * initialises the SDK, and login hands the account to the game. Role reports map to numbered
 * submitExtraData types, and payment passes the order to the SDK. Logout reports exit and
 * schedules a new login, the back key quits through the SDK, and lifecycle and input events are
 * forwarded. Assertions read messages under the JHToolsPlatform, JHToolsSDK, x3djh and X3DGame log
 * tags, counting them by their opening words.
 */
package com.obsalio.x3dgame.jh669;

import static com.obsalio.x3dgame.jh669.TestSupport.count;
import static com.obsalio.x3dgame.jh669.TestSupport.exits;
import static com.obsalio.x3dgame.jh669.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jhtools.sdk.platform.JHToolsInitV2Listener;
import com.jhtools.sdk.platform.JHToolsPlatform;
import com.jhtools.sdk.verify.JHToolsToken;
import com.telvotec.x3dgame.lib.IQdSDKAbstract;
import com.telvotec.x3dgame.lib.PlatformHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Pattern;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private GameServer server;
    private ActivityController<MainActivity> controller;
    private IQdSDKAbstract sdk;

    @Before
    public void startGame() throws IOException {
        server = GameServer.start(Paths.get("stubs/gameserver"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        sdk = PlatformHelper.getSdk();
    }

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    /** The game reports its role: level is the game's level value, times are create_levelUp. */
    private void enter(int roleId, int level) {
        // The level goes in the money slot and the server name in the register slot, as the
        // reported roleLevel and serverName show.
        sdk._QdsetUserInfo(1, 1, roleId, "uname", "", "一区", "侠客" + roleId, level, "1700000000_1700000100");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long reports(int dataType) {
        // The trailing space keeps dataType=2 from also matching a two-digit type such as 20.
        return count("JHToolsPlatform", "submitExtraData dataType=" + dataType + " ");
    }

    @Test
    public void startHoldsTheChannelSdkAndInitialisesIt() {
        assertTrue(sdk instanceof GamePlatformSdk);
        assertEquals(1, count("JHToolsPlatform", "init"));
        assertTrue(logs("x3djh").contains("onInitResult: success"));
        assertTrue(logs("x3djh").contains("_Qdinit: url:http://api.jh669.game.example"));
    }

    @Test
    public void loginHandsTheAccountToTheGame() {
        sdk._QdopenLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // The token is checked only for shape: 36 hex digits and dashes, as a UUID string has.
        assertTrue(Pattern.compile("game <- loginResult \\{userId=10001, token=[0-9a-f-]{36}, channelId=1, appId=1}")
                .matcher(logs("X3DGame")).find());
    }

    @Test
    public void roleReportsCreateOnceEnterAndLevelUp() {
        sdk._QdopenLogin();
        // Entering role 3001 at level 1 reports types 2 and 3 once each. The same level again adds
        // no type 4, and level 2 adds exactly one.
        enter(3001, 1);
        assertEquals(1, reports(2));
        assertEquals(1, reports(3));
        assertTrue(logs("JHToolsPlatform").contains("roleID=3001 roleName=侠客3001 roleLevel=1 serverID=1 serverName=一区"));
        enter(3001, 1);
        assertEquals(0, reports(4));
        enter(3001, 2);
        assertEquals(1, reports(4));

        // After logout reports type 5, entering again repeats type 3 but not type 2, so role
        // creation is remembered across logins.
        sdk._Qdlogout("");
        assertEquals(1, reports(5));
        enter(3001, 1);
        assertEquals("a role is created once", 1, reports(2));
        assertEquals(2, reports(3));
    }

    @Test
    public void payHandsTheOrderToTheSdkAndStaysUnpaid() {
        enter(3002, 7);
        // The ninth argument, in the level position, carries the server name. The roleLevel 7 in
        // the log comes from the role entered just above.
        sdk._QdopenPay("p60", 1, 6, 60, 1, 3002, "10001", "", "一区", "60元宝", 6f,
                "侠客3002", "order-1", "http://pay.game.example/notify", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The order id also fills extension, and coinNum is 0 and buyNum 1 even though 60 is
        // passed as gold.
        assertTrue(logs("JHToolsPlatform").contains("pay orderID=order-1 productId=p60 productName=60元宝 "
                + "productDesc=60元宝 price=6 buyNum=1 coinNum=0 extension=order-1 roleId=3002 roleName=侠客3002 "
                + "roleLevel=7 serverId=1 serverName=一区 vip=0 payNotifyUrl=http://pay.game.example/notify"));
    }

    @Test
    public void logoutReportsExitAndLogsInAgain() throws Exception {
        sdk._QdopenLogin();
        enter(3003, 3);
        sdk._Qdlogout("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reports(5));
        assertEquals(1, count("JHToolsPlatform", "logout"));
        assertEquals(1, count("X3DGame", "game <- relogin {}"));
        // In the game, the next login waits 4 s: none at 3.9 s, and the second login at exactly 4
        // s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(1, count("JHToolsPlatform", "login"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("in game: login again after 4 s", 2, count("JHToolsPlatform", "login"));

        // Logging out again without entering a role skips the exit report and logs in after 1.5 s,
        // making three logins.
        sdk._Qdlogout("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("not in game: no exit report, login again after 1.5 s", 1, reports(5));
        assertEquals(3, count("JHToolsPlatform", "login"));

        // The init listener is read by reflection to raise an account switch from the SDK side,
        // which must bring the relogin count to three.
        Field field = JHToolsPlatform.class.getDeclaredField("listener");
        field.setAccessible(true);
        ((JHToolsInitV2Listener) field.get(JHToolsPlatform.getInstance()))
                .onSwitchAccount(new JHToolsToken("10002", "t", "1", "1"));
        assertEquals(3, count("X3DGame", "game <- relogin {}"));
    }

    @Test
    public void backKeyQuitsThroughTheSdk() {
        MainActivity activity = controller.get();
        // The quit runs on key up, not key down. It calls the SDK's exitGame, logs exit game,
        // finishes the activity and ends the process.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(exits(() -> activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))));
        assertEquals(1, count("JHToolsPlatform", "exitGame"));
        assertEquals(1, count("X3DGame", "exit game"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleAndEventsReachTheSdk() {
        MainActivity activity = controller.get();
        // Walks the activity through a full restart so each lifecycle callback reaches the SDK
        // before the final destroy.
        controller.pause().stop().restart().start().resume();
        controller.newIntent(new Intent("game.intent"));
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent("picked"));
        // A permission result, a key, a touch and a configuration change are fed in directly and
        // must each appear in the JHToolsSDK log.
        activity.onRequestPermissionsResult(3, new String[]{"android.permission.CAMERA"}, new int[]{0});
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        controller.pause().stop().destroy();

        String sdkLog = logs("JHToolsSDK");
        // Each entry is matched as a substring, so intents need only their opening text. -1 is
        // RESULT_OK, the 0 in brackets is PERMISSION_GRANTED, and the touch's 0 is ACTION_DOWN.
        for (String call : new String[]{"onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy",
                "onNewIntent Intent { act=game.intent", "onActivityResult 7 -1 Intent { act=picked",
                "onRequestPermissionResult 3 [android.permission.CAMERA] [0]",
                "dispatchKeyEvent " + KeyEvent.KEYCODE_VOLUME_UP, "dispatchTouchEvent 0",
                "onConfigurationChanged " + Configuration.ORIENTATION_LANDSCAPE}) {
            assertTrue(call, sdkLog.contains(call));
        }
    }
}
