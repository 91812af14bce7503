/*
 * Final step of both login flows. It receives the SocialLoginId from account/openid_sessionid and
 * reports OK to the caller's handler with extra_info, game_id, open_id and session_id. On failure
 * it shows the server's detail as a toast and posts a TYPE_ERROR result.
 */
package com.dornero.android.joint.login;

import com.dsstate.track.DsStateAPI;
import com.s1.data.model.ParamMap;
import com.s1.lib.internal.AsyncCallbackListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.joint.JointManager;
import com.dornero.android.joint.bean.SocialLoginId;

final class LoginCallback
  implements AsyncCallbackListener
{
  final LoginChooseManager outer;

  LoginCallback(LoginChooseManager outer)
  {
    this.outer = outer;
  }

  @Override
  public final void onSuccess(Object result)
  {
	  SocialLoginId socialLoginId = (SocialLoginId)result;
	  ParamMap mParam = new ParamMap();
	  // A null extraInfo is sent as "", so the result map always carries the extra_info key.
	  if (this.outer.extraInfo == null)
		  mParam.put("extra_info", "");
	  else
		  mParam.put("extra_info", this.outer.extraInfo);
	  // The account was stored by VerifyCredentialsTask before it called fetchSessionId, so
	  // getAccount is set on this path.
	  mParam.put("game_id", this.outer.accountManager.getAccount().game.id);
	  mParam.put("open_id", socialLoginId.openid);
	  mParam.put("session_id", socialLoginId.sessionid);
	  PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, mParam);
	  try
	  {
	      // player.id is parsed as an integer for the session-start event; a non-numeric id throws
	      // NumberFormatException, which is swallowed so the login result is still delivered.
	      DsStateAPI.onSessionStartEvent(Integer.valueOf(this.outer.accountManager.getAccount().player.id));
	  }
	  catch (Exception ex)
	  {
	  }
	  if (this.outer.progress != null)
	      this.outer.progress.dismiss();
	  if (this.outer.callback != null)
	      this.outer.callback.onHandlePluginResult(pluginResult);
  }

  @Override
  public final void onFailure(ServerError error)
  {
    if (this.outer.progress != null)
      this.outer.progress.dismiss();
    
    // err_detail is whatever the server or VerifyCredentialsTask filled in, shown before the error
    // result is posted.
    JointManager.getInstance().makeToast(error.err_detail);
    
    JointManager.getInstance().post(new ErrorResultTask(this.outer, LoginChooseManager.TYPE_ERROR));
  }
}
