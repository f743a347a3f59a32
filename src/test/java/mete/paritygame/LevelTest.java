/*
 * Checks the level list screen: one row for each stored level with its label, best time and lock
 * or check image, what a tap on a row does, and the back key. setUp launches the main screen so
 * the database exists, gives level 1 a best time of 00:45, then builds Level after that write.
 * Rows come straight from the adapter rather than from laid-out children, so every position can be
 * read whatever the list's height.
 */
package mete.paritygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

	private Database db;
	private Level level;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		db = new Database(Host.start());
		db.opendb();
		db.updatetime("00:45", 1);
		db.closedb();
		// Built after the write, so the first row can show 00:45.
		level = Robolectric.buildActivity(Level.class).setup().get();
		list = (ListView) level.findViewById(R.id.listView1);
	}

	private View row(int position) {
		// With no recycled view, getView inflates a fresh row for any position, on screen or not.
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void click(int position) {
		// Passes the position as both position and id, and runs the list's click listener.
		list.performItemClick(row(position), position, position);
	}

	@Test
	public void eachLevelHasARowWithItsStateAndBestTime() {
		assertEquals(7, list.getAdapter().getCount());
		View first = row(0);
		assertEquals("Level-1", text(first, R.id.textView1));
		assertEquals("00:45", text(first, R.id.tv));
		assertEquals(R.drawable.check,
				shadowOf(((ImageView) first.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
		View last = row(6);
		assertEquals("Level-7", text(last, R.id.textView1));
		// A level with no time shows XX:XX, and a locked level shows the lock image.
		assertEquals("XX:XX", text(last, R.id.tv));
		assertEquals(R.drawable.lock,
				shadowOf(((ImageView) last.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void anUnlockedRowOpensItsLevel() {
		click(0);
		Intent intent = shadowOf(level).getNextStartedActivity();
		assertEquals(Game.class.getName(), intent.getComponent().getClassName());
		// Position 0 opens level "1": the extra is the one-based level number as a string.
		assertEquals("1", intent.getStringExtra("bundledata"));
		assertTrue(level.isFinishing());
	}

	@Test
	public void aLockedRowOpensNothing() {
		// Row 1 is level 2, locked on first run, so only a toast appears.
		click(1);
		assertEquals("Locked Level", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(level).getNextStartedActivity());
	}

	@Test
	public void withoutHeartsARowShowsTheNoHeartsDialog() {
		db.opendb();
		db.updateheart(0);
		db.closedb();
		// Hearts are checked before a level opens: with none, a dialog shows and nothing starts.
		click(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(null, shadowOf(level).getNextStartedActivity());
	}

	@Test
	public void backReturnsToTheMainScreen() {
		// Back opens the main screen and finishes the list.
		level.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(),
				shadowOf(level).getNextStartedActivity().getComponent().getClassName());
		assertTrue(level.isFinishing());
	}
}
