/*
 * Robolectric tests of the notice shown on entering the game. A role the stub server flags gets a
 * notice that cannot be cancelled, and the process ends when its countdown runs out. A role it
 * does not flag gets no notice. Each test starts the stub server, launches MainActivity, and opens
 * the SDK login with the main looper drained before entering as a role.
 */
package com.obsalio.x3dgame.jh669;

import static com.obsalio.x3dgame.jh669.TestSupport.exits;
import static com.obsalio.x3dgame.jh669.TestSupport.logs;
import static com.obsalio.x3dgame.jh669.TestSupport.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.mhzt.guopan.R;
import com.telvotec.x3dgame.lib.IQdSDKAbstract;
import com.telvotec.x3dgame.lib.PlatformHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    private GameServer server;
    private MainActivity activity;
    private IQdSDKAbstract sdk;

    @Before
    public void loginToTheGame() throws IOException {
        server = GameServer.start(Paths.get("stubs/gameserver"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        sdk = PlatformHelper.getSdk();
        sdk._QdopenLogin();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    /** Enters the game on server 1 as the role, and waits for the server's answer. */
    private void enterAs(int roleId, String roleName) {
        // Only role id and role name differ between the two tests; server, area, level and times
        // stay fixed.
        sdk._QdsetUserInfo(1, 1, roleId, "uname", "", "一区", roleName, 10, "1700000000_1700000100");
        // The server's answer arrives off the main thread, so this polls the looper until the role
        // name appears under the x3djh tag.
        waitUntil(() -> logs("x3djh").contains("角色名 :  " + roleName));
        // A final idle runs whatever that answer posted to the main thread, such as showing the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMarkedRoleGetsTheNoticeWhichConfirmsItselfAndEndsTheGame() {
        enterAs(1001, "少年侠客");
        AntiDialog dialog = (AntiDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView confirm = dialog.findViewById(R.id.x3d_anti_confirm);
        // After one second the confirm label must show a countdown of one to five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(confirm.getText().toString().matches("自动确定 [1-5]秒"));
        // Back is pressed to check that setCancelable(false) holds.
        dialog.onBackPressed();
        assertTrue("it can't be cancelled", dialog.isShowing());
        // Three more seconds (four in all) must not end the process, and two more (six in all)
        // must, so the automatic exit lands in between.
        assertFalse(exits(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))));
        assertTrue(exits(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnmarkedRoleGetsNoNotice() {
        enterAs(1002, "江湖老手");
        // Checks that no dialog of any kind was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
