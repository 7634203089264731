/*
 * Shows which car from which taxi company is arriving, using the car number and company passed in
 * the launching intent. It then counts down seconds_all once per second. A Timer task does the
 * counting, and each tick runs on the UI thread. When the count drops below 1, the activity
 * returns RESULT_CANCELED with the car number and company as extras, then finishes. The back key
 * is ignored. The start flag is set to 1 on pause and cleared by a request-code-1 RESULT_OK
 * result.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class ArrivingNow extends Activity {
    public String WEB_SERVICE_URL = "";
    public TextView tv;
    String imei;
    /**
     * Remaining seconds before the screen closes itself. It is only read and changed inside
     * runOnUiThread, so every access happens on the main thread.
     */
    Integer seconds_all = 0;
    String companie_taxi = "", numar_masina = "";
    Integer start = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.popup_show_down, R.anim.popup_hide_down);

        setContentView(R.layout.activity_arriving_now);

        numar_masina = getIntent().getStringExtra("numar_masina");
        // A missing extra gives 0, so the very first tick closes the screen at once.
        seconds_all = getIntent().getIntExtra("seconds_all", 0);
        companie_taxi = getIntent().getStringExtra("companie_taxi");
        tv = findViewById(R.id.TitluPagina);
        tv.setText(getString(R.string.Car) + " " + numar_masina + " " + getString(R.string.From) + " " + companie_taxi);

        try {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    ArrivingNow.this.runOnUiThread(() -> {


                        // Example: seconds_all = 3. The ticks at 0 s, 1 s and 2 s see 3, 2 and 1
                        // and only decrement. The tick at 3 s sees 0 and finishes the screen. The
                        // screen therefore stays up for about seconds_all seconds.
                        if (seconds_all < 1) {
                            Intent intent = new Intent();
                            intent.putExtra("numar_masina", numar_masina);
                            intent.putExtra("companie_taxi", companie_taxi);
                            setResult(RESULT_CANCELED, intent);
                            ArrivingNow.this.finish();
                            // Inside this lambda, this is the anonymous TimerTask. Cancelling it
                            // stops later ticks, so setResult and finish are not repeated.
                            this.cancel();
                        }
                        seconds_all = seconds_all - 1;
                    });
                }
            };
            Timer timer = new Timer();
            // A delay of 0 runs the first check at once, and later checks follow every 1000 ms.
            timer.schedule(task, 0, 1000);
        } catch (Exception e) {
        }

    }

    /**
     * The empty body, with no super call, keeps the back key from closing the screen, so only the
     * countdown ends it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (start == 1)
            new Handler().postDelayed(() -> {
            }, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        start = 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                start = 0;
            }
        }
    }

}
