/*
 * Defines the hidden folder on external storage that holds copied theme files.
 */
package com.brivanix.localtheme100.applocktheme;

import android.os.Environment;

public class AppPaths {

	public static final String appDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.BestAppLock";
}
