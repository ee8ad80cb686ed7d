/*
 * Holds the privacy-policy and user-agreement URLs, which are the same string, plus the
 * SharedPreferences file name and key that record whether the protocol was agreed to.
 */
package com.obsalio.x3dgame.jh669;

public class X3dGameConstants {
    public static final String URL_X3D_GAME_PRIVACY =
             "http://privacy.game.example/api/privacy/669/" ;
    public static final String URL_X3D_GAME_USER =
            "http://privacy.game.example/api/privacy/669/";
    public static final String PREFERENCE_NAME_X3D_PROTOCOL = "x3d_protocol";

    public static final String PREFERENCE_KEY_X3D_PROTOCOL_HAVE_AGREE = "protocol_have_agree";
}
