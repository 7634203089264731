/*
 * Lets the user enter an activation code. Done sends a validate_code request with the typed code,
 * device id and app version, to the URL selected by currentlinknumber. The MyWebService subclass
 * handles the reply on the UI thread. An "error" reply shows an error dialog; any other reply goes
 * to CheckIfCodeIsOK, which reads a nested JSON "code" into IsCodeOk and calls ShowCodeResult.
 * Code "1" marks the app as activated, opens FirstScreenActivity and closes this screen. Any other
 * code shows an invalid-code dialog. Back presses are ignored, and the buttonInchide button closes
 * the screen.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmCode extends Activity {
    /**
     * Holds the last code the server returned. "1", compared ignoring case, means valid; it starts
     * at "0".
     */
    String IsCodeOk = "0";
    /**
     * Null until a failed reply creates an error dialog. Each reply dismisses it first.
     */
    MyDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirmcode);

        findViewById(R.id.buttonInchide).setOnClickListener((View view) -> {
            ConfirmCode.this.finish();
        });

        findViewById(R.id.buttonDone).setOnClickListener((View view) -> {

            String imei = ConfirmCode.this.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("VirtualImei", "0");
            EditText editText1 = ConfirmCode.this.findViewById(R.id.editText1);
            String WEB_SERVICE_URL;
            if (ConfirmCode.this.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
                WEB_SERVICE_URL = ConfirmCode.this.getString(R.string.WEB_URL1);
            else
                WEB_SERVICE_URL = ConfirmCode.this.getString(R.string.WEB_URL2);
            MapWebService mws = new MapWebService();
            List<Pair<String, String>> arrayList = new ArrayList<>();
            arrayList.add(new Pair<>("version", ConfirmCode.this.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("version", "0")));
            arrayList.add(new Pair<>("device_id", imei));
            arrayList.add(new Pair<>("app_id", "androidapp"));
            arrayList.add(new Pair<>("action", "validate_code"));
            // The code is sent exactly as typed, with no trimming and no empty check.
            arrayList.add(new Pair<>("code", editText1.getText().toString()));
            mws.execute(WEB_SERVICE_URL, "validate_code", arrayList, ConfirmCode.this);

        });

    }


    @Override
    public void onBackPressed() {
        // do nothing.
    }

    /**
     * Expects a JSON object whose "result" value is JSON text carrying "code". Example:
     * {"result":"{\"code\":\"1\"}"} sets IsCodeOk to "1". A malformed reply or a missing key is
     * swallowed: IsCodeOk stays unchanged and no dialog appears.
     */
    public void CheckIfCodeIsOK(String result) {

        JSONObject jObject;
        try {
            jObject = new JSONObject(result);
            String resultText = jObject.getString("result");
            JSONObject resultObject = new JSONObject(resultText);
            IsCodeOk = resultObject.getString("code");
            ShowCodeResult();
        } catch (JSONException ignored) {
        }
    }


    public void ShowCodeResult() {
        // daca codul a fost valid, inchidem ecranul si pornim prima pagina
        if (IsCodeOk.equalsIgnoreCase("1")) {
            SavePreferences("needs_activation", "0");
            Intent firstScreen = new Intent(this, FirstScreenActivity.class);
            startActivity(firstScreen);
            // Finishing removes this screen, so returning from the first screen does not land back
            // on code entry.
            this.finish();
        } else {
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setMessage(getString(R.string.CodeInvalid));
            builder.setTitle(getString(R.string.Title_error));
            builder.setPositiveButton("OK", (DialogInterface dialog, int which) -> {
                dialog.dismiss();

            });
            // This dialog is not stored in the dialog field, so a later reply's dismiss does not
            // close it.
            builder.create().show();

        }
    }

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }


    private class MapWebService extends MyWebService {

        @Override
        protected void MyPostExecute(String[] result) {
            // Runs on the UI thread because the branches below show dialogs and may start an
            // activity.
            runOnUiThread(() -> {
                try {
                    // Throws when no earlier error dialog exists, and that exception is swallowed.
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
                if (!result[1].equalsIgnoreCase("error")) {
                    CheckIfCodeIsOK(result[1]);
                } else {
                    MyDialog.Builder builder = new MyDialog.Builder(ConfirmCode.this);
                    builder.setMessage(ConfirmCode.this.getString(R.string.Mess_error));
                    builder.setTitle(ConfirmCode.this.getString(R.string.Title_error));
                    builder.setPositiveButton("OK", (DialogInterface dialog, int which) -> {
                        dialog.dismiss();
                    });
                    builder.setCancelable(true);
                    // Stored so the next reply dismisses this error dialog.
                    dialog = builder.create();
                    dialog.show();
                }
            });
        }
    }
}
