/*
 * Runs the start of the app as a walkthrough with no assertions. It launches the activity the
 * manifest names as launcher and waits for the privacy dialog's text. It then confirms the dialog
 * and follows the notice to the next started activity. Finally it builds MainActivity from that
 * intent and asks the SDK to log in. Each step prints a [screen], [user], [app] or [game] line
 * between the log lines ShadowLog streams.
 */
package com.obsalio.x3dgame.jh669;

import static com.obsalio.x3dgame.jh669.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.mhzt.guopan.R;
import com.telvotec.x3dgame.lib.PlatformHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;
import java.time.Duration;

import gameserver.GameServer;

/**
 * Starts the app on Robolectric as a device would: the launcher intent, the privacy dialog, the
 * notice, then the game, which asks the channel SDK to log in. Run it with the README's start
 * command; it prints what the screens show and what the game is handed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sends every Robolectric log line to standard out, so SDK and game logs print between the
        // walkthrough lines.
        ShadowLog.stream = System.out;
        try (GameServer server = GameServer.start(Paths.get("stubs/gameserver"))) {
            // The launcher is looked up from the manifest instead of named, so the walkthrough
            // follows whatever the app declares.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.mhzt.guopan");
            Activity launcher = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

            X3dPrivacyDialog dialog = (X3dPrivacyDialog) ShadowDialog.getLatestDialog();
            TextView content = dialog.findViewById(R.id.x3dgame_protocol_tv_protocol_content);
            // The dialog text is fetched off the main thread, so waitUntil keeps draining the
            // looper until it arrives.
            waitUntil(() -> content.getText().length() > 0);
            System.out.println("[screen] " + ((TextView) dialog.findViewById(R.id.x3dgame_protocol_tv_current_watch_tips)).getText());
            System.out.println("[screen] " + content.getText());

            System.out.println("[user] taps " + ((TextView) dialog.findViewById(R.id.x3dgame_protocol_tv_confirm)).getText());
            dialog.findViewById(R.id.x3dgame_protocol_tv_confirm).performClick();
            // The notice is identified by the resource name of the drawable it shows.
            ImageView notice = launcher.findViewById(R.id.x3dgame_splash_gonggao);
            System.out.println("[screen] notice " + launcher.getResources().getResourceName(
                    shadowOf(notice.getDrawable()).getCreatedFromResId()));

            // Two seconds of looper time cover the notice's delay before the next activity starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(launcher).getNextStartedActivity();
            System.out.println("[app] starts " + next.getComponent().getClassName());
            // Building MainActivity from the captured intent keeps any extras the launcher set.
            Robolectric.buildActivity(MainActivity.class, next).setup();

            System.out.println("[game] asks the SDK to log in");
            // The SDK is taken from PlatformHelper after MainActivity's setup, as in the other
            // tests.
            PlatformHelper.getSdk()._QdopenLogin();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
