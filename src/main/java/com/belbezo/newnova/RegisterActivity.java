/*
 * Runs one screen that switches among login, password-recovery and sign-up forms, checks the typed
 * fields, and sends the chosen request to a web service whose address is picked from preferences.
 * A static windowType selects the mode. SetWindow lays out the fields for it, the send button
 * routes to the matching attempt method, and the retry button of the no-network dialog uses it to
 * pick which request to repeat. Each request goes through its Try method, which shows a
 * loading dialog and starts a timer; the first tick sends the request, and later ticks either
 * close the dialog once a response handler sets received or give up after the fourth tick.
 * Responses come back through MapWebService to RegisterDevice, LoginDevice or
 * ForgotPasswordDevice, which parse nested JSON and save the server's device id under VirtualImei
 * in the USER preferences.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * A screen that offers login, registration and password recovery via email/password.
 */

public class RegisterActivity extends Activity {

    /**
     * Request code for the Terms screen opened before sign-up; onActivityResult proceeds to the
     * sign-up request only when the result carries this code together with RESULT_OK.
     */
    public static final int REQUEST_CODE_TERMS = 4;


    /**
     * Current mode: 1 is login, 2 is password recovery, and any other value is sign-up (the
     * register button uses 3). Because it is static, every instance of the activity in the process
     * shares it; onCreate resets it to 1.
     */
    private static int windowType;


    // UI references.
    private EditText mFirstNameView;
    private EditText mPhoneView;
    private EditText mEmailView;
    private EditText mPasswordView;
    private EditText mRetypePasswordView;

    /**
     * Values copied from the fields when a form is submitted. The request builders read these
     * copies, so sign-up sends what was typed before the Terms screen opened, even if the fields
     * change afterwards.
     */
    private String mFirstName;
    private String mPhone;
    private String mEmail;
    private String mPassword;

    // My Web Service URL
    String WEB_SERVICE_URL;
    // My Loading Dialog
    MyDialog dialogGlobal;
    /**
     * True while the loading dialog is taken to be on screen; initializeDialog checks it and
     * dismisses the old dialog before showing a new one.
     */
    Boolean dialogGlobalShow = false;
    // My No Net Dialog
    MyDialog.Builder noNetDialogBuilder;
    MyDialog noNetDialog;
    // My Timer
    Timer countdownTimer;
    TimerTask countdownTimerTask;
    /**
     * Timeout state shared by all three Try methods and the response handlers. received
     * is set by a response handler, requestSent makes sure the request is sent once per attempt,
     * showNoNet records that a no-network dialog was already created, and ticks counts
     * the timer's ticks.
     */
    Boolean received = false;
    Boolean requestSent = false;
    Boolean showNoNet = false;
    Integer ticks = 0;

    /**
     * Mode buttons: each one sets windowType and rebuilds the layout. SetWindow hides the button
     * for the current mode and makes it unclickable, and bSend submits whichever mode is current.
     */
    Button bLogin;
    Button bForgot;
    Button bRegister;
    Button bSend;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the incoming context through LocaleHelper.onAttach with the code "ro" before the
        // framework keeps it, so everything this activity resolves from resources goes through the
        // returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
    }


    /**
     * Hides the soft keyboard using the window token of whichever view has focus; when nothing has
     * focus, or the input method service is not available, it does nothing.
     */
    public void HideKeyboard()
    {
        // Check if a view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Tapping the background layout or the form container hides the keyboard, so touching outside
     * the fields dismisses it.
     */
    private void SetHideKeyboard()
    {
        RelativeLayout layout = findViewById(R.id.relative_register);
        layout.setOnClickListener(v -> HideKeyboard());

        LinearLayout layout1 = findViewById(R.id.register_form1);
        layout1.setOnClickListener(v -> HideKeyboard());
    }

    /**
     * Moves focus to the given field, then toggles the soft keyboard with SHOW_IMPLICIT through
     * the input method service of the given context.
     */
    public static void showKeyboard(EditText editText, Context context)
    {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Reconfigures the shared form for windowType. Both form containers are hidden first and made
     * visible again at the end, after the title, fields, IME actions and buttons have been set.
     */
    void SetWindow()
    {
        findViewById(R.id.register_form1).setVisibility(View.GONE);
        findViewById(R.id.register_form).setVisibility(View.GONE);

        TextView titlu  = findViewById(R.id.titluRegister);
        switch(windowType) {
            case 1:
            {
                titlu.setText(getResources().getString(R.string.action_login));
                mFirstNameView.setVisibility(View.GONE);
                mPhoneView.setVisibility(View.GONE);
                mEmailView.setVisibility(View.VISIBLE);
                mPasswordView.setVisibility(View.VISIBLE);

                // In login mode the keyboard action moves from email to password and finishes on
                // the password field.
                mEmailView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mPasswordView.setImeOptions(EditorInfo.IME_ACTION_DONE);

                mRetypePasswordView.setVisibility(View.GONE);

                bLogin.setVisibility(View.GONE);
                bLogin.setClickable(false);

                bForgot.setVisibility(View.VISIBLE);
                bForgot.setClickable(true);

                bRegister.setVisibility(View.VISIBLE);
                bRegister.setClickable(true);

                break;
            }
            case 2:
            {
                titlu.setText(getResources().getString(R.string.action_forgot));
                mFirstNameView.setVisibility(View.GONE);
                mPhoneView.setVisibility(View.GONE);
                mEmailView.setVisibility(View.VISIBLE);

                // Recovery shows only the email field, so its keyboard action is Done.
                mEmailView.setImeOptions(EditorInfo.IME_ACTION_DONE);

                mPasswordView.setVisibility(View.GONE);
                mRetypePasswordView.setVisibility(View.GONE);

                bLogin.setVisibility(View.VISIBLE);
                bLogin.setClickable(true);
                bForgot.setVisibility(View.GONE);
                bForgot.setClickable(false);
                bRegister.setVisibility(View.VISIBLE);
                bRegister.setClickable(true);

                break;
            }
            // Sign-up, used for windowType 3 or any value not matched above. Email and password
            // get Next here; the retype field's IME option is never set in this code.
            default:
            {
                titlu.setText(getResources().getString(R.string.action_register));
                mFirstNameView.setVisibility(View.VISIBLE);
                mPhoneView.setVisibility(View.VISIBLE);
                mEmailView.setVisibility(View.VISIBLE);

                mEmailView.setImeOptions(EditorInfo.IME_ACTION_NEXT);

                mPasswordView.setVisibility(View.VISIBLE);
                mPasswordView.setImeOptions(EditorInfo.IME_ACTION_NEXT);

                mRetypePasswordView.setVisibility(View.VISIBLE);

                bLogin.setVisibility(View.VISIBLE);
                bLogin.setClickable(true);
                bForgot.setVisibility(View.VISIBLE);
                bForgot.setClickable(true);
                bRegister.setVisibility(View.GONE);
                bRegister.setClickable(false);

                break;
            }
        }

        View registerForm = findViewById(R.id.register_form);
        TextView legal = findViewById(R.id.legalInfo2);
        // The terms link appears only in login and recovery modes; in sign-up mode attemptRegister
        // opens the Terms screen itself.
        if (windowType == 1 || windowType == 2)
            legal.setVisibility(View.VISIBLE);
        else
            legal.setVisibility(View.GONE);
        registerForm.setVisibility(View.VISIBLE);
        findViewById(R.id.register_form1).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Create the NoNetException dialog
        noNetDialogBuilder = new MyDialog.Builder(this);
        noNetDialogBuilder.setMessage(getResources().getString(R.string.Mess_error));
        noNetDialogBuilder.setBackAction(false);
        noNetDialogBuilder.setTitle(getResources().getString(R.string.Title_error));
        noNetDialogBuilder.setPositiveButton(getResources().getString(R.string.Yes_error),
                (dialog, which) -> {
                    dialog.dismiss();
                    switch(windowType) {
                        case 1:
                        {
                            TryLogin();
                         }
                        break;
                        case 2:
                        {
                            TryForgotPassword();
                         }
                        break;
                        default:
                        {
                            TryRegister();
                         }
                     }
                });
        noNetDialogBuilder.setNegativeButton(getResources().getString(R.string.No_error),
                (dialog, which) -> {
                    dialog.dismiss();
                    try  		    {
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }  	 catch (Exception ex) {
                    }
                    try  			{
                        System.exit(1);
                    } catch (Exception ex) {
                    }
                    finish();
                });

        // Set up the login form.
        setContentView(R.layout.activity_register);

        // Set hide keyboard
        SetHideKeyboard();

        bLogin = findViewById(R.id.login_button);
        bLogin.setOnClickListener(v -> {
            windowType = 1;
            SetWindow();
        });

        bForgot = findViewById(R.id.forgot_button);
        bForgot.setOnClickListener(v -> {
            windowType = 2;
            SetWindow();
        });

        bRegister = findViewById(R.id.register_button);
        bRegister.setOnClickListener(v -> {
            windowType = 3;
            SetWindow();
        });

        bSend = findViewById(R.id.send_button);
        // Send dispatches on windowType with the same 1/2/other scheme as SetWindow, and hides the
        // keyboard first in every case.
        bSend.setOnClickListener(v -> {
            switch (windowType) {
                case 1: {
                    HideKeyboard();
                    attemptLogin();
                    break;
                }
                case 2: {
                    HideKeyboard();
                    attemptForgotPassword();
                    break;
                }
                default: {
                    HideKeyboard();
                    attemptRegister();
                    break;
                }
            }
        });

        // Starts in login mode; SetWindow at the end of onCreate applies this.
        windowType = 1;

        // Legal info
        findViewById(R.id.legalInfo).setOnClickListener(v -> {
            // Opens the Legal screen with myType 0.
            Intent intent = new Intent(RegisterActivity.this,Legal.class);
            intent.putExtra("myType", 0);
            startActivity(intent);
        });

        // Terms
        findViewById(R.id.legalInfo2).setOnClickListener(v -> {
            // Opens Terms with myType 2 and expects no result, unlike the myType 1 launch in
            // attemptRegister.
            Intent intent = new Intent(RegisterActivity.this,Terms.class);
            intent.putExtra("myType", 2);
            RegisterActivity.this.startActivity(intent);
        });

        mFirstNameView = findViewById(R.id.register_name);
        mPhoneView = findViewById(R.id.register_phone);
        mEmailView = findViewById(R.id.register_email);
        mPasswordView = findViewById(R.id.register_password);
        mRetypePasswordView = findViewById(R.id.register_retypepassword);

        // Must run after the findViewById calls above, because SetWindow reads the field and
        // button references and would hit null references if called earlier.
        SetWindow();
    }

    /**
     * Recovery needs only a non-empty email. Errors on all five fields are cleared first, because
     * the same views serve every mode and may still carry errors from another mode.
     */
    public void attemptForgotPassword() {
        // Reset errors.
        mFirstNameView.setError(null);
        mPhoneView.setError(null);
        mEmailView.setError(null);
        mPasswordView.setError(null);
        mRetypePasswordView.setError(null);

        // Store values at the time of the login attempt.
        mEmail = mEmailView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid email address.
        if (TextUtils.isEmpty(mEmail)) {
            // Wraps the required-field message in a black font tag through Html.fromHtml; every
            // field error on this screen is built the same way.
            mEmailView.setError(Html.fromHtml("<font color=\"#000000\">" + getString(R.string.error_field_required) + "</font>"));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt forgot password and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            TryForgotPassword();
        }
    }

    /**
     * Login requires a non-empty email and password, and focus goes to the first empty one in form
     * order. Example: if both are empty, both get errors and email gets focus; if only the
     * password is empty, the password gets focus.
     */
    public void attemptLogin() {

        // Reset errors.
        mFirstNameView.setError(null);
        mPhoneView.setError(null);
        mEmailView.setError(null);
        mPasswordView.setError(null);
        mRetypePasswordView.setError(null);

        // Store values at the time of the login attempt.
        mEmail = mEmailView.getText().toString();
        mPassword = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid email address.
        if (TextUtils.isEmpty(mEmail)) {
            mEmailView.setError(Html.fromHtml("<font color=\"#000000\">" + getString(R.string.error_field_required) + "</font>"));
            focusView = mEmailView;
            cancel = true;
        }

        if (TextUtils.isEmpty(mPassword)) {
            mPasswordView.setError(Html.fromHtml("<font color=\"#000000\">" + getString(R.string.error_field_required) + "</font>"));
            if (!cancel) focusView = mPasswordView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            TryLogin();
        }
    }

    /**
     * Sign-up checks name, phone, email, password and the retype field, in that order. It sets an
     * error on every failing field and focuses the first one. The only checks are for empty fields
     * and for the two passwords matching.
     */
    public void attemptRegister() {

        // Reset errors.
        mFirstNameView.setError(null);
        mPhoneView.setError(null);
        mEmailView.setError(null);
        mPasswordView.setError(null);
        mRetypePasswordView.setError(null);

        // Store values at the time of the login attempt.
        mFirstName = mFirstNameView.getText().toString();
        mPhone = mPhoneView.getText().toString();
        mEmail = mEmailView.getText().toString();
        mPassword = mPasswordView.getText().toString();
        String retypepassword = mRetypePasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid  name.
        if (TextUtils.isEmpty(mFirstName)) {
            mFirstNameView.setError(Html.fromHtml("<font color=\"#000000\">" + getString(R.string.error_field_required) + "</font>"));
            focusView = mFirstNameView;
            cancel = true;
        }

        // Check for a valid phone.
        if (TextUtils.isEmpty(mPhone)) {
            mPhoneView.setError(Html.fromHtml("<font color=\"#000000\">" + getString(R.string.error_field_required) + "</font>"));
            if (!cancel) focusView = mPhoneView;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(mEmail)) {
            mEmailView.setError(Html.fromHtml("<font color=\"#000000\">" + getString(R.string.error_field_required) + "</font>"));
            if (!cancel) focusView = mEmailView;
            cancel = true;
        }

        if (TextUtils.isEmpty(mPassword)) {
            mPasswordView.setError(Html.fromHtml("<font color=\"#000000\">" + getString(R.string.error_field_required) + "</font>"));
            if (!cancel) focusView = mPasswordView;
            cancel = true;
        }

        // The mismatch check runs before the empty check on the retype field. With password "abc"
        // and an empty retype, both checks fail, and the later required-field error replaces the
        // mismatch error on the same view.
        if (!mPassword.equals(retypepassword)) {
            mRetypePasswordView.setError(Html.fromHtml("<font color=\"#000000\">" + getString(R.string.error_password_mismatch) + "</font>"));
            if (!cancel) focusView = mRetypePasswordView;
            cancel = true;
        }

        if (TextUtils.isEmpty(retypepassword)) {
            mRetypePasswordView.setError(Html.fromHtml("<font color=\"#000000\">" + getString(R.string.error_field_required) + "</font>"));
            if (!cancel) focusView = mRetypePasswordView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt register and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Valid input opens the Terms screen with myType 1, expecting a result. The request is
            // sent from onActivityResult only if Terms returns RESULT_OK, so any other outcome
            // leaves the form as it was.
            Intent intent = new Intent(RegisterActivity.this,Terms.class);
            intent.putExtra("myType", 1);
            RegisterActivity.this.startActivityForResult(intent, REQUEST_CODE_TERMS);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and a cancelled Terms screen are ignored.
        if (requestCode == REQUEST_CODE_TERMS && resultCode == RESULT_OK) {
            sendRegister();
        }
    }

    /**
     * Sends the sign-up request using the values captured in attemptRegister.
     */
    public void sendRegister() {
        TryRegister();
    }

    @Override
    public void onBackPressed() {
        // Back does not return to a previous screen; it runs the same exit sequence as the No
        // button of the no-network dialog.
        try  		    {
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
        }  	 catch (Exception ex) {
        }
        try  			{
            System.exit(1);
        } catch (Exception ex) {
        }
        finish();
    }

    /**
     * Starts a sign-up attempt. It shows a loading dialog, resets the shared timeout state, and
     * runs a TimerTask at once and then every 3000 ms, posting each tick to the UI thread. Trace:
     * the tick at 0 ms makes ticks 1 and sends the request, and the ticks at 3 s and 6 s
     * make it 2 and 3. If no response has set received, the tick at 9 s makes it 4, which is
     * above 3, so the task cancels itself, closes the dialog and shows the no-network dialog.
     */
    public void TryRegister()
    {
        initializeDialog();
        ticks = 0;
        received= false;
        requestSent = false;
        countdownTimerTask = new TimerTask()
        {
            public void run ()
            {
                runOnUiThread(() -> {
                    ticks = ticks + 1;
                    // A response handler set received. The count is reset so the check below
                    // cannot fire, further ticks are stopped, and the loading dialog is closed.
                    if (received)
                    {
                        ticks = 0;
                        // Inside the lambda, this refers to the anonymous TimerTask, so this call
                        // cancels that task's future runs.
                        this.cancel();
                        dialogGlobal.dismiss();
                        dialogGlobalShow = false;
                    }
                    // Also reached when MapWebService sets ticks to 4 on an error result:
                    // the next tick raises it to 5 and ends the attempt early.
                    if (ticks > 3 )
                    {
                        this.cancel();
                        dialogGlobal.dismiss();
                        dialogGlobalShow = false;
                        ShowNetError();
                    }

                    // requestSent makes sure the request goes out only on the first tick, not again
                    // every 3 seconds.
                    if (!received && !requestSent)
                    {
                        requestSent = true;
                        MyRegister();
                    }
                });

            }
        };

        // A new Timer is created for each attempt, once the one of the attempt before is cancelled.
        if (countdownTimer != null)
            countdownTimer.cancel();
        countdownTimer = new Timer();

        //Call the TimerTask every 3 seconds
        countdownTimer.schedule(countdownTimerTask, 0, 3000);
    }

    /**
     * Same timeout cycle as TryRegister, but the first tick sends the login request. It shares
     * ticks, received and requestSent with the other attempts, so only one attempt's state is
     * tracked at a time.
     */
    public void TryLogin()
    {
        initializeDialog();
        ticks = 0;
        received= false;
        requestSent = false;
        countdownTimerTask = new TimerTask()
        {
            public void run ()
            {
                runOnUiThread(() -> {
                    ticks = ticks + 1;
                    if (received)
                    {
                        ticks = 0;
                        this.cancel();
                        dialogGlobal.dismiss();
                        dialogGlobalShow = false;
                    }
                    if (ticks > 3 )
                    {
                        this.cancel();
                        dialogGlobal.dismiss();
                        dialogGlobalShow = false;
                        ShowNetError();
                    }

                    if (!received && !requestSent)
                    {
                        requestSent = true;
                        MyLogin();
                    }
                });

            }
        };

        if (countdownTimer != null)
            countdownTimer.cancel();
        countdownTimer = new Timer();

        //Call the TimerTask every 3 seconds
        countdownTimer.schedule(countdownTimerTask, 0, 3000);
    }

    /**
     * Same timeout cycle for password recovery; the first tick calls MyForgotPassword.
     */
    public void TryForgotPassword()
    {
        initializeDialog();
        ticks = 0;
        received= false;
        requestSent = false;
        countdownTimerTask = new TimerTask()
        {
            public void run ()
            {
                runOnUiThread(() -> {
                    ticks = ticks + 1;
                    if (received)
                    {
                        ticks = 0;
                        this.cancel();
                        dialogGlobal.dismiss();
                        dialogGlobalShow = false;
                    }
                    if (ticks > 3 )
                    {
                        this.cancel();
                        dialogGlobal.dismiss();
                        dialogGlobalShow = false;
                        ShowNetError();
                    }

                    if (!received && !requestSent)
                    {
                        requestSent = true;
                        MyForgotPassword();
                    }
                });

            }
        };

        if (countdownTimer != null)
            countdownTimer.cancel();
        countdownTimer = new Timer();

        //Call the TimerTask every 3 seconds
        countdownTimer.schedule(countdownTimerTask, 0, 3000);
    }

    /**
     * Builds and sends the login request. The endpoint comes from currentlinknumber in the USER
     * preferences: "1", compared ignoring case and also the default when the key is absent,
     * selects WEB_URL1, and any other value selects WEB_URL2.
     */
    private void MyLogin()
    {
        String myLink = "";
        String number = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("currentlinknumber", "1");
        if (number.equalsIgnoreCase("1"))
        {
            myLink = getString(R.string.WEB_URL1);
        }
        else
        {
            myLink = getString(R.string.WEB_URL2);
        }
        // CREATE IMEI
        // Creating DEVICE IMEI
        Calendar calendar = Calendar.getInstance();
        // Adding the zone offset and daylight offset turns UTC epoch milliseconds into local time,
        // and the remainder by 86400000 leaves milliseconds since local midnight. Example: at
        // 00:00:01.500 local time the id is "1500". Exactly midnight gives 0, which is replaced by
        // 1, so the id is never zero.
        long zoneOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        long nowPlusOffset = (calendar.getTimeInMillis() + zoneOffset) % (86400000);
        if (nowPlusOffset == 0) nowPlusOffset =  1;

        String imei = Long.toString(nowPlusOffset);
        // The generated id is saved before sending; a successful response replaces it with the
        // server's imei value.
        SavePreferences("VirtualImei", imei);
        MapWebService myWebService = new MapWebService();
        // Form pairs are passed to execute with the tag "Login", which MapWebService uses to route
        // the response. version is read from preferences with "0" as the default.
        List<Pair<String, String>> data = new ArrayList<>();
        data.add(new Pair("version", getSharedPreferences("USER", Context.MODE_PRIVATE).getString("version", "0")));
        data.add(new Pair("device_id", imei));
        data.add(new Pair("password", mPassword));
        data.add(new Pair("app_id", "androidapp"));
        data.add(new Pair("action", "action-login"));
        data.add(new Pair("email", mEmail));
        myWebService.execute(myLink, "Login", data, RegisterActivity.this);
    }

    /**
     * Same endpoint choice and generated device id as MyLogin. Sends the action forgotpassword
     * with only the email, tagged "ForgotPassword".
     */
    private void MyForgotPassword()
    {
        String myLink = "";
        String number = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("currentlinknumber", "1");
        if (number.equalsIgnoreCase("1"))
        {
            myLink = getString(R.string.WEB_URL1);
        }
        else
        {
            myLink = getString(R.string.WEB_URL2);
        }

        // CREATE IMEI
        // Creating DEVICE IMEI
        Calendar calendar = Calendar.getInstance();
        long zoneOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        long nowPlusOffset = (calendar.getTimeInMillis() + zoneOffset) % (86400000);
        if (nowPlusOffset == 0) nowPlusOffset =  1;

        String imei = Long.toString(nowPlusOffset);
        SavePreferences("VirtualImei", imei);
        MapWebService myWebService = new MapWebService();
        List<Pair<String, String>> data = new ArrayList<>();
        data.add(new Pair("version", getSharedPreferences("USER", Context.MODE_PRIVATE).getString("version", "0")));
        data.add(new Pair("device_id", imei));
        data.add(new Pair("app_id", "androidapp"));
        data.add(new Pair("action", "forgotpassword"));
        data.add(new Pair("email", mEmail));
        myWebService.execute(myLink, "ForgotPassword", data, RegisterActivity.this);
    }

    /**
     * Same endpoint choice and generated device id as MyLogin. Sends the action signup with name,
     * phone, email and password, tagged "Register".
     */
    private void MyRegister()
    {
        String myLink = "";
        String number = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("currentlinknumber", "1");
        if (number.equalsIgnoreCase("1"))
        {
            myLink = getString(R.string.WEB_URL1);
        }
        else
        {
            myLink = getString(R.string.WEB_URL2);
        }
        // CREATE IMEI
        // Creating DEVICE IMEI
        Calendar calendar = Calendar.getInstance();
        long zoneOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        long nowPlusOffset = (calendar.getTimeInMillis() + zoneOffset) % (86400000);
        if (nowPlusOffset == 0) nowPlusOffset =  1;

        String imei = Long.toString(nowPlusOffset);
        SavePreferences("VirtualImei", imei);
        MapWebService myWebService = new MapWebService();
        List<Pair<String, String>> data = new ArrayList<>();
        data.add(new Pair("version", getSharedPreferences("USER", Context.MODE_PRIVATE).getString("version", "0")));
        data.add(new Pair("device_id", imei));
        data.add(new Pair("password", mPassword));
        data.add(new Pair("app_id", "androidapp"));
        data.add(new Pair("action", "signup"));
        data.add(new Pair("first_name", mFirstName));
        data.add(new Pair("phone", mPhone));
        data.add(new Pair("email", mEmail));
        myWebService.execute(myLink, "Register", data, RegisterActivity.this);
    }

    /**
     * Shows a fresh no-network dialog from the shared builder. From the second call on, showNoNet
     * is true and the previous dialog is cancelled first, so this method leaves at most one such
     * dialog open. Any exception while cancelling or showing is swallowed.
     */
    public void  ShowNetError()
    {
        try {
            if (showNoNet)
            {
                noNetDialog.cancel();
            }
            showNoNet = true;

            noNetDialog = noNetDialogBuilder.create();
            noNetDialog.show();
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Replaces the loading dialog. An earlier dialog flagged as shown is dismissed, then a new
     * progress dialog with the Loading text is built and shown and the flag is set. Exceptions are
     * swallowed, so a failure part-way leaves the flag as it was.
     */
    private void initializeDialog()
    {
        try
        {
            if (dialogGlobalShow)
            {
                dialogGlobal.dismiss();
            }
            MyDialog.Builder dialogGlobalBuilder = new MyDialog.Builder(RegisterActivity.this);
            dialogGlobalBuilder.setMessage(getResources().getString(R.string.Loading));
            dialogGlobalBuilder.showProgress(true);
            dialogGlobalBuilder.setBackAction(false);
            dialogGlobal = dialogGlobalBuilder.create();
            dialogGlobal.show();
            dialogGlobalShow = true;
        }
        catch(Exception e)
        {

        }
    }

    //*******************************************//
    // INTERNET API
    //*******************************************//
    private class MapWebService extends MyWebService {
        /**
         * Receives a two-item result: result[0] is compared with the tags passed to execute, and
         * result[1] holds the response text or the word error in any case. The work is posted to
         * the UI thread because the handlers touch views and dialogs. On error, ticks is
         * set to 4, so the timer's next tick ends the attempt and shows the no-network dialog
         * instead of waiting out the full count.
         */
        protected void MyPostExecute(final String[] result)
        {
            runOnUiThread(() -> {
                if (!result[1].equalsIgnoreCase("error"))
                {
                    if (result[0].equals("Register"))
                    {
                        RegisterDevice(result[1]);
                    }
                    else if ((result[0].equals("Login")))
                    {
                        LoginDevice (result[1]);
                    }
                    else
                    {
                        // Any tag other than Register or Login goes to the recovery handler.
                        ForgotPasswordDevice (result[1]);
                    }
                }
                else
                {
                    ticks = 4;
                }
            });
        }
    }

    /**
     * Writes one string into the USER preferences with apply, which saves in the background
     * without blocking the caller.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("USER",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Handles the sign-up response. received is set before parsing, so the timer stops and closes
     * the loading dialog on its next tick even if the JSON is malformed; such failures are
     * swallowed with no message. The body must hold a result field whose text is itself JSON with
     * ok and, on success, imei.
     */
    public void RegisterDevice(String newContent)
    {
        received = true;
        JSONObject json;
        try {
            json = new JSONObject(newContent);
            String mJsonResult = json.getString("result");
            json = new JSONObject(mJsonResult);
            String value = json.getString("ok");
            try
            {
                if (dialogGlobalShow)
                {
                    dialogGlobal.dismiss();
                }

                received = true;
            }
            catch(Exception ex)
            {

            }
            // ok "1", in any case, saves the server's imei and opens ConfirmCode without finishing
            // this activity; any other value shows the account-exists message.
            if (value.equalsIgnoreCase("1"))
            {
                value = json.getString("imei");
                SavePreferences("VirtualImei", value);
                Intent newIntent = new Intent(RegisterActivity.this, ConfirmCode.class);
                startActivity(newIntent);
            }
            else
            // EXISTING ACCOUNT
            {
                MyDialog.Builder dialogAccountBuilder = new MyDialog.Builder(RegisterActivity.this);
                dialogAccountBuilder.setMessage(getString(R.string.ErrorAccountExist));
                dialogAccountBuilder.setTitle(getString(R.string.atentie));
                dialogAccountBuilder.setPositiveButton("OK",
                        (dialog, which) -> dialog.dismiss());
                MyDialog dialogAccount = dialogAccountBuilder.create();
                dialogAccount.show();
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Handles the login response the same way. On ok "1" the server's imei replaces the generated
     * one, FirstScreenActivity opens and this activity finishes. Otherwise an error dialog
     * appears, and the timer's next tick closes the loading dialog.
     */
    public void LoginDevice(String newContent)
    {
        received = true;
        JSONObject json;
        try {
            json = new JSONObject(newContent);
            String mJsonResult = json.getString("result");
            json = new JSONObject(mJsonResult);
            String value = json.getString("ok");
            if (value.equalsIgnoreCase("1"))
            {
                if (dialogGlobalShow)
                {
                    dialogGlobal.dismiss();
                }
                received = true;

                value = json.getString("imei");
                SavePreferences("VirtualImei", value);

                Intent newIntent = new Intent(RegisterActivity.this, FirstScreenActivity.class);
                startActivity(newIntent);
                finish(); } else
            {
                MyDialog.Builder dialogErrorBuilder = new MyDialog.Builder(RegisterActivity.this);
                dialogErrorBuilder.setMessage(getString(R.string.ErrorLoginAccount));
                dialogErrorBuilder.setTitle(getString(R.string.atentie));
                dialogErrorBuilder.setPositiveButton("OK",
                        (dialog, which) -> dialog.dismiss());
                MyDialog dialogError = dialogErrorBuilder.create();
                dialogError.show();
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Handles the recovery response. On ok "1" a confirmation dialog is shown and the form
     * switches back to login mode, with the email still filled in because SetWindow does not clear
     * fields. Otherwise the login error message is shown.
     */
    public void ForgotPasswordDevice(String newContent)
    {
        received = true;
        JSONObject json;
        try {
            json = new JSONObject(newContent);
            String mJsonResult = json.getString("result");
            json = new JSONObject(mJsonResult);
            String value = json.getString("ok");
            if (value.equalsIgnoreCase("1"))
            {
                if (dialogGlobalShow)
                {
                    dialogGlobal.dismiss();
                }

                MyDialog.Builder dialogBuilder = new MyDialog.Builder(RegisterActivity.this);
                dialogBuilder.setMessage(getString(R.string.ChangePasswordOK));
                dialogBuilder.setTitle(getString(R.string.atentie));
                dialogBuilder.setPositiveButton("OK",
                        (dialog, which) -> dialog.dismiss());
                MyDialog dialog = dialogBuilder.create();
                dialog.show();

                windowType = 1;
                SetWindow();
            }
            else
            // ERROR LOGIN
            {
                MyDialog.Builder dialogErrorBuilder = new MyDialog.Builder(RegisterActivity.this);
                dialogErrorBuilder.setMessage(getString(R.string.ErrorLoginAccount));
                dialogErrorBuilder.setTitle(getString(R.string.atentie));
                dialogErrorBuilder.setPositiveButton("OK",
                        (dialog, which) -> dialog.dismiss());
                MyDialog dialogError = dialogErrorBuilder.create();
                dialogError.show();
            }
        }
        catch (Exception e) {
        }
    }
}
