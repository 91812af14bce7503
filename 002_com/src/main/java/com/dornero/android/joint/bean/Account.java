/*
 * A plain, mutable holder that pairs the Player and the Game of one account.
 */
package com.dornero.android.joint.bean;

/**
 * The signed-in account as account/verify_credentials answers it.
 */
public class Account
{
    public Player player;
    public Game game;
}
