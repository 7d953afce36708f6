package com.brivanix.localtheme100.applocktheme.application;

import android.app.Application;

import com.brivanix.best.themeT_7.R;
import com.google.android.gms.analytics.l;
import com.google.android.gms.analytics.v;

/**
 * Creates the tracker lazily from the ga_tracker XML on first request and caches it;
 * synchronization makes concurrent callers share one instance.
 */
public class AppLockThemeApplication extends Application {
	private v tracker;

    public synchronized v getTracker() {
        if (tracker == null) {
            tracker = l.a(this).a(R.xml.ga_tracker);
            l.a(this).a(false);
        }
        return tracker;
    }
}
