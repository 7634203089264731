/*
 * Robolectric tests cover the card lists, the four-page card entry, the company profile, the
 * pay-by-op switch and paying finished rides. Each test first makes an activated account with
 * phone(), which keeps its device id in imei; card() and state() use that id to seed and read
 * server data through Phone.op, so phone() must run first. Screens are reached through the map's
 * menu, or through ride(), which takes one order from the map through to the rating screen before
 * a finish call on the server picks how the ride is paid. Assertions compare what a screen shows
 * with the JSON state the server holds for the device.
 */
package com.belbezo.newnova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;

/** Cards, the company profile and payments. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * Device id of this test's account. It stays null until phone() runs, and JUnit builds a fresh
     * instance for each test.
     */
    private String imei;

    /** A phone of a fresh activated account, whose device id is kept in imei. */
    private Phone phone(String email) {
        Phone phone = StartTest.activatedPhone(email);
        // Read after activatedPhone, since that call is what gives the account its id.
        imei = StartTest.prefs().getString("VirtualImei", "");
        return phone;
    }

    /** What the stand-in holds for the device. */
    private JSONObject state() throws Exception {
        // The returned object holds the keys these tests read: cardPF, cardPJ, profile, op and
        // payments.
        return new JSONObject(Phone.op("state?device=" + imei)).getJSONObject("state");
    }

    private void card(int juridic, String last, String expira, int tip) {
        // juridic 1 files the card in the company list (cardPJ, listPJ) and 0 in the personal one;
        // tip 1 shows the Visa logo and 2 the Mastercard one. The values go into the query
        // unencoded, so they must be plain text.
        Phone.op("card?device=" + imei + "&juridic=" + juridic + "&card=" + last + "&expira=" + expira + "&tip=" + tip);
    }

    /** From the start, the menu's cards item; Profiles once its load is shown. */
    private static Profiles profiles(Phone phone) {
        // Launches from the start screen and opens the cards item from the map's menu.
        phone.launch().waitFor(FirstScreenActivity.class, 30000);
        phone.tap("buttonmyMenu").tap("action_payment");
        Profiles profiles = phone.waitFor(Profiles.class, 10000);
        // Only the company list's adapter is awaited, and the result is ignored, so callers wait
        // again for the rows they need.
        phone.waitUntil(() -> ((ListView) profiles.findViewById(R.id.listPJ)).getAdapter() != null, 20000);
        return profiles;
    }

    /** Types the four pages of AdaugaCard, moving on with Next; ends on the CVV page. */
    private static void typeCard(Phone phone, String number, String name, String validity, String cvv) {
        // Pages 0 to 3 take number, name, validity and CVV; Next moves one page on. Validity is
        // typed as MMYY, so "0730" is shown as "07/30".
        phone.type("et_card_number", number).tap("btnNext");
        phone.type("et_card_name", name).tap("btnNext");
        phone.type("et_validity", validity).tap("btnNext");
        phone.type("et_cvv", cvv);
    }

    /** Taps Next up to the last page, then Send. */
    private static void send(Phone phone, AdaugaCard card) {
        // Walks forward from the page the pager is on, e.g. from page 1 two taps reach page 3; the
        // extra tap on page 3 sends the card.
        while (((ViewPager) card.findViewById(R.id.viewpager)).getCurrentItem() < 3) {
            phone.tap("btnNext");
        }
        phone.tap("btnNext");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int count(Activity screen, int list) {
        return ((ListView) screen.findViewById(list)).getCount();
    }

    /** The list shows one card, with that text and logo. */
    private static void assertCard(Activity screen, int list, String text, int logo) {
        ListView view = screen.findViewById(list);
        // getChildCount counts laid-out rows, so the list must have been laid out before this
        // runs.
        assertEquals(1, view.getChildCount());
        assertEquals(text, ((TextView) view.getChildAt(0).findViewById(R.id.title)).getText().toString());
        ImageView image = view.getChildAt(0).findViewById(R.id.imageTipCard);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The shadow records which drawable resource the logo was built from.
        assertEquals(logo, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Orders a taxi from the map screen, the car comes, and the ride screen is closed. */
    private static void ride(Phone phone) {
        // A fix gives a pickup so the order button has an address; Loading must vanish before the
        // order is placed.
        phone.location("gps", 44.4325, 26.1039);
        phone.waitForText("Strada Lipscani", 20000);
        phone.tap("CallTaxi");
        CallTaxi order = phone.waitFor(CallTaxi.class, 10000);
        phone.waitUntil(() -> !phone.texts().contains(order.getString(R.string.Loading)), 20000);
        phone.tap("calltaxi1");
        phone.waitFor(ShowETA.class, 30000);
        phone.tap("button1");
        CallTaxiNow now = phone.waitFor(CallTaxiNow.class, 20000);
        // The server makes the car arrive, which brings up the rating prompt; confirming it and
        // closing leads to SubmitRattings, whose button returns to the map with the ride not yet
        // finished.
        Phone.op("arrive?device=" + StartTest.prefs().getString("VirtualImei", ""));
        phone.waitForText(now.getString(R.string.Rating), 30000);
        phone.tap("positiveButton").tap("bClose");
        phone.waitFor(SubmitRattings.class, 10000);
        phone.tap("button1");
        phone.waitFor(FirstScreenActivity.class, 20000);
    }

    @Test
    public void cardsItemShowsBothCardListsAndTheCompanyState() {
        Phone phone = phone("cards@example.com");
        card(0, "1111", "07/30", 1);
        card(1, "4444", "08/31", 2);
        Profiles profiles = profiles(phone);
        // Rows read as four dots, the last four digits and the expiry.
        assertCard(profiles, R.id.listPers, ".... 1111 07/30", R.drawable.logo_visa);
        assertCard(profiles, R.id.listPJ, ".... 4444 08/31", R.drawable.logo_mastercard);
        // With no company profile the create block shows, the edit block is gone, op is unchecked
        // and its verify note is invisible.
        assertEquals(View.VISIBLE, profiles.findViewById(R.id.creeaza_pj).getVisibility());
        assertEquals(View.GONE, profiles.findViewById(R.id.editeaza_pj).getVisibility());
        assertFalse(((CheckBox) profiles.findViewById(R.id.plata_op)).isChecked());
        assertEquals(View.INVISIBLE, profiles.findViewById(R.id.textVerifyOP).getVisibility());
    }

    @Test
    public void personalCardIsShownOnTheCardTokenisedAndListed() throws Exception {
        Phone phone = phone("card-pf@example.com");
        Profiles profiles = profiles(phone);
        phone.tap("addCardPF");
        AdaugaCard card = phone.waitFor(AdaugaCard.class, 10000);
        typeCard(phone, "4111111111111111", "ION POPESCU", "0730", "123");
        // The card preview groups the number in fours and writes validity as MM/YY.
        assertEquals("4111 1111 1111 1111", text(card, R.id.tv_card_number));
        assertEquals("ION POPESCU", text(card, R.id.tv_member_name));
        assertEquals("07/30", text(card, R.id.tv_validity));
        // Typing the CVV must turn the card preview to its back.
        assertTrue(card.cardBackFragment.isVisible());
        assertEquals("123", text(card, R.id.tv_cvv));
        // On the CVV page Next sends the card.
        phone.tap("btnNext");
        phone.waitForText(card.getString(R.string.succes_card), 20000);
        phone.tap("positiveButton");
        phone.waitUntil(() -> phone.top() == profiles && count(profiles, R.id.listPers) == 1, 20000);
        // pump lets the list lay out its new row before assertCard counts children.
        phone.pump();
        assertCard(profiles, R.id.listPers, ".... 1111 07/30", R.drawable.logo_visa);
        // The server keeps the last four digits, the expiry, the type and the name, plus a
        // reference that starts with "tok".
        JSONObject saved = state().getJSONArray("cardPF").getJSONObject(0);
        assertEquals("1111 07/30 1 ION POPESCU", saved.getString("card") + " " + saved.getString("expira") + " "
                + saved.getString("tip") + " " + saved.getString("nume"));
        assertTrue(saved.getString("referinta").startsWith("tok"));
    }

    @Test
    public void eachBadCardFieldShowsItsErrorOnItsPageAndSendsNothing() throws Exception {
        Phone phone = phone("card-bad@example.com");
        card(0, "1111", "07/30", 1);
        profiles(phone);
        phone.tap("addCardPF");
        AdaugaCard card = phone.waitFor(AdaugaCard.class, 10000);
        ViewPager pager = card.findViewById(R.id.viewpager);
        // Every field starts out bad: the number's last digit is changed, the name is empty, and
        // the validity and CVV are not accepted.
        typeCard(phone, "4111111111111112", "", "0120", "12");
        // Fixes in page order. Validity is fixed twice: first to month 13, which fails again on
        // the same page, then to a good value.
        String[][] mends = {{"et_card_number", "4111111111111111"}, {"et_card_name", "ION POPESCU"},
                {"et_validity", "1330"}, {"et_validity", "0730"}, {"et_cvv", "123"}};
        int[] errors = {R.string.error_cardNumber, R.string.error_cardName, R.string.error_cardValidity,
                R.string.error_cardValidity, R.string.error_cardCVV};
        int[] pages = {0, 1, 2, 2, 3};
        // Each send must toast the first bad field's error and land on its page with no Loading,
        // so nothing was sent. For example, i=0 gives the number error on page 0, and then the
        // number is fixed.
        for (int i = 0; i < errors.length; i++) {
            send(phone, card);
            assertEquals(card.getString(errors[i]), ShadowToast.getTextOfLatestToast());
            assertEquals(pages[i], pager.getCurrentItem());
            assertFalse(phone.texts().contains(card.getString(R.string.Loading)));
            phone.type(mends[i][0], mends[i][1]);
        }
        // every field good now: the same card is on file already, so the server refuses it
        send(phone, card);
        phone.waitForText("Cardul exista deja", 20000);
        assertEquals(card, phone.top());
        assertEquals(1, state().getJSONArray("cardPF").length());
    }

    @Test
    public void companyCardLandsInTheCompanyList() throws Exception {
        Phone phone = phone("card-pj@example.com");
        Profiles profiles = profiles(phone);
        // Cards added from the company button land in listPJ, while the personal list stays empty.
        phone.tap("addCardPJ");
        AdaugaCard card = phone.waitFor(AdaugaCard.class, 10000);
        typeCard(phone, "5555555555554444", "ACME SRL", "0831", "456");
        phone.tap("btnNext");
        phone.waitForText(card.getString(R.string.succes_card), 20000);
        phone.tap("positiveButton");
        phone.waitUntil(() -> phone.top() == profiles && count(profiles, R.id.listPJ) == 1, 20000);
        phone.pump();
        assertCard(profiles, R.id.listPJ, ".... 4444 08/31", R.drawable.logo_mastercard);
        assertEquals(0, count(profiles, R.id.listPers));
        assertEquals("4444", state().getJSONArray("cardPJ").getJSONObject(0).getString("card"));
    }

    @Test
    public void cardIsDeletedByLongPressAndByItsDeleteIcon() throws Exception {
        Phone phone = phone("card-del@example.com");
        card(0, "1111", "07/30", 1);
        card(1, "4444", "08/31", 2);
        Profiles profiles = profiles(phone);
        // A long press on the company row asks to delete, quoting the card's text.
        phone.row("listPJ", 0, true);
        phone.waitForText(profiles.getString(R.string.DeleteMessageCard) + ": .... 4444 08/31", 5000);
        phone.tap("positiveButton");
        phone.waitUntil(() -> !phone.texts().contains(".... 4444"), 20000);
        // Only the personal row is left, so this finds its delete icon.
        phone.tap("imageViewDelete");
        phone.waitForText(profiles.getString(R.string.DeleteMessageCard) + ": .... 1111 07/30", 5000);
        phone.tap("positiveButton");
        assertTrue(phone.waitUntil(() -> !phone.texts().contains(".... 1111"), 20000));
        phone.idle(500);
        // Both lists on the server must be empty after the two deletes.
        assertEquals(0, ((ListView) profiles.findViewById(R.id.listPers)).getChildCount());
        assertEquals(0, state().getJSONArray("cardPF").length() + state().getJSONArray("cardPJ").length());
    }

    @Test
    public void twoCardsDeletedOneRightAfterTheOtherBothGo() throws Exception {
        Phone phone = phone("card-del-two@example.com");
        card(0, "1111", "07/30", 1);
        card(0, "2222", "08/31", 2);
        Profiles profiles = profiles(phone);
        ListView cards = profiles.findViewById(R.id.listPers);
        assertTrue(phone.waitUntil(() -> cards.getChildCount() == 2, 20000));
        // the second delete is confirmed before the reply to the first is handled
        for (int row = 0; row < 2; row++) {
            // Clicks are made directly on the views without waiting. Thread.sleep passes real
            // time, not the phone's, so both replies come back while the screen keeps running.
            cards.getChildAt(row).findViewById(R.id.imageViewDelete).performClick();
            phone.view("positiveButton").performClick();
            Thread.sleep(2000);
        }
        assertTrue(phone.waitUntil(() -> count(profiles, R.id.listPers) == 0, 20000));
        assertEquals(0, state().getJSONArray("cardPF").length());
    }

    @Test
    public void companyProfileNeedsAllFiveFieldsShowsItsLineAndIsDeleted() throws Exception {
        Phone phone = phone("firma@example.com");
        Profiles profiles = profiles(phone);
        // Four of the five fields are filled, so addPJ marks emailFirma as required and sends
        // nothing, as the missing Loading shows.
        phone.type("firma", "ACME SRL").type("codfiscal", "RO123").type("adresa", "Str. X 1").type("numeangajat", "Ion Pop");
        phone.tap("addPJ");
        assertEquals(profiles.getString(R.string.error_field_required),
                String.valueOf(((EditText) profiles.findViewById(R.id.emailFirma)).getError()));
        assertFalse(phone.texts().contains(profiles.getString(R.string.Loading)));
        phone.type("emailFirma", "office@acme.ro").tap("addPJ");
        // Once saved, the edit block shows the firm's name with its fiscal code, and the server
        // holds the other three fields.
        phone.waitUntil(() -> profiles.findViewById(R.id.editeaza_pj).getVisibility() == View.VISIBLE, 20000);
        assertEquals("ACME SRL RO123", text(profiles, R.id.denumireFirma));
        JSONObject firm = state().getJSONObject("profile");
        assertEquals("Str. X 1 office@acme.ro Ion Pop", firm.getString("adresa") + " " + firm.getString("emailFirma") + " "
                + firm.getString("numeangajat"));
        phone.tap("stergeFirma");
        phone.waitForText(profiles.getString(R.string.deletepj), 5000);
        // In the deletepj dialog the negative button is the one that goes ahead with the delete;
        // the profile then becomes an empty string on the server.
        phone.tap("negativeButton");
        phone.waitUntil(() -> profiles.findViewById(R.id.creeaza_pj).getVisibility() == View.VISIBLE, 20000);
        assertEquals(View.GONE, profiles.findViewById(R.id.editeaza_pj).getVisibility());
        assertEquals("", state().getString("profile"));
    }

    @Test
    public void payByOpIsSwitchedOnAndOffAndAwaitsApproval() throws Exception {
        Phone phone = phone("op@example.com");
        Profiles profiles = profiles(phone);
        // The first tap switches op on and shows the awaiting-approval note, with op 1 on the
        // server; the second switches it off, hides the note and stores 0.
        phone.tap("plata_op");
        phone.waitForText(profiles.getString(R.string.text_op_nu), 20000);
        assertEquals(1, state().getInt("op"));
        phone.tap("plata_op");
        phone.waitUntil(() -> !phone.texts().contains(profiles.getString(R.string.Loading)), 20000);
        assertEquals(View.INVISIBLE, profiles.findViewById(R.id.textVerifyOP).getVisibility());
        assertEquals(0, state().getInt("op"));
    }

    @Test
    public void payItemPaysARideWithItsCode() throws Exception {
        Phone phone = phone("code@example.com");
        card(0, "1111", "07/30", 1);
        card(1, "4444", "08/31", 2);
        phone.launch().waitFor(FirstScreenActivity.class, 30000);
        ride(phone);
        // Finishing the ride as cash returns the code that pays it.
        String code = new JSONObject(Phone.op("finish?device=" + imei + "&payment=cash")).getString("code");
        phone.tap("buttonmyMenu").tap("action_newpayment");
        AddPayment pay = phone.waitFor(AddPayment.class, 10000);
        Spinner methods = pay.findViewById(R.id.myPayment);
        phone.waitUntil(() -> methods.getAdapter() != null, 20000);
        // Three entries: position 0 is no card, so paying with it asks for a method; positions 1
        // and 2 are the personal and company cards.
        assertEquals(3, methods.getCount());
        assertEquals("Personal ...1111 07/30 Business ...4444 08/31", methods.getItemAtPosition(1) + " " + methods.getItemAtPosition(2));
        assertEquals(9, ((Spinner) pay.findViewById(R.id.SpinnerTips)).getCount());
        phone.tap("buttonAdd");
        phone.waitForText(pay.getString(R.string.text_choose_payment), 5000);
        phone.tap("positiveButton");
        // Tip position 2 is stored as tips "5". A wrong code gives text_send_data_gresit, and the
        // real code gives text_send_data_corect and then the map.
        phone.choose("myPayment", 1).choose("SpinnerTips", 2).type("editText3", "0000").tap("buttonAdd");
        phone.waitForText(pay.getString(R.string.text_send_data_gresit), 20000);
        phone.tap("positiveButton");
        phone.type("editText3", code).tap("buttonAdd");
        phone.waitForText(pay.getString(R.string.text_send_data_corect), 20000);
        phone.tap("positiveButton");
        phone.waitFor(FirstScreenActivity.class, 10000);
        JSONObject paid = state().getJSONArray("payments").getJSONObject(0);
        assertEquals("paid", paid.getString("status"));
        JSONObject with = paid.getJSONObject("paid_with");
        assertEquals("card 5", with.getString("payment") + " " + with.getString("tips"));
        // The payment is recorded as card, made with the personal card's id.
        assertEquals(state().getJSONArray("cardPF").getJSONObject(0).getString("id"), with.getString("id_metoda"));
    }

    @Test
    public void payWhoseMethodsCouldNotLoadAsksForAMethod() {
        Phone phone = phone("code-offline@example.com");
        phone.launch().waitFor(FirstScreenActivity.class, 30000);
        // Stops the server and waits until Phone.listening reports it gone, so AddPayment's method
        // load fails and sets errorDialog. finally restarts the server for the other tests.
        Phone.op("shutdown");
        try {
            assertTrue(phone.waitUntil(() -> !Phone.listening(), 30000));
            phone.tap("buttonmyMenu").tap("action_newpayment");
            AddPayment pay = phone.waitFor(AddPayment.class, 10000);
            assertTrue(phone.waitUntil(() -> pay.errorDialog != null, 30000));
            pay.errorDialog.dismiss();
            // With no methods loaded, paying must still ask for a method.
            phone.tap("buttonAdd");
            phone.waitForText(pay.getString(R.string.text_choose_payment), 5000);
        } finally {
            Phone.startBackend();
        }
    }

    @Test
    public void rideBilledToACardOpensProcessPaymentAndPayClearsIt() throws Exception {
        Phone phone = phone("billed@example.com");
        card(0, "1111", "07/30", 1);
        FirstScreenActivity map = phone.launch().waitFor(FirstScreenActivity.class, 30000);
        ride(phone);
        // A card payment opens ProcessPayment without any tap.
        Phone.op("finish?device=" + imei + "&payment=card");
        ProcessPayment pay = phone.waitFor(ProcessPayment.class, 20000);
        JSONObject bill = state().getJSONArray("payments").getJSONObject(0);
        // The pattern uses the default locale's decimal mark, so the total is parsed after turning
        // a comma into a point; the 0.011 tolerance absorbs rounding to two decimals.
        DecimalFormat df = new DecimalFormat("0.00");
        assertEquals(".... 1111 07/30", text(pay, R.id.textCard));
        assertEquals(df.format(bill.getDouble("distanta")) + " Km", text(pay, R.id.distanta));
        // stationare is divided by 60 for display, e.g. 90 shows as 1.50 min.
        assertEquals(df.format(bill.getDouble("stationare") / 60) + " min", text(pay, R.id.stationare));
        assertEquals(df.format(bill.getDouble("tarifP")) + " RON", text(pay, R.id.vpornire));
        assertEquals(df.format(bill.getDouble("tips")) + " RON", text(pay, R.id.vtips));
        double total = Double.parseDouble(text(pay, R.id.vtotal).replace(" RON", "").replace(',', '.'));
        assertEquals(bill.getDouble("suma"), total, 0.011);
        phone.tap("buttonAdd");
        phone.waitForText(pay.getString(R.string.plataEfectuata), 20000);
        phone.tap("positiveButton");
        phone.waitFor(FirstScreenActivity.class, 10000);
        assertEquals("paid", state().getJSONArray("payments").getJSONObject(0).getString("status"));
        // the next poll finds nothing due: the banner goes
        assertTrue(phone.waitUntil(() -> map.findViewById(R.id.layout_mesaj).getVisibility() == View.GONE, 20000));
    }

    @Test
    public void opRideWithoutCardAlertsAndClosingProcessPaymentRefusesIt() throws Exception {
        Phone phone = phone("refuse@example.com");
        FirstScreenActivity map = phone.launch().waitFor(FirstScreenActivity.class, 30000);
        ride(phone);
        // An op payment with no card on file raises text_cursacucardError on the map.
        Phone.op("finish?device=" + imei + "&payment=op");
        phone.waitForText(map.getString(R.string.text_cursacucardError), 20000);
        phone.tap("positiveButton");
        // The card added before the second ride lets that ride be billed to it.
        card(0, "1111", "07/30", 1);
        ride(phone);
        Phone.op("finish?device=" + imei + "&payment=card");
        ProcessPayment pay = phone.waitFor(ProcessPayment.class, 20000);
        // Closing ProcessPayment asks to confirm (cancelpayment), and the negative button refuses
        // the payment. The second payment, at index 1, must then be rejected.
        phone.tap("buttonInchide");
        phone.waitForText(pay.getString(R.string.cancelpayment), 5000);
        phone.tap("negativeButton");
        phone.waitFor(FirstScreenActivity.class, 20000);
        assertEquals("rejected", state().getJSONArray("payments").getJSONObject(1).getString("status"));
    }
}
