/*
 * Holds a static context and current activity for JNI code to read.
 */
package com;

import android.app.Activity;
import android.content.Context;

// 供 JNI 取用的当前上下文与活动
public class MyJniExport {
	public static Context s_context = null;
	public static Activity s_currentActivity = null;
}
