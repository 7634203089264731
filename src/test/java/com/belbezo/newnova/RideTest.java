package com.belbezo.newnova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/** Ordering a ride: order, offer, follow the car, messages, cancellation, rating, history. */
@RunWith(RobolectricTestRunner.class)
public class RideTest {

    static final double LAT = 44.4325, LON = 26.1039;
    /**
     * Read from the "VirtualImei" preference once the app has launched; it names this device in
     * each operator call.
     */
    String imei;

    /** The map of a fresh activated account at a location fix, with the pickup filled. */
    Phone map(String email) {
        Phone phone = StartTest.activatedPhone(email).launch();
        imei = StartTest.prefs().getString("VirtualImei", "");
        phone.waitFor(FirstScreenActivity.class, 30000);
        phone.location("gps", LAT, LON);
        // Both must hold: FirstScreenActivity's static providersName is set and the pickup address
        // text is no longer empty.
        assertTrue(phone.waitUntil(() -> FirstScreenActivity.providersName != null && text(phone, "currentAddressNoTextView").length() > 0, 30000));
        return phone;
    }

    /** The CallTaxi button opens CallTaxi, whose payment choice is loaded. */
    CallTaxi callTaxi(Phone phone) {
        phone.tap("CallTaxi");
        CallTaxi screen = phone.waitFor(CallTaxi.class, 10000);
        // "Cash" only shows once the payment choices are loaded, so a test can then pick from the
        // spinner or order.
        phone.waitForText("Cash", 30000);
        return screen;
    }

    /** Orders from the map while the dispatcher is still searching; returns once the order is sent. */
    CallTaxi searching(Phone phone) {
        // With hold on, the order stays in the search; the order test shows CallTaxi still
        // searching 3.5 s later, and only hold=0 lets the offer come.
        Phone.op("hold?device=" + imei + "&on=1");
        CallTaxi screen = callTaxi(phone);
        phone.tap("calltaxi1");
        assertTrue(phone.waitUntil(() -> lastOrder() != null, 30000));
        return screen;
    }

    /** Orders from the map and waits for the offer. */
    void offer(Phone phone) {
        callTaxi(phone);
        phone.tap("calltaxi1");
        phone.waitFor(ShowETA.class, 30000);
    }

    static String text(Phone phone, String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    JSONObject state() {
        try {
            // Checked JSON exceptions become IllegalStateException, so state() and lastOrder() can
            // run inside waitUntil lambdas.
            return new JSONObject(Phone.op("state?device=" + imei)).getJSONObject("state");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's last order on the stand-in, null when none. */
    JSONObject lastOrder() {
        JSONArray orders = state().optJSONArray("orders");
        // An empty orders array gives null; otherwise the newest order is the last one, e.g. index
        // 2 of three.
        return orders.length() == 0 ? null : orders.optJSONObject(orders.length() - 1);
    }

    static boolean at(IGeoPoint point, double lat, double lon) {
        // Each coordinate must be within 1e-5 degrees: 44.432504 matches 44.4325, but 44.4326 does
        // not. A NaN coordinate never matches.
        return Math.abs(point.getLatitude() - lat) < 1e-5 && Math.abs(point.getLongitude() - lon) < 1e-5;
    }

    @Test
    public void orderSendsAddressOptionsTipAndPaymentSearchesThenTheOfferShowsCarAndEtaAndBeeps() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the app makes, so the test can count the beeps.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Phone phone = map("ride-order@example.com");
        Phone.op("hold?device=" + imei + "&on=1");
        CallTaxi screen = callTaxi(phone);
        // The expected order below shows what these inputs send: tapping ac_img adds " OPTIUNI:
        // AC" to the details, and spinner index 2 sends tips "5".
        phone.type("editText2", "B2").type("editText3", "interfon 3").tap("ac_img").choose("SpinnerTips", 2);
        phone.tap("calltaxi1");
        assertTrue(phone.waitUntil(() -> lastOrder() != null, 30000));
        JSONObject order = lastOrder();
        assertTrue(order.getString("street").contains("Strada Lipscani"));
        assertEquals("40", order.getString("street_no"));
        assertEquals("B2", order.getString("building"));
        assertEquals("interfon 3 OPTIUNI: AC", order.getString("details"));
        assertEquals("5", order.getString("tips"));
        assertEquals("cash", order.getString("payment"));
        // Real time passes while the hold is on, to show that the search goes on rather than
        // ending.
        phone.idle(3500);
        assertTrue(phone.top() == screen && phone.texts().contains(screen.getString(R.string.cautaSofer)));

        Phone.op("hold?device=" + imei + "&on=0");
        ShowETA offer = phone.waitFor(ShowETA.class, 30000);
        order = lastOrder();
        assertEquals(offer.getString(R.string.ATaxiCanArrive, order.getString("car_number")), text(phone, "TitluPagina"));
        assertEquals(order.getString("car_initial_estimated_time") + " min", text(phone, "etaTextView"));
        // Exactly one player, the beep. The media info Phone sets gives it 200 ms, so it may
        // already be completed or ended when checked.
        assertEquals(1, players.size());
        assertEquals(R.raw.beep, players.get(0).getSourceResId());
        assertTrue(EnumSet.of(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED,
                ShadowMediaPlayer.State.END).contains(players.get(0).getState()));
    }

    @Test
    public void orderWithoutNumberBuildingAndDetailsOrVipWithoutTipSendsNothing() {
        Phone phone = map("ride-details@example.com");
        CallTaxi screen = callTaxi(phone);
        // An empty editText1 stops the order with a dialog; after the dialog is dismissed, VIP
        // without a tip is refused too. Neither sends an order.
        phone.type("editText1", "").tap("calltaxi1");
        phone.waitForText(screen.getString(R.string.MoreInfoAboutYourLocation1), 10000);
        phone.tap("positiveButton");
        phone.type("editText3", "poarta 2").tap("vip_img").tap("calltaxi1");
        phone.waitForText(screen.getString(R.string.needTIPS), 10000);
        assertTrue(phone.view("calltaxi1").isEnabled());
        assertNull(lastOrder());
    }

    @Test
    public void payByCardOffersCashAndTheSavedCardsAndTheOrderRecordsTheChosenCard() throws Exception {
        Phone phone = map("ride-card@example.com");
        Phone.op("card?device=" + imei + "&juridic=0&card=4242&expira=12/30&tip=1");
        callTaxi(phone);
        Spinner payment = (Spinner) phone.view("myPayment");
        assertEquals(2, payment.getCount());
        assertEquals("Cash", payment.getItemAtPosition(0));
        assertEquals("Personal ...4242 12/30", payment.getItemAtPosition(1));
        phone.choose("myPayment", 1).tap("calltaxi1");
        phone.waitFor(ShowETA.class, 30000);
        assertEquals("card", lastOrder().getString("payment"));
        assertEquals(state().getJSONArray("cardPF").getJSONObject(0).getString("id"), lastOrder().getString("id_metoda"));
    }

    @Test
    public void cancelWhileSearchingAsksThenCancelsTheOrderAndReturnsToTheMap() throws Exception {
        Phone phone = map("ride-cancel@example.com");
        CallTaxi screen = searching(phone);
        phone.tap("negativeButton");
        phone.waitForText(screen.getString(R.string.sigur_anulati), 10000);
        // In this dialog the positive button keeps the order (still "waiting") and the negative
        // one confirms the cancel ("anulat_client").
        phone.tap("positiveButton");
        assertEquals("waiting", lastOrder().getString("status"));
        phone.tap("negativeButton");
        phone.waitForText(screen.getString(R.string.sigur_anulati), 10000);
        phone.tap("negativeButton");
        phone.waitFor(FirstScreenActivity.class, 30000);
        assertEquals("anulat_client", lastOrder().getString("status"));
    }

    @Test
    public void dispatchCancelWhileSearchingShowsNoTaxiAndContinueReturnsToTheMap() {
        Phone phone = map("ride-notaxi@example.com");
        CallTaxi screen = searching(phone);
        // The dispatcher ending the search makes CallTaxi show NoTaxiAvailable; its positive
        // button leads back to the map.
        Phone.op("dispatch_cancel?device=" + imei);
        phone.waitForText(screen.getString(R.string.NoTaxiAvailable), 30000);
        phone.tap("positiveButton");
        phone.waitFor(FirstScreenActivity.class, 10000);
    }

    @Test
    public void offerLeftToCountDownIsAcceptedThenTheRideShowsUntilDispatchCancelsIt() throws Exception {
        Phone phone = map("ride-accept@example.com");
        // the map's centre as CallTaxiNow opens it, before a position reply moves it (sized, as a map has no centre before layout)
        IGeoPoint[] opened = new IGeoPoint[1];
        // The callback runs for every activity created from now on; only CallTaxiNow is measured.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityPostCreated(Activity activity, Bundle state) {
                if (activity instanceof CallTaxiNow) {
                    MapView map = activity.findViewById(R.id.city_map_view);
                    map.layout(0, 0, 480, 800);
                    opened[0] = map.getMapCenter();
                }
            }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        // Nothing is tapped on the offer: the countdown accepting it on its own is what leads to
        // CallTaxiNow and the "accepted" status.
        offer(phone);
        CallTaxiNow ride = phone.waitFor(CallTaxiNow.class, 30000);
        JSONObject order = lastOrder();
        assertTrue(at(opened[0], order.getDouble("latitude"), order.getDouble("longitude")));
        assertEquals("accepted", order.getString("status"));
        assertEquals(ride.getString(R.string.Car) + " " + order.getString("car_number") + " " + ride.getString(R.string.From) + " "
                + order.getString("car_company") + " " + ride.getString(R.string.ArrivesIn) + ":", text(phone, "TitluPagina"));
        // The arrival time switches to a minutes:seconds countdown, e.g. "04:59".
        assertTrue(phone.waitUntil(() -> text(phone, "etaTextView").matches("\\d\\d:\\d\\d"), 10000));

        Phone.op("dispatch_cancel?device=" + imei);
        phone.waitFor(ComandaAnulata.class, 30000);
        phone.tap("imageView2");
        phone.waitFor(FirstScreenActivity.class, 10000);
    }

    @Test
    public void refusingTheOfferCancelsTheOrderAndReturnsToTheMap() throws Exception {
        Phone phone = map("ride-refuse@example.com");
        offer(phone);
        // On ShowETA, button2 refuses the offer and button1 accepts it.
        phone.tap("button2");
        phone.waitFor(FirstScreenActivity.class, 30000);
        assertEquals("anulat_client", lastOrder().getString("status"));
    }

    @Test
    public void rideFollowsTheCarToArrivalIsRatedAndThenListedInHistory() throws Exception {
        Phone phone = map("ride-follow@example.com");
        offer(phone);
        phone.tap("button1");
        CallTaxiNow ride = phone.waitFor(CallTaxiNow.class, 30000);
        MapView map = (MapView) phone.view("city_map_view");
        JSONObject order = lastOrder();
        double lat = order.getDouble("latitude"), lon = order.getDouble("longitude");
        assertTrue(phone.waitUntil(() -> {
            JSONObject o = lastOrder();
            double carLat = o.optDouble("latitude_car"), carLon = o.optDouble("longitude_car");
            return !at(map.getMapCenter(), lat, lon) && at(map.getMapCenter(), carLat, carLon);
        }, 30000));
        // Closing is hidden while the ride is under way; after the finish call, bClose is tapped.
        assertEquals(View.GONE, ride.findViewById(R.id.bClose).getVisibility());

        Phone.op("arrive?device=" + imei);
        phone.waitForText(ride.getString(R.string.Ratin4), 30000);
        // On arrival the map centres back on the pickup.
        assertTrue(at(map.getMapCenter(), lat, lon));
        Phone.op("finish?device=" + imei + "&payment=cash");
        phone.tap("positiveButton").tap("bClose");
        phone.waitFor(SubmitRattings.class, 10000);
        phone.tap("button1");
        phone.waitFor(FirstScreenActivity.class, 30000);
        JSONObject rating = state().getJSONArray("ratings").getJSONObject(0);
        assertEquals("5.0 5.0 5.0 5", rating.getString("masina") + " " + rating.getString("sofer") + " "
                + rating.getString("aplicatie") + " " + rating.getString("preRating"));

        // Moves the pickup away from Lipscani, so that picking the history row is seen to bring
        // the old address back.
        phone.location("gps", 44.4475, 26.0880).tap("buttonGetLocation");
        assertTrue(phone.waitUntil(() -> !text(phone, "currentAddressTextView").contains("Lipscani"), 30000));
        phone.tap("buttonmyMenu").tap("action_history");
        phone.waitFor(History.class, 10000);
        JSONObject past = state().getJSONArray("history").getJSONObject(0);
        // The history list is loaded once the past ride's date shows.
        phone.waitForText(past.getString("data"), 30000);
        assertTrue(phone.texts().contains("Strada Lipscani, 40"));
        phone.row("list", 0, false);
        phone.waitFor(FirstScreenActivity.class, 10000);
        // Tapping the first history row reopens the map with that ride's street and centres it on
        // the old pickup.
        assertEquals(past.getString("street"), text(phone, "currentAddressTextView"));
        assertTrue(at(((MapView) phone.view("city_map_view")).getMapCenter(), lat, lon));
    }

    @Test
    public void driverMessageShowsOnceAndAMessageToTheDriverIsSent() throws Exception {
        Phone phone = map("ride-message@example.com");
        offer(phone);
        phone.tap("button1");
        CallTaxiNow ride = phone.waitFor(CallTaxiNow.class, 30000);
        Phone.op("driver_message?device=" + imei + "&text=Ajung%20imediat");
        // The driver's text follows the resource text with no space added.
        String shown = ride.getString(R.string.MessageFromDriver) + "Ajung imediat";
        phone.waitForText(shown, 30000);
        phone.tap("btncancel");
        // The message polls go on for 7 s after the dialog is dismissed; the message must not come
        // back.
        phone.idle(7000);
        assertFalse(phone.texts().contains(shown));

        phone.tap("buttonTrimiteMesaj").type("etsearch", "Sunt la poarta").tap("btntrimite");
        phone.waitForText(ride.getString(R.string.MessageSent), 30000);
        assertEquals("Sunt la poarta", state().getJSONArray("sent").getJSONObject(0).getString("mesaj"));
    }

    /** The phone-state permission taken back in the settings, as the offer opens. */
    Phone withoutPhoneState(String email) {
        Phone phone = map(email);
        // Denied after the map is set up, so the permission is missing only when the offer is
        // accepted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        return phone;
    }

    @Test
    public void offerCountedDownAsksForThePhoneStatePermissionAndOnceGrantedAccepts() throws Exception {
        // The refused set is empty, so Phone grants the request, and the countdown's accept goes
        // through.
        Phone phone = withoutPhoneState("ride-perm-yes@example.com");
        offer(phone);
        phone.waitFor(CallTaxiNow.class, 30000);
        assertEquals("accepted", lastOrder().getString("status"));
    }

    @Test
    public void refusingThePhoneStatePermissionAtTheOfferLeavesIt() {
        Phone phone = withoutPhoneState("ride-perm-no@example.com");
        // Phone answers the request as denied; accepting then leads back to the map, with no ride.
        phone.refused.add(Manifest.permission.READ_PHONE_STATE);
        offer(phone);
        phone.tap("button1");
        phone.waitFor(FirstScreenActivity.class, 10000);
    }

    @Test
    public void failedPollWhileSearchingKeepsTheSearchAndItsCancel() {
        Phone phone = map("ride-poll-error@example.com");
        CallTaxi screen = searching(phone);
        Phone.op("shutdown");
        try {
            phone.waitForText(screen.getString(R.string.NoInternetConnection), 30000);
            phone.idle(4000);
            // After the failure is shown, the search text stays for another 4 s rather than the
            // screen giving up.
            assertTrue(phone.texts().contains(screen.getString(R.string.cautaSofer)));
        } finally {
            Phone.startBackend();
        }
    }

    @Test
    public void failedAcceptLetsTheUserTryAgain() {
        Phone phone = map("ride-accept-error@example.com");
        offer(phone);
        ShowETA offer = (ShowETA) phone.top();
        Phone.op("shutdown");
        try {
            // Waits until port 443 is closed, so the accept is sure to fail.
            assertTrue(phone.waitUntil(() -> !Phone.listening(), 30000));
            phone.tap("button1");
            phone.waitForText(offer.getString(R.string.NoInternetConnection), 30000);
            // The framework's dialog button; view() resolves the package-qualified name through
            // getIdentifier.
            phone.tap("android:id/button1");
            // Both offer buttons are still clickable, so the user can try the accept again.
            assertTrue(offer.findViewById(R.id.button1).isClickable() && offer.findViewById(R.id.button2).isClickable());
        } finally {
            Phone.startBackend();
        }
    }

    @Test
    public void turningThePhoneLeavesNoOldCountdownOrPolls() {
        Phone phone = map("ride-turn@example.com");
        offer(phone);
        Activity offer = phone.top();
        phone.rotate();
        // The ShowETA from before the turn keeps its reference; its countdown thread must end
        // within 3 s.
        assertTrue(phone.waitUntil(() -> !ReflectionHelpers.<Thread>getField(offer, "myThread").isAlive(), 3000));
        phone.tap("button1");
        CallTaxiNow ride = phone.waitFor(CallTaxiNow.class, 30000);
        phone.rotate();
        // The ride reference still points at the CallTaxiNow from before the turn, whose three
        // timers must all be cancelled; stopped() finds this by trying to schedule on each one.
        assertTrue(Phone.stopped(ride.countdown) && Phone.stopped(ride.position) && Phone.stopped(ride.messageTimer));
        // The recreated screen's position timer must still take tasks.
        assertFalse(Phone.stopped(((CallTaxiNow) phone.top()).position));
    }
}
