/*
 * Two public string fields with no behaviour, which stay null until assigned.
 */
package com.dornero.android.joint.bean;

/**
 * The open id and session id that account/openid_sessionid gives for a player.
 */
public class SocialLoginId
{
    public String openid;
    public String sessionid;
}
