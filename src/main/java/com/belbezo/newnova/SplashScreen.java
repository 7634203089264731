/*
 * Drives a splash screen that runs the app's startup sequence before handing off to a login or
 * registration screen. onResume requires accepted terms and, on newer Android, the
 * READ_PHONE_STATE grant; myOnResume1 then sends a "check_link" request to one of two server URLs.
 * The reply, via MapWebService, stores feature flags and which URL to use next, then either opens
 * FirstScreenActivity or checks the Play Store version. TryConnection2 then sends "load_user_data"
 * under a 3-second watchdog timer, and CheckIfIsRegistered polls for Google Play services before
 * starting the next activity. Progress and results are shared through this activity's fields and
 * the "USER" preferences.
 */
package com.belbezo.newnova;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SplashScreen extends Activity {
    public static final int REQUEST_CODE_TERMS = 4;
    /**
     * Static, so it is shared by every instance; it is only read here, and when true it short-cuts
     * check_link to FirstScreenActivity and makes TryConnection2 do nothing.
     */
    public static boolean sintLogat;
    Timer countdownTimer;
    TimerTask countdownTimerTask;
    MyDialog dialog, serviceDialog;

    MyDialog.Builder noNetBuilder;
    MyDialog noNetDialog;
    /**
     * Shared between the countdown TimerTask (run on the UI thread) and the web-service callbacks;
     * received marks a usable load_user_data reply, and startCalled makes sure only one request is
     * sent per attempt.
     */
    Boolean dialogShowing = false, received = false, startCalled = false;
    /**
     * Counts watchdog ticks of 3 seconds each, not seconds; a value above 3 means the reply did
     * not arrive in time.
     */
    Integer totalSeconds = 0;
    Boolean showNoNet = false;
    /**
     * Holds the "registered" value from the user data; "1" leads to FirstScreenActivity, anything
     * else to RegisterActivity.
     */
    String IsRegistered = "0";
    boolean isGooglePlay = false;
    /**
     * Set while a Play services check is running, so a tick that comes during a check is skipped.
     */
    boolean myRuleaza = false;
    TimerTask myCheckGoogle;
    Timer myCheckGoogleT;

    /**
     * Makes myOnResume1 run at most once per activity instance, although onResume, the permission
     * result and the terms result can each call it.
     */
    private boolean runMyOnResume1;
    Random generator;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context passed to the superclass is whatever LocaleHelper.onAttach returns for "ro",
        // so resources are resolved for that locale.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
    }

    // #################################### START #########################################
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runMyOnResume1 = false;
        generator = new Random();
        setContentView(R.layout.activity_splash_screen);
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // earlier one, so adding again would give two copies.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }

        // Built once here and reused by ShowNetError, which creates a new dialog from it each time
        // a load attempt fails.
        noNetBuilder = new MyDialog.Builder(this);
        noNetBuilder.setMessage(getResources().getString(R.string.NoInternetConnection));
        noNetBuilder.setTitle(getResources().getString(R.string.Error));
        noNetBuilder.setBackAction(false);
        // Retry clears showNoNet before dismissing, so ShowNetError will not try to cancel this
        // dialog again, then starts a fresh load attempt.
        noNetBuilder.setPositiveButton(getResources().getString(R.string.Retry), (dialog, which) -> {
            showNoNet = false;
            dialog.dismiss();
            TryConnection2();
        });
        // Close sends the task to the back and ends the process, with System.exit and finish as
        // fallbacks if the earlier calls throw.
        noNetBuilder.setNegativeButton(getResources().getString(R.string.CloseApp), (dialog, which) -> {
            showNoNet = false;
            dialog.dismiss();
            try {
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception e) {}
            try {
                System.exit(1);
            } catch (Exception e) {}
            finish();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.splash_screen, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process rather than returning to a previous screen, the same way as
        // the Close button of the no-network dialog.
        try {
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {}
        try {
            System.exit(1);
        } catch (Exception e) {}
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // an interrupted request delivers empty results
        if (requestCode == 999 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Request code 999 comes from myOnResume; a grant continues the startup, a denial
            // closes the screen, and other codes are ignored.
            myOnResume1();
        } else if (requestCode == 999 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            finish();
        }
    }

    public void CheckForNewVersion() {
        new GetVersionCode().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory preferences change at once, so a
     * read right after (as MapWebService does with "linknumber") sees the new value.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private void AfterCheckLink() {
        // A true sintLogat skips the version check and the user-data load.
        if (sintLogat) {
            startActivity(new Intent(this, FirstScreenActivity.class));
            finish();
        } else CheckForNewVersion();
    }

    protected void myOnResume() {
        // Runtime permissions exist only from API 23, so older devices go straight on to
        // myOnResume1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 999);
            } else myOnResume1();
        } else myOnResume1();
    }

    protected void myOnResume1() {
        if (!runMyOnResume1) {
            runMyOnResume1 = true;
            // nextInt() can be negative, so nextInt() % 3 lies in -2..2 and myRand in -1..3; only
            // a remainder of 2 gives 3 and selects the second URL, and every other value selects
            // the first.
            int myRand = generator.nextInt() % 3;
            myRand++;
            // Both values are read before "newaccount" is overwritten with "1"; on a first run it
            // still holds its default "2", so a new VirtualImei is made, and later runs keep the
            // stored one unless it is still "0".
            String newaccount = getSharedPreferences("USER", MODE_PRIVATE).getString("newaccount", "2");
            String VirtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");
            SavePreferences("newaccount", "1");
            if (VirtualImei.equalsIgnoreCase("0") || (!newaccount.equalsIgnoreCase("1"))) {
                Calendar calendar = Calendar.getInstance();
                // Adds the zone and DST offsets to UTC millis and takes the remainder by one day,
                // giving local milliseconds since midnight; at 08:30:00 local time this is
                // 30600000.
                long millisForCurrentDay = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET) + calendar.getTimeInMillis()) % (24 * 60 * 60 * 1000);
                // Exactly midnight would give 0, which equals the "not set" default, so it is
                // replaced by 1.
                if (millisForCurrentDay == 0) millisForCurrentDay = 1;
                VirtualImei = Long.toString(millisForCurrentDay);
            }
            SavePreferences("VirtualImei", VirtualImei);

            String myURL;

            // "linknumber" records which URL was tried, so the check_link reply can decide which
            // URL becomes current.
            if (myRand == 3) {
                SavePreferences("linknumber", "2");
                myURL = getString(R.string.WEB_URL2);
            } else {
                SavePreferences("linknumber", "1");
                myURL = getString(R.string.WEB_URL1);
            }

            final String action = "check_link";
            SplashScreen.MapWebService performBackgroundTask = new SplashScreen.MapWebService();
            List<Pair<String, String>> myData = new ArrayList<>();
            myData.add(new Pair<>("action", action));
            // MyWebService gets the URL, the action name, the form pairs and this activity; the
            // action comes back as result[0] in MyPostExecute.
            performBackgroundTask.execute(myURL, action, myData, SplashScreen.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the terms screen uses this request code; accepting saves the flag and continues the
        // startup, any other result ends the process.
        if (requestCode == REQUEST_CODE_TERMS) {
            if (resultCode == RESULT_OK) {
                SavePreferences("acceptedTerm", "1");
                myOnResume1();
            } else {
                try {
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {}
                try {
                    System.exit(1);
                } catch (Exception e) {}
                finish();
            }
        }
    }

    /**
     * Reads the installed versionName and tries to find a newer one on the Play Store page, then
     * either offers an update or goes on to TryConnection2.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {
        String curVersion;
        String newVersion;

        @Override
        protected String doInBackground(Void... voids) {
            curVersion = "0";
            try {
                curVersion = SplashScreen.this.getPackageManager().getPackageInfo(SplashScreen.this.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {}

            // Saved before the network call so MyLoadUseData can send it as "version"; "0" is
            // stored if the package lookup fails.
            SharedPreferences sharedPreferences = getSharedPreferences("USER", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("version", curVersion);
            editor.apply();

            // Starts equal to the installed version, so if the page cannot be fetched or parsed no
            // update is offered.
            newVersion = curVersion;
            try {
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";
                Document doc = Jsoup.connect(url).timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get();
                if (doc != null) {
                    // For each element whose own text contains "Current Version", the text of its
                    // last sibling ends up as newVersion; with several matches the last one wins.
                    Elements Version = doc.getElementsContainingOwnText("Current Version");
                    for (Element v : Version) {
                        if (v.siblingElements() != null) {
                            Elements sibElemets = v.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }
            } catch (Exception e) {}
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            try {
                // Versions are compared as floats, so "1.4" against "1.5" offers the update; a
                // value such as "1.4.2" throws NumberFormatException and takes the catch path.
                if (Float.parseFloat(curVersion) < Float.parseFloat(onlineVersion)) {
                    MyDialog.Builder versionCheckDialog = new MyDialog.Builder(SplashScreen.this);
                    versionCheckDialog.setTitle(getResources().getString(R.string.UpdateAvailable));
                    versionCheckDialog.setBackAction(false);
                    versionCheckDialog.setMessage(getResources().getString(R.string.WantUpdate));
                    // Yes opens the store app when "com.android.vending" is installed, otherwise
                    // the web page, and does not call TryConnection2.
                    versionCheckDialog.setPositiveButton(getResources().getString(R.string.Yes), (dialogInterface, i) -> {
                        String myBuff1;
                        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            getPackageManager().getPackageInfo("com.android.vending", 0);
                            myBuff1 = "market://details?id=" + appPackageName;
                        } catch (Exception e) {
                            myBuff1 = "https://play.google.com/store/apps/details?id=" + appPackageName;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(myBuff1));
                        startActivity(intent);
                        dialogInterface.dismiss();
                    });
                    versionCheckDialog.setNegativeButton(getResources().getString(R.string.No), (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        TryConnection2();
                    });
                    versionCheckDialog.create().show();
                } else {
                    // No newer version: the load attempt starts after a 2000 ms delay on the main
                    // thread.
                    runOnUiThread(() -> {
                        Handler myHandler = new Handler();
                        myHandler.postDelayed(SplashScreen.this::TryConnection2, 2000);
                    });
                }
            } catch (Exception e) {
                // A version that cannot be parsed is treated like no update, with the same delayed
                // TryConnection2.
                runOnUiThread(() -> {
                    Handler myHandler = new Handler();
                    myHandler.postDelayed(SplashScreen.this::TryConnection2, 2000);
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; until "acceptedTerm" is "1" the terms screen is shown, and its
        // result comes back through onActivityResult.
        String myCheck = getSharedPreferences("USER", MODE_PRIVATE).getString("acceptedTerm", "0");
        if (myCheck.equalsIgnoreCase("1")) {
            myOnResume();
        } else {
            Intent intent = new Intent(this, Terms.class);
            intent.putExtra("myType", 0);
            startActivityForResult(intent, REQUEST_CODE_TERMS);
        }
    }

    /**
     * Starts one load attempt: shows the loading dialog, resets the shared flags and starts a
     * timer whose first tick sends load_user_data and whose later ticks watch for the reply.
     */
    public void TryConnection2() {
        if (!sintLogat) {
            try {
                initializeDialog();
                totalSeconds = 0;
                received = false;
                startCalled = false;
                countdownTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> {
                            // Ticks run at 0, 3, 6 and 9 seconds; if nothing has been received,
                            // the fourth tick raises totalSeconds to 4 and triggers the error.
                            totalSeconds++;
                            // A reply resets the counter to 0, so the timeout check below cannot
                            // fire on this same tick.
                            if (received) {
                                totalSeconds = 0;
                                cancel();
                                dialog.dismiss();
                                dialogShowing = false;
                            }

                            // An error reply sets totalSeconds to 4 in MapWebService, so the next
                            // tick makes it 5 and shows the error within 3 seconds.
                            if (totalSeconds > 3) {
                                cancel();
                                dialog.dismiss();
                                dialogShowing = false;
                                ShowNetError();

                            }

                            // Only the first tick sends the request; startCalled stops later ticks
                            // from sending it again while waiting.
                            if ((!received) && (!startCalled)) {
                                startCalled = true;
                                MyLoadUseData();
                            }
                        });

                    }
                };
                // The Timer of an earlier attempt is cancelled before the new one is made.
                if (countdownTimer != null)
                    countdownTimer.cancel();
                countdownTimer = new Timer();
                // A delay of 0 runs the first tick at once, then every 3000 ms until the task
                // cancels itself.
                countdownTimer.schedule(countdownTimerTask, 0, 3000); // 3 secunde
            } catch (Exception e) {}
        }
    }

    private void MyLoadUseData() {
        String VirtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");
        // "currentlinknumber" is set by the check_link reply; when it is missing the first URL is
        // used.
        String URL = (getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1")) ? getString(R.string.WEB_URL1) : getString(R.string.WEB_URL2);


        String action = "load_user_data";
        SplashScreen.MapWebService performBackgroundTask = new SplashScreen.MapWebService();
        List<Pair<String, String>> myData = new ArrayList<>();
        // "version" is the versionName saved by GetVersionCode, and "device_id" the value stored
        // by myOnResume1.
        myData.add(new Pair<>("version", getSharedPreferences("USER", Context.MODE_PRIVATE).getString("version", "0")));
        myData.add(new Pair<>("device_id", VirtualImei));
        myData.add(new Pair<>("app_id", "androidapp"));
        myData.add(new Pair<>("action", action));
        performBackgroundTask.execute(URL, action, myData, SplashScreen.this);
    }

    /**
     * The dialog is stored in a field because the countdown task and CheckIfIsRegistered both
     * dismiss it.
     */
    private void initializeDialog() {
        try {
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setMessage(getString(R.string.Loading));
            builder.showProgress(true);
            builder.setBackAction(false);
            this.dialog = builder.create();
            dialog.show();
        } catch (Exception e) {}
    }


    /**
     * Polls once a second until Google Play services report SUCCESS, then starts the screen chosen
     * by IsRegistered and finishes.
     */
    public void WaitForPlayServices() {
        myCheckGoogle = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (!myRuleaza) {
                        myRuleaza = true;
                        // verific sa fie GMC instalat pe device
                        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
                        int playServicesStatus = googleAPI.isGooglePlayServicesAvailable(SplashScreen.this);
                        // While the status is not SUCCESS the timer keeps running, and for an
                        // error the user can resolve, the Play services error dialog is shown.
                        if (playServicesStatus != ConnectionResult.SUCCESS) {
                            isGooglePlay = false;
                            if (googleAPI.isUserResolvableError(playServicesStatus)) {
                                googleAPI.getErrorDialog(SplashScreen.this, playServicesStatus, 9000).show();
                            }
                        } else {
                            isGooglePlay = true;
                            try {
                                myCheckGoogleT.cancel();
                            } catch (Exception e) {}
                            // The registration reply decides the next screen: "1" goes to
                            // FirstScreenActivity, anything else to RegisterActivity.
                            if (IsRegistered.equalsIgnoreCase("1"))
                                startActivity(new Intent(SplashScreen.this, FirstScreenActivity.class));
                            else
                                startActivity(new Intent(SplashScreen.this, RegisterActivity.class));
                            finish();
                        }
                        try {
                            // Each check also cancels the load countdown, so its timeout cannot
                            // fire once user data has arrived.
                            countdownTimer.cancel();
                        } catch (Exception e) {}
                        myRuleaza = false;
                    }
                });

            }
        };
        myRuleaza = false;
        myCheckGoogleT = new Timer();
        myCheckGoogleT.schedule(myCheckGoogle, 0, 1000); // 1 secunde
    }

    /**
     * If an earlier no-network dialog is still flagged as showing, it is cancelled first, so only
     * one is on screen.
     */
    public void ShowNetError() {
        try {
            if (showNoNet) noNetDialog.cancel();
            showNoNet = true;
            noNetDialog = noNetBuilder.create();
            noNetDialog.show();
        } catch (Exception e) {}
    }

    /**
     * Parses the load_user_data reply; "user_data" is itself a JSON string, so it is parsed a
     * second time. If any step before received throws, received stays false and the countdown
     * shows the network error.
     */
    public void CheckIfIsRegistered(String json) {
        try {
            JSONObject result = new JSONObject(json);
            String mesaj = result.getString("user_data");
            JSONObject userData = new JSONObject(mesaj);
            IsRegistered = userData.getString("registered");

            try {
                SharedPreferences sharedPreferences = getSharedPreferences("USER", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The two map server values are optional; a missing one only skips saving them and
                // does not block the rest.
                editor.putString("map_server1", userData.getString("map_server1"));
                editor.putString("map_server2", userData.getString("map_server2"));
                editor.apply();
            } catch (Exception e) {}

            // received is set before the dialog is dismissed, so the next countdown tick stops its
            // timer rather than timing out.
            received = true;
            dialog.dismiss();
            dialogShowing = false;
            received = true;
            WaitForPlayServices();
        } catch (Exception e) {}
    }

    /**
     * Handles the replies to both requests; result[0] is the action and result[1] the body, or
     * "error" when the call failed.
     */
    private class MapWebService extends MyWebService {
        @Override
        protected void MyPostExecute(final String[] result) {
            runOnUiThread(() -> {
                try {
                    serviceDialog.dismiss();
                } catch (Exception e) {}

                if (!result[1].equalsIgnoreCase("error")) {
                    if (result[0].equals("check_link")) {
                        // Fields are read in the order OK, VIP, TIPS, CARD, POS, COMISION, so a
                        // missing TIPS leaves TIPS, CARD, POS and COMISION at these defaults.
                        String OK = "NotOK", VIP = "0", CARD = "0", TIPS = "0", POS = "0", COMISION = "0";
                        try {
                            JSONObject reply = new JSONObject(result[1]);
                            JSONObject linkResult = reply.getJSONObject("result");
                            OK = linkResult.getString("OK");
                            VIP = linkResult.getString("VIP");
                            TIPS = linkResult.getString("TIPS");
                            CARD = linkResult.getString("CARD");
                            POS = linkResult.getString("POS");
                            COMISION = linkResult.getString("COMISION");
                        } catch (Exception e) {}
                        // Each flag is stored as "1" only when the reply value is "1", ignoring
                        // case; anything else, including a parse failure, stores "0".
                        if (COMISION.equalsIgnoreCase("1"))
                            SavePreferences("COMISION", "1");
                        else
                            SavePreferences("COMISION", "0");
                        if (POS.equalsIgnoreCase("1"))
                            SavePreferences("POS", "1");
                        else
                            SavePreferences("POS", "0");
                        if (VIP.equalsIgnoreCase("1"))
                            SavePreferences("VIP", "1");
                        else
                            SavePreferences("VIP", "0");
                        if (TIPS.equalsIgnoreCase("1"))
                            SavePreferences("TIPS", "1");
                        else
                            SavePreferences("TIPS", "0");
                        if (CARD.equalsIgnoreCase("1"))
                            SavePreferences("CARD", "1");
                        else
                            SavePreferences("CARD", "0");

                        // An "ok" reply keeps the URL that was tried as the current one, and any
                        // other reply switches to the other URL; with "linknumber" "2" and no
                        // "ok", "currentlinknumber" becomes "1".
                        if (OK.equalsIgnoreCase("ok")) {
                            if (getSharedPreferences("USER", MODE_PRIVATE).getString("linknumber", "1").equalsIgnoreCase("1"))
                                SavePreferences("currentlinknumber", "1");
                            else
                                SavePreferences("currentlinknumber", "2");
                        } else {
                            if (getSharedPreferences("USER", MODE_PRIVATE).getString("linknumber", "1").equalsIgnoreCase("1"))
                                SavePreferences("currentlinknumber", "2");
                            else
                                SavePreferences("currentlinknumber", "1");
                        }
                        AfterCheckLink();
                    } else {
                        // vezi daca ii registered
                        CheckIfIsRegistered(result[1]);
                    }
                } else {
                    // A failed check_link also switches to the other URL and then carries on as
                    // after a reply.
                    if (result[0].equals("check_link")) {
                        if (getSharedPreferences("USER", MODE_PRIVATE).getString("linknumber", "1").equalsIgnoreCase("1"))
                            SavePreferences("currentlinknumber", "2");
                        else
                            SavePreferences("currentlinknumber", "1");
                        AfterCheckLink();
                    } else {
                        // A failed load_user_data forces the counter to its limit, so the next
                        // countdown tick shows the network error.
                        totalSeconds = 4;
                    }
                }
            });

        }
    }

    /**
     * Inflates the same splash layout into the container added in onCreate.
     */
    public static class PlaceholderFragment extends Fragment {
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_splash_screen, container, false);
        }
    }

}
