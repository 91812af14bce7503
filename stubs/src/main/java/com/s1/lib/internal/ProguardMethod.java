/*
 * Replacement for the base library's marker of classes whose members are looked up by name.
 */
package com.s1.lib.internal;

public interface ProguardMethod {
}
