/*
 * Robolectric tests of the first-launch privacy flow. The dialog loads the user agreement and the
 * privacy policy from the stub server into one content view, and tab clicks switch and reload it.
 * Confirming stores the agreement flag, shows the notice and opens MainActivity two seconds later.
 * With the flag stored the dialog is skipped. Missing files, an unreachable server and the refuse
 * button each have their own outcome.
 */
package com.obsalio.x3dgame.jh669;

import static com.obsalio.x3dgame.jh669.TestSupport.exits;
import static com.obsalio.x3dgame.jh669.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.mhzt.guopan.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class X3dPrivacyActivityTest {

    /**
     * An empty folder serves as server data with neither document present.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GameServer server;
    private X3dPrivacyActivity activity;

    @After
    public void stopServer() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    /**
     * Setup shows the dialog at once, but its content arrives later, so callers wait for it.
     */
    private X3dPrivacyDialog launch(Path serverData) throws IOException {
        server = GameServer.start(serverData);
        activity = Robolectric.buildActivity(X3dPrivacyActivity.class).setup().get();
        return (X3dPrivacyDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(X3dPrivacyDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void waitForContent(X3dPrivacyDialog dialog, String expected) {
        // Content is matched by substring, because the loaded text is longer than the phrase
        // checked.
        waitUntil(() -> text(dialog, R.id.x3dgame_protocol_tv_protocol_content).contains(expected));
    }

    @Test
    public void agreementThenPolicyThenConfirmOpensTheGameAfterTheNotice() throws IOException {
        X3dPrivacyDialog dialog = launch(Paths.get("stubs/gameserver"));
        waitForContent(dialog, "在使用本游戏前，请您仔细阅读并同意本协议");
        assertEquals("您正在浏览用户协议", text(dialog, R.id.x3dgame_protocol_tv_current_watch_tips));

        dialog.findViewById(R.id.x3dgame_protocol_tv_privacy).performClick();
        waitForContent(dialog, "我们不会向第三方提供您的个人信息");
        assertEquals("您正在浏览隐私政策", text(dialog, R.id.x3dgame_protocol_tv_current_watch_tips));

        // Confirming dismisses the dialog and stores 1 under protocol_have_agree in x3d_protocol,
        // the flag the later-launch test plants.
        dialog.findViewById(R.id.x3dgame_protocol_tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, activity.getSharedPreferences("x3d_protocol", Context.MODE_PRIVATE).getInt("protocol_have_agree", 0));
        ImageView notice = activity.findViewById(R.id.x3dgame_splash_gonggao);
        assertEquals(R.drawable.x3d_gonggao, shadowOf(notice.getDrawable()).getCreatedFromResId());

        // The notice stays for 2 s: nothing has started at 1.9 s, and MainActivity starts at 2 s,
        // after which this activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLaterLaunchSkipsTheDialog() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is in place before the activity reads it.
        context.getSharedPreferences("x3d_protocol", Context.MODE_PRIVATE).edit().putInt("protocol_have_agree", 1).commit();
        activity = Robolectric.buildActivity(X3dPrivacyActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // Without the dialog, MainActivity has still started within two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingFilesAreShownAsNotConfigured() throws IOException {
        // Missing files give not-configured messages for each tab, unlike the network error case.
        X3dPrivacyDialog dialog = launch(folder.getRoot().toPath());
        waitForContent(dialog, "未配置用户协议文件");
        dialog.findViewById(R.id.x3dgame_protocol_tv_privacy).performClick();
        waitForContent(dialog, "未配置隐私政策文件");
    }

    @Test
    public void noServerShowsTheLoadingErrorAndTheTabTriesAgain() throws IOException {
        // Starting and closing a server at once leaves nothing listening, so the first load fails.
        GameServer.start(Paths.get("stubs/gameserver")).close();
        Robolectric.buildActivity(X3dPrivacyActivity.class).setup();
        X3dPrivacyDialog dialog = (X3dPrivacyDialog) ShadowDialog.getLatestDialog();
        waitForContent(dialog, "加载异常,网络存在问题");

        // With the server back, clicking the user-agreement tab loads again, so a tab click
        // retries a failed load.
        server = GameServer.start(Paths.get("stubs/gameserver"));
        dialog.findViewById(R.id.x3dgame_protocol_tv_user).performClick();
        waitForContent(dialog, "在使用本游戏前，请您仔细阅读并同意本协议");
    }

    @Test
    public void refuseWarnsAndEndsTheAppAfterThreeSeconds() throws IOException {
        X3dPrivacyDialog dialog = launch(Paths.get("stubs/gameserver"));
        // Refusing shows a toast and closes the dialog. The exit follows 3 s later, not yet at 2.9
        // s.
        dialog.findViewById(R.id.x3dgame_protocol_tv_refuse).performClick();
        assertEquals("3秒后游戏将自动退出", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertFalse(exits(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))));
        assertTrue(exits(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))));
    }
}
