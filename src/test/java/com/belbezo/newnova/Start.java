package com.belbezo.newnova;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The app's start on a fresh phone: starts the backend stand-in if it is not running, launches
 * SplashScreen, prints each screen reached and saves its picture under target/screens. Not a test:
 * run it with
 *   mvn -q test -Dtest=Start -Dsteps="tap:buttonAccepta;wait:RegisterActivity"
 * Steps, separated by ';': tap:ID, long:ID, type:ID=TEXT, row:LIST_ID=INDEX, longrow:LIST_ID=INDEX,
 * back, wait:SCREEN, text:TEXT (wait until shown), fix:LAT,LON (a GPS fix), idle:MILLIS,
 * pref:KEY=VALUE (before the launch only), op:CALL (an operator call of the stand-in),
 * select:SPINNER_ID=INDEX (choose a spinner item).
 * With no steps it runs until the app waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Phone phone = new Phone();
        phone.pictures = new File("target/screens");
        String[] steps = System.getProperty("steps", "").split(";");
        int first = 0;
        while (first < steps.length && steps[first].startsWith("pref:")) {
            String[] pref = steps[first++].substring(5).split("=", 2);
            phone.pref(pref[0], pref[1]);
        }
        phone.launch();
        settle(phone);
        for (int i = first; i < steps.length; i++) {
            String step = steps[i].trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("== step: " + step);
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.substring(verb.length()).replaceFirst("^:", "");
            String[] pair = arg.split("=", 2);
            switch (verb) {
                case "tap": phone.tap(arg); break;
                case "long": phone.longPress(arg); break;
                case "type": phone.type(pair[0], pair[1]); break;
                case "row": phone.row(pair[0], Integer.parseInt(pair[1]), false); break;
                case "longrow": phone.row(pair[0], Integer.parseInt(pair[1]), true); break;
                case "select": phone.select(pair[0], Integer.parseInt(pair[1])); break;
                case "back": phone.back(); break;
                case "wait": phone.waitUntil(() -> phone.top() != null && phone.top().getClass().getSimpleName().equals(arg), 60000); break;
                case "text": phone.waitForText(arg, 60000); break;
                case "fix": phone.location("gps", Double.parseDouble(arg.split(",")[0]), Double.parseDouble(arg.split(",")[1])); break;
                case "idle": phone.idle(Long.parseLong(arg)); break;
                case "op": System.out.println(Phone.op(arg)); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            phone.idle(1000);
            phone.picture(String.format("step%02d", i));
        }
        settle(phone);
        phone.picture("last");
        System.out.println("== external intents: " + phone.external);
    }

    /** Runs until no new screen has come for ten seconds. */
    private static void settle(Phone phone) {
        int count;
        do {
            count = phone.reached.size();
            phone.idle(10000);
        } while (count != phone.reached.size());
    }
}
