/*
 * Tests the main screen: the first-run database rows, the heart refill clock run by a one-second
 * timer, and the Play, About and back keys with their dialogs. setUp starts the app through
 * Host.start, which already ran one timer tick with nine hearts and so fixed the refill start
 * time. The Database helper is bound to that activity and opened and closed around each group of
 * calls.
 */
package mete.paritygame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private Database db;

	@Before
	public void setUp() throws Exception {
		activity = Host.start();
		db = new Database(activity);
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private void setHearts(int heart) {
		db.opendb();
		db.updateheart(heart);
		db.closedb();
	}

	@Test
	public void firstRunPutsTheShippedLevelsInPlace() {
		db.opendb();
		// There are seven levels, and max 1 is a level number. getstate takes a zero-based index,
		// so level 1 is unlocked and level 2 locked.
		assertEquals(7, db.getlength());
		assertEquals(1, db.getmax());
		assertEquals(9, db.getheart());
		assertEquals(1, db.getsound());
		assertEquals(1, db.getstate(0));
		assertEquals(0, db.getstate(1));
		// Level 1's numbers and colours, the board that GameTest starts from.
		assertArrayEquals(new int[] { 3, 2, 4, 3, 3, 3, 3, 3, 3 }, db.getnumber(1));
		assertArrayEquals(new int[] { 1, 1, 0, 1, 0, 0, 1, 0, 1 }, db.getcolor(1));
		db.closedb();
	}

	@Test
	public void heartsRefillOnePerTenMinutes() throws Exception {
		assertEquals("9", text(activity, R.id.tv));
		assertEquals("FULL", text(activity, R.id.textView3));

		// 1900 s since the start time: three hearts, and 500 s to the next one. (Robolectric
		// fakes System.currentTimeMillis here; Date reads the clock that the game reads.)
		Thread.sleep(1100);
		// Waits until early in a second, because the formatted start time keeps whole seconds
		// only. The tick then falls in the same second and the elapsed time stays exactly 1900 s.
		while (new Date().getTime() % 1000 > 500) {
			Thread.sleep(10);
		}
		db.opendb();
		// Expected: 5 + 3 = 8 hearts. 1900 - 3 × 600 = 100 s into the next ten minutes, leaving
		// 500 s, shown as 08:20.
		db.updateheart(5);
		db.updatestime(new SimpleDateFormat("HH:mm:ss dd/MM/yyyy")
				.format(new Date(new Date().getTime() - 1900 * 1000)));
		db.closedb();
		// Runs the tick that the timer posted during the sleep.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("08:20", text(activity, R.id.textView3));
		db.opendb();
		assertEquals(8, db.getheart());
		db.closedb();

		// At zero the count reads 0 and the heart image turns bandaged.
		setHearts(0);
		Host.tick();
		assertEquals("0", text(activity, R.id.tv));
		assertEquals(R.drawable.heart_bandaged,
				shadowOf(activity.findViewById(R.id.imageView1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aClosedMainScreenStopsItsClock() throws Exception {
		// With the screen destroyed, a tick must not run. Five hearts and a start time long past
		// would otherwise refill.
		Host.screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		db.opendb();
		db.updateheart(5);
		db.updatestime("00:00:00 01/01/2026");
		db.closedb();
		Host.tick();
		db.opendb();
		assertEquals(5, db.getheart());
		db.closedb();
	}

	@Test
	public void playOpensTheHighestUnlockedLevel() {
		// With max still 1, Play opens level 1.
		activity.findViewById(R.id.button1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Game.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("bundledata"));
	}

	@Test
	public void playWithoutHeartsShowsADialogThatOnlyItsButtonCloses() {
		setHearts(0);
		activity.findViewById(R.id.button1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The no-hearts dialog ignores back; only its button closes it, and no level starts.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void playAfterTheLastLevelOffersTheLevelList() {
		db.opendb();
		// 8 is past the seventh and last level.
		db.updatemax(8);
		db.closedb();
		activity.findViewById(R.id.button1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Game Completed!", text(dialog, R.id.tv));
		assertEquals("Choose Level", text(dialog, R.id.textView1));
		dialog.findViewById(R.id.button1).performClick();
		assertEquals(Level.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutOpensAndBackReturnsToTheMainScreen() {
		activity.findViewById(R.id.button3).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// Built from the captured intent, as the system would start it.
		About about = Robolectric.buildActivity(About.class, intent).setup().get();
		about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(),
				shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		assertTrue(about.isFinishing());
	}

	@Test
	public void backAsksBeforeQuitting() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Are You Sure?", text(dialog, R.id.tv));
		// The quit question closes itself after two seconds without finishing the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Confirming with button1 finishes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertTrue(activity.isFinishing());
	}
}
