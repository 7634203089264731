/*
 * Collects a payment card in four pager steps (number, name, expiry, security code) beside an
 * animated card preview, then saves it in two network rounds. checkEntries validates the fields
 * and posts the full details to the payment endpoint through SaveCardPayLike. AfterLoadCardPaylike
 * then takes the card id from that reply and sends only the last four digits, name, expiry, id and
 * card type to the app's own server through MapWebService. AfterLoadCard reports the outcome.
 * dialogGlobal is the loading dialog shared by these steps, and mShowingBack with backTrack track
 * which face of the card is shown.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.belbezo.newnova.creditCard.CCFragment.CCNameFragment;
import com.belbezo.newnova.creditCard.CCFragment.CCNumberFragment;
import com.belbezo.newnova.creditCard.CCFragment.CCSecureCodeFragment;
import com.belbezo.newnova.creditCard.CCFragment.CCValidityFragment;
import com.belbezo.newnova.creditCard.CardBackFragment;
import com.belbezo.newnova.creditCard.CardFrontFragment;
import com.belbezo.newnova.creditCard.Utils.CreditCardUtils;
import com.belbezo.newnova.creditCard.Utils.ViewPagerAdapter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class AdaugaCard extends FragmentActivity implements FragmentManager.OnBackStackChangedListener {

    CCNameFragment nameFragment;
    CCValidityFragment validityFragment;
    CCSecureCodeFragment secureCodeFragment;
    CCNumberFragment numberFragment;
    /**
     * Set when reaching the last page flipped the card to its back, so that leaving that page
     * flips it to the front once.
     */
    boolean backTrack = false;
    public CardBackFragment cardBackFragment;
    public CardFrontFragment cardFrontFragment;
    /**
     * True while the back face is on screen; it follows the platform fragment back stack, where a
     * flip to the back adds one entry.
     */
    private boolean mShowingBack = false;
    Button btnNext, btnBack;
    /**
     * Index of the last pager page, which is the count minus one (3 for the four pages added in
     * setupViewPager); reaching it turns Next into Send.
     */
    int total_item;
    String cardNumber, cardName, cardValidity, cardCVV;
    /**
     * dialogGlobal holds the loading dialog, open from checkEntries until a reply arrives;
     * errorDialog holds the latest no-connection dialog so the next result can dismiss it first.
     */
    MyDialog errorDialog, dialogGlobal;
    /**
     * Flag sent as "juridic", derived in onCreate from the TIP extra.
     */
    int tip_pj = 0;
    String publicKey;

    /**
     * Handles the reply from the payment endpoint, which must be a JSON object holding card.id;
     * any parse failure leaves the id empty. An id of two or more characters registers the card on
     * the app's server. Otherwise the loading dialog closes and the card error is shown.
     */
    public void AfterLoadCardPaylike(String response) {
        String paylikeCardId = "";
        try {
            JSONObject json = new JSONObject(response);

            JSONObject card = json.getJSONObject("card");
            paylikeCardId = card.getString("id");
        } catch (Exception e) {
            paylikeCardId = "";
        }
        if (paylikeCardId.length() > 1) {
            final String deviceId = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");
            String myDomain = getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1");
            // The stored currentlinknumber picks the server: "1", which is also the default when
            // it is missing, selects WEB_URL1, and any other value selects WEB_URL2.
            if (myDomain.equalsIgnoreCase("1"))
                myDomain = getString(R.string.WEB_URL1);
            else
                myDomain = getString(R.string.WEB_URL2);
            MapWebService webService = new MapWebService();
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("version", getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
            params.add(new Pair<>("device_id", deviceId));
            params.add(new Pair<>("app_id", "androidapp"));
            params.add(new Pair<>("action", "adauga_card_new"));
            // Only the last four characters of the number go to the app's server, so "4111 1111
            // 1111 1111" sends "1111"; a number of four or fewer characters is sent whole.
            String lastDigits = cardNumber;
            if (cardNumber.length() > 4)
                lastDigits = lastDigits.substring(lastDigits.length() - 4);
            params.add(new Pair<>("numar", lastDigits));
            params.add(new Pair<>("nume", cardName));
            params.add(new Pair<>("expira", cardValidity));
            params.add(new Pair<>("referinta", paylikeCardId));
            params.add(new Pair<>("tip_card", String.valueOf(cardFrontFragment.tipCard)));
            params.add(new Pair<>("juridic", String.valueOf(tip_pj)));
            // MyPostExecute matches the tag "adauga_card" to route the reply to AfterLoadCard; the
            // loading dialog stays open until then.
            webService.execute(myDomain, "adauga_card", params, this);
        } else {
            try {
                dialogGlobal.dismiss();
            } catch (Exception ignored) {
            }
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setMessage(getString(R.string.error_card));
            builder.setTitle(getString(R.string.atentie));
            builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
            builder.create().show();
        }
    }

    /**
     * Closes the loading dialog, then reads the server reply. An OK value of "1" means the card
     * was saved, and confirming that dialog returns RESULT_OK and closes the screen. Any other OK
     * value shows the reply's error text, or the generic card error when the reply has none. A
     * reply that is not JSON or lacks OK shows nothing.
     */
    public void AfterLoadCard(String response) {
        try {
            dialogGlobal.dismiss();
        } catch (Exception ignored) {
        }
        try {
            JSONObject myJSON = new JSONObject(response);
            String Rezultat = myJSON.getString("OK");

            if (Rezultat.equalsIgnoreCase("1")) {
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setMessage(getString(R.string.succes_card));
                builder.setTitle(getString(R.string.atentie));
                builder.setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    setResult(Activity.RESULT_OK, null);
                    finish();
                });
                builder.create().show();
            } else {
                String message = getString(R.string.error_card);
                try {
                    message = myJSON.getString("error");
                } catch (Exception ignored) {
                }
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setMessage(message);
                builder.setTitle(getString(R.string.atentie));
                builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                builder.create().show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Receives MyWebService results as a tag and a body, where a body of "error" marks a failed
     * request; the handling runs on the UI thread because it touches dialogs.
     */
    private class MapWebService extends MyWebService {
        @Override
        protected void MyPostExecute(String[] rezultat) {
            runOnUiThread(() -> {
                try {
                    // Any earlier no-connection dialog is closed before the new result is handled,
                    // so these dialogs do not stack.
                    errorDialog.dismiss();
                } catch (Exception ignored) {
                }
                if (!rezultat[1].equalsIgnoreCase("error")) {
                    if ("adauga_card".equals(rezultat[0])) {
                        AfterLoadCard(rezultat[1]);
                    }
                } else {
                    try {
                        dialogGlobal.dismiss();
                    } catch (Exception ignored) {
                    }
                    try {
                        MyDialog.Builder builder = new MyDialog.Builder(AdaugaCard.this);
                        builder.setTitle(getString(R.string.atentie));
                        builder.setCancelable(true);
                        builder.setMessage(getString(R.string.NoInternetConnection));
                        builder.setPositiveButton(getString(R.string.continua), (dialog, which) -> dialog.dismiss());
                        errorDialog = builder.create();
                        errorDialog.show();
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adauga_card);

        btnNext = findViewById(R.id.btnNext);
        btnBack = findViewById(R.id.buttonBack);

        Intent intent = getIntent();
        // TIP counts from one and defaults to 1. Subtracting one and clamping at zero gives 0 for
        // a missing TIP or a TIP of 1, 1 for a TIP of 2, and 0 for anything below 1.
        tip_pj = intent.getIntExtra("TIP", 1) - 1;
        publicKey = getIntent().getStringExtra("publicKey");
        if (tip_pj < 0)
            tip_pj = 0;

        cardFrontFragment = new CardFrontFragment();
        cardBackFragment = new CardBackFragment();

        // On a fresh start the card front goes into the container. After recreation the fragments
        // are restored, and a non-empty back stack means the back face was showing.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, cardFrontFragment)
                    .commit();
        } else {
            mShowingBack = (getFragmentManager().getBackStackEntryCount() > 0);
        }

        getFragmentManager().addOnBackStackChangedListener(this);

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.viewpager);
        // A limit of 4 keeps all four input pages alive whichever page is shown, so checkEntries
        // can read every fragment.
        viewPager.setOffscreenPageLimit(4);
        setupViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mySetPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Next moves forward until the last page; on the last page it starts validation and the
        // save instead.
        btnNext.setOnClickListener(view -> {
            int i = viewPager.getCurrentItem();
            if (i < total_item) {
                viewPager.setCurrentItem(++i);
            } else {
                checkEntries();
            }
        });

        // Back moves to the previous page; on the first page it leaves the screen through
        // onBackPressed.
        btnBack.setOnClickListener(view -> {
            int i = viewPager.getCurrentItem();
            if (i > 0) {
                viewPager.setCurrentItem(--i);
            } else {
                onBackPressed();
            }
        });

        // Called directly because the listener fires only on a page change; this gives the first
        // page its button labels and focus.
        mySetPosition(0);
    }

    /**
     * Sets the button labels, the card face and the field focus for page i. Entering the last page
     * flips the card to its back. backTrack then makes the first move to an earlier page flip it
     * back: going from page 3 to 2 flips once, and going from 2 to 1 does not. Only the number,
     * name and expiry pages get focus handling.
     */
    private void mySetPosition(int i){
        if (i == total_item) {
            btnNext.setText(R.string.Send);
        } else {
            btnNext.setText(R.string.Next);
        }
        if (i > 0) {
            btnBack.setText(R.string.Previous);
        } else {
            btnBack.setText(R.string.Cancel);
        }
        if (i == total_item) {
            flipCard();
            backTrack = true;
        } else if (i < total_item && backTrack) {
            flipCard();
            backTrack = false;

        }

        if (i == 0) {
            numberFragment.SetFocus(true);
        } else {
            numberFragment.SetFocus(false);
        }
        if (i == 1) {
            nameFragment.SetFocus(true);
        } else {
            nameFragment.SetFocus(false);
        }
        if (i == 2) {
            validityFragment.SetFocus(true);
        } else {
            validityFragment.SetFocus(false);
        }
    }

    /**
     * Reads all four fields and checks them in page order: number, name, expiry, then a security
     * code of at least three characters. The first failure shows its message and jumps to that
     * field's page (0 to 3). When all pass, the loading dialog opens and the card is posted to the
     * payment endpoint.
     */
    public void checkEntries() {

        cardName = nameFragment.getName();
        cardNumber = numberFragment.getCardNumber();
        cardValidity = validityFragment.getValidity();
        cardCVV = secureCodeFragment.getValue();

        // Spaces are stripped before validation and before sending, so the number may be typed in
        // groups.
        if (!TextUtils.isEmpty(cardNumber) && CreditCardUtils.isValid(cardNumber.replace(" ", ""))) {
            if (TextUtils.isEmpty(cardName)) {
                Toast.makeText(AdaugaCard.this, getString(R.string.error_cardName), Toast.LENGTH_LONG).show();
                viewPager.setCurrentItem(1);
            } else if (!TextUtils.isEmpty(cardValidity) && CreditCardUtils.isValidDate(cardValidity)) {
                if (!TextUtils.isEmpty(cardCVV) && cardCVV.length() >= 3) {

                    initializeDialog();

                    // Expects a five-character month and year such as "07/27", which gives month
                    // "07" and year "2027" from the characters after the third.
                    String mm = cardValidity.substring(0, 2);
                    String yy = "20"+cardValidity.substring(3);

                    SaveCardPayLike saveCard = new SaveCardPayLike();
                    List<Pair<String, String>> params = new ArrayList<>();
                    params.add(new Pair<>("key", publicKey));
                    params.add(new Pair<>("number", cardNumber.replace(" ", "")));
                    params.add(new Pair<>("expiry[month]", mm));
                    params.add(new Pair<>("expiry[year]", yy));
                    params.add(new Pair<>("code", cardCVV));
                    saveCard.execute(getString(R.string.WEB_Paylike) + "/cards", "add_card_paylike", params, AdaugaCard.this);


                } else {
                    Toast.makeText(AdaugaCard.this, getString(R.string.error_cardCVV), Toast.LENGTH_LONG).show();
                    viewPager.setCurrentItem(3);
                }
            } else {
                Toast.makeText(AdaugaCard.this, getString(R.string.error_cardValidity), Toast.LENGTH_LONG).show();
                viewPager.setCurrentItem(2);
            }
        } else {
            Toast.makeText(AdaugaCard.this, getString(R.string.error_cardNumber), Toast.LENGTH_LONG).show();
            viewPager.setCurrentItem(0);
        }

    }

    /**
     * Posts form-encoded pairs over HTTPS off the main thread. It returns the response body, or
     * "error" when the status is not 200 or any step throws. It reads only the URL and the pair
     * list from its arguments.
     */
    private class SaveCardPayLike extends AsyncTask<Object, Void, String> {
        protected String doInBackground(Object... parametri) {
            String raspuns = "error";

            try {
                String serverURI = (String) parametri[0];
                List<Pair<String, String>> pairList = (List<Pair<String, String>>) parametri[2];

                String params = "";
                // Builds key=value pairs joined with &. Values are URL-encoded as UTF-8 while keys
                // go out as given, so "expiry[month]" is sent literally.
                for (int i = 0; i < pairList.size(); i++) {
                    Pair<String, String> tmpPair = pairList.get(i);
                    if (TextUtils.isEmpty(params))
                        params = tmpPair.first + "=" + URLEncoder.encode(tmpPair.second, "UTF-8");
                    else
                        params = params + "&" + tmpPair.first + "=" + URLEncoder.encode(tmpPair.second, "UTF-8");
                }

                URL url = new URL(serverURI);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setUseCaches(false);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("charset", "utf-8");
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // The body and its Content-Length are written only when at least one pair exists.
                if (!TextUtils.isEmpty(params)) {

                    byte[] postData = params.getBytes(StandardCharsets.UTF_8);
                    connection.setRequestProperty("Content-Length", String.valueOf(postData.length));
                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    wr.write(postData);

                }

                int statusCode = connection.getResponseCode();

                if (statusCode == 200) {
                    // Lines are joined without separators, which keeps a JSON reply intact.
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String inputLine;

                    while ((inputLine = in.readLine()) != null)
                        sb.append(inputLine);

                    raspuns = sb.toString();
                }

                connection.disconnect();

            } catch (Exception ignored) {
            }

            return raspuns;
        }

        @Override
        protected void onPostExecute(String raspuns) {

            // A successful body goes to AfterLoadCardPaylike, which keeps the loading dialog open
            // for the second request. On failure the loading dialog is replaced by a no-connection
            // message.
            if (!raspuns.equalsIgnoreCase("error")) {
                AfterLoadCardPaylike(raspuns);
            } else {

                try {
                    dialogGlobal.dismiss();
                } catch (Exception ignored) {
                }

                try {
                    MyDialog.Builder builder = new MyDialog.Builder(AdaugaCard.this);
                    builder.setTitle(getString(R.string.atentie));
                    builder.setCancelable(true);
                    builder.setMessage(getString(R.string.NoInternetConnection));
                    builder.setPositiveButton(getString(R.string.continua), (dialog, which) ->
                            dialog.dismiss());

                    errorDialog = builder.create();
                    errorDialog.show();
                } catch (Exception ignored) {
                }

            }
        }
    }


    /**
     * Replaces any open loading dialog with a fresh progress dialog. A failing dismiss, as when
     * dialogGlobal is still null, is ignored.
     */
    private void initializeDialog(){

        try {
            dialogGlobal.dismiss();
        } catch (Exception ignored) {
        }

        try {
            MyDialog.Builder builder = new MyDialog.Builder(AdaugaCard.this);
            builder.setMessage(getResources().getString(R.string.Loading));
            builder.showProgress(true);
            builder.setBackAction(false);
            dialogGlobal = builder.create();
            dialogGlobal.show();
        } catch (Exception ignored) {
        }


    }

    @Override
    protected void onStop() {
        // Hides the soft keyboard when the screen stops; with nothing focused, a throwaway View
        // supplies the window token.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = this.getCurrentFocus();
            if (view == null) {
                view = new View(this);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
        super.onStop();
    }

    /**
     * Keeps mShowingBack in step with the back stack, including after the pop in flipCard.
     */
    @Override
    public void onBackStackChanged() {
        mShowingBack = (getFragmentManager().getBackStackEntryCount() > 0);
    }

    private ViewPager viewPager;

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // instanceamos fragmentele
        numberFragment = new CCNumberFragment();
        nameFragment = new CCNameFragment();
        validityFragment = new CCValidityFragment();
        secureCodeFragment = new CCSecureCodeFragment();


        adapter.addFragment(numberFragment);
        adapter.addFragment(nameFragment);
        adapter.addFragment(validityFragment);
        adapter.addFragment(secureCodeFragment);

        // Index of the last page rather than the count, so 4 pages give 3.
        total_item = adapter.getCount() - 1;

        viewPager.setAdapter(adapter);
    }

    /**
     * Toggles the card face. When the back is showing, it pops the back stack, which plays the
     * reverse animations and restores the front. Otherwise it replaces the front with the back and
     * records that on the back stack so the pop can undo it.
     */
    private void flipCard() {
        if (mShowingBack) {
            getFragmentManager().popBackStack();
            return;
        }

        mShowingBack = true;

        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                        R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                .replace(R.id.fragment_container, cardBackFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Back steps through the pager first and leaves the screen only from the first page.
     */
    @Override
    public void onBackPressed() {
        int i = viewPager.getCurrentItem();
        if (i > 0) {
            viewPager.setCurrentItem(--i);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Advances exactly as a tap on Next would, including validation and saving on the last page.
     */
    public void nextClick() {
        btnNext.performClick();
    }



}
