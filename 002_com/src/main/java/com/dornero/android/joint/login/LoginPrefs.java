/*
 * Stores login data in the private SharedPreferences file "user". The token and secret are
 * encrypted with StringCipher under two fixed keys. The last user's name and id, the last login
 * type, and the quick-login name, password and flag are also kept here. Each writer opens an
 * editor, applies its puts or removes and commits. Each reader looks up one key. The keys are
 * built once in the static initializer, so every cipher made here encrypts and decrypts under the
 * same pair.
 */
package com.dornero.android.joint.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.util.StringCipher;

public final class LoginPrefs
{
  /**
   * Key for KEY_TOKEN values; readToken decrypts under the same key that saveTokens encrypts with.
   */
  private static final String tokenCipherKey;
  /**
   * Key shared by the KEY_SECRET and KEY_QUICK_P values.
   */
  private static final String secretCipherKey;
  private static final String DEFAULT_USERNAME = "DefaultUsername";
  private static final String DEFAULT_USER_ID = "DefaultUserId";
  static final String KEY_TOKEN = "tk";
  static final String KEY_SECRET = "se";
  static final String KEY_LAST_UNAME = "last_uname";
  static final String KEY_LAST_UID = "last_uid";
  static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
  static final String KEY_IS_QUICK = "is_quick";
  static final String KEY_QUICK_P = "quick_p";
  static final String KEY_QUICKLY_LOGIN_NAME = "quickly_login_name";
  private SharedPreferences prefs;

  public LoginPrefs(Context context)
  {
    // MODE_PRIVATE keeps the file readable only by this app.
    this.prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
  }

  private String readToken()
  {
    // A missing entry gives null, and a value that fails to decrypt also gives null because the
    // exception is swallowed.
    String encrypted = this.prefs.getString(KEY_TOKEN, null);
    String token = null;
    if (encrypted != null)
    {
      try
      {
        token = new StringCipher(tokenCipherKey).decrypt(encrypted);
      }
      catch (Exception ex)
      {
      }
    }
    return token;
  }

  private String readSecret()
  {
    String encrypted = this.prefs.getString(KEY_SECRET, null);
    // Unlike readToken, a decrypt failure here propagates to the caller.
    if (encrypted == null)
      return null;
    return new StringCipher(secretCipherKey).decrypt(encrypted);
  }

  private String readLastUname()
  {
    return this.prefs.getString(KEY_LAST_UNAME, null);
  }

  private String readLastUid()
  {
    return this.prefs.getString(KEY_LAST_UID, null);
  }

  public final void saveTokens(String token, String secret)
  {
    StringCipher tokenCipher = new StringCipher(tokenCipherKey);
    StringCipher secretCipher = new StringCipher(secretCipherKey);
    String encryptedToken = tokenCipher.encrypt(token);
    String encryptedSecret = secretCipher.encrypt(secret);
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putString(KEY_TOKEN, encryptedToken);
    editor.putString(KEY_SECRET, encryptedSecret);
    // commit is synchronous, so the pair is on disk when saveTokens returns.
    editor.commit();
  }

  public final void saveLastUser(String userName, String userId)
  {
    SharedPreferences.Editor editor = this.prefs.edit();
    // Stored as plain text, unlike the token pair; VerifyCredentialsTask passes the player's
    // nickname and id.
    editor.putString(KEY_LAST_UNAME, userName);
    editor.putString(KEY_LAST_UID, userId);
    editor.commit();
  }

  private void saveLastLoginType(int loginType)
  {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putInt(KEY_LAST_LOGIN_TYPE, loginType);
    editor.commit();
  }

  private int getLastLoginType()
  {
    // Returns 1 when no login type has been saved.
    return this.prefs.getInt(KEY_LAST_LOGIN_TYPE, 1);
  }

  private String readQuickPassword()
  {
    // The quick-login values are read only while KEY_IS_QUICK is true; otherwise null is returned
    // even if old entries remain.
    if (this.prefs.getBoolean(KEY_IS_QUICK, false))
    {
      String encrypted = this.prefs.getString(KEY_QUICK_P, null);
      return new StringCipher(secretCipherKey).decrypt(encrypted);
    }
    return null;
  }

  private String readQuickLoginName()
  {
    if (this.prefs.getBoolean(KEY_IS_QUICK, false))
      return this.prefs.getString(KEY_QUICKLY_LOGIN_NAME, null);
    return null;
  }

  private void saveQuickLogin(String loginName, boolean quick, String password)
  {
    SharedPreferences.Editor editor = this.prefs.edit();
    // quick true writes all three entries, and false removes all three, so a later read finds no
    // quick login.
    if (quick)
    {
      editor.putString(KEY_QUICKLY_LOGIN_NAME, loginName);
      editor.putBoolean(KEY_IS_QUICK, quick);
      editor.putString(KEY_QUICK_P, new StringCipher(secretCipherKey).encrypt(password));
    }
    else
    {
      editor.remove(KEY_QUICKLY_LOGIN_NAME);
      editor.remove(KEY_IS_QUICK);
      editor.remove(KEY_QUICK_P);
    }
    editor.commit();
  }

  /**
   * Only the name changes; KEY_IS_QUICK and the password stay as they were, so readQuickLoginName
   * returns this name only if quick login is already on.
   */
  private void saveQuickLoginName(String loginName)
  {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putString(KEY_QUICKLY_LOGIN_NAME, loginName);
    editor.commit();
  }

  // The cipher keys are assembled character by character at class load
  static
  {
    StringBuilder builder = new StringBuilder();
    builder.append("a").append('c').append('c').append('t').append('0').append('k').append('e').append("n");
    tokenCipherKey = builder.toString();
    // setLength(0) empties the builder, so the second key does not begin with the first key's
    // characters.
    builder.setLength(0);
    secretCipherKey = builder.append("a").append('c').append('5').append('e').append('c').append('r').append('e').append("T").toString();
  }
}
