/* Stand-in for the channel SDK's callback interface. */
package com.jhtools.sdk.platform;

import com.jhtools.sdk.JHToolsProductQueryResult;
import com.jhtools.sdk.verify.JHToolsToken;
import com.jhtools.sdk.verify.JHToolsVerify;

import java.util.List;

public interface JHToolsInitV2Listener {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, JHToolsToken token);

    void onSwitchAccount(JHToolsToken token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onProductQueryResult(List<JHToolsProductQueryResult> list);

    void onPreventAddictionResult(JHToolsVerify verify);
}
