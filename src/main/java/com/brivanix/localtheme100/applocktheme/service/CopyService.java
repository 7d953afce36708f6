/*
 * Hands each start request's theme assets to a new CopyThread, so the copy work runs off the main
 * thread. onCreate stores the application's tracker first, and onStartCommand runs after it.
 */
package com.brivanix.localtheme100.applocktheme.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brivanix.localtheme100.applocktheme.application.AppLockThemeApplication;
import com.google.android.gms.analytics.v;

/**
 * Copies the theme's assets on a CopyThread, which stops the service when it is done.
 */
public class CopyService extends Service {
	v tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		tracker = ((AppLockThemeApplication) getApplication()).getTracker();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY keeps Android from restarting a killed service with a null intent, so
		// the intent is read without a check.
		new CopyThread(this, this, intent.getParcelableArrayListExtra("ThemeFileEntityList")).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
