/* Stand-in for the channel SDK's anti-addiction result; this stand-in never sends one. */
package com.jhtools.sdk.verify;

public class JHToolsVerify {

    private boolean openPreventAddiction;

    public boolean isOpenPreventAddiction() {
        return openPreventAddiction;
    }
}
