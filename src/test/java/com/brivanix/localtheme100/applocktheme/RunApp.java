/*
 * Drives the app from a Robolectric test as if it were a plain program, printing what happens
 * instead of asserting it. Without the lockApp property it launches the package's launcher
 * activity, prints its view tree, taps the install button and prints the intent that the tap
 * starts. With the property it fakes the lock app as installed and launches twice, each time
 * running the started CopyService and printing that launch's broadcasts. It then lists every file
 * under AppPaths.appDirectory with its length. ThemeJobsTest reuses installLockApp and
 * runStartedServices.
 */
package com.brivanix.localtheme100.applocktheme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.best.themeT_7.R;
import com.brivanix.localtheme100.applocktheme.service.CopyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Starts the app as Android would, with Robolectric as the host, and prints what comes out:
 * mvn -q test -Dtest=RunApp, with -DlockApp=true to have the lock app installed.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		// Sends Log output to the console, so the stub tracker's hits are printed too.
		ShadowLog.stream = System.out;
		if (!Boolean.getBoolean("lockApp")) {
			Activity activity = launch();
			printViews(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
			activity.findViewById(R.id.activity_check_app_lock_install).performClick();
			System.out.println("started: " + shadowOf(activity).getNextStartedActivity().toUri(0));
			return;
		}
		installLockApp(app);
		// The first launch copies the theme. As ThemeJobsTest checks, the second finds the copied
		// zip and broadcasts at once without starting a service.
		for (int i = 1; i <= 2; i++) {
			System.out.println("launch " + i);
			launch();
			runStartedServices(app);
			shadowOf(app).getBroadcastIntents().forEach(intent -> System.out.println("broadcast: " + intent.getAction() + " themeId=" + intent.getStringExtra("themeId")));
			// Clearing here leaves each launch printing only its own broadcasts.
			shadowOf(app).clearBroadcastIntents();
		}
		try (Stream<Path> files = Files.walk(Paths.get(AppPaths.appDirectory))) {
			files.forEach(path -> System.out.println(path + " " + path.toFile().length()));
		}
	}

	private Activity launch() throws ClassNotFoundException {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity class is resolved from the launch intent, so this follows whichever
		// activity the manifest marks as launcher; setup() drives create, start and resume.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private void printViews(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " " + app.getResources().getResourceEntryName(view.getId());
		System.out.println(indent + view.getClass().getSimpleName() + id + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		// A leaf view fails the instanceof test and stops the loop before any cast, so only
		// ViewGroups recurse, each one two spaces deeper.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}

	static void installLockApp(Application app) {
		PackageInfo lockApp = new PackageInfo();
		lockApp.packageName = "com.best.applock";
		// Registering just a package name is enough for the package manager to report the lock app
		// as installed.
		shadowOf(app.getPackageManager()).installPackage(lockApp);
	}

	/** Hands each started service its intent across a parcel, as Android does, and waits until it stops itself. */
	static void runStartedServices(Application app) throws InterruptedException {
		// Drains the queue of started services; each one is built from a copy of its intent, so a
		// missing CREATOR or a read order that does not match the writes shows up here as it would
		// on a device.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			Parcel parcel = Parcel.obtain();
			started.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			CopyService service = Robolectric.buildService(CopyService.class, Intent.CREATOR.createFromParcel(parcel)).create().startCommand(0, 1).get();
			// Polls at most 100 times at 50 ms, about 5 seconds, and then goes on without failing
			// if the thread never stopped the service.
			for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
				Thread.sleep(50);
			}
		}
	}
}
