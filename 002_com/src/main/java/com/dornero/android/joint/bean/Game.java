/*
 * Holds only the game's id, as a public, mutable string field.
 */
package com.dornero.android.joint.bean;

/**
 * The game of an Account.
 */
public class Game
{
    public String id;
}
