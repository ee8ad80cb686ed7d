/*
 * Robolectric test of the HTTP helpers against the stub game server. A found file returns its
 * body, and a missing file gives SendGetRequest a default text. httpRequest returns the same body
 * for GET and POST and null for a missing path. Every call yields null once the server has
 * stopped.
 */
package com.obsalio.x3dgame.jh669;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Paths;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class X3dHttpUtilTest {

    private static final String AGREEMENT = "http://api.jh669.game.example/api/privacy/669/jh669/user_agreement.txt";

    @Test
    public void bodyOn200DefaultOn404NullOnFailure() throws IOException {
        try (GameServer server = GameServer.start(Paths.get("stubs/gameserver"))) {
            String body = X3dHttpUtil.SendGetRequest(AGREEMENT);
            assertTrue(body.startsWith("<h3>用户协议</h3><p>欢迎使用本游戏"));
            // For SendGetRequest a 404 yields the literal default rather than null.
            assertEquals("default", X3dHttpUtil.SendGetRequest("http://api.jh669.game.example/api/privacy/669/jh669/none.txt"));
            assertEquals(body, X3dHttpUtil.httpRequest(AGREEMENT, "GET", null));
            assertEquals(body, X3dHttpUtil.httpRequest(AGREEMENT, "POST", "roleId=1"));
            assertNull(X3dHttpUtil.httpRequest("http://api.jh669.game.example/none", "GET", null));
        }
        // The server is closed by now, so both methods return null. The https call targets port 1,
        // where nothing listens.
        assertNull(X3dHttpUtil.SendGetRequest(AGREEMENT));
        assertNull(X3dHttpUtil.httpRequest(AGREEMENT, "GET", null));
        assertNull(X3dHttpUtil.httpsRequest("https://127.0.0.1:1/", "GET", null));
    }
}
