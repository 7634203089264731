/*
 * Runs a slideshow of help images named help1 to help6 among the drawables. A Timer advances it
 * every 3000 ms, and its task hops to the UI thread. Buttons pause, resume, and step back or
 * forward. crtPict is the shared position: every path changes it and then calls changePict, which
 * wraps it into range and loads the drawable with the matching name. Stepping by hand, closing and
 * destroying the screen all cancel the timer.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class Help extends Activity{
	ImageView controlPict;
	Timer changePictTimer = null;
	TimerTask changePictTask;
	/**
	 * Auto-advance period in milliseconds.
	 */
	int changeTime = 3000;
	/**
	 * Starting index. The first timer tick fires at once and advances it to 2, so the first image
	 * set by code is help2.
	 */
	int crtPict = 1;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		controlPict = findViewById(R.id.controlPict);
		findViewById(R.id.buttonInchide).setOnClickListener(buttonBack);
		findViewById(R.id.prev).setOnClickListener(buttonPrev);
		findViewById(R.id.next).setOnClickListener(buttonNext);	
		findViewById(R.id.pauza).setOnClickListener(buttonPauza);		
		findViewById(R.id.play).setOnClickListener(buttonPlay);
		startChangePict();
	}

	private final View.OnClickListener buttonPlay = view -> startChangePict();  
	private final View.OnClickListener buttonPauza = view -> stopChangePict();
	private final View.OnClickListener buttonBack = view -> {
		stopChangePict();
		finish();
	};

	private final View.OnClickListener buttonNext = view -> {
		stopChangePict();
		crtPict++;
		changePict();
	};

	private final View.OnClickListener buttonPrev = view -> {
		stopChangePict();
		crtPict--;
		changePict();
	};

	private void startChangePict() {
		stopChangePict();							

		// Timer callbacks run on the timer thread. runOnUiThread keeps crtPict updates and
		// ImageView changes on the main thread.
		changePictTask = new TimerTask() {
			public void run() {
					runOnUiThread(() -> {
						crtPict++;
						changePict();						
					});
			}
		};			
		// A cancelled Timer cannot schedule again, so each start makes a new one after stopping
		// the old, and two timers never run together.
		changePictTimer =  new Timer();
		changePictTimer.schedule(changePictTask, 0, changeTime);							
	}
	
	/**
	 * Cancelling leaves the field set. Calling cancel again on a stopped timer has no effect.
	 */
	private void stopChangePict() {
		if(changePictTimer != null)
			changePictTimer.cancel();
	}

	@Override
	public void onBackPressed() {
		stopChangePict();
		finish();
	}

	@Override
	protected void onDestroy() {
		stopChangePict();
		super.onDestroy();
	}
	
	/**
	 * With number_off_pict = 5, the valid range is 1 to 6. Next from 6 gives 7, which wraps to 1.
	 * Prev from 1 gives 0, which wraps to 6.
	 */
	private void changePict() {
		int  number_off_pict = 5;
		if(crtPict > number_off_pict + 1) crtPict = 1;
		if(crtPict < 1) crtPict = number_off_pict + 1;
		Context mContext = getApplicationContext();
		// getIdentifier looks the drawable up by name at run time and returns 0 when no drawable
		// has that name.
		int id = mContext.getResources().getIdentifier("drawable/help" + crtPict, null, mContext.getPackageName());
			
			
    	controlPict.setImageResource(id);
	}
}
