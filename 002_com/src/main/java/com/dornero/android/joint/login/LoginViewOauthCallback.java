/*
 * Second step of the login-view flow, reached after LoginViewResultHandler passes the plugin
 * message to requestIdsOauth. It reads token_key and token_secret from the reply's JSON "result"
 * object, then saves them and sets pending through the shared AccountManager. It then queues a
 * VerifyCredentialsTask (init true, no re-authentication on 401) that reports to a LoginCallback.
 * A JSON error, a missing key or a server failure posts a TYPE_ERROR ErrorResultTask instead.
 */
package com.dornero.android.joint.login;

import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.AsyncCallbackListener;
import com.s1.lib.internal.RequestManager;
import com.s1.lib.internal.ServerError;

import com.dornero.android.joint.JointManager;

import org.json.JSONObject;

final class LoginViewOauthCallback
  implements AsyncCallbackListener
{
  final LoginViewResultHandler outer;

  LoginViewOauthCallback(LoginViewResultHandler outer)
  {
    this.outer = outer;
  }

  @Override
  public final void onSuccess(Object result)
  {
    try
    {
    	LoginChooseManager loginChooseManager;
    	
    	if (SdkConfig.DEBUG){
    		Log.d("LoginChoose", "LoginChoose showLoginView PluginResultHandler-> onSuccess()....");
    	}
    	
    	// Example: a reply whose "result" lacks token_secret makes getString throw, so nothing is
    	// saved and the catch posts TYPE_ERROR.
    	JSONObject jsonResult = new JSONObject(result.toString()).getJSONObject("result");
    	String tokenKey = jsonResult.getString("token_key");
        String tokenSecret = jsonResult.getString("token_secret");
    	
        loginChooseManager = this.outer.outer;
        loginChooseManager.accountManager.saveTokens(tokenKey, tokenSecret);
        // Pending is set before the task is queued, so LoginChooseManager.isPending reports true
        // from here until clearPending is called.
        loginChooseManager.accountManager.setPending(true);
        
    	AccountManager accountManager = loginChooseManager.accountManager;
    	String extraInfo = loginChooseManager.extraInfo;
    	LoginCallback loginCallback = new LoginCallback(loginChooseManager);
    	
    	RequestManager.getExecutor().execute(new VerifyCredentialsTask(accountManager, true, false, extraInfo, 
    			loginCallback));
    } catch (Exception ex){
		if (SdkConfig.DEBUG)
			Log.e("LoginChoose",
					"parse response json happen exception.",
					ex);
		JointManager.getInstance().post(new ErrorResultTask(
				this.outer.outer, LoginChooseManager.TYPE_ERROR));
    }
  }

  @Override
  public final void onFailure(ServerError error)
  {
	  // The loading dialog shown by LoginViewResultHandler is dismissed by this posted task.
	  JointManager.getInstance().post(new ErrorResultTask(this.outer.outer, LoginChooseManager.TYPE_ERROR));
  }
}
