/*
 * Robolectric tests drive the map screen through a Phone helper. The helper launches an activated
 * account, feeds location fixes, drags and taps views by their id names, and waits with timeouts.
 * The server side is set up and read back through Phone.op query strings that return JSON.
 * Assertions read the screen's static fields (mapView, latitude, longitude, more_details, the
 * three timers) and the app preferences from StartTest.prefs, so they see whatever the latest map
 * instance wrote. Tests that change server flags or the JVM security manager restore them in a
 * finally block, so later tests start from the defaults.
 */
package com.belbezo.newnova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

/** The main map screen: location, pickup address, nearby places, menu, banners, exit and logout. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Waits up to 30 s for the map to be the top screen and returns that instance. After a
     * rotation a new instance is returned, while references held from before keep reading the old
     * views.
     */
    static FirstScreenActivity map(Phone phone) {
        return phone.waitFor(FirstScreenActivity.class, 30000);
    }

    /** The pickup the panel shows: street|number. */
    static String pickup(Activity map) {
        // Joins street and number with a bar. A street view reading " X" and a number "1" give "
        // X|1"; the leading space in the expected values comes from the street view's own text.
        return ((TextView) map.findViewById(R.id.currentAddressTextView)).getText() + "|"
                + ((TextView) map.findViewById(R.id.currentAddressNoTextView)).getText();
    }

    static void waitForPickup(Phone phone, Activity map, String pickup) {
        // waitUntil returns false on timeout rather than throwing, so the error is built here with
        // both the expected and the shown pickup to make a failure readable.
        if (!phone.waitUntil(() -> pickup(map).equals(pickup), 20000)) {
            throw new AssertionError("expected pickup " + pickup + ", shown " + pickup(map));
        }
    }

    static void assertCentre(double latitude, double longitude) {
        // mapView is static, so this reads the centre of the latest map. The 1e-4 degree tolerance
        // is about 11 m of latitude.
        IGeoPoint centre = FirstScreenActivity.mapView.getMapCenter();
        assertEquals(latitude, centre.getLatitude(), 1e-4);
        assertEquals(longitude, centre.getLongitude(), 1e-4);
    }

    static String device() {
        // Gives "" when the key is absent; after a logout the app stores "0" here.
        return StartTest.prefs().getString("VirtualImei", "");
    }

    @Test
    public void fixCentresTheMapAndFillsThePickup() {
        Phone phone = StartTest.activatedPhone("map-fix@example.com").launch();
        FirstScreenActivity map = map(phone);
        // before any fix the pickup is the city centre's address
        waitForPickup(phone, map, " Piața Unirii|1");
        // The first GPS fix must replace the default pickup with the fix's address and move the
        // centre onto the fix.
        phone.location("gps", 44.4475, 26.0880);
        waitForPickup(phone, map, " Calea Victoriei|155");
        assertCentre(44.4475, 26.0880);
    }

    @Test
    public void locationButtonRecentresAndWithGpsOffWarns() {
        Phone phone = StartTest.activatedPhone("map-recentre@example.com").launch();
        FirstScreenActivity map = map(phone);
        phone.location("gps", 44.4325, 26.1039);
        waitForPickup(phone, map, " Strada Lipscani|40");
        // A 400 px vertical drag moves the centre away from the fix, so the pickup must change
        // before the button can be shown to bring it back.
        phone.drag("city_map_view", 0, 400);
        waitForPickup(phone, map, " Bulevardul Nicolae Bălcescu|2");
        phone.tap("buttonGetLocation");
        waitForPickup(phone, map, " Strada Lipscani|40");
        assertCentre(44.4325, 26.1039);
        // Proves the warning is absent while GPS is on, so its appearance after the next tap can
        // only come from turning GPS off.
        assertFalse(phone.texts().contains(map.getString(R.string.NoGPSAvailable)));
        // gps(false) returns the same phone, so the tap runs with GPS already off.
        phone.gps(false).tap("buttonGetLocation");
        phone.waitForText(map.getString(R.string.NoGPSAvailable), 10000);
    }

    @Test
    public void draggingTheMapPicksTheAddressOfTheNewCentreAndFixesNoLongerMoveIt() {
        Phone phone = StartTest.activatedPhone("map-drag@example.com").launch();
        FirstScreenActivity map = map(phone);
        phone.location("gps", 44.4325, 26.1039);
        waitForPickup(phone, map, " Strada Lipscani|40");
        phone.drag("city_map_view", 0, 400);
        waitForPickup(phone, map, " Bulevardul Nicolae Bălcescu|2");
        IGeoPoint centre = FirstScreenActivity.mapView.getMapCenter();
        // After a drag the static coordinates must equal the map centre almost exactly (1e-9),
        // showing the pick is made from the centre itself.
        assertEquals(centre.getLatitude(), FirstScreenActivity.latitude, 1e-9);
        assertEquals(centre.getLongitude(), FirstScreenActivity.longitude, 1e-9);
        // a picked pickup stays when the phone moves
        phone.location("gps", 44.4475, 26.0880);
        // Three idle seconds give the new fix time to be handled; the dragged pickup must survive
        // it.
        phone.idle(3000);
        assertEquals(" Bulevardul Nicolae Bălcescu|2", pickup(map));
    }

    @Test
    public void nearbyPlacePickedBecomesThePickupAndCloseHidesTheList() {
        Phone phone = StartTest.activatedPhone("map-poi@example.com").launch();
        FirstScreenActivity map = map(phone);
        phone.location("gps", 44.4325, 26.1039);
        waitForPickup(phone, map, " Strada Lipscani|40");
        phone.tap("buttonmyPOI");
        ListView list = map.findViewById(R.id.list);
        // The adapter is set once the places load. The list then holds exactly 10 places, with the
        // nearest at row 0.
        assertTrue(phone.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000));
        assertEquals(10, list.getAdapter().getCount());
        NearbyPlacesList nearest = (NearbyPlacesList) list.getAdapter().getItem(0);
        assertEquals("Hanul lui Manuc", nearest.getTitlu());
        assertEquals("Strada Franceză 62", nearest.getAdresa());
        // The false flag selects a plain tap; the payment tests pass true for a long press.
        phone.row("list", 0, false);
        // Picking a place closes the list, keeps its title in more_details, centres the map on the
        // place, and the pickup then follows that centre.
        assertEquals(View.GONE, map.findViewById(R.id.popup_window).getVisibility());
        assertEquals("Hanul lui Manuc", FirstScreenActivity.more_details);
        assertCentre(44.4305, 26.1020);
        waitForPickup(phone, map, " Strada Smârdan|10");
        // the list opens again and its close button hides it
        phone.tap("buttonmyPOI");
        assertEquals(View.VISIBLE, map.findViewById(R.id.popup_window).getVisibility());
        phone.tap("buttonHideNearbyPlaces");
        assertEquals(View.GONE, map.findViewById(R.id.popup_window).getVisibility());
        // Closing the list must also leave the order button visible again.
        assertEquals(View.VISIBLE, map.findViewById(R.id.CallTaxi).getVisibility());
    }

    static void backToMap(Phone phone) {
        // Presses back at most four times, stopping as soon as the map is on top; each press waits
        // up to 5 s for it.
        for (int i = 0; i < 4 && !(phone.top() instanceof FirstScreenActivity); i++) {
            phone.back();
            phone.waitUntil(() -> phone.top() instanceof FirstScreenActivity, 5000);
        }
        map(phone);
    }

    @Test
    public void menuOpensEachOfItsScreensAndShares() {
        Phone phone = StartTest.activatedPhone("map-menu@example.com").launch();
        FirstScreenActivity map = map(phone);
        // Each row pairs a menu item's id name with the screen it must open. Three rows open
        // AboutUs and are told apart only by its myType extra.
        Object[][] items = {{"action_mybookmark", ListBookmarks.class}, {"action_payment", Profiles.class},
                {"action_newpayment", AddPayment.class}, {"action_history", History.class}, {"action_feedback", FeedBack.class},
                {"action_dispecerat", Dispecerat.class}, {"action_problem", ReportProblem.class}, {"action_aboutus", AboutUs.class},
                {"action_terms", AboutUs.class}, {"action_privacy", AboutUs.class}, {"action_myinfo", Settings.class}};
        // The expected myType values of the AboutUs rows, in table order: aboutus 1, terms 3,
        // privacy 4. about counts the AboutUs screens seen so far.
        int[] aboutTypes = {1, 3, 4};
        int about = 0;
        for (Object[] item : items) {
            phone.tap("buttonmyMenu").tap((String) item[0]);
            Activity screen = phone.waitFor((Class<? extends Activity>) item[1], 10000);
            if (screen instanceof AboutUs) {
                assertEquals(aboutTypes[about++], screen.getIntent().getIntExtra("myType", 0));
            }
            backToMap(phone);
        }
        // Share starts no screen of the app. phone.external records outgoing intents, and the last
        // one must be a chooser wrapping an ACTION_SEND whose text contains share_text.
        phone.tap("buttonmyMenu").tap("action_share");
        Intent chooser = phone.external.get(phone.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(map.getString(R.string.share_text)));
        // The estimate item shows the street hint in parentheses; btncancel closes it so the test
        // ends on the map.
        phone.tap("buttonmyMenu").tap("action_estimare");
        phone.waitForText("(" + map.getString(R.string.hint_street) + ")", 10000);
        phone.tap("btncancel");
    }

    @Test
    public void withoutCardTheMenuHidesThePaymentScreens() {
        // The flag is set on the server before launch so the menu is built without cards; finally
        // sets it back to 1 for the other tests.
        Phone.op("flags?CARD=0");
        try {
            Phone phone = StartTest.activatedPhone("map-nocard@example.com").launch();
            map(phone);
            phone.tap("buttonmyMenu");
            // The menu is read from the latest shadow popup: both payment items are hidden, while
            // history still shows.
            Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
            assertFalse(menu.findItem(R.id.action_payment).isVisible());
            assertFalse(menu.findItem(R.id.action_newpayment).isVisible());
            assertTrue(menu.findItem(R.id.action_history).isVisible());
        } finally {
            Phone.op("flags?CARD=1");
        }
    }

    /**
     * Places an order on the server for this device, then waits until the map's order banner is
     * shown and reads the street and number joined by a space. Returns the phone on the map.
     */
    static Phone phoneWithOrder(String email) {
        Phone phone = StartTest.activatedPhone(email).launch();
        FirstScreenActivity map = map(phone);
        Phone.op("order?device=" + device() + "&street=Strada%20Lipscani&street_no=40&latitude=44.4322&longitude=26.1036");
        TextView banner = map.findViewById(R.id.textView15);
        assertTrue(phone.waitUntil(() -> map.findViewById(R.id.layout_mesaj1).isShown()
                && banner.getText().toString().equals("Strada Lipscani 40"), 20000));
        return phone;
    }

    @Test
    public void activeOrderBannerOpensTheOrder() throws Exception {
        Phone phone = phoneWithOrder("map-order@example.com");
        // The server's copy of the order gives the id, car number and driver id that the opened
        // screen's extras must carry.
        JSONObject order = new JSONObject(Phone.op("state?device=" + device())).getJSONObject("state").getJSONObject("order");
        phone.tap("btntrimite");
        Intent intent = phone.waitFor(CallTaxiNow.class, 10000).getIntent();
        assertEquals(order.getInt("id"), intent.getIntExtra("idcomanda", 0));
        assertEquals("Strada Lipscani", intent.getStringExtra("edit_address_street"));
        assertEquals("40", intent.getStringExtra("edit_address_street_no"));
        // The latitude travels as a string, identical to the one sent in the order call.
        assertEquals("44.4322", intent.getStringExtra("latitude_sel"));
        assertEquals(order.getString("car_number"), intent.getStringExtra("numar_masina"));
        assertEquals(order.getString("driver_uuid"), intent.getStringExtra("driver_uuid"));
    }

    @Test
    public void cancellingTheActiveOrderFromTheBannerCancelsItOnTheServer() throws Exception {
        Phone phone = phoneWithOrder("map-cancel@example.com");
        FirstScreenActivity map = map(phone);
        phone.tap("btncancel");
        // Cancelling asks first (sigur_anulati). Once confirmed, the banner must hide and the
        // server's order status must become anulat_client.
        phone.waitForText(map.getString(R.string.sigur_anulati), 5000);
        phone.tap("positiveButton");
        assertTrue(phone.waitUntil(() -> !map.findViewById(R.id.layout_mesaj1).isShown(), 20000));
        JSONObject order = new JSONObject(Phone.op("state?device=" + device())).getJSONObject("state").getJSONObject("order");
        assertEquals("anulat_client", order.getString("status"));
    }

    @Test
    public void logoutFromTheMenuResetsTheAccountAndTheNextStartRegisters() {
        Phone phone = StartTest.activatedPhone("map-logout@example.com").launch();
        map(phone);
        // the app ends its process after logging out: the phone keeps running instead
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            phone.tap("buttonmyMenu").tap("action_logout");
        } finally {
            System.setSecurityManager(null);
        }
        // Logout resets the device id to "0" and marks newaccount "1". With no activity left on
        // top, the next launch must lead to registration.
        assertEquals("0", device());
        assertEquals("1", StartTest.prefs().getString("newaccount", ""));
        assertTrue(phone.waitUntil(() -> phone.top() == null, 5000));
        phone.launch().waitFor(RegisterActivity.class, 30000);
    }

    @Test
    public void serverForcedLogoutResetsTheAccountAndRegisters() {
        Phone phone = StartTest.activatedPhone("map-forced@example.com").launch();
        map(phone);
        String device = device();
        // The server marks the device logged out, and the 120 s wait covers at least one full
        // check period.
        Phone.op("logout?device=" + device);
        // check_link runs every 60 s
        phone.waitFor(RegisterActivity.class, 120000);
        // the start gave the logged-out phone a new device id
        assertNotEquals(device, device());
    }

    @Test
    public void backAsksToCloseAndNoKeepsTheApp() {
        Phone phone = StartTest.activatedPhone("map-back@example.com").launch();
        FirstScreenActivity map = map(phone);
        // Back asks whether to close. In this dialog the positive button keeps the app, so the
        // same map must stay on top, not finishing, with the dialog gone.
        phone.back();
        phone.waitForText(map.getString(R.string.inchideApp), 5000);
        phone.tap("positiveButton");
        phone.idle(500);
        assertTrue(phone.top() == map && !map.isFinishing());
        assertFalse(phone.texts().contains(map.getString(R.string.inchideApp)));
    }

    /** The map's three polls, as the screen last started them. */
    static Timer[] polls() {
        // Reads the screen's private static timers by name through reflection; the names must
        // match the fields exactly as spelled.
        return new Timer[]{ReflectionHelpers.getStaticField(FirstScreenActivity.class, "TimerPayment"),
                ReflectionHelpers.getStaticField(FirstScreenActivity.class, "TimerOrder"),
                ReflectionHelpers.getStaticField(FirstScreenActivity.class, "TimerLinkCeck")};
    }

    @Test
    public void turningThePhoneLeavesOnlyTheNewMapPolling() {
        Phone phone = StartTest.activatedPhone("map-turn@example.com").launch();
        FirstScreenActivity map = map(phone);
        // Gives the first map time to start its timers before they are captured.
        phone.idle(500);
        Timer[] old = polls();
        // Rotation recreates the screen. Every timer the old map started must be stopped and every
        // one of the new map's must run, as Phone.stopped judges.
        phone.rotate();
        assertNotEquals(map, map(phone));
        for (int i = 0; i < 3; i++) {
            assertTrue(Phone.stopped(old[i]));
            assertFalse(Phone.stopped(polls()[i]));
        }
    }

    @Test
    public void missingPaymentNoticeStaysUntilClosedWhileThePollsGoOn() {
        Phone phone = StartTest.activatedPhone("map-notice@example.com").launch();
        FirstScreenActivity map = map(phone);
        // The start stores CARD "1", and the test waits for it so that the later change to "0" is
        // a real change.
        assertTrue(phone.waitUntil(() -> StartTest.prefs().getString("CARD", "").equals("1"), 10000));
        phone.tap("buttonmyMenu");
        // the flag changes between the menu's opening and the tap, as a link check may change it
        phone.pref("CARD", "0").tap("action_newpayment");
        // After 4.5 s more of polling the missing-payment notice must still be shown, since only
        // closing it removes it.
        phone.waitForText(map.getString(R.string.MessNoPayment), 5000);
        phone.idle(4500);
        assertTrue(phone.texts().contains(map.getString(R.string.MessNoPayment)));
    }
}
