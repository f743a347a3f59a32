package mete.paritygame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part under Robolectric: the sounds known to the media shadow, the start through the
 * manifest's launcher intent, and the wall-clock tick of MainActivity's timer.
 */
public class Host {

	/** The main screen that start() opened, so that a test can close it. */
	public static ActivityController<? extends Activity> screen;

	public static MainActivity start() throws Exception {
		int[] sounds = { R.raw.sound1, R.raw.sound2, R.raw.sound3, R.raw.sound4 };
		for (int sound : sounds) {
			// Registers each raw sound as 200 ms long with no prepare delay; the media shadow
			// rejects a data source it doesn't know.
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource("android.resource://mete.paritygame/" + sound),
					new ShadowMediaPlayer.MediaInfo(200, 0));
		}
		Context context = RuntimeEnvironment.getApplication();
		// Starts whichever activity the manifest's launcher names, then expects it to be
		// MainActivity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		screen = Robolectric.buildActivity(launcher, intent).setup();
		MainActivity activity = (MainActivity) screen.get();
		// The first tick, as a second on the main screen gives: with nine hearts it sets the
		// start time from which hearts spent later refill.
		tick();
		return activity;
	}

	/** Lets MainActivity's one-second timer post its tick, then runs it. */
	public static void tick() throws InterruptedException {
		// Real sleep past one second, since the timer runs on wall-clock time; idle then runs what
		// it posted.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
