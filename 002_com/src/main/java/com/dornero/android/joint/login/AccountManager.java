/*
 * Holds the signed-in account state and starts the server side of a login. verifyCredentials hands
 * a VerifyCredentialsTask to the shared executor. That task stores the parsed Account in the
 * package-private account field and then calls fetchSessionId. saveTokens writes the token pair
 * both to LoginPrefs and to the session config center, marking the token ready. The OAuth
 * callbacks set the pending flag to true just before they queue verification, and
 * LoginChooseManager reads and clears it.
 */
package com.dornero.android.joint.login;

import android.content.Context;
import android.text.TextUtils;

import com.s1.lib.internal.AsyncCallbackListener;
import com.s1.lib.internal.RequestManager;
import com.s1.lib.internal.SessionConfigCenter;
import com.dornero.android.joint.bean.Account;
import com.dornero.android.joint.bean.SocialLoginId;

import java.util.HashMap;

public final class AccountManager
{
  /**
   * Written by saveTokens (the encrypted token pair) and by VerifyCredentialsTask (the last user's
   * name and id).
   */
  LoginPrefs store;
  /**
   * Null until a VerifyCredentialsTask parses an Account; getAccount returns it as is.
   */
  Account account;
  private boolean pending;

  AccountManager(Context context){
	this.store = new LoginPrefs(context);
  }

  public final void verifyCredentials(boolean init, boolean reauthOn401, String extraInfo, AsyncCallbackListener listener)
  {
	  RequestManager.getExecutor().execute(new VerifyCredentialsTask(this, init, reauthOn401, extraInfo, listener));
  }

  public final void saveTokens(String token, String secret)
  {
    this.store.saveTokens(token, secret);
    SessionConfigCenter sessionConfigCenter = SessionConfigCenter.getInstance();
    sessionConfigCenter.put("access_token", token);
    sessionConfigCenter.put("token_secret", secret);
    // is_token_ready is put only after both token values, and all three are then committed in one
    // call.
    sessionConfigCenter.put("is_token_ready", true);
    sessionConfigCenter.commit();
  }

  public final void setPending(boolean pending)
  {
    this.pending = pending;
  }

  public final boolean isPending()
  {
    return this.pending;
  }


  public static void fetchSessionId(String playerId, String extraInfo, AsyncCallbackListener listener)
  {
    HashMap params = new HashMap();
    params.put("player_id", playerId);
    // TextUtils.isEmpty is true for null and for "", so either value leaves the extraInfo key out
    // of the request.
    if (!TextUtils.isEmpty(extraInfo))
      params.put("extraInfo", extraInfo);
    // The reply is parsed as SocialLoginId and handed to listener; LoginCallback reads openid and
    // sessionid from it.
    RequestManager.request("POST", "account/openid_sessionid", params, 4353, SocialLoginId.class, listener);
  }

  final Account getAccount()
  {
    return this.account;
  }
}
