/*
 * Shows an offered taxi's number and ETA, beeps once, and starts a worker thread that posts one
 * tick per second to the UI thread until the counter reaches zero and accepts on its own. Accept
 * or refuse stop the countdown, disable both buttons, check READ_PHONE_STATE on API 23+, and then
 * send an "accept" or "cancel" action through MapWebService. Its reply comes back through
 * MyPostExecute: accept opens CallTaxiNow with the trip extras copied from this screen, cancel
 * closes the screen, and "error" re-enables the buttons. The rolling flag is shared by the thread,
 * the buttons and onDestroy.
 */
package com.belbezo.newnova;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Pair;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a taxi's ETA and counts down from secondsLeft seconds. At zero the offer is accepted automatically
 * unless the user accepts or refuses first. The trip details passed in are forwarded to
 * CallTaxiNow on acceptance.
 */
public class ShowETA extends Activity  {
    public String WEB_SERVICE_URL;
    public TextView counter;
    /**
     * Read by the worker thread's loop condition but changed only by ticks posted to the UI
     * thread.
     */
    public Integer secondsLeft = 10;
    private Button accept,cancel;
    /**
     * eta and timp_real fall back to 3 when their extras are missing; idcomanda falls back to 0.
     */
    Integer idcomanda, eta, timp_real;
    /**
     * Built while the activity is constructed on the main thread, so the runnables posted to it
     * run there.
     */
    Handler mHandler = new Handler();
    private Thread myThread;
    /**
     * Cleared by StartAccepta, StartRefuza, either button and onDestroy; both the loop and each
     * posted tick check it.
     */
    public Boolean rolling = true;
    /**
     * Trip details read from the starting intent in onCreate and handed on unchanged to
     * CallTaxiNow in Accepta.
     */
    public String edit_address_street="";
    public String edit_address_street_no="";
    public String edit_address_building_no="";
    public String edit_address_more_details_no="";
    public String longitude_sel="";
    public String latitude_sel="";
    public String companie_taxi="";
    public String numar_masina="";
    public String driver_uuid="";

    /**
     * Filled only when existaFurnizor is "1"; otherwise they stay empty and are not forwarded.
     */
    public String latitude_com="";
    public String longitude_com="";
    public String existaFurnizor="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.popup_show_down, R.anim.popup_hide_down);

        setContentView(R.layout.activity_show_eta);
        idcomanda=getIntent().getIntExtra("idcomanda",0);

        timp_real=getIntent().getIntExtra("timp_real",3);

        // The caller must supply this extra, since equalsIgnoreCase is called on it directly. Any
        // value other than "1" becomes "0", so Accepta later sends only "1" or "0".
        existaFurnizor=getIntent().getStringExtra("existaFurnizor");
        if (existaFurnizor.equalsIgnoreCase("1")) {
            latitude_com=getIntent().getStringExtra("latitude_com");
            longitude_com=getIntent().getStringExtra("longitude_com");
        } else {
            existaFurnizor = "0";
        }

        // String extras that are absent stay null here and are forwarded as null.
        edit_address_street=getIntent().getStringExtra("edit_address_street");
        edit_address_street_no=getIntent().getStringExtra("edit_address_street_no");
        edit_address_building_no=getIntent().getStringExtra("edit_address_building_no");
        edit_address_more_details_no=getIntent().getStringExtra("edit_address_more_details_no");
        longitude_sel=getIntent().getStringExtra("longitude_sel");
        latitude_sel=getIntent().getStringExtra("latitude_sel");
        companie_taxi=getIntent().getStringExtra("companie_taxi");
        numar_masina=getIntent().getStringExtra("numar_masina");
        driver_uuid=getIntent().getStringExtra("driver_uuid");
        // Shown as whole minutes, so an eta of 3 reads "3 min".
        eta=getIntent().getIntExtra("eta",3);

        // The format string's placeholder takes the car number.
        String final_text = String.format(getString(R.string.ATaxiCanArrive), numar_masina);

        TextView title = findViewById(R.id.TitluPagina);
        title.setText(final_text);


        TextView mETA= findViewById(R.id.etaTextView);
        mETA.setText(eta+" min");
        // Shows the layout's own text until the first tick replaces it with the remaining seconds.
        counter = findViewById(R.id.textView2);

        //initialize sounds
        MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);

        //release the media player when it is finished playing
        mp.setOnCompletionListener(MediaPlayer::release);

        //start the audio
        mp.start();

        //Start thread
        myThread = new Thread(()-> {
                    // Loops once per second until the countdown passes zero or a button clears
                    // rolling. The check runs on this thread while secondsLeft is changed on the UI thread,
                    // so one more tick can already be posted when rolling turns false.
                    while((secondsLeft >= 0) && (rolling)){
                        try{

                            // An interrupt from StartAccepta, StartRefuza or onDestroy makes sleep
                            // throw. The empty catch lets the loop check rolling again, and since
                            // rolling is already false the thread ends.
                            Thread.sleep(1000);
                            // The decrement, the text update and the vibration run on the UI
                            // thread through mHandler, because views may only be touched there.
                            // Starting from secondsLeft = 10, the tenth tick reaches 0 and accepts
                            // automatically.
                            mHandler.post(()->{
                                // Decremented before display, so from 10 the first tick shows 9.
                                secondsLeft--;
                                counter.setText(secondsLeft.toString());
                                // Vibrates for 300 ms on every tick, including the one that
                                // reaches zero.
                                Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                v.vibrate(300);
                                // rolling is checked again because a tick posted just before a tap
                                // can run after it. Without this check, a refused offer could
                                // still be accepted.
                                if((rolling) && (secondsLeft == 0))
                                {
                                    // The screen stays until the accept reply (or the permission
                                    // answer) arrives, as after a tap on accept.
                                    StartAccepta();
                                }
                            });

                        }catch (Exception e){}}});
        myThread.start(); //Start the thread

        //Enable the buttons
        accept = findViewById(R.id.button1);
        accept.setClickable(true);
        accept.setBackgroundColor(getResources().getColor(R.color.green));
        // rolling is cleared before StartAccepta so a tick already posted cannot start a second
        // accept.
        accept.setOnClickListener(view -> {
            rolling=false;
            StartAccepta();
        });

        cancel = findViewById(R.id.button2);
        cancel.setClickable(true);
        cancel.setBackgroundColor(getResources().getColor(R.color.red));
        cancel.setOnClickListener(view -> {
            rolling=false;
            StartRefuza();
        });


    }

    /**
     * Disabling and greying both buttons keeps a second request from going out while one is
     * pending. MyAccept runs at once when the permission is held or the API is below 23; otherwise
     * it runs from onRequestPermissionsResult under code 999.
     */
    public void StartAccepta() {
            //Stop thread
            rolling=false;
            // Wakes the worker out of its one-second sleep so it stops without waiting.
            myThread.interrupt();
            cancel.setClickable(false);
            cancel.setBackgroundColor(getResources().getColor(R.color.background));
            accept.setClickable(false);
            accept.setBackgroundColor(getResources().getColor(R.color.background));

            // SDK_INT > 22 means API 23 and up, where runtime permission requests exist.
            if (Build.VERSION.SDK_INT > 22)
                if (ApiCompat.checkSelfPermission(ShowETA.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                    ApiCompat.requestPermissions(ShowETA.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 999);
                else
                    MyAccept();
            else
                MyAccept();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 999 belongs to accept and 998 to cancel. A denial, or the empty
        // grantResults of a cancelled request, closes the screen, since its buttons are disabled
        // and back is ignored.
        if ((requestCode == 999) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
            MyAccept();
        else
        if ((requestCode == 998) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
            MyCancel();
        else
            finish();
    }


    /**
     * Sends the refusal. MyPostExecute sends any reply whose response[0] is not "accept", and
     * whose body is not "error", to DoRefuza.
     */
    private void MyCancel()
    {
        String MyVirtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");
        String webServiceUrl;
        // A "currentlinknumber" of "1", or a missing one, selects WEB_URL1; any other value
        // selects WEB_URL2.
        if (getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
            webServiceUrl = getString(R.string.WEB_URL1);
        else
            webServiceUrl = getString(R.string.WEB_URL2);
        MapWebService wsi = new MapWebService();
        List<Pair<String, String>> opz = new ArrayList<>();

        // version comes from the USER preferences with a default of "0"; device_id comes from
        // "VirtualImei", also defaulting to "0".
        opz.add(new Pair("version",getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
        opz.add(new Pair("device_id", MyVirtualImei));
        opz.add(new Pair("app_id", "androidapp"));

        // The action pair is the only parameter that differs from MyAccept.
        opz.add(new Pair("action", "cancel"));
        wsi.execute(webServiceUrl,"cancel", opz, ShowETA.this);
    }


    /**
     * Builds the same parameters as MyCancel but with the "accept" action and tag, so a successful
     * reply reaches Accepta.
     */
    private void MyAccept()
    {
        String MyVirtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");
        String webServiceUrl;
        if (getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
            webServiceUrl = getString(R.string.WEB_URL1);
        else
            webServiceUrl = getString(R.string.WEB_URL2);
        MapWebService wsi = new MapWebService();
        List<Pair<String, String>> opz = new ArrayList<>();

        opz.add(new Pair("version",getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
        opz.add(new Pair("device_id", MyVirtualImei));
        opz.add(new Pair("app_id", "androidapp"));

        opz.add(new Pair("action", "accept"));
        wsi.execute(webServiceUrl,"accept", opz, ShowETA.this);
    }


    /**
     * Runs on the UI thread from MyPostExecute after a non-error reply to "accept".
     */
    public void Accepta(String Response)
    {
        Intent intent = new Intent(ShowETA.this, CallTaxiNow.class);
        intent.putExtra("idcomanda",idcomanda);
        intent.putExtra("edit_address_street_no",edit_address_street_no);
        intent.putExtra("edit_address_street",edit_address_street);
        intent.putExtra("edit_address_building_no",edit_address_building_no);
        intent.putExtra("edit_address_more_details_no",edit_address_more_details_no);
        intent.putExtra("latitude_sel",latitude_sel);
        intent.putExtra("longitude_sel",longitude_sel);
        intent.putExtra("companie_taxi",companie_taxi);
        intent.putExtra("numar_masina",numar_masina);
        intent.putExtra("driver_uuid",driver_uuid);
        // Sends one minute less than was shown, so an eta of 3 goes on as 2.
        intent.putExtra("eta",eta-1);
        intent.putExtra("timp_real",timp_real);

        // Mirrors onCreate: the coordinates are forwarded only when a provider flag of "1" was
        // received.
        if (existaFurnizor.equalsIgnoreCase("1")) {
            intent.putExtra("existaFurnizor", "1");
            intent.putExtra("latitude_com", latitude_com);
            intent.putExtra("longitude_com", longitude_com);
        } else {
            intent.putExtra("existaFurnizor", "0");
        }

        startActivity(intent);
        // Closes this screen so it is not left under CallTaxiNow.
        finish();
    }



    /**
     * An inner class, so its reply handler can reach this activity's buttons, Accepta and
     * DoRefuza.
     */
    private class MapWebService extends MyWebService {

        @Override
        protected void MyPostExecute(String[] response)
        {
            // The reply is handled on the UI thread, where the dialog and buttons may be touched,
            // whatever thread MyPostExecute is called on.
            runOnUiThread(()->{
                // An "error" body shows a non-cancelable notice and leaves this screen open; closing
                // the notice enables both buttons again, so the user can retry or refuse.
                if (!response[1].equalsIgnoreCase("error"))
                    if (response[0].equals("accept"))
                        Accepta(response[1]);
                    else
                        DoRefuza(response[1]);
                else
                try {
                    // If building or showing the dialog throws, the exception is swallowed and
                    // both buttons stay disabled.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShowETA.this);

                    builder.setTitle(getString(R.string.atentie));
                    builder.setMessage(getString(R.string.NoInternetConnection));
                    builder.setCancelable(false);

                    builder.setPositiveButton(getString(R.string.continua), (di, which)->
                    {
                        di.cancel();
                        accept.setClickable(true);
                        accept.setBackgroundColor(getResources().getColor(R.color.green));
                        cancel.setClickable(true);
                        cancel.setBackgroundColor(getResources().getColor(R.color.red));
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                } catch (Exception ee) {}

            });
        }

    }

    /**
     * Same steps as StartAccepta, but the permission request uses code 998 and leads to MyCancel.
     */
    public void StartRefuza()
        {
            //Stop thread
            rolling=false;
            // Interrupts the worker's sleep so the countdown stops at once.
            myThread.interrupt();
            cancel.setClickable(false);
            cancel.setBackgroundColor(getResources().getColor(R.color.background));
            accept.setClickable(false);
            accept.setBackgroundColor(getResources().getColor(R.color.background));

            if (Build.VERSION.SDK_INT > 22)
                if (ApiCompat.checkSelfPermission(ShowETA.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                    ApiCompat.requestPermissions(ShowETA.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 998);
                else
                    MyCancel();
            else
                MyCancel();
    }

    /**
     * A cancel reply only closes the screen; its body is not read.
     */
    public void DoRefuza(String Response)
    {
        finish();
    }



    /**
     * Back does nothing, so the screen closes only through an accepted offer, a refusal, or a
     * permission denial.
     */
    @Override
    public void onBackPressed(){}

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen, so it cannot accept for a screen that is gone.
        rolling=false;
        myThread.interrupt();
        super.onDestroy();
    }


}
