/*
 * Does CopyService's work off the main thread. For each asset entity it copies the file into
 * appDirectory and then extracts the T_7 zip into its folder, printing any failure and moving on.
 * After the loop it sends an event to the service's tracker and broadcasts the theme action with
 * themeId T_7 to the lock app. Finally it stops the service.
 */
package com.brivanix.localtheme100.applocktheme.service;

import android.content.Context;
import android.content.Intent;

import com.brivanix.localtheme100.applocktheme.AppPaths;
import com.brivanix.localtheme100.applocktheme.entity.ThemeFileEntity;
import com.brivanix.localtheme100.applocktheme.files.FileUtils;
import com.google.android.gms.analytics.p;

import java.io.File;
import java.util.List;

class CopyThread extends Thread{
	final CopyService service;
	private Context context;
	private List<ThemeFileEntity> entities;

	public CopyThread(CopyService service, Context context, List<ThemeFileEntity> entities) {
		this.service = service;
		this.context = context;
		this.entities = entities;
	}
	
	@Override
	public void run() {
		super.run();
		for (int i = 0; i < entities.size(); i++) {
			ThemeFileEntity entity = entities.get(i);
			System.out.println(entity.toString());
			FileUtils.copyAssetFile(context, entity.getFileName(), entity.getThemeId(), AppPaths.appDirectory);
			// The paths are fixed, so every pass extracts the same zip again and overwrites
			// earlier output. While the zip itself is not yet copied, opening it throws and the
			// catch below prints the error.
			String zipFilePath = AppPaths.appDirectory+"/T_7/zip_T_7.zip";
			String destinationDirectory = AppPaths.appDirectory+"/T_7/zip_T_7";
			File zipFolder = new File(destinationDirectory);
			if(!zipFolder.exists()){
				zipFolder.mkdirs();
			}
			try {
				FileUtils.unzip(zipFilePath, destinationDirectory);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		service.tracker.a(new p().a("\u7ebf\u7a0b\u8d44\u6e90\u6587\u4ef6\u64cd\u4f5c").b("\u590d\u5236\u5b8c\u6210").a());
		
		// Broadcast errors are caught so that an event is recorded either way and stopSelf still
		// runs.
		try {
			Intent intent = new Intent("com.best.applock.theme.apk");
			intent.putExtra("themeId", "T_7");
			context.sendBroadcast(intent);
			service.tracker.a(new p().a("\u8df3\u8f6cAppLock").b("\u8df3\u8f6cAppLoc\u6210\u529f").a());
		} catch (Exception e) {
			e.printStackTrace();
			service.tracker.a(new p().a("\u8df3\u8f6cAppLock").b("\u8df3\u8f6cAppLock\u5931\u8d25").a());
		}
		// Stopping from this thread ends the service once all entities have been processed.
		service.stopSelf();
	}
	
}
