// Stand-in for the analytics library's tracker: a hit is written to the Android log, under the
// name of the tracker's config resource, and sent nowhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class v {
	private final String config;
	private String screenName;

	v(String config) {
		this.config = config;
	}

	public void a(String screenName) {
		this.screenName = screenName;
	}

	public void a(Map<String, String> hit) {
		Log.i(config, screenName + " " + hit);
	}
}
