/*
 * Constants for one platform binding: numeric identifiers, the skip button's normal, pressed and
 * focused drawables, and the resource folder and display names.
 */
package com.zx.sdk;

import com.zx.mrj.qh.R;

public class ResPlatformUtil {
	public static final int iSDKID =1002;
	public static final int iSDKInterface = 3;
	public static final int iSkipButtonNormalID = R.drawable.normal;
	public static final int iSkipButtonPressedID = R.drawable.pressed;
	public static final int iSkipButtonFocusID =R.drawable.focused;
	public static final String sResRootFolderName ="mrj_QiHoo";
	public static final String sSDKName ="QiHoo";
}
