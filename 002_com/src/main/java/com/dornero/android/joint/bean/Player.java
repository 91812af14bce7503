/*
 * Public, mutable id and nickname with no checks, so either field can be null.
 */
package com.dornero.android.joint.bean;

/**
 * The player of an Account.
 */
public class Player
{
    public String id;
    public String nickname;
}
