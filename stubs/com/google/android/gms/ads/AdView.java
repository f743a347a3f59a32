// Stand-in for the Google Mobile Ads service, which no registry here serves: a banner view that
// draws a plain grey placeholder with the word "Ad" and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
		paint.setColor(Color.BLACK);
		paint.setTextSize(32);
	}

	/**
	 * This stub does nothing; the real AdView requests and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText("Ad", 16, getHeight() / 2 + 12, paint);
	}
}
