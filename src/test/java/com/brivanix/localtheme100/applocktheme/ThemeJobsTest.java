/*
 * Checks the app's jobs end to end through CheckAppLockActivity and CopyService: the install
 * prompt and its market links, the first apply that copies and unzips the theme zip, and a second
 * apply that only broadcasts. Analytics hits are counted from the stub tracker's log lines.
 * Starting services, broadcasts, toasts and package installs are all observed through Robolectric
 * shadows of the application.
 */
package com.brivanix.localtheme100.applocktheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.brivanix.best.themeT_7.R;
import com.brivanix.localtheme100.applocktheme.activity.CheckAppLockActivity;
import com.brivanix.localtheme100.applocktheme.entity.ThemeFileEntity;
import com.brivanix.localtheme100.applocktheme.service.CopyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/** The app's jobs, through its own classes as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The folder where the copied T_7 assets land, under the same appDirectory that the app uses.
	 */
	private final File theme = new File(AppPaths.appDirectory, "T_7");

	/** AppPaths keeps the first test's external storage, so each test starts without the theme. */
	@Before
	public void removeTheme() throws IOException {
		if (theme.exists()) {
			try (Stream<Path> files = Files.walk(theme.toPath())) {
				// Walk lists a folder before its contents, so reverse order deletes children
				// first; a folder that is not empty would refuse to be deleted.
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
	}

	private long hits(String type) {
		// The stub tracker logs under the name of its config resource, here ga_tracker, with the
		// hit map's text, such as "{t=screenview}", so counting "t=event" counts event hits.
		return ShadowLog.getLogsForTag("ga_tracker").stream().filter(log -> log.msg.contains("t=" + type)).count();
	}

	private void assertThemeBroadcast() {
		// Takes the first broadcast, so it throws if none was sent.
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.best.applock.theme.apk", broadcast.getAction());
		assertEquals("T_7", broadcast.getStringExtra("themeId"));
	}

	private CheckAppLockActivity tapInstall() {
		CheckAppLockActivity activity = Robolectric.setupActivity(CheckAppLockActivity.class);
		activity.findViewById(R.id.activity_check_app_lock_install).performClick();
		return activity;
	}

	@Test
	public void installPromptShowsButtonAndFinishesOnStop() {
		ActivityController<CheckAppLockActivity> controller = Robolectric.buildActivity(CheckAppLockActivity.class).setup();
		assertNotNull(controller.get().findViewById(R.id.activity_check_app_lock_install));
		// Setup alone sends one screen view.
		assertEquals(1, hits("screenview"));
		assertFalse(controller.get().isFinishing());
		// The activity finishes itself once it stops, so leaving the prompt closes it.
		controller.pause().stop();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void installButtonOpensMarket() {
		Intent started = shadowOf(tapInstall()).getNextStartedActivity();
		// The referrer value is URL-encoded: %3D stands for '=', so utm_source=T_7.
		assertEquals("market://details?id=com.best.applock&referrer=utm_source%3DT_7", started.getDataString());
		assertEquals(1208483840, started.getFlags());
		// The tap sends one event hit.
		assertEquals(1, hits("event"));
	}

	@Test
	public void installButtonFallsBackToPlayLinkWithoutMarketApp() {
		String play = "http://play.google.com/store/apps/details?id=com.best.applock&referrer=utm_source%3DT_7";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(play)), browser);
		// With checking on, startActivity fails for an intent that nothing resolves, so the market
		// URI fails and the app must fall back; only the play URL was given a resolver.
		shadowOf(app).checkActivities(true);
		assertEquals(play, shadowOf(tapInstall()).getNextStartedActivity().getDataString());
	}

	@Test
	public void firstApplyStartsCopyServiceWithThemeAssets() {
		RunApp.installLockApp(app);
		// With the lock app installed, the activity finishes during setup instead of showing the
		// prompt.
		assertTrue(Robolectric.setupActivity(CheckAppLockActivity.class).isFinishing());
		assertEquals(app.getString(R.string.loading_theme), ShadowToast.getTextOfLatestToast());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(CopyService.class.getName(), service.getComponent().getClassName());
		List<ThemeFileEntity> entities = service.getParcelableArrayListExtra("ThemeFileEntityList");
		// Exactly one asset, the theme's zip, is queued for T_7.
		assertEquals("[ThemeFileEntity [fileName=zip_T_7.zip, themeId=T_7]]", entities.toString());
	}

	@Test
	public void copyServiceCopiesUnzipsAndAnnouncesTheme() throws InterruptedException {
		RunApp.installLockApp(app);
		Robolectric.setupActivity(CheckAppLockActivity.class);
		RunApp.runStartedServices(app);
		assertTrue(new File(theme, "zip_T_7.zip").isFile());
		assertTrue(new File(theme, "zip_T_7/background.png").isFile());
		assertTrue(new File(theme, "zip_T_7/lock.png").isFile());
		assertThemeBroadcast();
		// Two event hits in all: one from the apply and one from the copy.
		assertEquals(2, hits("event"));
	}

	@Test
	public void reApplyBroadcastsAtOnceAndCopiesNothing() throws Exception {
		RunApp.installLockApp(app);
		theme.mkdirs();
		// An empty file at the zip's path is enough for the activity to treat the theme as copied.
		new File(theme, "zip_T_7.zip").createNewFile();
		assertTrue(Robolectric.setupActivity(CheckAppLockActivity.class).isFinishing());
		assertThemeBroadcast();
		// No CopyService was started on re-apply.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
