/*
 * Main menu for a game whose hearts refill over time. Once a second, a timer task reads the heart
 * count and a stored start time from Database, adds one heart per 600 elapsed seconds up to 9,
 * moves the stored time forward so leftover seconds carry over, and shows a countdown to the next
 * heart. The play button shows a no-hearts dialog, a level-choice dialog, or starts Game with the
 * highest level. checkdb restores game.db from assets when the table check fails. Back opens a
 * quit prompt that a two-second countdown dismisses.
 */
package mete.paritygame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	/* Database */
	private Database Mydb;

	/* Variables */
	boolean activity_level; // Level completed?
	/**
	 * Heart count, reloaded from the database on every tick and on each play press; 9 is the cap.
	 */
	int heart;
	/**
	 * Seconds since the stored start time. If parsing fails, it keeps the value from the previous
	 * tick.
	 */
	long diff; // time difference
	String dateStart, dateStop;

	/* Objects */
	private Dialog dialog;
	private TextView ttime, theart;
	private Button bplay, blevel, babout;
	private ImageView iv;
	private CountDownTimer quittimer; // Timer
	private Timer timer; // Heart clock

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		/* Layout */
		bplay = (Button) findViewById(R.id.button1);
		blevel = (Button) findViewById(R.id.button2);
		babout = (Button) findViewById(R.id.button3);
		theart = (TextView) findViewById(R.id.tv);
		ttime = (TextView) findViewById(R.id.textView3);
		iv = (ImageView) findViewById(R.id.imageView1);

		/* Database */
		Mydb = new Database(this);

		/* Method */
		checkdb(); // Check db table

		/* Timer Task */
		final Handler handler = new Handler();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's background thread, so the view and database work
				// is posted to the handler made in onCreate, which runs it on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {

						Mydb.opendb();

						Calendar c = Calendar.getInstance();
						SimpleDateFormat df = new SimpleDateFormat(
								"HH:mm:ss dd/MM/yyyy");
						dateStop = df.format(c.getTime());

						heart = Mydb.getheart();
						if (heart == 0)
							iv.setBackgroundResource(R.drawable.heart_bandaged);
						else
							iv.setBackgroundResource(R.drawable.heart);

						theart.setText(Integer.toString(heart));

						// Above 8 means full. The start time is pinned to now each tick, so the
						// refill countdown begins only once the count drops below 9.
						if (heart > 8) {
							ttime.setText("FULL");
							Mydb.updatestime(dateStop);
						} else {
							dateStart = Mydb.getstime();

							SimpleDateFormat format = new SimpleDateFormat(
									"HH:mm:ss dd/MM/yyyy");
							Date d1 = null;
							Date d2 = null;
							try {
								d1 = format.parse(dateStart);
								d2 = format.parse(dateStop);

								diff = d2.getTime() - d1.getTime();
								diff = diff / 1000;

							} catch (Exception e) {
							}

							// Worked case: diff 1500 adds 1500/600 = 2 hearts. The 300 leftover
							// seconds are subtracted from the stop time before it is stored, so
							// they count toward the next heart.
							if (diff > 599) {
								long lheart = heart;
								lheart += (diff / 600);

								if (lheart > 9)
									lheart = 9;

								heart = (int) lheart;

								Mydb.updateheart(heart);

								// move back by the leftover seconds (in milliseconds)
								d2.setTime(d2.getTime() - (diff % 600) * 1000);

								dateStop = df.format(d2.getTime());
								diff = diff % 600;

								Mydb.updatestime(dateStop);
							}

							// x is the number of seconds until the next heart. For example, diff
							// 75 gives x 525, which shows "08:45".
							int x = 600 - (int) diff;

							if (x % 60 > 9)
								ttime.setText("0" + x / 60 + ":" + x % 60);
							else {
								// Reached when x/60 is over 9, as when diff is 0 and x is 600. The
								// label then shows 00:00 instead of a three-digit minute.
								if (x / 60 > 9)
									ttime.setText("00:00");
								else
									ttime.setText("0" + x / 60 + ":0" + x % 60);
							}
						}
						Mydb.closedb();
					}
				});
			}
		};

		// This schedule repeats every second until onDestroy cancels it.
		timer = new Timer(); // Create timer
		// First run comes one second after creation and then repeats every second.
		timer.schedule(doAsynchronousTask, 1000, 1000); // Run after 1 sn. repeat
														// in every 1 sn.

		/* Setup Listeners */
		bplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Mydb.opendb();
				heart = Mydb.getheart();
				Mydb.closedb();

				// With no hearts, dialog1 appears with its layout's default text. Back cannot
				// cancel it; only its button can.
				if (heart == 0) {
					dialog = new Dialog(MainActivity.this);

					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog1);

					dialog.show();
					dialog.setCancelable(false);

					Button button = (Button) dialog.findViewById(R.id.button1);
					button.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							dialog.cancel();
						}
					});
				}

				else {

					/* Variables */
					String data; // for send data to game screen

					/* Database */
					Mydb.opendb();
					// The highest level, as text, is sent to Game under the key "bundledata".
					data = Integer.toString(Mydb.getmax());

					// A highest level above the level count is taken to mean every level is
					// finished, so the player is sent to Level instead of Game.
					if (Mydb.getmax() > Mydb.getlength())
						activity_level = true;
					Mydb.closedb();

					/* Level Screen */
					if (activity_level == true) {
						dialog = new Dialog(MainActivity.this);

						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog1);

						dialog.show();

						/* Layout */
						Button button = (Button) dialog
								.findViewById(R.id.button1);
						TextView tv = (TextView) dialog.findViewById(R.id.tv);
						TextView tv2 = (TextView) dialog
								.findViewById(R.id.textView1);
						ImageView iv = (ImageView) dialog
								.findViewById(R.id.imageView1);

						iv.setVisibility(View.INVISIBLE);
						tv.setText("Game Completed!");
						tv2.setText("Choose Level");
						
						/* Setup Listener */
						button.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								dialog.cancel();

								Intent newintent = new Intent(
										MainActivity.this, Level.class);
								startActivity(newintent);
								finish();
							}
						});

					}

					/* Game Screen */
					else {
						Bundle bundle = new Bundle();
						Intent intent = new Intent(MainActivity.this,
								Game.class);

						bundle.putString("bundledata", data);
						intent.putExtras(bundle);

						startActivity(intent);
						finish();
					}
				}

			}
		});

		blevel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				/* Goto level screen */
				Intent newintent = new Intent(MainActivity.this, Level.class);
				startActivity(newintent);
				finish();

			}
		});

		babout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				/* Goto about screen */
				Intent newintent = new Intent(MainActivity.this, About.class);
				startActivity(newintent);
				finish();

			}
		});

	}

	/**
	 * If checktable reports false, game.db is deleted and copied again from assets in 1 KB chunks.
	 * Any file or IO error only shows a toast.
	 */
	public void checkdb() {

		Mydb.opendb();
		boolean checktable = Mydb.checktable();
		Mydb.closedb();

		if (checktable == false) {
			try {
				deleteDatabase(getDatabasePath("game.db").getPath());
				String outFileName = getDatabasePath("game.db").getPath();
				File f = new File(outFileName);
				// After deleteDatabase the file is normally absent, so the copy runs. If it still
				// exists, nothing is written.
				if (!f.exists()) {
					InputStream input = getAssets().open("game.db");
					OutputStream output = new FileOutputStream(outFileName);
					byte[] buffer = new byte[1024];
					int length;
					while ((length = input.read(buffer)) > 0) {
						output.write(buffer, 0, length);
					}

					input.close();
					output.close();
				}
			} catch (FileNotFoundException e) {
				Toast.makeText(getApplicationContext(), "Database Error",
						Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(getApplicationContext(), "Database Error",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Any running countdown is cancelled first so only one exists. After 2 seconds, onFinish
	 * cancels whatever dialog the field then holds.
	 */
	public void quittimer() {

		if (quittimer != null) {
			quittimer.cancel();
			quittimer = null;
		}
		quittimer = new CountDownTimer(2000, 1000) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {

				dialog.cancel();
				quittimer.cancel();
				quittimer = null;
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the heart timer stops further ticks from posting database and view work after
		// the activity is gone.
		timer.cancel();
		if (quittimer != null)
			quittimer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The countdown starts before the new dialog is assigned, but onFinish reads the field
			// later, so it closes this quit prompt unless another dialog replaced it.
			quittimer();

			dialog = new Dialog(MainActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog1);
			dialog.show();

			/* Layout */
			Button button = (Button) dialog.findViewById(R.id.button1);
			TextView tv = (TextView) dialog.findViewById(R.id.tv);
			TextView tv2 = (TextView) dialog.findViewById(R.id.textView1);
			ImageView iv = (ImageView) dialog.findViewById(R.id.imageView1);

			/* Pressed Back */
			iv.setVisibility(View.INVISIBLE);
			tv.setText("Are You Sure?");
			tv2.setText("  Quit Game!");

			/* Setup Listeners */
			button.setOnClickListener(new View.OnClickListener() {
				// Confirming closes the prompt and finishes the activity.
				public void onClick(View v) {

					dialog.cancel();
					finish();

				}
			});
			result = false;
			break;

		default:
			// Keys other than Back get the default Activity handling.
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
