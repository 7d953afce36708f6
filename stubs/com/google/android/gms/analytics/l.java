// Stand-in for the analytics library (com.google.android.gms.analytics), which no registry here
// serves: the analytics instance, under the name the app calls it by. It sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class l {
	private final Context context;

	private l(Context context) {
		this.context = context;
	}

	public static l a(Context context) {
		return new l(context);
	}

	/** A tracker built for the given xml config resource. */
	public v a(int configResId) {
		// The library reads the tracker settings from this config, while this stub keeps only its
		// name.
		return new v(context.getResources().getResourceEntryName(configResId));
	}

	/** The flag the application sets; the stand-in has nothing it changes. */
	public void a(boolean flag) {
	}
}
