/*
 * Replacement for the base library's server error: the error body the account service sends.
 */
package com.s1.lib.internal;

public class ServerError {
    public String err_detail;
    public int err_code;
}
