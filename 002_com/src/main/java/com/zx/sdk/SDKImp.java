/*
 * Adapts the Skynet platform library to the ZxSDKHelper interface: the sdk* methods forward
 * requests to Skynet, and listener fields and anonymous callbacks turn Skynet results into native
 * notifications on the helper. Each listener is set just before the call that triggers it. The
 * mIsLogOut flag, set by sdkLoginOut and read by the login listener, keeps a requested logout from
 * being reported as an unexpected quit.
 */
package com.zx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garvotor.insdk.matrix.Matrix;
import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.zx.lib.SDKErrorCode;
import com.zx.lib.SDKUserInfo;
import com.zx.lib.ZxSDKHelper;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDKImp implements ZxSDKHelper.ZxSDKImp {

	private Activity mContext = null;
	private ZxSDKHelper mSDKHelper = null;
	/**
	 * Set only by sdkLoginOut; cleared by the constructor, initSDK, sdkDoLogin and a successful
	 * login.
	 */
	private boolean mIsLogOut = false;
	public SDKImp(Activity context, ZxSDKHelper SDKHelper) {
		mIsLogOut = false;
		mContext = context;
		mSDKHelper = SDKHelper;
	}

	public void initSDK() {
		mIsLogOut = false;
		Skynet.setInitListener(initListener);
		Skynet.initialize(mContext, new SkynetSettings("YOUR_APP_KEY",
				"YOUR_APP_SECRET"));
	}

	public void sdkDoLogin() {
		mIsLogOut = false;
		Skynet.setLoginListener(listener);
		Skynet.showLoginView(mContext, "test-login");
	}

	public void sdkShowSprite() {
		Skynet.showFloatView(mContext);
	}

	public void sdkHideSprite() {
		Skynet.dismissFloatView(mContext);
	}

	public void sdkCharge(String money,String sMrjPhone, String sMrjOrderNo,
			int iRate, String sMrjUserID) {
		// The amount comes from iRate, not money: iRate 60 gives 6.0.
		final float fMoney = iRate / 10.0F;
		Skynet.showChargePage(sMrjOrderNo, sMrjPhone, fMoney, "\u052a\ufffd\ufffd", new Skynet.ChargeCallback() {
			
			public void onOrderCreated(String service, String game_id,
					String order_id) {
				Log.e("QiHu", "onOrderCreated:"+order_id);
			}
			
			public void onChargePageFinished() {
				 // The charge-over code with status 0 is sent whenever the page closes.
				 mSDKHelper.nativeonChargeNotify("\ufffd\u02f3\ufffd\u05a7\ufffd\ufffd",
						SDKErrorCode.SDK_ERROR_CHARGE_OVER,0);
			}
		});
	}

	public void sdkExit() {
		Skynet.exit(mContext, new Skynet.OnCallBack() {
			@Override
			public void onComplete() {
				mSDKHelper.nativeonSdkQuitApp();
			}
		});
	}
	public void sdkLoginOut() {
		mIsLogOut = true;
		Skynet.logout(mContext);
	}
	public void sdkChangeAccount() {
		Skynet.changeAccount(mContext);
	}
	public void sdkQuitApp() {
		// Shares the exit flow, so nativeonSdkQuitApp fires only after Skynet's exit completes.
		sdkExit();
	}

	public void sdkOnPause() {
	}

	public void sdkOnResume() {

	}

	public void sdkOnDestroy() {
		Matrix.destroy(mContext);
	}

	public void sdkOnStop() {
	}

	public void sdkExtraProcess(Intent intentContext) {

	}

	public void sdkCustomAction(int iAction, HashMap<String, String> mData) {

	}

	/**
	 * Init success and failure both send SDK_ERROR_INIT, told apart by 0 or -1.
	 */
	private Skynet.InitListener initListener = new Skynet.InitListener() {

		@Override
		public void onSuccess() {
			mSDKHelper.nativeonInitSDKNotify(
					"\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\u0279\ufffd", SDKErrorCode.SDK_ERROR_INIT, 0);
		}

		@Override
		public void onError(String msg) {
			mSDKHelper.nativeonInitSDKNotify(msg,
					SDKErrorCode.SDK_ERROR_INIT, -1);
		}
	};

	private Skynet.LoginListener listener = new Skynet.LoginListener() {

		@Override
		public void onCallBack(int status) {
			// Status 1 reports a closed login, 3 a logout unless mIsLogOut is set, and 2 a logout
			// with -2; other statuses are ignored.
			if (status == 1) {
				 mSDKHelper.nativeonLoginFailedNotify(
						"\ufffd\u0631\u0575\ufffd\u00bd\ufffd\ufffd", SDKErrorCode.SDK_ERROR_CLOSE_LOGIN, 0);
			} else if (status == 3) {
				if (!mIsLogOut) {
					mSDKHelper.nativeonSDKLoginoutNotify("Quit login",
							SDKErrorCode.SDK_ERROR_QUITLOGIN, -1);
				}
			}else if(status == 2){
				mSDKHelper.nativeonSDKLoginoutNotify("Quit login",
						SDKErrorCode.SDK_ERROR_QUITLOGIN, -2);
			}
		}

		@Override
		public void onUserLoggedIn(Bundle bundle) {
			mIsLogOut = false;
			SDKUserInfo sUseInfo =mSDKHelper.getUserInfo();
			// game_id becomes the user ID, open_id the token and session_id the secret token.
			sUseInfo.setUserID(bundle.getString("game_id"));
			sUseInfo.setUserToken(bundle.getString("open_id"));
			sUseInfo.setUserSecretToken(bundle.getString("session_id"));
			mSDKHelper.nativeonLoginSuccess(sUseInfo);
		}
	};
	/**
	 * Returns group 1 of the last match, or an empty string if none: regex a=(\d) on a=1;a=2 gives
	 * 2.
	 */
	public static String getMatcher(String regex, String source)
	{
		String result = "";
		
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(source);
		
		while(matcher.find())
		{
			result = matcher.group(1);
		}
		return result;
	}
}
