/*
 * Stand-in for the game engine's bridge: each notice the channel build sends is kept as one line
 * of text and printed, so a run can read what came back.
 */
package com.zx.lib;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ZxSDKHelper {
    /** What the engine asks of the channel build. */
    public interface ZxSDKImp {
        void initSDK();

        void sdkDoLogin();

        void sdkShowSprite();

        void sdkHideSprite();

        void sdkCharge(String money, String sMrjPhone, String sMrjOrderNo, int iRate, String sMrjUserID);

        void sdkExit();

        void sdkLoginOut();

        void sdkChangeAccount();

        void sdkQuitApp();

        void sdkOnPause();

        void sdkOnResume();

        void sdkOnDestroy();

        void sdkOnStop();

        void sdkExtraProcess(Intent intentContext);

        void sdkCustomAction(int iAction, HashMap<String, String> mData);
    }

    /** The notices received, oldest first. */
    public final List<String> notices = Collections.synchronizedList(new ArrayList<String>());

    private final SDKUserInfo userInfo = new SDKUserInfo();

    public SDKUserInfo getUserInfo() {
        return userInfo;
    }

    public void nativeonInitSDKNotify(String msg, int code, int result) {
        notice("nativeonInitSDKNotify " + msg + " code=" + code + " result=" + result);
    }

    public void nativeonLoginFailedNotify(String msg, int code, int result) {
        notice("nativeonLoginFailedNotify " + msg + " code=" + code + " result=" + result);
    }

    public void nativeonSDKLoginoutNotify(String msg, int code, int result) {
        notice("nativeonSDKLoginoutNotify " + msg + " code=" + code + " result=" + result);
    }

    public void nativeonLoginSuccess(SDKUserInfo info) {
        notice("nativeonLoginSuccess user=" + info.getUserID() + " token=" + info.getUserToken()
                + " secret=" + info.getUserSecretToken());
    }

    public void nativeonChargeNotify(String msg, int code, int result) {
        notice("nativeonChargeNotify " + msg + " code=" + code + " result=" + result);
    }

    public void nativeonSdkQuitApp() {
        notice("nativeonSdkQuitApp");
    }

    private void notice(String line) {
        notices.add(line);
        System.out.println(line);
    }
}
