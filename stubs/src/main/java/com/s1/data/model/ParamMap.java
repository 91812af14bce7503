/*
 * Replacement for the base library's parameter map: named values of a plugin result.
 */
package com.s1.data.model;

import java.util.HashMap;

public class ParamMap extends HashMap<String, Object> {
}
