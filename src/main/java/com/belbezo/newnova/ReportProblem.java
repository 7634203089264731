/*
 * Lets the user type a problem description and send it to the server with the car identifier from
 * a second field. The Done button stays grey and disabled while the description is empty; a text
 * watcher turns it green and enables it once text exists. Pressing Done shows a loading dialog,
 * disables the button and starts a MapWebService request. That request's callback runs on the UI
 * thread and either closes the screen or replaces the loading dialog with a no-connection notice.
 * The fields dialog and errorDialog carry the open dialogs between the click handler and that
 * callback.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class ReportProblem extends Activity {

    /**
     * dialog is the loading dialog created on Done and dismissed by the callback; errorDialog
     * holds the no-connection notice, which each callback dismisses first.
     */
    MyDialog dialog,errorDialog;

    /**
     * These two fields are filled from the form only when a request is built, so they hold the
     * last submitted values.
     */
    String problema = "";
    String indicativ_masina = "";

    @Override
    protected void attachBaseContext(Context newBase) {  
        // This runs before onCreate, so every resource read later comes from the context
        // LocaleHelper returns for the "ro" argument.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));  
    }

    public void HideKeyboard(){
        // The keyboard is hidden through the focused view's window token; with no focused view
        // there is nothing to hide, so nothing is done.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)ReportProblem.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void SetHideKeyboard()
    {
        RelativeLayout relativeLayout1 = this.findViewById(R.id.relativeLayout1);
        // Tapping either background layout outside the text fields closes the keyboard.
        relativeLayout1.setOnClickListener(view -> HideKeyboard());
        RelativeLayout relativeLayout2 = this.findViewById(R.id.relativeLayout2);
        relativeLayout2.setOnClickListener(view -> HideKeyboard());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.popup_show_down, R.anim.popup_hide_down);
        setContentView(R.layout.activity_report_problem);
        
        SetHideKeyboard();

        //Back
        ImageButton btnClose = this.findViewById(R.id.buttonInchide);
        final EditText problema_view = this.findViewById(R.id.problema);

        btnClose.setOnClickListener(view -> finish());

        //DONE button
        final Button btnSave = this.findViewById(R.id.buttonDone);

        // The description starts empty, so Done starts in its disabled grey state until the
        // watcher sees text.
        btnSave.setBackground(ContextCompat.getDrawable(ReportProblem.this, R.drawable.header_button_grey));
        btnSave.setEnabled(false);

        problema_view.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // Any non-empty text, even only spaces, enables Done; deleting everything greys it
                // out again.
                if(!problema_view.getText().toString().contentEquals(""))
                {
                    btnSave.setBackground(ContextCompat.getDrawable(ReportProblem.this, R.drawable.header_button_green));
                    btnSave.setEnabled(true);
                }
                else
                {
                    btnSave.setBackground(ContextCompat.getDrawable(ReportProblem.this, R.drawable.header_button_grey));
                    btnSave.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count)
            {
            }
        });

        // The button is disabled before the request starts, so a second tap cannot send a
        // duplicate report while the first is pending.
        btnSave.setOnClickListener(view -> {
            HideKeyboard();
            initializeDialog();
            btnSave.setTextColor(Color.GRAY);
            btnSave.setEnabled(false);
            MySubmitProblem();
        });

    }

    private void MySubmitProblem()
    {
        EditText indicativ_masina_view = this.findViewById(R.id.editText1);
        final EditText problema_view = this.findViewById(R.id.problema);

        String url;
        // A "currentlinknumber" of "1", in any case, or no stored value at all, picks WEB_URL1;
        // any other stored value picks WEB_URL2.
        if(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber","1").equalsIgnoreCase("1")) {
            url = getResources().getString(R.string.WEB_URL1);
        }
        else {
            url = getResources().getString(R.string.WEB_URL2);
        }

        // The device id comes from the "VirtualImei" preference and falls back to "0" if it was
        // never stored.
        String imei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");

        indicativ_masina = indicativ_masina_view.getText().toString();
        problema = problema_view.getText().toString();

        MapWebService myWeb = new MapWebService();
        List<Pair<String, String>> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new Pair<>("version", getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
        nameValuePairs.add(new Pair<>("device_id", imei));
        nameValuePairs.add(new Pair<>("app_id", "androidapp"));
        nameValuePairs.add(new Pair<>("action", "submit_problem"));
        nameValuePairs.add(new Pair<>("problem", problema));
        nameValuePairs.add(new Pair<>("indicativ", indicativ_masina));

        // The "submit_problem" tag goes with the request, but this screen's callback never reads
        // response[0], so only the body matters.
        myWeb.execute(url, "submit_problem", nameValuePairs, this);
    }

    private void initializeDialog() {
        try {
            MyDialog.Builder genericBuilder = new MyDialog.Builder(this);
            genericBuilder.setMessage(getString(R.string.Loading));
            genericBuilder.showProgress(true);
            genericBuilder.setBackAction(false);
            dialog = genericBuilder.create();
            dialog.show();
        }catch (Exception ignored) {}
    }

    private class MapWebService extends MyWebService {

        @Override
        protected void MyPostExecute(final String[] response) {
            // The callback touches dialogs and may finish the activity, so its work is posted to
            // the UI thread.
            ReportProblem.this.runOnUiThread(() -> {
                try {errorDialog.dismiss();}
                catch (Exception ignored){}
                
                // Only the literal word "error" in response[1], in any case, counts as failure;
                // any other body, including an empty one, closes the screen.
                if (!response[1].equalsIgnoreCase("error"))
                {
                    CloseAfterSent(response[1]);
                }
                else
                { // Internet connection is lost
                    try{dialog.dismiss();}catch (Exception ignored){}

                    try {
                        MyDialog.Builder builder = new MyDialog.Builder(ReportProblem.this);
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

    /**
     * The server response is not inspected; the loading dialog is dismissed and the activity
     * finishes.
     */
    public void CloseAfterSent(String response)
    {
        dialog.dismiss();
        this.finish();
    }
}
