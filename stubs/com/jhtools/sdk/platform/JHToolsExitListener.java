/* Stand-in for the channel SDK's exit callback. */
package com.jhtools.sdk.platform;

public interface JHToolsExitListener {

    void onGameExit();
}
