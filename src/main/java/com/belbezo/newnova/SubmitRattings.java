/*
 * Shows three rating bars, preset from the intent's preRating flag, and on the send button posts
 * their values to one of two web-service URLs while a loading dialog is shown. A timer that ticks
 * every three seconds on the UI thread drives each attempt. Its first tick sends the request, and
 * a later tick closes the activity once the reply handler has set received, or after more than
 * three ticks. The reply handler, an inner MyWebService subclass, finishes the activity on success
 * and shows a warning dialog on "error". The ticks, received and requestSent fields are the state
 * shared between the timer and that handler.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;
import android.widget.Button;
import android.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SubmitRattings extends Activity {
    TimerTask countdownTimerTask;
    Timer countdownTimer;
    MyDialog dialog, errorDialog;
    Boolean dialogShow = false;
    /**
     * received is set by the reply handler on success; requestSent keeps the timer from sending a
     * second request within one attempt; TrySubmitRating resets both.
     */
    Boolean received = false,requestSent = false;
    /**
     * Counts timer ticks in the current attempt: with a 3000 ms period and the check ticks > 3,
     * tick 1 at 0 s sends, ticks 2 and 3 at 3 s and 6 s wait, and tick 4 at about 9 s gives up.
     */
    Integer ticks = 0;
    public String WEB_SERVICE_URL = "";
    /**
     * Read from the intent in onCreate; it picks the preset rating of 5 or 1 and is also sent as
     * the preRating parameter.
     */
    boolean preRating;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Hands the superclass the context that LocaleHelper.onAttach returns for "ro", so it is
        // in place before onCreate loads any resources.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.popup_show_down, R.anim.popup_hide_down);
        setContentView(R.layout.activity_submit_rattings);
        final RatingBar ratingBar1 = findViewById(R.id.ratingBar1);
        final RatingBar ratingBar2 = findViewById(R.id.ratingBar2);
        final RatingBar ratingBar3 = findViewById(R.id.ratingBar3);
        // A missing extra defaults to true, so all three bars start at 5 stars; false starts them
        // at 1.
        preRating = getIntent().getBooleanExtra("preRating",true);
        if (preRating) {
            ratingBar1.setRating(5);
            ratingBar2.setRating(5);
            ratingBar3.setRating(5);
        }else{
            ratingBar1.setRating(1);
            ratingBar2.setRating(1);
            ratingBar3.setRating(1);
        }
        Button buttonSend = findViewById(R.id.button1);
        buttonSend.setOnClickListener( v -> TrySubmitRating());
    }

    /**
     * Starts one submit attempt: it shows the loading dialog, resets the shared state and
     * schedules a new timer whose first run has no delay, so the request goes out at once.
     */
    public void TrySubmitRating() {
        initializeDialog();
        ticks = 0;
        received   = false;
        requestSent = false;
        this.countdownTimerTask = new TimerTask() {
            @Override
            public void run() { runOnUiThread(() -> {
                        ticks = ticks + 1;
                        // Timeout: from the fourth tick on, the timer is stopped, the dialog
                        // closed and the activity finished whether or not a reply came.
                        if (ticks > 3) {
                            cancel();
                            countdownTimer.cancel();
                            dialog.dismiss();
                            dialogShow = false;
                            finish();
                        }
                        // Stops the timer once the reply handler has reported success; the handler
                        // has already called finish() itself before this runs.
                        if (received) {
                            cancel();
                            countdownTimer.cancel();
                            dialog.dismiss();
                            dialogShow = false;
                            finish();
                        }
                        // requestSent makes sure the request goes out once per TrySubmitRating call,
                        // even though the timer keeps ticking.
                        if (!received && !requestSent) {
                            requestSent = true;
                            MySubmitRattings();
                        }
                    });
            }
        };
        countdownTimer = new Timer();
        countdownTimer.schedule(countdownTimerTask, 0, 3000);
    }

    /**
     * Builds and sends the rating request. The device id and version come from the USER
     * preferences, defaulting to "0". currentlinknumber picks the endpoint: "1" in any case, which
     * is also the default, uses WEB_URL1, and any other value uses WEB_URL2.
     */
    private void MySubmitRattings() {
        SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
        String imei = sp.getString("VirtualImei", "0");
        String link = getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1");
        if (link.equalsIgnoreCase("1")) {
            link = getString(R.string.WEB_URL1);
        } else {
            link = getString(R.string.WEB_URL2);
        }
        // The bars are looked up again here; their ratings are floats, so four stars go out as
        // "4.0".
        final RatingBar ratingBar1 = findViewById(R.id.ratingBar1);
        final RatingBar ratingBar2 = findViewById(R.id.ratingBar2);
        final RatingBar ratingBar3 = findViewById(R.id.ratingBar3);
        //REQUEST
        MapWebService mapWebService = new MapWebService();
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("version", getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
        params.add(new Pair<>("device_id", imei));
        params.add(new Pair<>("app_id", "androidapp"));
        params.add(new Pair<>("action", "submitrattings"));
        params.add(new Pair<>("masina", String.valueOf(ratingBar1.getRating())));
        params.add(new Pair<>("sofer", String.valueOf(ratingBar2.getRating())));
        params.add(new Pair<>("aplicatie", String.valueOf(ratingBar3.getRating())));
        // Sends the preset mode as "5" or "1" alongside the actual ratings.
        if (preRating)
            params.add(new Pair<>("preRating","5"));
        else
            params.add(new Pair<>("preRating","1"));
        // MyPostExecute, overridden in MapWebService below, is where this subclass handles the
        // result.
        mapWebService.execute(link, "SubmitRattings", params,this);
    }
    private class MapWebService extends MyWebService {
        @Override
        protected void MyPostExecute(final String[] result) {
            runOnUiThread(() -> {
                        // errorDialog is null until the first error reply, so the exception from
                        // dismiss() is swallowed here.
                        try {
                            errorDialog.dismiss();
                        } catch (Exception e1) {}
                        if (!result[1].equalsIgnoreCase("error")) {
                            dialog.dismiss();
                            dialogShow = false;
                            received = true;
                            finish();
                        } else {
                            // On "error" the loading dialog stays up and the activity is not
                            // finished here; the timer's tick limit closes it later.
                            try {
                                MyDialog.Builder builder = new MyDialog.Builder(SubmitRattings.this);
                                builder.setTitle(getString(R.string.atentie));
                                builder.setMessage(getString(R.string.NoInternetConnection));
                                builder.setCancelable(true);
                                builder.setPositiveButton(getString(R.string.continua), (dialog, which) -> {
                                    dialog.dismiss();
                                });
                                errorDialog = builder.create();
                                errorDialog.show();
                            } catch (Exception ignored) {
                            }
                        }
                    });
            }
        }
    /**
     * Creates and shows the loading dialog kept in the dialog field; a failure is swallowed and
     * leaves the field as it was.
     */
    private void initializeDialog(){
        try {
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setMessage(getString(R.string.Loading));
            builder.showProgress(true);
            builder.setBackAction(false);
            dialog = builder.create();
            dialog.show();
        } catch (Exception e) { }
    }
    /**
     * Back is ignored, so the activity closes only through the timer or a successful reply.
     */
    @Override
    public void onBackPressed() { }
}
