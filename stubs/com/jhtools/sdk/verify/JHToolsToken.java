/* Stand-in for the channel SDK's login token. */
package com.jhtools.sdk.verify;

public class JHToolsToken {

    private final String userId;
    private final String token;
    private final String channelID;
    private final String appId;

    public JHToolsToken(String userId, String token, String channelID, String appId) {
        this.userId = userId;
        this.token = token;
        this.channelID = channelID;
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getAppId() {
        return appId;
    }
}
