package mete.paritygame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * About screen: shows how to play; back returns to MainActivity, as from the level list.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts MainActivity anew and finishes this screen, since the main screen finished
		// itself when it opened this one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent newintent = new Intent(About.this, MainActivity.class);
			startActivity(newintent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
