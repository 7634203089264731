/*
 * Manages the account settings screen: it loads the user's name, phone and email from the server,
 * lets the user edit them and choose a language, and saves them with a save request. Changing the
 * password takes two stages in a panel that replaces the main layout. The panel's hint marks the
 * stage: first the old password is checked on the server, then a new password and its retype are
 * entered and copied into the masked password field. Every request goes through MapWebService,
 * whose UI-thread callback uses the tag in response[0] to send the body to PopulateInfo or
 * AfterOldPassword, or to finish the screen. The dialog fields are shared between these steps so
 * each step can dismiss what an earlier one opened.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class Settings extends Activity {

    /**
     * dialog holds message dialogs (validation, help, wrong password); dialogGlobal is the loading
     * dialog shown during requests; errorDialog is the no-connection notice.
     */
    MyDialog dialog, dialogGlobal, errorDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
    }

    public void HideKeyboard(){
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)Settings.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void SetHideKeyboard()
    {
        RelativeLayout relativeLayout1 = this.findViewById(R.id.relativeLayout1);
        relativeLayout1.setOnClickListener(view -> HideKeyboard());
        RelativeLayout relativeLayout2 = this.findViewById(R.id.relativeLayout2);
        relativeLayout2.setOnClickListener(view -> HideKeyboard());
        RelativeLayout myFrame = this.findViewById(R.id.myFrame);
        myFrame.setOnClickListener(view -> HideKeyboard());
    }

    private String LoadPreferences(String key){
        // A missing key returns an empty string, which onCreate treats as "no language chosen
        // yet".
        return getSharedPreferences("USER", MODE_PRIVATE).getString(key, "");
    }

    private void SavePreferences(String key, String val)
    {
        SharedPreferences settings = getSharedPreferences("USER", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, val);
        // apply writes to disk in the background, but later reads of the same preferences see the
        // new value at once.
        editor.apply();
    }

    /**
     * First password stage: an empty field only shows a prompt, and otherwise the old password is
     * sent to the server for checking.
     */
    private void checkOldPassword(){
        EditText pwd = findViewById(R.id.register_password);
        
        String pass = pwd.getText().toString();

        if(pass.isEmpty()) {
            try {
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.atentie));
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.fill_oldpassword));
                builder.setPositiveButton(getResources().getString(R.string.Close), (dialog, which) -> dialog.dismiss());
                dialog = builder.create();
                dialog.show();
            } catch (Exception ignored) {}
        }
        else
        {
            String imei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");

            String url;
            if(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber","1").equalsIgnoreCase("1")) {
                url = getResources().getString(R.string.WEB_URL1);
            }
            else {
                url = getResources().getString(R.string.WEB_URL2);
            }

            initializeDialog();
            MapWebService myWeb = new MapWebService();
            List<Pair<String, String>> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new Pair<>("version", getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
            nameValuePairs.add(new Pair<>("device_id", imei));
            nameValuePairs.add(new Pair<>("app_id", "androidapp"));
            nameValuePairs.add(new Pair<>("action", "check_old_password"));
            nameValuePairs.add(new Pair<>("oldpassword", pass));
            // The "check_old_password" tag sends the callback's result to AfterOldPassword.
            myWeb.execute(url, "check_old_password", nameValuePairs, Settings.this);

        }
    }

    /**
     * Second password stage: nothing is sent here; after checking, the new password is placed in
     * the masked password field and only sent when Done calls MySaveInfo.
     */
    private void sendNewPassword(){
        EditText pwd = findViewById(R.id.register_password);
        EditText retypeView = findViewById(R.id.register_retypepassword);

        String pass = pwd.getText().toString();
        String retype = retypeView.getText().toString();

        if(pass.isEmpty()) {
            try {
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.atentie));
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.fill_password));
                builder.setPositiveButton(getResources().getString(R.string.Close), (dialog, which) -> dialog.dismiss());
                dialog = builder.create();
                dialog.show();
            } catch (Exception ignored) {}
        }
        else
        {
            // The comparison is exact and case-sensitive, so "Abc" and "abc" count as a mismatch.
            if(!pass.equals(retype)) {
                try {
                    MyDialog.Builder builder = new MyDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.atentie));
                    builder.setCancelable(true);
                    builder.setMessage(getResources().getString(R.string.error_password_mismatch));
                    builder.setPositiveButton(getResources().getString(R.string.Close), (dialog, which) -> dialog.dismiss());
                    dialog = builder.create();
                    dialog.show();
                } catch (Exception ignored) {}
            } else {
                // Going back to the main layout hides the panel; copying the new password over the
                // "******" mask is what lets MySaveInfo include it.
                findViewById(R.id.relativeLayout1).setVisibility(View.VISIBLE);
                findViewById(R.id.myFrame).setVisibility(View.VISIBLE);
                findViewById(R.id.changePasswordView).setVisibility(View.GONE);
                EditText passwordView = this.findViewById(R.id.password);
                passwordView.setText(((EditText) findViewById(R.id.register_password)).getText());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.popup_show_down, R.anim.popup_hide_down);
        setContentView(R.layout.activity_settings);
        
        // On start the main layout is shown, the password panel is hidden and the password field
        // holds the mask, which MySaveInfo treats as "unchanged".
        findViewById(R.id.relativeLayout1).setVisibility(View.VISIBLE);
        findViewById(R.id.myFrame).setVisibility(View.VISIBLE);
        findViewById(R.id.changePasswordView).setVisibility(View.GONE);
        EditText passwordView = this.findViewById(R.id.password);
        passwordView.setText("******");
        
        findViewById(R.id.buttonBack).setOnClickListener((view) ->
        {
            try{
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                View f = getCurrentFocus();
                // With nothing focused, a new View is used so the call still has a view to take a
                // token from; any failure is swallowed.
                if (f == null)
                    f = new View(this);
                imm.hideSoftInputFromWindow(f.getWindowToken(), 0);
            }catch (Exception ignored) {}
            try{
                // Back leaves the panel without a request and puts the mask back, so a new
                // password copied in earlier is dropped and will not be saved.
                findViewById(R.id.relativeLayout1).setVisibility(View.VISIBLE);
                findViewById(R.id.myFrame).setVisibility(View.VISIBLE);
                findViewById(R.id.changePasswordView).setVisibility(View.GONE);
                passwordView.setText("******");
            }catch (Exception ignored) {}
        });

        findViewById(R.id.btnNext).setOnClickListener((view) ->
        {
            try {
                EditText pwd = findViewById(R.id.register_password);
                // The hint is the stage marker: the old_password hint set when the panel opens
                // means the check is run, and the new_password hint set by AfterOldPassword means
                // the new password is validated.
                String hint = pwd.getHint().toString();
                if(hint.equalsIgnoreCase(getString(R.string.old_password))) {
                    checkOldPassword();
                } else {
                    sendNewPassword();
                }
            }catch (Exception ignored) {}
        });

        SetHideKeyboard();

        //Radio Buttons
        RadioButton rbRomanian = this.findViewById(R.id.radioRO);
        RadioButton rbEnglish = this.findViewById(R.id.radioEN);

        // A saved "en", in any case, ticks English and any other saved value ticks Romanian; with
        // nothing saved, a device display language named "english" picks English and any other
        // picks Romanian.
        String lang = LoadPreferences("language");

        if(!lang.isEmpty()) {
            if (lang.equalsIgnoreCase("en")) {
                rbRomanian.setChecked(false);
                rbEnglish.setChecked(true);
            } else {
                rbRomanian.setChecked(true);
                rbEnglish.setChecked(false);
            }
        }else{
            if(Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")){
                rbRomanian.setChecked(false);
                rbEnglish.setChecked(true);
            }else{
                rbRomanian.setChecked(true);
                rbEnglish.setChecked(false);
            }
        }

        //Help
        this.findViewById(R.id.help).setOnClickListener( (view) ->
        {
            try
            {
                MyDialog.Builder builder = new MyDialog.Builder(Settings.this);
                builder.setTitle(getResources().getString(R.string.atentie));
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.help_text));
                builder.setPositiveButton(getResources().getString(R.string.Close), (dialog, which) -> dialog.dismiss());
                dialog = builder.create();
                dialog.show();
            } catch (Exception ignored) {}
        });

        //Password
        this.findViewById(R.id.password).setOnClickListener( (view) ->
        {
            try {
                // Opening the panel always restarts at the old-password stage: the retype field is
                // hidden, both fields are cleared and the hint that btnNext reads is set to
                // old_password.
                findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
                findViewById(R.id.myFrame).setVisibility(View.GONE);
                findViewById(R.id.changePasswordView).setVisibility(View.VISIBLE);
                findViewById(R.id.register_retypepassword).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.TitluParola)).setText(getString(R.string.old_password));
                ((EditText) findViewById(R.id.register_password)).setText("");
                ((EditText) findViewById(R.id.register_retypepassword)).setText("");
                ((EditText) findViewById(R.id.register_password)).setHint(getString(R.string.old_password));
            }catch (Exception ignored) {}
        });

        //Delogare
        this.findViewById(R.id.delogare).setOnClickListener(v -> {
            try {
                // RESULT_OK tells the calling screen that logout was chosen; the close button
                // finishes without setting a result, so the caller sees the default cancelled
                // result.
                setResult(RESULT_OK);
                finish();
            }catch (Exception ignored){}
        });

        //Back
        ImageButton btnClose = this.findViewById(R.id.buttonInchide);
        btnClose.setOnClickListener(view -> finish());

        //DONE button

        Button btnSave = this.findViewById(R.id.buttonDone);
        btnSave.setOnClickListener(view -> {
            HideKeyboard();
            // The language is stored locally before the request starts, so the choice is kept even
            // if the save request then fails.
            SavePreferences("language",((RadioButton) findViewById(R.id.radioEN)).isChecked()?"en":"ro");
            MySaveInfo();
        });

        // User data is requested only after all listeners are set up; a loading dialog covers the
        // form until the callback answers.
        MyGetInfo();
    }

    private void MyGetInfo()
    {
        String imei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");

        String url;
        if(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber","1").equalsIgnoreCase("1")) {
            url = getResources().getString(R.string.WEB_URL1);
        }
        else {
            url = getResources().getString(R.string.WEB_URL2);
        }

        initializeDialog();
        MapWebService myWeb = new MapWebService();
        List<Pair<String, String>> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new Pair<>("version", getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
        nameValuePairs.add(new Pair<>("device_id", imei));
        nameValuePairs.add(new Pair<>("app_id", "androidapp"));
        nameValuePairs.add(new Pair<>("action", "load_user_data"));
        // The server action is "load_user_data", while the tag "getInfo" is what sends the
        // callback's result to PopulateInfo.
        myWeb.execute(url, "getInfo", nameValuePairs, Settings.this);
    }

    private void MySaveInfo()
    {
        EditText first_name_view = this.findViewById(R.id.editText1);
        EditText phone_view = this.findViewById(R.id.phone);
        EditText password_view = this.findViewById(R.id.password);

        String url;
        if(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber","1").equalsIgnoreCase("1")) {
            url = getResources().getString(R.string.WEB_URL1);
        }
        else {
            url = getResources().getString(R.string.WEB_URL2);
        }

        String imei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");

        initializeDialog();
        MapWebService myWeb = new MapWebService();
        List<Pair<String, String>> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new Pair<>("version", getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
        nameValuePairs.add(new Pair<>("device_id", imei));
        nameValuePairs.add(new Pair<>("app_id", "androidapp"));
        nameValuePairs.add(new Pair<>("action", "save_settings"));
        nameValuePairs.add(new Pair<>("first_name", first_name_view.getText().toString()));
        nameValuePairs.add(new Pair<>("phone", phone_view.getText().toString()));
        // The password is sent only when the field no longer holds the "******" mask, that is
        // after a completed change in the panel.
        if(!password_view.getText().toString().equalsIgnoreCase("******"))
            nameValuePairs.add(new Pair<>("password", password_view.getText().toString()));

        // The tag "saveinfo" matches no switch case, so a successful save reaches the default
        // branch, which dismisses the dialogs and finishes the activity.
        myWeb.execute(url, "saveinfo", nameValuePairs, Settings.this);
    }

    private void initializeDialog() {
        // Any earlier loading dialog is dismissed first so that only one is open and referenced;
        // on the first call dialogGlobal is null and the exception is ignored.
        try{dialogGlobal.dismiss();}catch (Exception ignored){}

        try {
            MyDialog.Builder genericBuilder = new MyDialog.Builder(this);
            genericBuilder.setMessage(getResources().getString(R.string.Loading));
            genericBuilder.showProgress(true);
            genericBuilder.setBackAction(false);
            dialogGlobal = genericBuilder.create();
            dialogGlobal.show();
        } catch (Exception ignored) {}
    }

    private class MapWebService extends MyWebService {

        @Override
        protected void MyPostExecute(final String[] response) {
            // Dialog and view changes must happen on the UI thread, so the whole result handling
            // is posted there.
            Settings.this.runOnUiThread(() -> {
                try {errorDialog.dismiss();}
                catch (Exception ignored){}

                // The "error" check comes before the tag switch, so a failed load, check or save
                // shows the same notice and leaves the screen open.
                if (!response[1].equalsIgnoreCase("error"))
                {
                    switch (response[0]) {
                        case "getInfo":
                            PopulateInfo(response[1]);
                            break;
                        case "check_old_password":
                            AfterOldPassword(response[1]);
                            break;
                        case "getRequests":
                            SaveSettings(response[1]);
                            break;
                        default:
                            try{dialog.dismiss();}catch (Exception ignored){}
                            try{dialogGlobal.dismiss();}catch (Exception ignored){}
                            Settings.this.finish();
                            break;
                    }
                }
                else
                { // Internet connection is lost
                    try{dialog.dismiss();}catch (Exception ignored){}
                    try{dialogGlobal.dismiss();}catch (Exception ignored){}

                    try {
                        MyDialog.Builder builder = new MyDialog.Builder(Settings.this);
                        builder.setTitle(getString(R.string.atentie));
                        builder.setCancelable(true);
                        builder.setMessage(getString(R.string.NoInternetConnection));
                        builder.setPositiveButton(getString(R.string.continua), (dialog, which) -> dialog.dismiss());
                        errorDialog = builder.create();
                        errorDialog.show();
                    } catch (Exception ignored) {}
                }
            });

        }
    }

    public void PopulateInfo(String response)
    {
        try{dialogGlobal.dismiss();}catch (Exception ignored){}

        try {
            // user_data is read with getString and parsed again, which accepts both a nested
            // object and a JSON string holding one.
            JSONObject jsnobject = new JSONObject(response);
            String inside = jsnobject.getString("user_data");
            JSONObject userData = new JSONObject(inside);

            EditText first_name = this.findViewById(R.id.editText1);
            EditText phone = this.findViewById(R.id.phone);
            TextView email = this.findViewById(R.id.textView3);

            first_name.setText(userData.getString("first_name"));
            phone.setText(userData.getString("phone"));
            email.setText(userData.getString("email"));
            // A vemail of 0 hides the password row and shows the help link; any other value does
            // the opposite. A missing key throws and silently stops the remaining updates.
            if(userData.getInt("vemail")==0)
            {
                findViewById(R.id.imageView2).setVisibility(View.GONE);
                findViewById(R.id.textView4).setVisibility(View.GONE);
                findViewById(R.id.textView12).setVisibility(View.GONE);
                findViewById(R.id.password).setVisibility(View.GONE);
                findViewById(R.id.help).setVisibility(View.VISIBLE);
            }
            else
            {
                findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
                findViewById(R.id.textView4).setVisibility(View.VISIBLE);
                findViewById(R.id.textView12).setVisibility(View.VISIBLE);
                findViewById(R.id.password).setVisibility(View.VISIBLE);
                findViewById(R.id.help).setVisibility(View.GONE);
            }
        }catch (Exception ignored) {}
    }

    /**
     * The response body is not read; the loading dialog is dismissed and the screen closes.
     */
    public void SaveSettings(String response) {
        try{dialogGlobal.dismiss();}catch (Exception ignored){}
        this.finish();
    }

    /**
     * The "result" value is parsed a second time in the same way as user_data. An OK of 0 means
     * the old password was wrong; any other value moves the panel to the new-password stage.
     */
    public void AfterOldPassword(String response){
        try{dialogGlobal.dismiss();}catch (Exception ignored){}

        try {
            JSONObject jsnobject = new JSONObject(response);
            String result = jsnobject.getString("result");
            JSONObject jsnobjectResult = new JSONObject(result);

            if(jsnobjectResult.getInt("OK") == 0)
            {
                MyDialog.Builder builder = new MyDialog.Builder(Settings.this);
                builder.setTitle(getResources().getString(R.string.atentie));
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.wrong_password));
                builder.setPositiveButton(getResources().getString(R.string.Close), (dialog, which) -> dialog.dismiss());
                dialog = builder.create();
                dialog.show();
            }
            else
            {
                try{
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    View f = getCurrentFocus();
                    if (f == null)
                        f = new View(this);
                    imm.hideSoftInputFromWindow(f.getWindowToken(), 0);
                }catch (Exception ignored) {}

                // Showing the retype field and switching the hint to new_password makes the next
                // btnNext tap call sendNewPassword instead of checkOldPassword.
                findViewById(R.id.register_retypepassword).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.TitluParola)).setText(getString(R.string.new_password));
                ((EditText) findViewById(R.id.register_password)).setText("");
                ((EditText) findViewById(R.id.register_retypepassword)).setText("");
                ((EditText) findViewById(R.id.register_password)).setHint(getString(R.string.new_password));
            }
        }catch (Exception ignored) {}
    }
}
