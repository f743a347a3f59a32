/*
 * Drives the Game screen under Robolectric through its start dialog, swipes, countdown, heart
 * costs, sound switch and best-time logic. It checks the cell texts, cell backgrounds and dialog
 * texts, and the Database rows that Game writes. Each test opens a fresh Game for one level, and
 * the clock only runs once the start dialog's button1 is clicked. Time moves with the main
 * looper's idleFor, and hearts and times are read back through a Database on the main screen that
 * setUp launches, opened and closed around each group of calls.
 */
package mete.paritygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private Database db;

	@Before
	public void setUp() throws Exception {
		// Host.start() launches the main screen first so the database exists with its first-run
		// rows; each test starts with nine hearts.
		db = new Database(Host.start());
	}

	private Game open(int level) {
		// Game takes the level from the "bundledata" extra as a string, so the int is converted.
		// setup() runs the whole start-up, which also shows the level's start dialog.
		Intent intent = new Intent().putExtra("bundledata", Integer.toString(level));
		return Robolectric.buildActivity(Game.class, intent).setup().get();
	}

	private static Dialog dialog() {
		// Only the newest dialog is returned, so keep a reference when a later dialog would
		// replace the one being checked.
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(Activity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	private static void idle(int seconds) {
		// Advances the paused main looper and runs every message due in that span, such as the
		// countdown's per-second updates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String board(Game game) {
		int[] ids = { R.id.TextView1, R.id.TextView2, R.id.TextView3, R.id.TextView4, R.id.TextView5,
				R.id.TextView6, R.id.TextView7, R.id.TextView8, R.id.TextView9 };
		StringBuilder numbers = new StringBuilder();
		for (int id : ids) {
			numbers.append(text(game, id)).append(' ');
		}
		// trim drops the space after the ninth number, giving strings such as "3 2 4 3 3 3 3 3 3".
		return numbers.toString().trim();
	}

	/** Swipes R, L, D or U, one letter a swipe. */
	private static void swipe(Game game, String moves) {
		for (char move : moves.toCharArray()) {
			// Each swipe is a down at (300, 300) and an up 200 px away on one axis. Any other
			// letter gives a zero-length gesture.
			float dx = move == 'R' ? 200 : move == 'L' ? -200 : 0;
			float dy = move == 'D' ? 200 : move == 'U' ? -200 : 0;
			game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
			game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
		}
	}

	private static void assertStarted(Activity from, Class<?> screen) {
		// getNextStartedActivity takes that intent off the activity's queue, so a second call sees
		// the next screen started, if any.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		assertTrue(from.isFinishing());
	}

	private int hearts() {
		db.opendb();
		int heart = db.getheart();
		db.closedb();
		return heart;
	}

	private void setHearts(int heart) {
		db.opendb();
		db.updateheart(heart);
		db.closedb();
	}

	@Test
	public void aLevelStartsFromItsDialog() {
		Game game = open(1);
		assertEquals("3 2 4 3 3 3 3 3 3", board(game));
		assertEquals("Level - 1", text(game, R.id.TextView10));
		assertEquals("2:00", text(game, R.id.TextView11));
		// The cursor cell is blue. The other cells follow level 1's colour row, whose first
		// entries are 1, 1 and 0.
		assertSame(game.gdtblue, game.findViewById(R.id.RelativeLayout1).getBackground());
		assertSame(game.gdtrue, game.findViewById(R.id.RelativeLayout2).getBackground());
		assertSame(game.gdfalse, game.findViewById(R.id.RelativeLayout3).getBackground());
		assertEquals("Level - 1", text(dialog(), R.id.tv));

		click(dialog(), R.id.button1);
		// One idle second after the start: 2:00 becomes 1:59.
		idle(1);
		assertEquals("1:59", text(game, R.id.TextView11));

		game = open(1);
		// button2 in the start dialog leaves for the main screen instead of starting.
		click(dialog(), R.id.button2);
		assertStarted(game, MainActivity.class);
	}

	@Test
	public void swipesMoveTheCursorAndChangeTheCellEntered() {
		Game game = open(2);
		click(dialog(), R.id.button1);
		assertEquals("4 3 4 5 3 4 4 4 4", board(game));
		// The cursor starts on the top-left cell, so up and left hit the edge and change nothing.
		swipe(game, "UL");
		assertEquals("4 3 4 5 3 4 4 4 4", board(game));
		swipe(game, "R");
		assertEquals("4 4 4 5 3 4 4 4 4", board(game));
		assertSame(game.gdtblue, game.findViewById(R.id.RelativeLayout2).getBackground());
		assertSame(game.gdfalse, game.findViewById(R.id.RelativeLayout1).getBackground());
		// Traced: R, R (edge), D, L, D, D (edge) and U end on cell 5. Cells 3 and 8 went up one,
		// cell 5 up twice and cell 6 down one.
		swipe(game, "RRDLDDU");
		assertEquals("4 4 5 5 5 3 4 5 4", board(game));
		assertSame(game.gdtblue, game.findViewById(R.id.RelativeLayout5).getBackground());
	}

	@Test
	public void solvingALevelSavesItsTimeAndUnlocksTheNext() {
		Game game = open(1);
		click(dialog(), R.id.button1);
		// RR solves level 1 after fifteen seconds. The score is the time used, 00:15, not the 1:45
		// left.
		idle(15);
		swipe(game, "RR");
		assertEquals("Score: 00:15", text(dialog(), R.id.tv));
		db.opendb();
		assertEquals("00:15", db.gettime(1));
		// getstate takes a zero-based index, so 1 is level 2, now unlocked. max rises to 2, the
		// level that Play opens.
		assertEquals(1, db.getstate(1));
		assertEquals(2, db.getmax());
		db.closedb();

		// button3 in the score dialog replays the level from its stored board.
		click(dialog(), R.id.button3);
		assertEquals("3 2 4 3 3 3 3 3 3", board(game));
		click(dialog(), R.id.button1);
		idle(5);
		swipe(game, "RR");
		// 00:05 beats the stored 00:15, so the heading reads High Score.
		assertEquals("High Score: 00:05", text(dialog(), R.id.tv));

		// button1 in the score dialog goes on to the next level and shows its start dialog.
		click(dialog(), R.id.button1);
		assertEquals("Level - 2", text(game, R.id.TextView10));
		click(dialog(), R.id.button1);
		idle(3);
		swipe(game, "DRU");
		assertEquals("Score: 00:03", text(dialog(), R.id.tv));
		click(dialog(), R.id.button2);
		assertStarted(game, MainActivity.class);
	}

	@Test
	public void solvingTheLastLevelFinishesTheGame() throws Exception {
		// Level 7 is the last of the seven stored levels.
		Game game = open(7);
		click(dialog(), R.id.button1);
		swipe(game, "RDRDLLURULDDRR");
		// After the score dialog's button1 there is no next level, so the finish dialog leads to
		// the level list.
		click(dialog(), R.id.button1);
		assertEquals("Congratulations\nGame Finish", text(dialog(), R.id.tv));
		assertEquals("Choose level", text(dialog(), R.id.button1));
		click(dialog(), R.id.button1);
		assertStarted(game, Level.class);

		// Solving the last level moved max past seven, so Play on a new main screen offers the
		// list instead of a level.
		Host.start().findViewById(R.id.button1).performClick();
		assertEquals("Game Completed!", text(dialog(), R.id.tv));
	}

	@Test
	public void runningOutOfTimeCostsAHeart() {
		Game game = open(1);
		click(dialog(), R.id.button1);
		// 121 idle seconds run the two-minute countdown out.
		idle(121);
		assertEquals("Time Finish", text(dialog(), R.id.tv));
		// The timeout dialog shows the hearts left: nine less one.
		assertEquals("8", text(dialog(), R.id.textView1));
		// button2 in the timeout dialog restarts: the clock is back at 2:00 and a new start dialog
		// waits.
		click(dialog(), R.id.button2);
		assertEquals("2:00", text(game, R.id.TextView11));
		click(dialog(), R.id.button1);
		idle(121);
		assertEquals("7", text(dialog(), R.id.textView1));
		// button1 in the timeout dialog goes home.
		click(dialog(), R.id.button1);
		assertStarted(game, MainActivity.class);

		// With one heart a timeout leaves zero, and the dialog still leads home.
		setHearts(1);
		game = open(1);
		click(dialog(), R.id.button1);
		idle(121);
		assertEquals(0, hearts());
		click(dialog(), R.id.button1);
		assertStarted(game, MainActivity.class);
	}

	@Test
	public void aClosedGameScreenTakesNoHeart() {
		ActivityController<Game> screen = Robolectric.buildActivity(Game.class,
				new Intent().putExtra("bundledata", "1")).setup();
		click(dialog(), R.id.button1);
		// Destroying the screen mid-countdown must stop the timer, or the later timeout would take
		// a heart.
		screen.pause().stop().destroy();
		idle(121);
		assertEquals(9, hearts());
	}

	@Test
	public void restartHomeAndBackCostAHeartOnceConfirmed() {
		Game game = open(1);
		click(dialog(), R.id.button1);
		// The button asks first, showing the hearts that would remain.
		game.findViewById(R.id.button1).performClick();
		Dialog confirm = dialog();
		assertEquals("8", text(confirm, R.id.textView1));
		// Left alone, the question closes itself within two seconds and takes nothing.
		idle(2);
		assertFalse(confirm.isShowing());
		assertEquals(9, hearts());

		game.findViewById(R.id.button1).performClick();
		// Confirming takes the heart and reopens the level's start dialog.
		click(dialog(), R.id.button1);
		assertEquals(8, hearts());
		assertEquals("Level - 1", text(dialog(), R.id.tv));
		click(dialog(), R.id.button1);
		game.findViewById(R.id.button3).performClick();
		click(dialog(), R.id.button1);
		assertEquals(7, hearts());
		assertStarted(game, MainActivity.class);

		game = open(1);
		click(dialog(), R.id.button1);
		// Back asks the same question as home and restart.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("6", text(dialog(), R.id.textView1));
		click(dialog(), R.id.button1);
		assertEquals(6, hearts());
		assertStarted(game, MainActivity.class);

		// At one heart a confirmed restart leaves zero and goes home rather than reopening the
		// level.
		setHearts(1);
		game = open(1);
		click(dialog(), R.id.button1);
		game.findViewById(R.id.button1).performClick();
		assertEquals("0", text(dialog(), R.id.textView1));
		click(dialog(), R.id.button1);
		assertEquals(0, hearts());
		assertStarted(game, MainActivity.class);
	}

	@Test
	public void theSoundButtonTurnsTheSoundsOffAndOn() {
		Game game = open(2);
		View button = game.findViewById(R.id.button2);
		assertEquals(R.drawable.sound_on, shadowOf(button.getBackground()).getCreatedFromResId());
		// Switching off is stored in the database as 0, and the swipe after it plays neither
		// sound.
		button.performClick();
		assertEquals(R.drawable.sound_off, shadowOf(button.getBackground()).getCreatedFromResId());
		db.opendb();
		assertEquals(0, db.getsound());
		db.closedb();
		click(dialog(), R.id.button1);
		swipe(game, "R");
		assertFalse(game.sound4.isPlaying());
		assertFalse(game.sound1.isPlaying());

		button.performClick();
		assertEquals(R.drawable.sound_on, shadowOf(button.getBackground()).getCreatedFromResId());
		swipe(game, "L");
		// isPlaying can report a sound only because Host.start registered each raw sound with the
		// media shadow.
		assertTrue(game.sound1.isPlaying());
	}

	@Test
	public void theGameScreenShowsTheBanner() {
		View banner = open(1).findViewById(R.id.adView);
		assertTrue(banner instanceof AdView);
		assertTrue(banner.isShown());
	}

	@Test
	public void aBestTimeIsReplacedOnlyByAFasterOne() {
		Game game = open(1);
		db.opendb();
		db.updatetime("01:25", 1);
		db.closedb();
		// bestscore compares the time used, 120 minus ctime, with the stored best. 120 - 35 = 85
		// s, which is 01:25 and ties the stored time, so it is no record. 84 s beats it.
		game.timer();
		game.ctime = 120 - 85;
		game.bestscore();
		assertEquals("01:25", game.time);
		assertFalse(game.bestscore_flag);

		game.timer();
		game.ctime = 120 - 84;
		game.bestscore();
		assertEquals("01:24", game.time);
		assertTrue(game.bestscore_flag);

		game.timer();
		// A 9 s run is written back as 00:09.
		game.ctime = 120 - 9;
		game.bestscore();
		db.opendb();
		assertEquals("00:09", db.gettime(1));
		db.closedb();
	}

	@Test
	public void heartsNeverGoBelowZero() {
		setHearts(0);
		Game game = open(1);
		// hdown at zero leaves both the field and the database row at zero.
		game.hdown();
		assertEquals(0, game.heart);
		assertEquals(0, hearts());
	}
}
