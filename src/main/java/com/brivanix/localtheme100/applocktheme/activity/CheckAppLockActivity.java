/*
 * Entry screen that first scans installed packages for the lock app. If the app is missing, it
 * shows an install layout whose button is wired to MarketClickListener. If the app is present, it
 * looks for an already copied zip_T_7.zip: when the zip is there it broadcasts the theme action
 * with themeId T_7, otherwise it lists the T_7 assets and hands them to CopyService as a
 * parcelable list. The tracker is fetched from the application before anything else and is shared
 * with the listener through a package-private field.
 */
package com.brivanix.localtheme100.applocktheme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivanix.best.themeT_7.R;
import com.brivanix.localtheme100.applocktheme.AppPaths;
import com.brivanix.localtheme100.applocktheme.application.AppLockThemeApplication;
import com.brivanix.localtheme100.applocktheme.entity.ThemeFileEntity;
import com.brivanix.localtheme100.applocktheme.service.CopyService;
import com.google.android.gms.analytics.s;
import com.google.android.gms.analytics.v;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckAppLockActivity extends Activity {
	/**
	 * Set first thing in onCreate and read directly by MarketClickListener, so it is always
	 * assigned before the install button exists.
	 */
	v tracker;
	
	/**
	 * Builds a name-to-path map of appDirectory/T_7 and reports whether zip_T_7.zip is among the
	 * names; a missing folder gives false.
	 */
	private boolean hasLocalThemeZip(){
		boolean result = false;
		File file = new File(AppPaths.appDirectory, "T_7");
		if(file.exists()){
			File[] files = file.listFiles();
			Map<String, String> map = new HashMap<String, String>();
			for (File themeFile : files) {
				map.put(themeFile.getName(), themeFile.getAbsolutePath());
			}
			result = map.containsKey("zip_T_7.zip");
		}
		return result;
	}
	
	/**
	 * Compares each installed package name ignoring case and stops at the first match; a null or
	 * empty name gives false without querying the package manager.
	 */
	private boolean isPackageInstalled(Context context, String packageName){
		boolean result = false;
		if(!TextUtils.isEmpty(packageName)){
			final PackageManager packageManager = context.getPackageManager();
			List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
	        System.out.println("pinfo.size() = "+pinfo.size());
	        for(int i = 0; i < pinfo.size(); i++){  
	            PackageInfo info = pinfo.get(i);
	            String pn = info.packageName;
	            if(pn.equalsIgnoreCase(packageName)){
	                result = true;
	                break;
	            }
	        }
		}
        return result;
	}
	
	/**
	 * Wraps each file name under the asset folder themeId together with that id; on an IOException
	 * the list built so far is returned, possibly empty.
	 */
	public ArrayList<ThemeFileEntity> listThemeAssets(String themeId){
		ArrayList<ThemeFileEntity> entities = new ArrayList<ThemeFileEntity>();
		AssetManager assets = getAssets();
		try {
			String[] list = assets.list(themeId);
			for (String fileName : list) {
				entities.add(new ThemeFileEntity(fileName, themeId));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return entities;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = ((AppLockThemeApplication) getApplication()).getTracker();
		tracker.a("\u542f\u52a8\u7a0b\u5e8f");
		tracker.a(new s().a());
		// Without the lock app, the install screen stays up and is not finished here.
		if(!isPackageInstalled(this, "com.best.applock")){
			setContentView(R.layout.activity_check_app_lock);
			findViewById(R.id.activity_check_app_lock_install).setOnClickListener(new MarketClickListener(this));
		}else{
			// The copy path ends with the same broadcast, sent by CopyThread once the files are in
			// place.
			if(hasLocalThemeZip()){
				Intent intent = new Intent("com.best.applock.theme.apk");
				intent.putExtra("themeId", "T_7");
				sendBroadcast(intent);
			}else{
				Toast.makeText(this, R.string.loading_theme, Toast.LENGTH_SHORT).show();
				
				ArrayList<ThemeFileEntity> entities = listThemeAssets("T_7");
				Intent intent = new Intent(this, CopyService.class);
				intent.putParcelableArrayListExtra("ThemeFileEntityList", entities);
				startService(intent);
			}
			finish();
		}
	}
	
	/**
	 * Finishing whenever the activity is stopped means a later launch runs onCreate again, so the
	 * install check is repeated.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}
}
