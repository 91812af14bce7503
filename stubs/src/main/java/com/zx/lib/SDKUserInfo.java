/*
 * Stand-in for the game engine's record of the signed-in user.
 */
package com.zx.lib;

public class SDKUserInfo {
    private String userID;
    private String userToken;
    private String userSecretToken;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserSecretToken() {
        return userSecretToken;
    }

    public void setUserSecretToken(String userSecretToken) {
        this.userSecretToken = userSecretToken;
    }
}
