/*
 * Shows and edits the user's saved payment cards and company profile, with all data coming from a
 * web service through MapWebService. onCreate wires the buttons, then sends load_profiles. Each
 * request builds the same base parameters (version, device_id, app_id, action), shows the shared
 * progress dialog through initializeDialog, and gets its reply in MyPostExecute, which dispatches
 * on the action tag. Replies update the fields denFirma, CFFirma, op, aprobat and publicKey and
 * rebuild the two card adapters, while fillOP redraws the company and payment-order views from
 * those fields. Adding a card hands off to AdaugaCard, and a RESULT_OK reply reloads the matching
 * list through fillCard.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profiles extends Activity {

    /**
     * Request code for adding a personal card; onActivityResult matches it to reload the personal
     * list with fillCard(1).
     */
    public static final int MY_REQUEST_CODE_PF =1;
    /**
     * Request code for adding a company card; onActivityResult matches it to reload the company
     * list with fillCard(2).
     */
    public static final int MY_REQUEST_CODE_PJ =2;

    /**
     * Each request makes a new instance. position and tip are set only for "delete_card", where the
     * reply handler needs them to know which list and which position to remove.
     */
    private class MapWebService extends MyWebService {
        int position;
        int tip;

        /**
         * Reply handler for every request; response[0] is the action tag given to execute and
         * response[1] is the body, or the text "error" on failure. It switches to the UI thread
         * because it shows dialogs and changes views. On success it dismisses the progress dialog
         * and routes by tag. On "error" it shows a dialog whose continue button closes the whole
         * activity, so any failed call, even a card delete, ends the screen.
         */
        @Override
        protected void MyPostExecute(final String[] response) {
            runOnUiThread(() -> {
                try {
                    dialogGlobal.dismiss();
                } catch (Exception ignored) {
                }
                // The check ignores case, so "Error" or "ERROR" also takes the failure branch.
                if (!response[1].equalsIgnoreCase("error")) {
                    switch (response[0]) {
                        case "load_profiles":
                            AfterLoadProfiles(response[1]);
                            break;
                        // The new op value was already stored locally when the checkbox was
                        // clicked, so the reply body is not read and only the views are redrawn.
                        case "schimba_pj":
                            fillOP();
                            break;
                        // Creating a company profile returns the new profile without card lists,
                        // so only the profile fields are parsed.
                        case "adauga_pj":
                            AfterLoadProfilesOnly(response[1]);
                            break;
                        // Deleting the company profile clears the local profile state without
                        // reading the body; fillOP then calls checkProfilPJ, which sees the empty
                        // denFirma and shows the creation form again.
                        case "sterge_pj":
                            denFirma = "";
                            CFFirma = "";
                            op = 0;
                            aprobat = 0;
                            fillOP();
                            break;
                        case "load_cards":
                            AfterLoadCards(response[1]);
                            break;
                        // The card is removed from the adapter only after the server confirms,
                        // using the position and list type stored on this request by MyDeleteCard;
                        // tip 0 is the personal list and any other value is the company list.
                        case "delete_card":
                            if (tip == 0)
                                listaPF.RemoveElement(position);
                            else
                                listaPJ.RemoveElement(position);
                            break;
                    }
                } else {
                    try {
                        dialogGlobal.dismiss();
                    } catch (Exception ignored) {
                    }
                    try {
                        MyDialog.Builder builder = new MyDialog.Builder(Profiles.this);
                        builder.setTitle(getString(R.string.atentie));
                        builder.setCancelable(true);
                        builder.setMessage(getString(R.string.NoInternetConnection));
                        builder.setPositiveButton(getString(R.string.continua), (dialog, which) -> {
                            dialog.dismiss();
                            finish();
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
     * Company name from the profile; an empty string means the user has no company profile, and
     * checkProfilPJ uses that to choose between the create and edit views.
     */
    private String denFirma = "";
    EditText numeF;
    EditText codFiscalF;
    EditText adresaF;
    EditText emailFirmaF;
    EditText numeangajatF;
    /**
     * Company fiscal code, shown after the name in the edit view and in the payment-order text.
     */
    private String CFFirma="";
    /**
     * Key from the load_profiles reply, passed to AdaugaCard on every add-card tap; it stays empty
     * until that reply has been parsed.
     */
    private String publicKey ="";
    /**
     * Payment-order flag: 0 means off and any other value means on. The server sets it through
     * profile replies and the checkbox sets it locally before sending schimba_pj.
     */
    private int op = 0;
    /**
     * Approval flag, read only when op is on: 0 shows the not-approved text, and any other value
     * shows the approved text and image.
     */
    private int aprobat = 0;
    /**
     * The one progress dialog at a time. initializeDialog replaces it, and replies dismiss it. It
     * is null before the first request, which is why every dismiss is wrapped in try/catch.
     */
    MyDialog dialogGlobal;
    MyDialog errorDialog;
    /**
     * Personal card adapter. It is null until the first card list arrives and is replaced, not
     * updated, on each reload.
     */
    CardsListAdapter listaPF;
    CardsListAdapter listaPJ;

    /**
     * Reply to load_cards. The server's tip is shifted by one to fit AfterFillCard's numbering: a
     * tip of 0 becomes 1 (personal list), and 1 becomes 2 (company list). Any parse error leaves
     * the current list unchanged.
     */
    public void AfterLoadCards(String response)
    {
        try{ dialogGlobal.dismiss(); } catch (Exception ignored) {}
        try {
            JSONObject main = new JSONObject(response);
            int tip = main.getInt("tip") +1;
            JSONArray cards = main.getJSONArray("card");
            AfterFillCard(tip, cards);
        } catch (Exception ignored) {}
    }
    /**
     * Reply to adauga_pj. It reads the same nested profile object as AfterLoadProfiles but no
     * cards or key. A missing field stops parsing, so fillOP is not called and the old views stay.
     */
    public void AfterLoadProfilesOnly(String response)
    {
        try{ dialogGlobal.dismiss(); } catch (Exception ignored) {}
        try
        {
            JSONObject main = new JSONObject(response);
            String profil = main.getString("profil");
            JSONObject profil_pj = new JSONObject(profil);
            denFirma = profil_pj.getString("denumire");
            CFFirma = profil_pj.getString("cod_fiscal");
            op = profil_pj.getInt("op");
            aprobat = profil_pj.getInt("aprobat");
            fillOP();
        } catch (Exception ignored) {}
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
    }
    /**
     * Reply to load_profiles. "profil" holds a JSON object stored as a string, so it is parsed a
     * second time below. The steps run in order and one catch covers all of them, so a missing
     * publicKey or card array also skips the profile fields. A bad profile after the cards leaves
     * the lists filled but the company views not redrawn.
     */
    public void AfterLoadProfiles(String response)
    {
        try{ dialogGlobal.dismiss(); } catch (Exception ignored) {}
        try{
            JSONObject main = new JSONObject(response);
            String profil = main.getString("profil");
            publicKey = main.getString("publicKey");
            JSONArray cardsPF = main.getJSONArray("cardPF");
            JSONArray cardsPJ = main.getJSONArray("cardPJ");
            AfterFillCard(1, cardsPF);
            AfterFillCard(2, cardsPJ);
            JSONObject profil_pj = new JSONObject(profil);

             denFirma = profil_pj.getString("denumire");
             CFFirma = profil_pj.getString("cod_fiscal");
            op = profil_pj.getInt("op");
            aprobat = profil_pj.getInt("aprobat");
            fillOP();
        } catch (Exception ignored) {
        }
    }

    /**
     * Switches between the create-company form and the existing-company view. An empty denFirma
     * also clears the name and fiscal code inputs so the form starts blank.
     */
    private void checkProfilPJ()
    {
        try
        {
            if (denFirma.isEmpty()) {
                findViewById(R.id.creeaza_pj).setVisibility(View.VISIBLE);
                findViewById(R.id.editeaza_pj).setVisibility(View.GONE);
                ((EditText) findViewById(R.id.firma)).setText("");
                ((EditText) findViewById(R.id.codfiscal)).setText("");
            } else {
                findViewById(R.id.creeaza_pj).setVisibility(View.GONE);
                findViewById(R.id.editeaza_pj).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.denumireFirma)).setText(denFirma + " " + CFFirma);
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * position is the adapter position, not the card's server id. The server id is looked up here and
     * sent as "card_id", while the position travels on the request for the local removal. tip 0
     * means personal and anything else means company.
     */
    private void  MyDeleteCard(int position, int tip)
    {
        // Holds the server id of the card, sent as "card_id"; it is read before the request so
        // that the adapter position is only used for the local removal.
        String cardHash;
        if(tip == 0)
        {
            CardsList card = (CardsList) listaPF.getItem(position);
            cardHash = card.getID();
        }
        else
        {
            CardsList card = (CardsList) listaPJ.getItem(position);
            cardHash = card.getID();
        }
        // The server is chosen by the stored "currentlinknumber": "1" (the default when unset)
        // selects WEB_URL1, and any other value selects WEB_URL2. Every request in this class uses
        // the same rule.
        SharedPreferences settings = getSharedPreferences("USER", MODE_PRIVATE);
        String linkactiv = settings.getString("currentlinknumber", "1");
        String urlScript = this.getString(R.string.WEB_URL1);
        if (!linkactiv.equalsIgnoreCase("1"))
            urlScript = this.getString(R.string.WEB_URL2);
        String deviceId = settings.getString("VirtualImei", "0");
        MapWebService my = new MapWebService();
        // Kept on the request object so that MyPostExecute can remove the right row once the reply
        // arrives.
        my.position = position;
        my.tip = tip;
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("version", settings.getString("version","0")));
        params.add(new Pair<>("device_id", deviceId));
        params.add(new Pair<>("app_id", "androidapp"));
        params.add(new Pair<>("action", "delete_card"));
        // The list type is sent as "juridic" with the same 0/1 values that pick the local list.
        params.add(new Pair<>("juridic", String.valueOf(tip)));
        params.add(new Pair<>("card_id", cardHash));
        my.execute(urlScript, "delete_card", params, this);
    }
    /**
     * Rebuilds a whole card list from a JSON array of objects with id, card, expira and tip. tip 1
     * fills the personal list and any other value fills the company list. A missing field in any
     * element throws and drops the whole list build, so the old adapter stays on screen.
     */
    private void AfterFillCard(int tip, JSONArray cards){
        try {
            ArrayList<CardsList> listData = new ArrayList<>();
            for (int i = 0; i < cards.length(); i++) {
                JSONObject crd = cards.getJSONObject(i);
                CardsList card = new CardsList();
                card.setID(crd.getString("id"));
                card.setCard(crd.getString("card"));
                card.setExpira(crd.getString("expira"));
                card.setTip(crd.getString("tip"));
                listData.add(card);
            }
            if(tip==1)
            {
                listaPF = new CardsListAdapter(this, listData);
                // The adapter is tagged with its list type: 0 for personal, matching the tip that
                // MyDeleteCard takes.
                listaPF.juridic = 0;
                ListView listView = findViewById(R.id.listPers);
                listView.setAdapter(listaPF);
                listView.setFastScrollEnabled(true);
                // A long press asks for confirmation before deleting. position is captured in the
                // lambda and reused when the user taps Yes, so it must still point at the same
                // row.
                listView.setOnItemLongClickListener((adapterView, view, position, l) -> {

                    // Get the clicked item data from adapter
                    CardsList cardObj = (CardsList) listaPF.getItem(position);
                    // The dialog shows only the stored card text and its expiry after the dots, as
                    // a short label for the card.
                    String cardText = ".... " + cardObj.getCard() + " " + cardObj.getExpira();

                    MyDialog.Builder builder = new MyDialog.Builder(Profiles.this);
                    builder.setTitle(getString(R.string.atentie));
                    builder.setMessage(getString(R.string.DeleteMessageCard)+": " +cardText );
                    builder.setPositiveButton(getString(R.string.Yes), (dialog, which) -> {
                        dialog.dismiss();
                        // The progress dialog is shown before the request; the delete reply
                        // dismisses it in MyPostExecute.
                        initializeDialog();
                        MyDeleteCard(position,0);
                    });
                    builder.setNegativeButton(getString(R.string.No), (dialog, which) -> dialog.dismiss());
                    builder.showProgress(false);
                    builder.setCancelable(false);
                    builder.setBackAction(true);
                    try {
                        builder.create().show();
                    } catch (Exception ignored) {
                    }
                    // Returning true consumes the long press so that no ordinary item click
                    // follows.
                    return true;
                });
            }
            else
            {
                listaPJ = new CardsListAdapter(this, listData);
                // Tagged 1 for the company list, matching tip 1 in MyDeleteCard.
                listaPJ.juridic = 1;
                ListView listView = findViewById(R.id.listPJ);
                listView.setAdapter(listaPJ);
                listView.setFastScrollEnabled(true);
                listView.setOnItemLongClickListener((adapterView, view, position, l) -> {

                    // Get the clicked item data from adapter
                    CardsList cardObj = (CardsList) listaPJ.getItem(position);
                    String cardText = ".... " + cardObj.getCard() + " " + cardObj.getExpira();

                    MyDialog.Builder builder = new MyDialog.Builder(Profiles.this);
                    builder.setTitle(getString(R.string.atentie));
                    builder.setMessage(getString(R.string.DeleteMessageCard)+ ": " + cardText);
                    builder.setPositiveButton(getString(R.string.Yes), (dialog, which) -> {
                        dialog.dismiss();
                        initializeDialog();
                        // Company cards use tip 1, so a confirmed reply removes the row from
                        // listaPJ.
                        MyDeleteCard(position,1);
                    });
                    builder.setNegativeButton(getString(R.string.No), (dialog, which) -> dialog.dismiss());
                    builder.showProgress(false);
                    builder.setCancelable(false);
                    builder.setBackAction(true);
                    try {
                        builder.create().show();
                    } catch (Exception ignored) {
                    }
                    return true;
                });
            }
        }
        catch (Exception ignored) {}
    }
    /**
     * Asks the server for one card list. Callers pass 1 for personal or 2 for company; Math.max
     * raises 0 or negative values to 1, so the request always names a list. The reply goes to
     * AfterLoadCards.
     */
    private void fillCard(int tip)
    {
        SharedPreferences settings = getSharedPreferences("USER", MODE_PRIVATE);
        String deviceId = settings.getString("VirtualImei", "0");
        String linkactiv = settings.getString("currentlinknumber","1");
        String urlScript = this.getString(R.string.WEB_URL1);
        if(!linkactiv.equalsIgnoreCase("1"))
            urlScript = this.getString(R.string.WEB_URL2);
        initializeDialog();

        MapWebService my = new MapWebService();
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("version", settings.getString("version","0")));
        params.add(new Pair<>("device_id", deviceId));
        params.add(new Pair<>("app_id", "androidapp"));
        params.add(new Pair<>("action", "load_cards"));
        params.add(new Pair<>("tip", String.valueOf(Math.max(tip, 1))));
        my.execute(urlScript, "load_cards", params, this);
    }
    /**
     * Redraws the company and payment-order views from the fields. checkProfilPJ runs first so the
     * create or edit view is correct before the checkbox area is set.
     */
    private void fillOP()
    {
        checkProfilPJ();
        // With op off, the checkbox is cleared and the verify text and image are hidden; INVISIBLE
        // keeps their space in the layout.
        if(op ==0)
        {
            ((CheckBox)findViewById(R.id.plata_op)).setChecked(false);
            ((TextView) findViewById(R.id.textVerifyOP)).setText(denFirma+" "+CFFirma);
            findViewById(R.id.textVerifyOP).setVisibility(View.INVISIBLE);
            findViewById(R.id.imageVerifyOP).setVisibility(View.INVISIBLE);
        }
        else
        {
            ((CheckBox)findViewById(R.id.plata_op)).setChecked(true);
            findViewById(R.id.textVerifyOP).setVisibility(View.VISIBLE);
            // With op on, aprobat picks the message: for example, op 1 and aprobat 0 shows the
            // checkbox ticked, the not-approved text and no image.
            if(aprobat == 0)
            {
                findViewById(R.id.imageVerifyOP).setVisibility(View.INVISIBLE);
                ((TextView)findViewById(R.id.textVerifyOP)).setText(getText(R.string.text_op_nu));
            }
            else
            {
                findViewById(R.id.imageVerifyOP).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.textVerifyOP)).setText(getText(R.string.text_op));
            }
        }
    }

    @Override
    public void onBackPressed() {
        try{
            // Hides the soft keyboard before closing. When nothing has focus, a new View stands in
            // so there is a view to ask for a window token.
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            View view = this.getCurrentFocus();
            if(view == null){
                view = new View(this);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        catch(Exception ignored){}

        finish();
    }

    /**
     * Closes any progress dialog still open before making a new one, so two overlapping requests
     * never leave an older dialog that no reply will close. setBackAction(false) is set on the
     * builder before the dialog is created.
     */
    private void initializeDialog()
    {
        try{ dialogGlobal.dismiss(); } catch (Exception ignored) {}
        try {
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.Loading));
            builder.showProgress(true);
            builder.setBackAction(false);
            dialogGlobal = builder.create();
            dialogGlobal.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes are checked on their own; only RESULT_OK triggers a reload, so a cancelled
        // add-card screen leaves the list as it is.
        if (requestCode== MY_REQUEST_CODE_PF) {
            if (resultCode == RESULT_OK) {
                fillCard(1);
            }
        }
        if (requestCode== MY_REQUEST_CODE_PJ) {
            if (resultCode == RESULT_OK) {
                fillCard(2);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup would return null.
        setContentView(R.layout.activity_profiles);

        findViewById(R.id.buttonInchide).setOnClickListener(
                v -> {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            View view = getCurrentFocus();
                            if (view == null) {
                                view = new View(Profiles.this);
                            }
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        } catch (Exception ignored) {
                        }

                        try {
                            finish();
                        } catch (Exception ignored) {
                        }
                    }
        );

        // The CheckBox has already toggled when this listener runs, so isChecked gives the new
        // state. It is stored in op before the request, and the schimba_pj reply only redraws from
        // that value.
        findViewById(R.id.plata_op).setOnClickListener(
                v -> {
                    try
                    {
                        if (((CheckBox)findViewById(R.id.plata_op)).isChecked())
                        {
                            this.op=1;
                        }
                        else
                        {
                            this.op=0;
                        }
                        SharedPreferences settings = getSharedPreferences("USER", MODE_PRIVATE);
                        String deviceId = settings.getString("VirtualImei", "0");
                        String linkactiv = settings.getString("currentlinknumber","1");
                        String urlScript = Profiles.this.getString(R.string.WEB_URL1);
                        if(!linkactiv.equalsIgnoreCase("1"))
                            urlScript = Profiles.this.getString(R.string.WEB_URL2);
                        Profiles.this.initializeDialog();

                        MapWebService my = new MapWebService();
                        List<Pair<String, String>> params = new ArrayList<>();
                        params.add(new Pair<>("version", settings.getString("version","0")));
                        params.add(new Pair<>("device_id", deviceId));
                        params.add(new Pair<>("app_id", "androidapp"));
                        params.add(new Pair<>("action", "schimba_pj"));
                        params.add(new Pair<>("op", String.valueOf(this.op)));
                        my.execute(urlScript, "schimba_pj", params, Profiles.this);
                    }
                    catch (Exception ignored) {}
                }
        );

        findViewById(R.id.addCardPF).setOnClickListener(
                v -> {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            View view = getCurrentFocus();
                            if (view == null) {
                                view = new View(Profiles.this);
                            }
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        } catch (Exception ignored) {
                        }

                        try {
                            // Opens the add-card screen for a personal card (TIP 1) with the key
                            // from load_profiles; its result comes back under MY_REQUEST_CODE_PF.
                            Intent i = new Intent(Profiles.this, AdaugaCard.class);
                            i.putExtra("TIP", 1);
                            i.putExtra("publicKey", publicKey);
                            Profiles.this.startActivityForResult(i, MY_REQUEST_CODE_PF);
                        } catch (Exception ignored) {
                        }
                    }
        );


        findViewById(R.id.addCardPJ).setOnClickListener(
                v -> {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            View view = getCurrentFocus();
                            if (view == null) {
                                view = new View(Profiles.this);
                            }
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        } catch (Exception ignored) {
                        }

                        try {
                            // The same flow for a company card (TIP 2), answered under
                            // MY_REQUEST_CODE_PJ.
                            Intent i = new Intent(Profiles.this, AdaugaCard.class);
                            i.putExtra("TIP", 2);
                            i.putExtra("publicKey", publicKey);
                            Profiles.this.startActivityForResult(i, MY_REQUEST_CODE_PJ);
                        } catch (Exception ignored) {
                        }
                    }
        );

        findViewById(R.id.stergeFirma).setOnClickListener(
                v -> {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            View view = getCurrentFocus();
                            if (view == null) {
                                view = new View(Profiles.this);
                            }
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        } catch (Exception ignored) {
                        }

                        try {
                            MyDialog.Builder builder = new MyDialog.Builder(Profiles.this);
                            builder.setMessage(getResources().getString(R.string.deletepj));
                            builder.setTitle(getResources().getString(R.string.atentie));
                            // In this dialog the positive button carries No and only closes it,
                            // while the negative button carries Yes and sends sterge_pj.
                            builder.setPositiveButton(getResources().getString(R.string.No), (dialog, which) -> dialog.dismiss());
                            builder.setBackAction(false);
                            builder.setNegativeButton(getResources().getString(R.string.Yes), (dialog, which) -> {
                                dialog.dismiss();
                                SharedPreferences settings = getSharedPreferences("USER", MODE_PRIVATE);
                                String deviceId = settings.getString("VirtualImei", "0");
                                String linkactiv = settings.getString("currentlinknumber", "1");
                                String urlScript = getString(R.string.WEB_URL1);
                                if (!linkactiv.equalsIgnoreCase("1"))
                                    urlScript = getString(R.string.WEB_URL2);
                                initializeDialog();

                                MapWebService my = new MapWebService();
                                List<Pair<String, String>> params = new ArrayList<>();
                                params.add(new Pair<>("version", settings.getString("version","0")));
                                params.add(new Pair<>("device_id", deviceId));
                                params.add(new Pair<>("app_id", "androidapp"));
                                params.add(new Pair<>("action", "sterge_pj"));
                                my.execute(urlScript, "sterge_pj", params, Profiles.this);
                            });
                            MyDialog alertDialog = builder.create();
                            alertDialog.show();
                        } catch (Exception ignored) {
                        }
                    }
        );

        // References to the company form inputs, kept in fields so the addPJ handler can read and
        // mark them.
        numeF = findViewById(R.id.firma);
        codFiscalF = findViewById(R.id.codfiscal);
        adresaF = findViewById(R.id.adresa);
        emailFirmaF = findViewById(R.id.emailFirma);
        numeangajatF = findViewById(R.id.numeangajat);

        findViewById(R.id.addPJ).setOnClickListener(
                v -> {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            View view = getCurrentFocus();
                            if (view == null) {
                                view = new View(Profiles.this);
                            }
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        } catch (Exception ignored) {
                        }

                        try {
                            // Reset errors.
                            numeF.setError(null);
                            codFiscalF.setError(null);
                            adresaF.setError(null);
                            emailFirmaF.setError(null);
                            numeangajatF.setError(null);

                            // Store the entered values.
                            String nume = numeF.getText().toString();
                            String codfiscal = codFiscalF.getText().toString();
                            String adresa = adresaF.getText().toString();
                            String email = emailFirmaF.getText().toString();
                            String numeangajat = numeangajatF.getText().toString();

                            boolean cancel = false;
                            View focusView = null;

                            // Every field is required; focus goes to the first empty one.
                            if (TextUtils.isEmpty(nume)) {
                                numeF.setError(Html.fromHtml("<font color=\"#000000\">" + getString(R.string.error_field_required) + "</font>"));
                                focusView = numeF;
                                cancel = true;
                            }

                            if (TextUtils.isEmpty(codfiscal)) {
                                codFiscalF.setError(Html.fromHtml("<font color=\"#000000\">" + getString(R.string.error_field_required) + "</font>"));
                                if (!cancel)
                                    focusView = codFiscalF;
                                cancel = true;
                            }
                            if (TextUtils.isEmpty(adresa)) {
                                adresaF.setError(Html.fromHtml("<font color=\"#000000\">" + getString(R.string.error_field_required) + "</font>"));
                                if (!cancel)
                                    focusView = adresaF;
                                cancel = true;
                            }
                            if (TextUtils.isEmpty(email)) {
                                emailFirmaF.setError(Html.fromHtml("<font color=\"#000000\">" + getString(R.string.error_field_required) + "</font>"));
                                if (!cancel)
                                    focusView = emailFirmaF;
                                cancel = true;
                            }
                            if (TextUtils.isEmpty(numeangajat)) {
                                numeangajatF.setError(Html.fromHtml("<font color=\"#000000\">" + getString(R.string.error_field_required) + "</font>"));
                                if (!cancel)
                                    focusView = numeangajatF;
                                cancel = true;
                            }


                            // focusView is not null here because the first field that set cancel
                            // also set focusView.
                            if (cancel) {
                                focusView.requestFocus();
                            } else {
                                SharedPreferences settings = Profiles.this.getSharedPreferences("USER", MODE_PRIVATE);
                                String deviceId = settings.getString("VirtualImei", "0");
                                String linkactiv = settings.getString("currentlinknumber", "1");
                                String urlScript = Profiles.this.getString(R.string.WEB_URL1);
                                if (!linkactiv.equalsIgnoreCase("1"))
                                    urlScript = Profiles.this.getString(R.string.WEB_URL2);
                                Profiles.this.initializeDialog();

                                MapWebService my = new MapWebService();
                                List<Pair<String, String>> params = new ArrayList<>();
                                params.add(new Pair<>("version", settings.getString("version","0")));
                                params.add(new Pair<>("device_id", deviceId));
                                params.add(new Pair<>("app_id", "androidapp"));
                                // Sends the five form values; the reply is parsed by
                                // AfterLoadProfilesOnly, which fills the company fields and
                                // redraws.
                                params.add(new Pair<>("action", "adauga_pj"));
                                params.add(new Pair<>("nume", nume));
                                params.add(new Pair<>("numeangajat", numeangajat));
                                params.add(new Pair<>("adresa", adresa));
                                params.add(new Pair<>("emailFirma", email));
                                params.add(new Pair<>("codFiscal", codfiscal));
                                my.execute(urlScript, "adauga_pj", params, Profiles.this);
                            }
                        } catch (Exception ignored) {
                        }
                    }
        );

        // The first load starts only after every listener is in place, so no reply can arrive
        // before the views are wired.
        MyGetInfo();
        SetHideKeyboard();
    }
    /**
     * Requests focus on the field, then toggles the soft keyboard with SHOW_IMPLICIT. Because it
     * toggles, calling it while the keyboard is already shown may hide it.
     */
    public static void showKeyboard(EditText et, Context ctx) {
        et.requestFocus();
        InputMethodManager mgr = (InputMethodManager) ctx.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
    /**
     * The four hide views each close the keyboard when tapped.
     */
    private void SetHideKeyboard() {
        findViewById(R.id.hide1).setOnClickListener(v -> HideKeyboard());
        findViewById(R.id.hide2).setOnClickListener(v -> HideKeyboard());
        findViewById(R.id.hide3).setOnClickListener(v -> HideKeyboard());
        findViewById(R.id.hide4).setOnClickListener(v -> HideKeyboard());
    }

    /**
     * Does nothing when no view has focus or when the input service is not available.
     */
    public void HideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Sends load_profiles, whose reply fills both card lists, publicKey and the company profile
     * through AfterLoadProfiles.
     */
    private void MyGetInfo()
    {
        SharedPreferences settings = getSharedPreferences("USER", MODE_PRIVATE);
        String deviceId = settings.getString("VirtualImei", "0");

        String linkactiv = settings.getString("currentlinknumber","1");
        String urlScript = this.getString(R.string.WEB_URL1);
        if(!linkactiv.equalsIgnoreCase("1"))
            urlScript = this.getString(R.string.WEB_URL2);
        Profiles.this.initializeDialog();

        MapWebService my = new MapWebService();
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("version", settings.getString("version","0")));
        params.add(new Pair<>("device_id", deviceId));
        params.add(new Pair<>("app_id", "androidapp"));
        params.add(new Pair<>("action", "load_profiles"));
        my.execute(urlScript, "load_profiles", params, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
