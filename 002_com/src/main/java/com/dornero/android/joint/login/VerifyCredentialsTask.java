/*
 * Runs on the RequestManager executor and checks the stored credentials with a GET to
 * account/verify_credentials, sending the SDK version, game version, channel id and init flag. The
 * response is parsed as an Account. On success the account is stored in the AccountManager, the
 * player is saved as the last user, and the chain moves on to fetchSessionId with the same
 * listener, so the listener's onSuccess receives a SocialLoginId rather than the Account. A 401
 * with reauthOn401 set is left to AuthRetryListener and ReauthCallback. Every other failure goes
 * to listener.onFailure when a listener is given.
 */
package com.dornero.android.joint.login;

import android.content.Context;

import com.s1.lib.http.HttpResponse;
import com.s1.lib.internal.AsyncCallbackListener;
import com.s1.lib.internal.RequestManager;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SessionConfigCenter;
import com.s1.lib.util.AppInfo;
import com.dornero.android.joint.bean.Account;
import com.dornero.android.joint.bean.Player;

import java.util.HashMap;

final class VerifyCredentialsTask
  implements Runnable
{
  /**
   * Sent as the "init" parameter, "1" for true and "0" for false.
   */
  final boolean init;
  /**
   * When true, a 401 starts a re-authentication and a rerun instead of a failure report.
   */
  final boolean reauthOn401;
  final AccountManager manager;
  final String extraInfo;
  /**
   * May be null; each report made in this class checks it first.
   */
  final AsyncCallbackListener listener;

  VerifyCredentialsTask(AccountManager manager, boolean init, boolean reauthOn401, String extraInfo, AsyncCallbackListener listener)
  {
	
    this.manager = manager;
    this.init = init;
    this.reauthOn401 = reauthOn401;
    this.extraInfo = extraInfo;
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    Context context = SessionConfigCenter.getInstance().getContext();
    HashMap params = new HashMap();
    params.put("sdk_version", "2.0");
    params.put("game_version", AppInfo.getVersionName(context));
    params.put("channel_id", SessionConfigCenter.getInstance().getChannelId());
    params.put("init", this.init ? "1" : "0");
    // The listener keeps this task, so ReauthCallback can rebuild it from the same fields.
    AuthRetryListener authRetryListener = new AuthRetryListener(this, context);
    String url = RequestManager.RequestBuilder.buildUrl("account/verify_credentials", 257);
    RequestManager.RequestBuilder httpRequestHandle = new RequestManager.RequestBuilder();
    httpRequestHandle.setMethod("GET");
    httpRequestHandle.setFlags(257);
    // Timeout of 15000 ms, that is 15 seconds.
    httpRequestHandle.setTimeout(15000L);
    httpRequestHandle.setUrl(url);
    httpRequestHandle.setParams(params);
    httpRequestHandle.setResponseListener(authRetryListener);

	HttpResponse result = httpRequestHandle.build().execute(RequestManager.getHttpClient());
	// parse yields a ServerError, null or an Account, and each of the branches below handles one
	// of them.
	Object parsed = new ResponseParser(result).parse(Account.class);
    if (parsed instanceof ServerError)
    {
      int status = result.statusCode;
      // A 401 with re-authentication enabled is retried by AuthRetryListener
      if ((status != 401) || (!this.reauthOn401))
      {
        // Example: a 401 with reauthOn401 false, or a 500 with either flag, reaches this report; a
        // 401 with the flag true does not, so the caller hears nothing until the rerun ends.
        if (this.listener != null)
          this.listener.onFailure((ServerError)parsed);
      }
    }
    else
    {
      try
      {
        // A null result with no ServerError is turned into a failure carrying a fixed message.
        if (parsed == null)
        {
          if (this.listener != null)
          {
            ServerError error = new ServerError();
            error.err_detail = "登录失败，请重新登录";
            this.listener.onFailure(error);
          }
        }
        else
        {
          Account account = (Account)parsed;
          Player player = account.player;
          // The account is stored before the session-id request, so LoginCallback can read the
          // game and player ids from getAccount when that request answers.
          this.manager.account = account;
          // A null player throws NullPointerException here, which the catch below turns into
          // DEFAULT_ERROR.
          this.manager.store.saveLastUser(player.nickname, player.id);
          AccountManager.fetchSessionId(player.id, this.extraInfo, this.listener);
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        if (this.listener != null)
        {
          // Any exception in this branch, from saveLastUser or fetchSessionId included, ends in
          // the shared default error.
          ServerError error = ResponseParser.DEFAULT_ERROR;
          this.listener.onFailure(error);
        }
      }
    }
  }
}
