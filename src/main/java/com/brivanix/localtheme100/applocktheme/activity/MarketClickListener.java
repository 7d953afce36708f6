package com.brivanix.localtheme100.applocktheme.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.analytics.p;

/**
 * Opens the lock app's store listing, tagged with a referrer naming theme T_7. It tries the market
 * scheme first and falls back to the web listing when no activity handles that scheme. After
 * either attempt it builds an event and passes it to the activity's shared tracker.
 */
class MarketClickListener implements View.OnClickListener{
	
	final CheckAppLockActivity   activity;
	
	MarketClickListener(CheckAppLockActivity checkAppLockActivity){
		activity = checkAppLockActivity;
	}

	@Override
	public void onClick(View view) {
		Uri uri = Uri.parse("market://details?id=com.best.applock&referrer=utm_source%3DT_7");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The listing is opened as a separate task and document and is kept out of history.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Used when no app handles the market scheme.
			Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.best.applock&referrer=utm_source%3DT_7"));
			activity.startActivity(fallbackIntent);
		}
		activity.tracker.a(new p().a("\u663e\u793a\u4e0b\u8f7d\u754c\u9762").b("\u4e0b\u8f7dAppLock").a());
	}
}
