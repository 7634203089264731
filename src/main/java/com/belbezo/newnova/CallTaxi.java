/*
 * Builds the order form for a taxi request, or for a commission order sent to a chosen provider,
 * then submits it and waits for a car to be assigned. Pressing the order button shows a search
 * dialog and starts a one-shot timer that checks the entered address and posts an
 * "import_reservation" request. A success reply starts a second timer that polls
 * "check_pickup_request" every 3 seconds. When a reply shows a car, the screen moves to ShowETA;
 * on timeout, a server-side cancel or a user cancel, it ends with a dialog or closes. Every web
 * reply comes back through MapWebService, which routes on the tag given to execute. The fields
 * below carry state between these timer callbacks and replies.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Timer callbacks post their work with runOnUiThread, and MapWebService does the same. So the
 * flags, dialogs and views below are only read and written on the UI thread.
 */
public class CallTaxi extends Activity {

    /**
     * Drop-down adapter for the provider search field. Its filter replaces the contents of
     * myProviders with the matches.
     */
    ProvidersAdapter adapter;
    /**
     * Payment spinner. Position 0 is "Cash", and position n > 0 maps to valuesPayment entry n - 1.
     */
    Spinner myPayment;
    /**
     * Order id from the pickup poll, passed on to ShowETA. It is null when the server's id is not
     * an integer.
     */
    Integer idcomanda;
    /**
     * Client position sent back by the pickup poll. It is only filled when the reply has
     * exista_furnizor set to "1".
     */
    Double latitude_com, longitude_com;
    /**
     * Estimated arrival as the server sent it. CarFound parses it with Integer.parseInt, so it
     * must be a whole number.
     */
    public String eta;
    /**
     * Elapsed time as the server sent it. CarFound parses it as a double and truncates it, so
     * "7.9" is passed on as 7.
     */
    public String timp_real;
    /**
     * masina_gasita makes sure CarFound runs only once per search. cancel stops the poll timer on
     * its next tick.
     */
    public Boolean masina_gasita = false, cancel = false;
    /**
     * Set from the "from_history" intent extra being 1. When set, the street-number field is
     * locked and the address check is relaxed.
     */
    public boolean from_history;
    private Button myFurn;
    AutoCompleteTextView providerSearch;
    ImageView vip,transport,ac,pet,bagaj,service,pos;
    TextView  adresa;
    /**
     * Copied into the ShowETA intent as "1" or "0". The latitude_com and longitude_com extras are
     * only added when it is true.
     */
    boolean existaFurnizor = false;
    /**
     * The chosen provider is kept in static fields, so the choice outlives this activity instance.
     * A latitude of 0 means no provider is chosen, and every reset path sets all three fields back
     * together.
     */
    static double myProviderLat, myProviderLong;
    static String myProviderName = "";

    /**
     * Rebuilt in onCreate from FirstScreenActivity's arrays. It is the adapter's backing list, so
     * filtering replaces its contents.
     */
    public static  ArrayList<Providers> myProviders = null;
    /**
     * Holds (method id, "op" or "card") pairs in the same order as the non-cash spinner entries.
     */
    List<Pair<Integer,String>> valuesPayment;

    /**
     * The option images store the drawable id of their current state as a tag. Comparing the tag
     * as a string with the "on" drawable id tells which options are selected. Selected options get
     * one long caption line each, in the order AC, pet, luggage, service, VIP, POS, transport.
     */
    private void SetOptionCaptions() {
        String caption = "";
        if (String.valueOf(ac.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.ac_on)))
            caption=caption+getString(R.string.AcLong)+"\n";
        if (String.valueOf(pet.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.pet_on)))
            caption=caption+getString(R.string.PetLong)+"\n";
        if (String.valueOf(bagaj.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.bagaj_on)))
            caption=caption+getString(R.string.BagajLong)+"\n";
        if (String.valueOf(service.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.service_on)))
            caption=caption+getString(R.string.ServiceLong)+"\n";
        if (String.valueOf(vip.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.vip_on)))
            caption=caption+getString(R.string.VIPLong)+"\n";
        if (String.valueOf(pos.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.pos_on)))
            caption=caption+getString(R.string.POSLong)+"\n";
        if (String.valueOf(transport.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.transport_on)))
            caption=caption+getString(R.string.TransportLong)+"\n";
        ((TextView) (findViewById(R.id.optiuni_text))).setText(caption);
    }

    @Override
    protected void attachBaseContext(android.content.Context newBase) {
        // The base context is passed through LocaleHelper.onAttach with "ro". The activity's
        // resources and strings are then resolved through the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase,"ro"));
    }

    /**
     * 0 means a taxi order and 1 means a commission order. MyCallTaxi branches on it for
     * validation, details text and payment.
     */
    int tip_order=0;

    public void SelOrder(View view) {
        // Both buttons go through tipCmdChange, which resets the provider choice and rebuilds the
        // layout from tip_order.
        tipCmdChange(0);
    }
    public void SelCommision(View view) {
        tipCmdChange(1);
    }

    /**
     * Swaps the form for the provider picker. While the button still shows its default caption,
     * the picker starts empty: the search text, provider fields and filter are all cleared.
     * Otherwise the search field is pre-filled with the chosen provider's name.
     */
    private void ShowFurn() {
        findViewById(R.id.act_ct_rl1).setVisibility(View.GONE);
        findViewById(R.id.furnizoriView).setVisibility(View.VISIBLE);
        String mycaption=myFurn.getText().toString();
        if (mycaption.equalsIgnoreCase(getString(R.string.FurnButtonCaption))) {
            providerSearch.setText("");
            myProviderName = "";
            // Filtering on "" matches every name in tempItems, so the drop-down shows all
            // providers again.
            adapter.getFilter().filter("");
            myProviderLat=0;
            myProviderLong=0;
        } else
            providerSearch.setText(myFurn.getText().toString());
    }

    public void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // When nothing has focus, a new View that is not attached to any window supplies the
            // token. Any exception from the input service is ignored.
            inputMethodManager.hideSoftInputFromWindow(
                    (null == getCurrentFocus()
                            ? new View(this)
                            : getCurrentFocus()).getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Clears any chosen provider and resets the button caption and filter before laying out the
     * mode. Stale provider coordinates would otherwise redirect the next order to that provider.
     */
    private void tipCmdChange(int i) {
        hideKeyboard();
        tip_order=0;
        myProviderName = "";
        myProviderLat=0;
        myProviderLong=0;
        myFurn.setText(getString(R.string.FurnButtonCaption));
        adapter.getFilter().filter("");
        LinearLayout op=findViewById(R.id.optiuni);
        RelativeLayout layoutCard=findViewById(R.id.layoutCard);
        // Taxi mode shows the option icons and hides the provider button and the products field.
        // The other branch does the reverse, recolours the two mode buttons and opens the provider
        // picker at once.
        if (tip_order==0) {
            op.setVisibility(View.VISIBLE);
            myFurn.setVisibility(View.GONE);
            findViewById(R.id.produseDorite).setVisibility(View.GONE);
            ((TextView)(findViewById(R.id.TitluPagina))).setText(R.string.MoreDetails);
            ((Button) (findViewById(R.id.calltaxi1))).setText(getString(R.string.cheamaTaxi));
        } else {
            op.setVisibility(View.GONE);
            layoutCard.setVisibility(View.GONE);
            myFurn.setVisibility(View.VISIBLE);
            findViewById(R.id.produseDorite).setVisibility(View.VISIBLE);
            ((TextView)(findViewById(R.id.TitluPagina))).setText(R.string.MoreDetailsC);
            findViewById(R.id.cmd).setBackground(ContextCompat.getDrawable(this, R.drawable.red_round_background));
            findViewById(R.id.comission).setBackground(ContextCompat.getDrawable(this, R.drawable.green_round_background));
            ((Button) (findViewById(R.id.calltaxi1))).setText(getString(R.string.cheamaTaxi1));
            ShowFurn();
        }
    }

    /**
     * Reads from the "USER" preferences file. A missing key gives "", so any check for "1" is then
     * false.
     */
    private String LoadPreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * Tapping the background of any of the three containers hides the soft keyboard.
     */
    private void SetHideKeyboard() {
        findViewById(R.id.act_ct_rl).setOnClickListener(view -> hideKeyboard());
        findViewById(R.id.act_ct_rl1).setOnClickListener(view -> hideKeyboard());
        findViewById(R.id.relativeLayout1).setOnClickListener(view -> hideKeyboard());
    }

    private void setResolution() {
        // Only the exact value "1" (ignoring case) switches these views to 18-unit text. Any other
        // value leaves the layout sizes as they are.
        String res = LoadPreferences("low_res");
        if (res.equalsIgnoreCase("1")) {
            ((TextView) (findViewById(R.id.TitluPagina))).setTextSize(18);
            ((Button) (findViewById(R.id.cmd))).setTextSize(18);
            ((Button) (findViewById(R.id.comission))).setTextSize(18);
            ((Button) (findViewById(R.id.buttonFurnizori))).setTextSize(18);
            ((EditText) (findViewById(R.id.produseDorite))).setTextSize(18);
            ((TextView) (findViewById(R.id.textView2))).setTextSize(18);
            ((EditText) (findViewById(R.id.editText1))).setTextSize(18);
            ((EditText) (findViewById(R.id.editText2))).setTextSize(18);
            ((EditText) (findViewById(R.id.editText3))).setTextSize(18);
            ((Button) (findViewById(R.id.calltaxi1))).setTextSize(18);
            ((TextView) (findViewById(R.id.tipsLabel))).setTextSize(18);
        }
    }

    MyDialog dialogGlobal,dialog2,dialogNoInternet,dialogAnuleazaConfirm;

    /**
     * Any earlier loading dialog is dismissed before a new one is made, so at most one stays on
     * screen through dialogGlobal. On the first call dialogGlobal is null, and the exception that
     * raises is swallowed.
     */
    private void initializeDialog() {
        try {
            dialogGlobal.dismiss();
        } catch (Exception e) {
        }
        try {
            String Loading = getResources().getString(R.string.Loading);
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setMessage(Loading);
            builder.showProgress(true);
            builder.setBackAction(false);
            dialogGlobal = builder.create();
            dialogGlobal.show();
        } catch (Exception e) {
        }
    }

    /**
     * currentlinknumber "1" selects WEB_URL1; any other value selects WEB_URL2. The reply arrives
     * in MapWebService under the "getPayment" tag and goes to afterGetPayment.
     */
    private void getPayment() {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        String myImei = sharedPreferences.getString("VirtualImei", "0");
        String currentlinknumber = sharedPreferences.getString("currentlinknumber", "1");
        String WebService;
        if (currentlinknumber.equalsIgnoreCase("1"))
            WebService = (getString(R.string.WEB_URL1));
        else
            WebService = (getString(R.string.WEB_URL2));
        initializeDialog();
        MapWebService myService = new MapWebService();
        List<Pair<String, String>> lst = new ArrayList<>();
        lst.add(new Pair<>("version", getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
        lst.add(new Pair<>("device_id", myImei));
        lst.add(new Pair<>("app_id", "androidapp"));
        lst.add(new Pair<>("action", "getPayment"));
        myService.execute(WebService, "getPayment", lst,this);
    }

    /**
     * Closes the loading dialog and fills the payment spinner. "Cash" always comes first. With the
     * CARD preference at "1", one entry is added per object in the reply's "card" array.
     */
    private void afterGetPayment(String s) {
        try {
            dialogGlobal.dismiss();
        } catch (Exception e) {
        }
        try {
            // valuesPayment is rebuilt together with the spinner list, which keeps spinner
            // position n tied to entry n - 1.
            valuesPayment=new ArrayList<>();
            List<String> categories = new ArrayList<>();
            categories.add("Cash");
            if (getSharedPreferences("USER", MODE_PRIVATE).getString("CARD", "1").equalsIgnoreCase("1")) {
                JSONObject jsonobject = new JSONObject(s);
                JSONArray array = jsonobject.getJSONArray("card");
                String stringMyCard,mytype;
                // Both lists are only appended after every field of an item has been read. A bad
                // item stops the loop but cannot shift the two lists out of step.
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Integer id = Integer.valueOf(obj.getString("id"));
                        String tip =obj.getString("tip");
                        // For an "op" entry the label is "OP " plus the card field. Otherwise
                        // juridic "1" gives a "Business ..." prefix and anything else a "Personal
                        // ..." prefix, followed by the card and its expiry. For example, juridic
                        // "0", card "1234" and expira "12/30" give "Personal ...1234 12/30".
                        if (tip.equalsIgnoreCase("op")) {
                            stringMyCard = "OP " + obj.getString("card");
                            mytype="op";
                        } else {
                            String juridic = obj.getString("juridic");
                            String prefix = (juridic.equalsIgnoreCase("1")?"Business ...":"Personal ...");
                            stringMyCard = prefix + obj.getString("card") + " " + obj.getString("expira");
                            mytype="card";
                        }
                        categories.add(stringMyCard);
                        valuesPayment.add(new Pair<>(id,mytype));
                    }
                } catch (Exception e)
                {
                }
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
            myPayment.setAdapter(dataAdapter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.popup_show_down, R.anim.popup_hide_down);
        setContentView(R.layout.activity_call_taxi);
        myPayment = findViewById(R.id.myPayment);
        // CARD defaults to "1", so the payment section is on unless the preference turns it off.
        // Stored methods are only fetched and shown when newaccount is "1"; the add-card button
        // appears whenever CARD is "1".
        if (getSharedPreferences("USER", MODE_PRIVATE).getString("CARD", "1").equalsIgnoreCase("1")) {
            if (LoadPreferences("newaccount").equalsIgnoreCase("1")) {
                getPayment();
                findViewById(R.id.viewMetode).setVisibility(View.VISIBLE);
            } else
                findViewById(R.id.viewMetode).setVisibility(View.GONE);
            findViewById(R.id.addCard).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.addCard).setVisibility(View.GONE);
            findViewById(R.id.viewMetode).setVisibility(View.GONE);
        }
        try {
            // The screen is kept on and allowed over the lock screen while this form is open. The
            // lock-screen calls exist only from API 27, which is why they sit behind the version
            // check.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            }
        } catch (Exception e) {
        }
        setResolution();
        myFurn = findViewById(R.id.buttonFurnizori);
        providerSearch = findViewById(R.id.autocomplete_commission);
        // Cancelling the picker clears the provider selection and its filter, then returns to the
        // order form.
        findViewById(R.id.cancelFurnizor).setOnClickListener((view -> {
            providerSearch.setText("");
            myProviderName = "";
            myProviderLat=0;
            myProviderLong=0;
            myFurn.setText(getText(R.string.FurnButtonCaption));
            adapter.getFilter().filter("");
            findViewById(R.id.act_ct_rl1).setVisibility(View.VISIBLE);
            findViewById(R.id.furnizoriView).setVisibility(View.GONE);
                }));

        // Opens Profiles to add a card and closes this form. The order in progress is not kept.
        findViewById(R.id.addCard).setOnClickListener((view -> {
                       startActivity(new Intent(CallTaxi.this, Profiles.class));
                        finish();
        } ));

        myFurn.setOnClickListener(view -> ShowFurn());
        myProviders = new ArrayList<>();
        // FirstScreenActivity's name, latitude and longitude arrays are read with the same index.
        // They must therefore be at least as long as providersName.
        for (int i = 0; i < FirstScreenActivity.providersName.length; i++) {
            Providers providers = new Providers("s", 0, 0);
            providers.name = FirstScreenActivity.providersName[i];
            providers.latitude = FirstScreenActivity.providersLat[i];
            providers.longitude = FirstScreenActivity.providersLong[i];
            myProviders.add(providers);
        }

        // The adapter gets myProviders as its backing list and copies it into tempItems. That copy
        // is what later filters search.
        adapter = new ProvidersAdapter(this, R.layout.furnizori, myProviders);
        providerSearch.setAdapter(adapter);
        providerSearch.setHint(getString(R.string.FurnHint));

        providerSearch.setOnClickListener(view -> providerSearch.showDropDown());

        // Returning false lets the touch carry on to the field's normal handling, such as focus
        // and the cursor, after the drop-down opens.
        providerSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                providerSearch.showDropDown();
                return false;
            }
        });

        // pos indexes the adapter's current (filtered) contents, so the item is read from the
        // adapter and not from the full provider list.
        providerSearch.setOnItemClickListener((parent, arg1, pos, id) -> {
            ProvidersAdapter adapter = (ProvidersAdapter) providerSearch.getAdapter();
            myProviderName = adapter.getItem(pos).name;
            myProviderLat= adapter.getItem(pos).latitude;
            myProviderLong=adapter.getItem(pos).longitude;
            myFurn.setText(myProviderName);
            hideKeyboard();
            findViewById(R.id.act_ct_rl1).setVisibility(View.VISIBLE);
            findViewById(R.id.furnizoriView).setVisibility(View.GONE);
        });
        // On losing focus, the typed text must equal a provider name exactly; compareTo is
        // case-sensitive, so "taxi" does not match "Taxi". A match selects that provider. Anything
        // else clears the selection and the text, so a half-typed name never stays in the field.
        providerSearch.setOnFocusChangeListener((view, b) -> {
            if(!b){
                String str= providerSearch.getText().toString();
                ProvidersAdapter adapter= (ProvidersAdapter) providerSearch.getAdapter();
                for(int i=0;i<adapter.getCount();i++){
                    if(str.compareTo(adapter.getItem(i).name) ==0){
                        myProviderName = adapter.getItem(i).name;
                        myProviderLat= adapter.getItem(i).latitude;
                        myProviderLong=adapter.getItem(i).longitude;
                        myFurn.setText(myProviderName);
                        return;
                    }
                }
                myProviderName = "";
                myProviderLat=0;
                myProviderLong=0;
                providerSearch.setText("");
            }
        });

        // MyCallTaxi reads the chosen entry through getTIPS. "10 RON" becomes "10", and any entry
        // without "RON" becomes "0".
        Spinner spinner = findViewById(R.id.SpinnerTips);
        List<String> categories = new ArrayList<>();
        categories.add(getString(R.string.noTips));
        categories.add("3 RON");
        categories.add("5 RON");
        categories.add("10 RON");
        categories.add("15 RON");
        categories.add("20 RON");
        categories.add("25 RON");
        categories.add("30 RON");
        categories.add("50 RON");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spinner.setAdapter(dataAdapter);

        vip = findViewById(R.id.vip_img);
        transport = findViewById(R.id.transport_img);
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        // Tips, VIP, transport and POS controls only appear when their preference is "1". AC, pet,
        // luggage and service are always shown.
        if (sharedPreferences.getString("TIPS", "").equalsIgnoreCase("1")) {
            findViewById(R.id.tipsLabel).setVisibility(View.VISIBLE);
            findViewById(R.id.SpinnerTips).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tipsLabel).setVisibility(View.GONE);
            findViewById(R.id.SpinnerTips).setVisibility(View.GONE);
        }
        if (sharedPreferences.getString("VIP", "").equalsIgnoreCase("1"))
            vip.setVisibility(View.VISIBLE);
        else
            vip.setVisibility(View.GONE);

        if (sharedPreferences.getString("TRANSPORT", "").equalsIgnoreCase("1"))
            transport.setVisibility(View.VISIBLE);
        else
            transport.setVisibility(View.GONE);

        // Each option image starts with its "off" drawable id as its tag. SetOptionCaptions and
        // MyCallTaxi read those tags, so the tag must be set before either runs.
        vip.setTag(R.drawable.vip_off);
        // Each tap flips the tag and the image between on and off together, then rebuilds the
        // caption list.
        vip.setOnClickListener(view -> {
            if (String.valueOf(vip.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.vip_off))) {
                vip.setTag(R.drawable.vip_on);
                vip.setImageResource(R.drawable.vip_on);
            } else {
                vip.setTag(R.drawable.vip_off);
                vip.setImageResource(R.drawable.vip_off);
            }
            SetOptionCaptions();
        });

        pos = findViewById(R.id.pos_img);
        pos.setTag(R.drawable.pos_off);
        pos.setOnClickListener(view -> {
            if (String.valueOf(pos.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.pos_off))) {
                pos.setTag(R.drawable.pos_on);
                pos.setImageResource(R.drawable.pos_on);
            } else {
                pos.setTag(R.drawable.pos_off);
                pos.setImageResource(R.drawable.pos_off);
            }
            SetOptionCaptions();
        });

        if (sharedPreferences.getString("POS", "").equalsIgnoreCase("1"))
            pos.setVisibility(View.VISIBLE);
        else
            pos.setVisibility(View.GONE);

        transport.setTag(R.drawable.transport_off);
        transport.setOnClickListener(view -> {
            if (String.valueOf(transport.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.transport_off))) {
                transport.setTag(R.drawable.transport_on);
                transport.setImageResource(R.drawable.transport_on);
            } else {
                transport.setTag(R.drawable.transport_off);
                transport.setImageResource(R.drawable.transport_off);
            }
            SetOptionCaptions();
        });

        ac = findViewById(R.id.ac_img);
        ac.setTag(R.drawable.ac_off);
        ac.setOnClickListener(view -> {
            if (String.valueOf(ac.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.ac_off))) {
                ac.setTag(R.drawable.ac_on);
                ac.setImageResource(R.drawable.ac_on);
            } else {
                ac.setTag(R.drawable.ac_off);
                ac.setImageResource(R.drawable.ac_off);
            }
            SetOptionCaptions();
        });

        pet = findViewById(R.id.pet_img);
        pet.setTag(R.drawable.pet_off);
        pet.setOnClickListener(view -> {
            if (String.valueOf(pet.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.pet_off))) {
                pet.setTag(R.drawable.pet_on);
                pet.setImageResource(R.drawable.pet_on);
            } else {
                pet.setTag(R.drawable.pet_off);
                pet.setImageResource(R.drawable.pet_off);
            }
            SetOptionCaptions();
        });

        bagaj = findViewById(R.id.bagaj_img);
        bagaj.setTag(R.drawable.bagaj_off);
        bagaj.setOnClickListener(view -> {
            if (String.valueOf(bagaj.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.bagaj_off))) {
                bagaj.setTag(R.drawable.bagaj_on);
                bagaj.setImageResource(R.drawable.bagaj_on);
            } else {
                bagaj.setTag(R.drawable.bagaj_off);
                bagaj.setImageResource(R.drawable.bagaj_off);
            }
            SetOptionCaptions();
        });

        service = findViewById(R.id.service_img);
        service.setTag(R.drawable.service_off);
        service.setOnClickListener(view -> {
            if (String.valueOf(service.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.service_off))) {
                service.setTag(R.drawable.service_on);
                service.setImageResource(R.drawable.service_on);
            } else {
                service.setTag(R.drawable.service_off);
                service.setImageResource(R.drawable.service_off);
            }
            SetOptionCaptions();
        });

        SetHideKeyboard();
        // The address fields are pre-filled from the intent. The cursor goes to the end of the
        // street number so typing appends to it.
        from_history = getIntent().getIntExtra("from_history", 0) == 1;
        String edit_address_street = getIntent().getStringExtra("edit_address_street");
        String edit_address_street_no = getIntent().getStringExtra("edit_address_street_no");
        String edit_address_building_no = getIntent().getStringExtra("edit_address_building_no");
        more_details = getIntent().getStringExtra("edit_address_more_details_no");
        EditText editText;

        editText = findViewById(R.id.editText1);
        EditText editText2 = findViewById(R.id.editText2);
        EditText editText3 = findViewById(R.id.editText3);
        editText3.setText(more_details);
        editText2.setText(edit_address_building_no);
        editText.setText(edit_address_street_no);
        editText.setSelection(editText.getText().length());
        if (from_history)
            editText.setEnabled(false);
        else
            editText.setEnabled(true);

        // The order position comes from the intent and defaults to 0. MyCallTaxi may replace it
        // with the provider's position when a commission order targets a provider.
        latitude_sel = getIntent().getDoubleExtra("latitude_sel", 0);
        longitude_sel = getIntent().getDoubleExtra("longitude_sel", 0);
        adresa = findViewById(R.id.textView2);
        adresa.setText(edit_address_street);

        findViewById(R.id.buttonInchide).setOnClickListener(buttonBack);
        findViewById(R.id.calltaxi1).setOnClickListener(buttonAddCommand);
        // Runs the mode setup once, so the first layout matches tip_order.
        tipCmdChange(0);
    }

    /**
     * Back-key presses are ignored in onBackPressed, so this close button is how the form is left
     * before ordering.
     */
    private final View.OnClickListener buttonBack = view -> finish();

    /**
     * The button is disabled before the request starts so repeated taps cannot post duplicate
     * orders. It is enabled again when validation fails, when a request errors, or when callTaxi
     * succeeds.
     */
    private final View.OnClickListener buttonAddCommand = view -> {
        hideKeyboard();
        findViewById(R.id.calltaxi1).setEnabled(false);
        TryConnection1();
    };

    /**
     * Validates the address before MyCallTaxi is called. The test groups as A || (B &&
     * !from_history), because && binds tighter than ||. An empty street together with empty
     * details always blocks the order. Empty details, street number and building only block it
     * when the order is not from history.
     */
    private void AdaugaComanda() {
        EditText streetNo = findViewById(R.id.editText1);
        EditText details = findViewById(R.id.editText3);
        EditText building = findViewById(R.id.editText2);
        TextView street = findViewById(R.id.textView2);
        String adr = street.getText().toString();

        if ((adr.isEmpty() && details.getText().toString().isEmpty()) || (details.getText().toString().isEmpty() && streetNo.getText().toString().isEmpty() && building.getText().toString().isEmpty()) && !from_history) {
            MyDialog.Builder builder = new MyDialog.Builder(this);
            String mesaj1 = getString(R.string.MoreInfoAboutYourLocation1);
            builder.setMessage(mesaj1);
            builder.setPositiveButton("OK", (di, i) -> {
                try {
                    di.dismiss();
                } catch (Exception e) {
                }
            });
            try {
                builder.create().show();
            } catch (Exception e) {
            }
            // On rejection the search dialog from TryConnection1 is also closed and the button is
            // re-enabled, so the user can correct the form and try again.
            try {
                dialog2.dismiss();
            } catch (Exception e) {
            }
            findViewById(R.id.calltaxi1).setEnabled(true);
        } else {
            MyCallTaxi();
        }
    }

    /**
     * Strips the " RON" suffix from a tips entry, so "25 RON" gives "25". Any text without "RON"
     * gives "0", which the VIP checks treat as "no tip".
     */
    private String getTIPS(String mydetails) {
        String tips = "";
        if (mydetails.contains("RON"))
            tips = mydetails.replace(" RON", "");
        else
            tips = "0";
        return tips;
    }

    public String driver_uuid = "";

    /**
     * Builds and posts the order. In taxi mode the selected options become a details suffix, and
     * VIP blocks the order when no tip is chosen. In commission mode the products text is
     * required, and a tip is required when the VIP preference is "1". Each block shows a dialog,
     * closes the search dialog, re-enables the button and returns without sending.
     */
    private void MyCallTaxi() {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        String myImei = sharedPreferences.getString("VirtualImei", "0");
        String currentlinknumber = sharedPreferences.getString("currentlinknumber", "1");
        int vip = 0;
        int transport = 0;
        Double latitude_com_loc=0d,logitude_com_loc=0d;
        String myDetails;
        String detaliiCMD = "";
        String tips = "0";
        // Tips are only read when the TIPS preference is "1"; otherwise "0" is sent.
        if (LoadPreferences("TIPS").equalsIgnoreCase("1")) {
            Spinner dropdown = findViewById(R.id.SpinnerTips);
            tips = dropdown.getSelectedItem().toString();
            tips = getTIPS(tips);
        }
        if (tip_order ==0) {
            // The options join with ", " in the order AC, PET, BAGAJ, SERVICE. With AC and BAGAJ
            // on, the result is "AC, BAGAJ", which becomes " OPTIUNI: AC, BAGAJ" further down.
            if (String.valueOf(ac.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.ac_on))) {
                detaliiCMD= detaliiCMD.concat("AC");
            }
            if (String.valueOf(pet.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.pet_on))) {
                if (detaliiCMD.isEmpty()) {
                    detaliiCMD= detaliiCMD.concat("PET");
                }
                else {
                    detaliiCMD= detaliiCMD.concat(", PET");
                }
            }
            if (String.valueOf(bagaj.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.bagaj_on))) {
                if (detaliiCMD.isEmpty()) {
                    detaliiCMD= detaliiCMD.concat("BAGAJ");
                }
                else {
                    detaliiCMD= detaliiCMD.concat(", BAGAJ");
                }
            }
            if (String.valueOf(service.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.service_on))) {
                if (detaliiCMD.isEmpty()) {
                    detaliiCMD= detaliiCMD.concat("SERVICE");
                }
                else {
                    detaliiCMD= detaliiCMD.concat(", SERVICE");
                }
            }
            // Transport and VIP go as separate 0/1 fields, not in the details text. They only
            // count as set when their preference is "1" and their image is "on".
            if (LoadPreferences("TRANSPORT").equalsIgnoreCase("1")) {
                if (String.valueOf(this.transport.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.transport_on)))
                    transport = 1;
            }
            if (LoadPreferences("VIP").equalsIgnoreCase("1")) {
                if (String.valueOf(this.vip.getTag()).equalsIgnoreCase(String.valueOf(R.drawable.vip_on))) {
                    vip = 1;
                    if (tips.equalsIgnoreCase("0")) {
                        MyDialog.Builder builder = new MyDialog.Builder(this);
                        builder.setTitle(R.string.atentie);
                        builder.setMessage(getString(R.string.needTIPS));
                        builder.setPositiveButton("OK", (di, i) -> {
                            try {
                                di.dismiss();
                            } catch (Exception e) {
                            }
                        });
                        try {
                            builder.create().show();
                        } catch (Exception e) {
                        }
                        try {
                            dialog2.dismiss();
                        } catch (Exception e) {
                        }
                        findViewById(R.id.calltaxi1).setEnabled(true);
                        return;
                    }
                }
            }
        } else {
        String myerror="";
            myDetails = ((TextView) findViewById(R.id.produseDorite)).getText().toString();
            // Both missing-tip and missing-products messages can stack, one per line, in a single
            // dialog.
            if (tips.equalsIgnoreCase("0") && getSharedPreferences("USER", MODE_PRIVATE).getString("VIP","").equalsIgnoreCase("1")) {
                myerror=getString(R.string.needTIPS1);
            }
            if (myDetails.equalsIgnoreCase("")) {
                if (myerror.equalsIgnoreCase(""))
                     myerror+=getString(R.string.MoreDetailsCErr);
                else
                    myerror+="\n"+getString(R.string.MoreDetailsCErr);
            }
            if (!myerror.equalsIgnoreCase("")) {
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setTitle(R.string.atentie);
                builder.setMessage(myerror);
                builder.setPositiveButton("OK", (di, i) -> {
                    try {
                        di.dismiss();
                    } catch (Exception e) {
                    }
                });
                try {
                    builder.create().show();
                } catch (Exception e) {
                }
                try {
                    dialog2.dismiss();
                } catch (Exception e) {
                }
                findViewById(R.id.calltaxi1).setEnabled(true);
                return;
            }
        }
        if (!detaliiCMD.isEmpty())
            detaliiCMD=" OPTIUNI: "+detaliiCMD;
        String street_no = ((EditText) findViewById(R.id.editText1)).getText().toString();
        String building_no = ((EditText) findViewById(R.id.editText2)).getText().toString();
        String moreDetails = ((EditText) findViewById(R.id.editText3)).getText().toString();
        TextView street = findViewById(R.id.textView2);
        String myStreet = street.getText().toString();
        // For a commission order without a chosen provider, the client's address stays the order
        // address and the extra details follow the products text.
        if (tip_order==1) {
            myDetails = ((TextView) findViewById(R.id.produseDorite)).getText().toString();
            if (myProviderLat!=0) {
                // the order goes to the provider; the client's own position is sent as the commission location
                Double old_lat=latitude_sel;
                Double old_long=longitude_sel;
                latitude_sel=myProviderLat;
                longitude_sel=myProviderLong;
                myDetails = myDetails + "\nLa adresa:" + myStreet;
                if (!street_no.equalsIgnoreCase(""))
                    myDetails = myDetails + " Nr:" + street_no;
                if (!building_no.equalsIgnoreCase(""))
                    myDetails = myDetails + " Bl:" + building_no;
                if (!moreDetails.equalsIgnoreCase(""))
                    myDetails = myDetails + "\n" + moreDetails;
                myStreet=myProviderName;
                street_no = "";
                building_no="";

                latitude_com_loc=old_lat;
                logitude_com_loc=old_long;
            } else if (!moreDetails.equalsIgnoreCase(""))
                myDetails = myDetails + "\n" + moreDetails;
        } else {
            // In taxi mode, the details are the free text followed by the options suffix.
            myDetails=moreDetails+detaliiCMD;
        }
        MapWebService myService = new MapWebService();
        List<Pair<String, String>> lst = new ArrayList<>();
        // latitudeCom and longitudeCom are only sent when the saved client latitude is above 0.
        // That only happens in the provider branch, and a position with latitude 0 or below is
        // left out.
        if (latitude_com_loc >0) {
                lst.add(new Pair<>("latitudeCom", latitude_com_loc.toString()));
                lst.add(new Pair<>("longitudeCom", logitude_com_loc.toString()));
        }
        lst.add(new Pair<>("version", getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
        if (tip_order==0) {
            // Spinner position n > 0 reads valuesPayment entry n - 1. Position 2, for example,
            // sends the method type and id of the second stored method. Commission orders are
            // always sent as cash with id 0.
            int currentpos=myPayment.getSelectedItemPosition();
            if (currentpos>0) {
                lst.add(new Pair<>("payment",valuesPayment.get(currentpos-1).second));
                lst.add(new Pair<>("id_metoda",String.valueOf(valuesPayment.get(currentpos-1).first)));
            } else {
                lst.add(new Pair<>("payment","cash"));
                lst.add(new Pair<>("id_metoda","0"));
            }
        } else {
            lst.add(new Pair<>("payment","cash"));
            lst.add(new Pair<>("id_metoda","0"));
        }
        lst.add(new Pair<>("device_id", myImei));
        lst.add(new Pair<>("app_id", "androidapp"));
        lst.add(new Pair<>("action", "import_reservation"));
        lst.add(new Pair<>("street", myStreet));
        lst.add(new Pair<>("street_no", street_no));
        lst.add(new Pair<>("building", building_no));
        lst.add(new Pair<>("scara", ""));
        lst.add(new Pair<>("details", myDetails));
        lst.add(new Pair<>("latitude", latitude_sel.toString()));
        lst.add(new Pair<>("longitude", longitude_sel.toString()));
        lst.add(new Pair<>("tip_cmd", Integer.toString(tip_order)));
        lst.add(new Pair<>("vip", Integer.toString(vip)));
        lst.add(new Pair<>("transport", Integer.toString(transport)));
        lst.add(new Pair<>("tips", tips));
        // The order is posted with a fixed eta of "5". The reply is tagged "callTaxi", and its
        // success handler starts the pickup poll.
        lst.add(new Pair<>("eta", "5"));
        if (currentlinknumber.equalsIgnoreCase("1"))
            myService.execute(getString(R.string.WEB_URL1), "callTaxi", lst, this);
        else
            myService.execute(getString(R.string.WEB_URL2), "callTaxi", lst, this);
    }

    /**
     * Asks the server for the state of this device's pending order. It is called on each poll
     * tick, and the reply is handled under the "checkpickuprequest" tag.
     */
    public void CheckPickupRequest() {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        String myImei = sharedPreferences.getString("VirtualImei", "0");
        String currentlinknumber = sharedPreferences.getString("currentlinknumber", "1");
        String WebService;
        if (currentlinknumber.equalsIgnoreCase("1"))
            WebService = (getString(R.string.WEB_URL1));
        else
            WebService = (getString(R.string.WEB_URL2));
        MapWebService myService = new MapWebService();
        List<Pair<String, String>> lst = new ArrayList<>();
        lst.add(new Pair<>("version", getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
        lst.add(new Pair<>("device_id", myImei));
        lst.add(new Pair<>("app_id", "androidapp"));
        lst.add(new Pair<>("action", "check_pickup_request"));
        myService.execute(WebService, "checkpickuprequest", lst, this);
    }

    /**
     * street, street_no and building_no are passed to ShowETA by CarFound. onCreate does not fill
     * them, but it does set more_details from the intent.
     */
    public String   companie_taxi="",
                    numar_masina="",
                    street="",street_no="",building_no="",more_details="";
    /**
     * The order position used in the request and passed to ShowETA as strings. It may hold the
     * provider's position after a commission order.
     */
    Double latitude_sel,longitude_sel;

    /**
     * Hands the assigned car over to ShowETA and closes this screen. The server's timp_real is
     * truncated to an int and eta is parsed as an int. The client position extras are only added
     * when the poll reported a provider.
     */
    public void CarFound() {
        Intent mintent = new Intent(this, ShowETA.class);
        mintent.putExtra("idcomanda", idcomanda);
        mintent.putExtra("edit_address_street_no", street_no);
        mintent.putExtra("edit_address_street", street);
        mintent.putExtra("edit_address_building_no", building_no);
        mintent.putExtra("edit_address_more_details_no", more_details);
        mintent.putExtra("latitude_sel", latitude_sel.toString());
        mintent.putExtra("longitude_sel", longitude_sel.toString());
        mintent.putExtra("companie_taxi", companie_taxi);
        mintent.putExtra("numar_masina", numar_masina);
        mintent.putExtra("driver_uuid", driver_uuid);
        mintent.putExtra("timp_real", ((int)Double.parseDouble(timp_real)));
        mintent.putExtra("eta", Integer.parseInt(eta));
        if (existaFurnizor) {
            mintent.putExtra("existaFurnizor", "1");
            mintent.putExtra("latitude_com", latitude_com.toString());
            mintent.putExtra("longitude_com", longitude_com.toString());
        } else {
            mintent.putExtra("existaFurnizor", "0");
        }
        startActivity(mintent);
        try {
            dialog2.dismiss();
        } catch (Exception e) {
        }
        finish();
    }

    /**
     * Timer 1 runs the order submission once; timer 2 polls for a car.
     */
    TimerTask countdownTimerTask1;
    Timer countdownTimer1;

    Boolean received1 = false;
    Boolean startc1 = false;

    /**
     * Opens the search dialog and schedules a task at once and then every 3 s. The first run sets
     * both flags and calls AdaugaComanda. On later runs received1 is already true, so the task
     * cancels itself and returns, and the order is never submitted twice.
     */
    public void TryConnection1() {
        initializeDialog2();
        received1 = false;
        startc1 = false;
        countdownTimerTask1 = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // this refers to the anonymous TimerTask, because a lambda does not introduce
                    // its own this.
                    if (received1)
                        this.cancel();
                    if ((received1) || (startc1))
                        return;

                    startc1 = true;
                    received1 = true;
                    AdaugaComanda();
                });
            }
        };
        // The Timer of an earlier press is cancelled before a new one is created.
        if (countdownTimer1 != null)
            countdownTimer1.cancel();
        countdownTimer1 = new Timer();
        countdownTimer1.schedule(countdownTimerTask1, 0, 3000);
    }

    TimerTask countdownTimerTask2;
    Timer countdownTimer2;
    Integer TotalSeconds2 = 0;
    /**
     * Polls every 3 s, counting ticks in TotalSeconds2. The tick limit is the
     * timp_asteptare_comanda resource divided by 3, so that resource works as a number of seconds.
     * If it held 120, the limit would be 40 ticks of 3 s each.
     */
    public void TryConnection2() {
        TotalSeconds2 = 0;
        masina_gasita = false;
        cancel = false;
        countdownTimerTask2 = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    TotalSeconds2 = TotalSeconds2 + 1;
                    // On timeout, or once cancel is set, the user sees the no-taxi dialog, and its
                    // button closes the screen. cancel is then set so the check below stops the
                    // Timer and skips the poll.
                    if ((TotalSeconds2 > Integer.parseInt(getString(R.string.timp_asteptare_comanda))/3) || (cancel)) {
                        try {
                            dialog2.dismiss();
                        } catch (Exception e) {
                        }
                        try {
                            MyDialog.Builder builder = new MyDialog.Builder(CallTaxi.this);
                            builder.setTitle(getString(R.string.atentie));
                            builder.setMessage(getString(R.string.NoTaxiAvailable));
                            builder.setPositiveButton(getString(R.string.continua), (di, i) -> {
                                di.dismiss();
                                finish();
                            });
                            builder.create().show();

                        } catch (Exception e) {
                        }
                        // Cancelling the TimerTask from inside its own runOnUiThread body stops
                        // further polling; the Timer goes too, just below.
                        this.cancel();
                        try {
                            dialog2.dismiss();
                        } catch (Exception e) {
                        }
                        cancel = true;
                    }
                    // Once a car is found or the search is cancelled, the task and its Timer both
                    // stop. No further poll is sent after that.
                    if (masina_gasita || cancel)  {
                        this.cancel();
                        countdownTimer2.cancel();
                        try {
                            dialog2.dismiss();
                        } catch (Exception e) {
                        }
                        return;
                    }
                    CheckPickupRequest();
                });
            }
        };
        countdownTimer2 = new Timer();
        countdownTimer2.schedule(countdownTimerTask2, 0, 3000);
    }

    /**
     * Asks the user to confirm cancelling. "Yes" posts the cancel request, stops the poll timer
     * and sets cancel. "No" only closes this dialog, and the search continues.
     */
    private void initAnuleazaConfirm() {
        try {
            String mesaj = getString(R.string.sigur_anulati);
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setTitle(getString(R.string.atentie));
            builder.setMessage(mesaj);
            builder.setNegativeButton(getString(R.string.sigur_anulati_da), (di, i) -> {
                        MyCancel();
                        try {
                            countdownTimerTask2.cancel();
                            countdownTimer2.cancel();
                        } catch (Exception ignored) {
                        }
                cancel = true;
                    }
            );
            builder.setPositiveButton(getString(R.string.sigur_anulati_nu), (di, i) -> di.dismiss());
            builder.setBackAction(false);
            dialogAnuleazaConfirm = builder.create();
            dialogAnuleazaConfirm.show();
        } catch (Exception e) {
        }
    }

    /**
     * The search dialog cannot be dismissed with back or by tapping outside it. Its cancel button
     * closes any earlier confirmation before opening a new one.
     */
    private void initializeDialog2() {
        String message = getString(R.string.cautaSofer);
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setMessage(message);
        builder.setNegativeButton(getString(R.string.cancel_order), (di, i) -> {
            try {
                dialogAnuleazaConfirm.cancel();
            } catch (Exception ex) {

            }
            initAnuleazaConfirm();
        });
        builder.showProgress(true);
        builder.setBackAction(false);
        builder.setCancelable(false);
        dialog2 = builder.create();
        try {
            dialog2.show();
        } catch (Exception Ex) {

        }
    }

    /**
     * Posts the cancel for this device's order. Whether the reply succeeds or fails, MapWebService
     * closes the dialogs and finishes the screen.
     */
    private void MyCancel() {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        String WebService;
        String currentlinknumber = sharedPreferences.getString("currentlinknumber", "1");
        if (currentlinknumber.equalsIgnoreCase("1"))
            WebService = (getString(R.string.WEB_URL1));
        else
            WebService = (getString(R.string.WEB_URL2));
        String myDevice = sharedPreferences.getString("VirtualImei", "0");
        MapWebService myService = new MapWebService();
        List<Pair<String, String>> lst = new ArrayList<>();
        lst.add(new Pair<>("version", getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
        lst.add(new Pair<>("device_id", myDevice));
        lst.add(new Pair<>("app_id", "androidapp"));
        lst.add(new Pair<>("action", "cancel"));
        myService.execute(WebService, "cancel", lst, this);
    }

    /**
     * Back is ignored, so an order in progress can only end through the dialogs or the close
     * button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Adapter for provider names. Filtering searches tempItems, a copy of the list taken at
     * construction, and writes the matches into the backing list. Repeated filtering therefore
     * still sees every provider.
     */
    public class ProvidersAdapter extends ArrayAdapter<Providers> {
        Context context;
        int resource;
        List<Providers> items, tempItems, suggestions;

        ProvidersAdapter(Context context, int resource, ArrayList<Providers> items) {
            super(context, resource, items);
            this.context = context;
            this.resource = resource;
            this.items = items;
            tempItems = new ArrayList<>(items); // this keeps check on original array
            suggestions = new ArrayList<>();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused; a new one is inflated from the given layout only when none
            // is passed in.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(resource, parent, false);
            }
            // items is the same list the base adapter stores, so position indexes the current
            // filtered contents.
            Providers providers = items.get(position);
            if (providers != null) {
                TextView name = view.findViewById(R.id.text1);
                if (name != null) {
                    name.setText(providers.name);
                }
            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            // The base drop-down row is cast to TextView, so the resource layout's root must be a
            // TextView.
            TextView result = (TextView) super.getDropDownView(position, view, parent);
            result.setBottom(30);
            if (position % 2 == 1) {
                result.setBackgroundColor(Color.parseColor("#ccfae700"));
            } else {
                result.setBackgroundColor(Color.parseColor("#ccfae700"));
            }
            return result;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // The custom filter is returned so the auto-complete field uses name matching instead
            // of the base adapter's default filter.
            return nameFilter;
        }

        /**
         * Custom Filter implementation for custom suggestions we provide.
         */
        Filter nameFilter = new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // When a suggestion is picked, the search field shows the provider's name.
                return ((Providers) resultValue).name;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test, so "ax" matches "Taxi". The
                // suggestions list is cleared and reused on every call.
                if (constraint != null) {
                    suggestions.clear();
                    for (Providers provider : tempItems) {
                        if (provider.name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            suggestions.add(provider);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    // A null constraint gives empty results with count 0, and publishResults then
                    // leaves the list unchanged.
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only a non-empty result replaces the adapter's contents. When nothing matches,
                // the previous list stays visible.
                List<Providers> filterList = (ArrayList<Providers>) results.values;
                if (results.count > 0) {
                    // clear and add change the base adapter's list, which is myProviders itself.
                    // That is why tempItems, and not myProviders, is the source for later filters.
                    clear();
                    for (Providers provider : filterList) {
                        add(provider);
                        notifyDataSetChanged();
                    }
                }
            }
        };
    }

    /**
     * Name and position of one provider. onCreate sets all three fields again right after
     * construction.
     */
    public class Providers {
        public String name;
        public double latitude, longitude;
        Providers(String iname, double ilatitude, double ilongitude) {
            this.name = iname;
            this.latitude = ilatitude;
            this.longitude = ilongitude;
        }
    }

    /**
     * Receives each web reply on the UI thread. result[0] is the tag given to execute, and
     * result[1] is either the body or "error".
     */
    private class MapWebService extends MyWebService {
        @Override
        protected void MyPostExecute(String[] result) {
            runOnUiThread(() -> {
                try {
                    dialogNoInternet.dismiss();
                } catch (Exception e) {
                }
                // A failed "cancel" still closes the screen, so the user is never left on a search
                // dialog for an order they chose to drop. A failed pickup-status poll leaves the
                // search and its dialog running; every other failure re-enables the order button so
                // the request can be retried.
                if (result[1].equalsIgnoreCase("error")) {
                    if (result[0].equalsIgnoreCase("cancel")) {
                        try {
                            dialog2.dismiss();
                        } catch (Exception e) {
                        }
                        try {
                            dialogAnuleazaConfirm.dismiss();
                        } catch (Exception ignore) {
                        }
                        finish();
                    } else
                    {
                        try {
                            dialogGlobal.dismiss();
                        } catch (Exception e) {
                        }
                        try {
                            MyDialog.Builder builder = new MyDialog.Builder(CallTaxi.this);
                            builder.setTitle(getString(R.string.atentie));
                            builder.setCancelable(true);
                            builder.setMessage(getString(R.string.NoInternetConnection));
                            builder.setPositiveButton(getString(R.string.continua), (di, i) -> di.dismiss());
                            dialogNoInternet = builder.create();
                            dialogNoInternet.show();
                        } catch (Exception e) {
                        }
                        // A failed poll leaves the search running. Any other failure re-enables
                        // the order button and closes the search dialog.
                        if (!result[0].equalsIgnoreCase("checkpickuprequest")) {
                            findViewById(R.id.calltaxi1).setEnabled(true);
                            try {
                                dialog2.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }
                } else{
                    // Routes a successful reply by its tag.
                    switch (result[0]) {
                        case ("getPayment"):
                            afterGetPayment(result[1]);
                            break;
                        case ("callTaxi"):
                            // The order was accepted: the submit timer stops, the pickup poll
                            // starts, and the button is usable again.
                            received1 = true;
                            countdownTimer1.cancel();
                            TryConnection2();
                            findViewById(R.id.calltaxi1).setEnabled(true);
                            break;
                        case ("cancel"):
                            try {
                                dialog2.dismiss();
                            } catch (Exception e) {
                            }
                            try {
                                dialogAnuleazaConfirm.dismiss();
                            } catch (Exception ignore) {
                            }
                            finish();
                            break;
                        case ("checkpickuprequest"): {
                            try {
                                // Each entry of the "result" array is checked. An entry counts as
                                // live when timeCancel is "0" and its status is none of the three
                                // cancellation states. A live entry with non-"0" car_found_time
                                // and car_number means a car was assigned. masina_gasita makes
                                // sure only the first such entry is handed to CarFound.
                                JSONObject jsonobject = new JSONObject(result[1]);
                                JSONArray jarray = jsonobject.getJSONArray("result");
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject object = jarray.getJSONObject(i);
                                    String timeCancel = object.getString("timeCancel");
                                    String st = object.getString("status");
                                    if ((timeCancel.equalsIgnoreCase("0")) && !(st.equalsIgnoreCase("anulat_dispatch")) && !(st.equalsIgnoreCase("anulat_client")) && !(st.equalsIgnoreCase("taxi_not_found"))) {
                                        if (!object.getString("car_found_time").equalsIgnoreCase("0") && !object.getString("car_number").equalsIgnoreCase("0")) {
                                            if (!masina_gasita) {
                                                String orderId = object.getString("id");
                                                try {
                                                    idcomanda = Integer.valueOf(orderId);
                                                } catch (NumberFormatException e) {
                                                    idcomanda = null;
                                                }
                                                masina_gasita = true;
                                                companie_taxi = object.getString("car_company");
                                                numar_masina = object.getString("car_number");
                                                eta = object.getString("car_initial_estimated_time");
                                                timp_real = object.getString("timp_real");
                                                driver_uuid = object.getString("driver_uuid");
                                                // existaFurnizor is reset before reading, so a reply
                                                // without exista_furnizor, or with a bad value,
                                                // counts as no provider.
                                                existaFurnizor = false;
                                                try {
                                                    String exista_furnizor = object.getString("exista_furnizor");
                                                    if (exista_furnizor.equalsIgnoreCase("1")) {
                                                        existaFurnizor = true;
                                                        latitude_com = Double.valueOf(object.getString("latitude_com"));
                                                        longitude_com = Double.valueOf(object.getString("longitude_com"));
                                                    }
                                                } catch (Exception e) {
                                                }
                                                CarFound();
                                            }
                                        }
                                    } else {
                                        // The server ended the order. Setting TotalSeconds2 to the
                                        // whole limit makes the next tick's TotalSeconds2 + 1
                                        // exceed limit / 3, so the no-taxi dialog is shown and
                                        // polling stops.
                                        cancel = true;
                                        TotalSeconds2 = Integer.parseInt(getString(R.string.timp_asteptare_comanda));
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
            });
        }
    }

}
