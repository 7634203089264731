/*
 * Second step of saving an address. It shows the street chosen on the map, pre-fills number and
 * building from the extras, and posts the completed bookmark to the web service. onCreate reads
 * the address and point from the intent and picks the service URL. The add button checks the alias
 * and calls MyAddBookmark, whose MapWebService reply either closes the screen with RESULT_OK or
 * shows a warning dialog. Either way of closing also ends AddAddress, whose onActivityResult
 * finishes on any result.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AddAddressNextStep extends Activity {
    Double latitude_sel, longitude_sel;
    TextView adresa;
    String adresa_selectata;
    String WEB_SERVICE_URL;
    MyDialog errorDialog;
    MyDialog dialog;
    private final View.OnClickListener buttonBack = new View.OnClickListener() {

        public void onClick(View v) {
            finish();

        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase,"ro"));
    }

    /**
     * Hides the soft keyboard for the focused view; with nothing focused it does nothing.
     */
    public void HideKeyboard(){
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Tapping the header, the form or the root layout hides the keyboard, so touching outside a
     * field dismisses it.
     */
    private void SetHideKeyboard() {
        final RelativeLayout header = findViewById(R.id.relativeLayout1);
        final RelativeLayout form = findViewById(R.id.relativeLayout2);
        final RelativeLayout root = findViewById(R.id.add_addr_rl);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HideKeyboard();

            }
        });
        form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HideKeyboard();

            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HideKeyboard();

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the pop-up enter and exit animations to this screen's opening.
        this.overridePendingTransition(R.anim.popup_show_down,
                R.anim.popup_hide_down);

        setContentView(R.layout.activity_add_address);

        findViewById(R.id.buttonInchide).setOnClickListener(buttonBack);

        SetHideKeyboard();

        // Link "1" selects WEB_URL1 and any other value WEB_URL2; AddAddress reads the same
        // preference for its tile host.
        if(getSharedPreferences("USER", Context.MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
            WEB_SERVICE_URL=getString(R.string.WEB_URL1);
        else
            WEB_SERVICE_URL=getString(R.string.WEB_URL2);

        adresa_selectata= getIntent().getStringExtra("edit_address_street");
        // Missing coordinate extras become 0.0, so latitude_sel and longitude_sel are not null
        // when MyAddBookmark calls toString on them.
        latitude_sel = getIntent().getDoubleExtra("latitude_sel",0.0);
        longitude_sel = getIntent().getDoubleExtra("longitude_sel",0.0);

        adresa=findViewById(R.id.textView2);
        adresa.setText(adresa_selectata);
        ((TextView) findViewById(R.id.editText1)).setText(getIntent().getStringExtra("edit_address_street_no"));
        ((TextView) findViewById(R.id.editText2)).setText(getIntent().getStringExtra("edit_address_building_no"));

        View.OnClickListener buttonAddBookmark = new View.OnClickListener() {
            public void onClick(View v) {
                HideKeyboard();
                MyDialog.Builder builder = new MyDialog.Builder(AddAddressNextStep.this);
                builder.setMessage(getString(R.string.InsertAlias));
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                MyDialog aliasDialog = builder.create();
                EditText AliasEditText;
                AliasEditText = findViewById(R.id.editText4);

                // An alias that is empty after trimming blocks the save and shows the InsertAlias
                // prompt; any other alias sends the request.
                if(AliasEditText.getText().toString().trim().length() == 0) {
                    try {
                        // The message is centred after show, and a failure in either step is
                        // absorbed so it does not escape the click handler.
                        aliasDialog.show();
                        ((TextView) aliasDialog.findViewById(R.id.message)).setGravity(Gravity.CENTER);
                    }catch(Exception e){

                    }

                }
                else
                    MyAddBookmark();
            }

        };

        findViewById(R.id.buttonAdd).setOnClickListener(buttonAddBookmark);

    }

    /**
     * Builds the add_bookmark form from the USER preferences version and VirtualImei ("0" when
     * absent), the fixed app id, the alias, the map street, the typed street number, building,
     * scara and details, and the point. Fields are read at call time, and a latitude of 44.43 is
     * sent as "44.43".
     */
    private void MyAddBookmark() {
        EditText aliasTextView, no_streetTextView, buildingTextView, scaraTextView, detailsTextView;
        aliasTextView = findViewById(R.id.editText4);
        no_streetTextView = findViewById(R.id.editText1);
        buildingTextView = findViewById(R.id.editText2);
        scaraTextView = findViewById(R.id.editText5);
        detailsTextView = findViewById(R.id.editText3);
        String VirtualImei = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("VirtualImei", "0");
        MapWebService task = new MapWebService();
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("version", getSharedPreferences("USER", Context.MODE_PRIVATE).getString("version", "0")));
        params.add(new Pair<String, String>("device_id", VirtualImei));
        params.add(new Pair<String, String>("app_id", "androidapp"));
        params.add(new Pair<String, String>("action", "add_bookmark"));
        params.add(new Pair<String, String>("title", aliasTextView.getText().toString()));
        params.add(new Pair<String, String>("street", adresa_selectata));
        params.add(new Pair<String, String>("street_no", no_streetTextView.getText().toString()));
        params.add(new Pair<String, String>("building", buildingTextView.getText().toString()));
        params.add(new Pair<String, String>("scara", scaraTextView.getText().toString()));
        params.add(new Pair<String, String>("details", detailsTextView.getText().toString()));
        params.add(new Pair<String, String>("latitude", latitude_sel.toString()));
        params.add(new Pair<String, String>("longitude", longitude_sel.toString()));
        // The reply to this request arrives in MapWebService.MyPostExecute.
        task.execute(WEB_SERVICE_URL, "add_bookmark", params, this);
    }

    private class MapWebService extends MyWebService {

        @Override
        protected void MyPostExecute(final String[] result) {
            AddAddressNextStep.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // errorDialog is never created before the request, so this dismiss is
                        // wrapped to absorb a null.
                        errorDialog.dismiss();
                    }catch (Exception e){}
                    boolean isError = result[1].equalsIgnoreCase("error");
                    try {
                        if (!isError) {
                            CloseAfterSaved(result[1]);
                        } else {
                            MyDialog.Builder builder = new MyDialog.Builder(AddAddressNextStep.this);
                            builder.setTitle(getString(R.string.atentie));
                            builder.setMessage(getString(R.string.NoInternetConnection));
                            builder.setCancelable(true);
                            builder.setPositiveButton(
                                    getString(R.string.continua),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });

                            // The warning dialog is stored in errorDialog, so the next reply
                            // dismisses it.
                            errorDialog = builder.create();
                            errorDialog.show();
                        }
                    } catch (Exception e) {
                    }

                }
            });

        }
    }

    /**
     * Sets RESULT_OK and closes; the reply string is not used.
     */
    public void CloseAfterSaved(String s) {
        setResult(RESULT_OK, null);
        finish();
    }
    /**
     * Back leaves the default cancelled result, yet AddAddress still finishes on receiving it.
     */
    @Override
    public void onBackPressed() {
            finish();
    }

}
