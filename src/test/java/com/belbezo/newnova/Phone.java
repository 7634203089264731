package com.belbezo.newnova;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

/**
 * Plays the phone around the app under Robolectric, and no more: it launches the launcher
 * activity, runs the main looper and the clock in step with real time (timers and HTTP run on real
 * threads), starts each activity the app asks for and hands results back to its caller, grants the
 * permissions a user grants when asked, gives location fixes, has Play services installed, and
 * saves pictures of the screen with the texts shown. It also starts the backend stand-in in stubs/
 * when nothing answers on port 443.
 */
public class Phone {

    /** One started activity, with the one that asked for it and its request code. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Screen caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /** The phone of the test before, in this sandbox. */
    private static Phone previous;
    private final List<Screen> stack = new ArrayList<>();
    /** Intents meant for other apps (calls, browser, store, share, navigation). */
    public final List<Intent> external = new ArrayList<>();
    /** Screens reached so far, by class name. */
    public final List<String> reached = new ArrayList<>();
    /** Permissions the user refuses when asked. */
    public final Set<String> refused = new HashSet<>();
    /** Where pictures of each new screen go; null for none. */
    public File pictures;
    private long lastPump = System.nanoTime();
    private boolean newScreen, picturing, gpsOn = true;
    /** The last fix given and the GPS switch; the phone's location service keeps them for every screen opened later. */
    private Location lastFix;
    private final Application app = RuntimeEnvironment.getApplication();

    public Phone() {
        // The screens a test left open are closed, as Android does when it ends the app's process, so
        // that their polls do not run on into this test.
        if (previous != null) {
            previous.closeAll();
        }
        previous = this;
        startBackend();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.versionName = "24.0.0";
        playServices.setLongVersionCode(240000000);
        shadowOf(app.getPackageManager()).installPackage(playServices);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                LocationManager locationManager = activity.getSystemService(LocationManager.class);
                shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
                if (lastFix != null) {
                    shadowOf(locationManager).setLastKnownLocation(lastFix.getProvider(), lastFix);
                }
            }
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /** Starts the backend stand-in unless something answers on port 443 already. */
    public static synchronized void startBackend() {
        if (listening()) {
            return;
        }
        try {
            new File("target").mkdirs();
            new ProcessBuilder("java", "stubs/server/StubServer.java")
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stub-server.log")))
                    .start();
        } catch (Exception e) {
            throw new IllegalStateException("cannot start stubs/server/StubServer.java", e);
        }
        long end = System.currentTimeMillis() + 60000;
        while (!listening()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the backend stand-in did not start; see target/stub-server.log");
            }
            sleep(200);
        }
    }

    static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** An operator call of the backend stand-in, e.g. op("code?email=a@b.c"); its reply text. */
    public static String op(String call) {
        try (InputStream in = new URL("https://localhost/op/" + call).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            throw new IllegalStateException("operator call " + call + " failed", e);
        }
    }

    /** Launches the launcher activity, SplashScreen, as the phone's home screen does. */
    public Phone launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashScreen.class.getName());
        open(SplashScreen.class, intent, null, -1);
        pump();
        return this;
    }

    /** The app's preferences, as a test sets up a device that has been used before. */
    public Phone pref(String key, String value) {
        app.getSharedPreferences("USER", Application.MODE_PRIVATE).edit().putString(key, value).commit();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs everything due on the main looper, with the clock moved on by the real time passed. */
    public void pump() {
        sleep(10);
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastPump));
        lastPump = now;
        follow();
        if (newScreen && pictures != null && !picturing) {
            picturing = true;
            idle(300);
            newScreen = picturing = false;
            picture(reached.size() + "-" + top().getClass().getSimpleName());
        }
    }

    /** Pumps until the condition holds; false when it still doesn't after the given time. */
    public boolean waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pump();
        }
        return true;
    }

    /** Waits for the given screen on top and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> screen, long millis) {
        if (!waitUntil(() -> screen.isInstance(top()), millis)) {
            throw new AssertionError("expected " + screen.getSimpleName() + " on top, found "
                    + (top() == null ? "none" : top().getClass().getSimpleName()) + "; shown:\n" + texts());
        }
        return (T) top();
    }

    /** Waits until some text shown on screen contains the given text. */
    public void waitForText(String text, long millis) {
        if (!waitUntil(() -> texts().contains(text), millis)) {
            throw new AssertionError("expected \"" + text + "\" on screen; shown:\n" + texts());
        }
    }

    /** Pumps for the given real time. */
    public void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            pump();
        }
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
                Screen caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                Class<? extends Activity> screen = screenFor(started.intent);
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                    // as on a phone, a screen that has finished gets no answer
                    if (!caller.controller.get().isFinishing()) {
                        answerPermissions(caller, started);
                    }
                } else if (screen == null) {
                    external.add(started.intent);
                } else {
                    open(screen, started.intent, caller, started.requestCode);
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (screen.controller.get().isFinishing()) {
                    close(screen);
                    changed = true;
                    break;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> screenFor(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void open(Class<? extends Activity> screen, Intent intent, Screen caller, int requestCode) {
        if (caller != null) {
            caller.controller.pause();
        }
        Screen opened = new Screen(Robolectric.buildActivity(screen, intent), caller, requestCode);
        stack.add(opened);
        opened.controller.setup();
        if (caller != null && !caller.controller.get().isFinishing()) {
            caller.controller.stop();
        }
        reached.add(screen.getSimpleName());
        System.out.println("== screen: " + screen.getSimpleName());
        newScreen = true;
    }

    private void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                if (i == stack.size() - 1) {
                    stack.get(i).controller.pause().stop();
                }
                stack.get(i).controller.destroy();
            } catch (RuntimeException e) {
                // The map's views unregister a receiver that the test before's application held.
            }
        }
        stack.clear();
    }

    private void close(Screen screen) {
        boolean wasTop = top() == screen.controller.get();
        ShadowActivity finished = shadowOf(screen.controller.get());
        screen.controller.pause().stop().destroy();
        stack.remove(screen);
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (!wasTop || below == null) {
            return;
        }
        below.controller.restart();
        if (screen.requestCode >= 0 && screen.caller == below) {
            shadowOf(below.controller.get()).callOnActivityResult(screen.requestCode,
                    finished.getResultCode(), finished.getResultIntent());
        }
        below.controller.resume();
        System.out.println("== back to: " + below.controller.get().getClass().getSimpleName());
    }

    /** Answers a permission request as the user does, through the result path a phone uses. */
    private void answerPermissions(Screen caller, ShadowActivity.IntentForResult request) {
        String[] permissions = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[permissions.length];
        for (int i = 0; i < results.length; i++) {
            if (refused.contains(permissions[i])) {
                results[i] = PackageManager.PERMISSION_DENIED;
            } else {
                shadowOf(app).grantPermissions(permissions[i]);
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
        }
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(caller.controller.get()).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, answer);
    }

    /** The views of every window shown, the top one last (the activity, its dialogs, popups). */
    private static List<View> windows() {
        List<View> views = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.isShown()) {
                views.add(view);
            }
        }
        return views;
    }

    /** The view with that id name, looked for in the top window first. */
    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no view " + idName + " shown; shown:\n" + texts());
    }

    /** Taps the view with that id name, or the item of that id in the menu that is open. */
    public Phone tap(String idName) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (menu != null && shadowOf(menu).isShowing() && menu.getMenu().findItem(id) != null) {
            menu.dismiss();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        } else {
            View view = view(idName);
            if (!view.isEnabled()) {
                throw new AssertionError(idName + " is disabled");
            }
            view.performClick();
        }
        pump();
        return this;
    }

    /** Turns the phone: as Android does, the top screen is destroyed and made anew from its saved state. */
    public Phone rotate() {
        stack.get(stack.size() - 1).controller.recreate();
        pump();
        return this;
    }

    /** Whether a screen's timer is cancelled: a cancelled one takes no more tasks. */
    public static boolean stopped(Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /** Long-presses the view with that id name. */
    public Phone longPress(String idName) {
        view(idName).performLongClick();
        pump();
        return this;
    }

    /** Drags a finger across the view with that id name from its middle by dx, dy pixels. */
    public Phone drag(String idName, float dx, float dy) {
        View view = view(idName);
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        pump();
        return this;
    }

    /** Types text into the view with that id name, replacing what it held. */
    public Phone type(String idName, String text) {
        View view = view(idName);
        view.requestFocus();
        ((TextView) view).setText(text);
        pump();
        return this;
    }

    /** Taps (or long-presses) row number index of the list with that id name, or of the dropdown a text field shows. */
    public Phone row(String listIdName, int index, boolean longPress) {
        View view = view(listIdName);
        AdapterView<?> list = view instanceof AutoCompleteTextView
                ? ReflectionHelpers.<ListPopupWindow>getField(view, "mPopup").getListView() : (AdapterView<?>) view;
        View row = list.getAdapter().getView(index, null, list);
        if (longPress) {
            AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
            listener.onItemLongClick(list, row, index, list.getAdapter().getItemId(index));
        } else {
            list.performItemClick(row, index, list.getAdapter().getItemId(index));
        }
        pump();
        return this;
    }

    /** Picks item number index of the spinner with that id name. */
    public Phone choose(String spinnerIdName, int index) {
        ((AbsSpinner) view(spinnerIdName)).setSelection(index);
        pump();
        return this;
    }

    /** Presses the phone's Back key on the top window. */
    public Phone back() {
        List<View> windows = windows();
        View top = windows.get(windows.size() - 1);
        if (top == top().getWindow().getDecorView()) {
            top().onBackPressed();
        } else {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        pump();
        return this;
    }

    /** Gives a location fix from the given provider, as the phone's GPS or network does. */
    public Phone location(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        lastFix = location;
        for (LocationManager locationManager : locationManagers()) {
            shadowOf(locationManager).simulateLocation(location);
        }
        pump();
        return this;
    }

    /** Turns the GPS on or off, as in the phone's settings. */
    public Phone gps(boolean on) {
        gpsOn = on;
        for (LocationManager locationManager : locationManagers()) {
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        }
        return this;
    }

    /**
     * Robolectric keeps location state per LocationManager, and each screen's context (made by
     * LocaleHelper) has its own; a phone has one location service, so every one of them hears it.
     */
    private List<LocationManager> locationManagers() {
        List<LocationManager> managers = new ArrayList<>();
        managers.add(app.getSystemService(LocationManager.class));
        for (Screen screen : stack) {
            LocationManager manager = screen.controller.get().getSystemService(LocationManager.class);
            if (!managers.contains(manager)) {
                managers.add(manager);
            }
        }
        return managers;
    }

    /** Every text shown, window by window, top window last. */
    public String texts() {
        StringBuilder texts = new StringBuilder();
        for (View window : windows()) {
            texts.append("[").append(window.getClass().getSimpleName()).append("]\n");
            collect(window, texts);
        }
        return texts.toString();
    }

    private void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && ((TextView) view).getHint() != null) {
                text = "(" + ((TextView) view).getHint() + ")";
            }
            if (text.length() > 0) {
                String name = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) + ": " : "";
                texts.append("  ").append(name).append(text.toString().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Saves a PNG of the screen (every window drawn in place) and prints the texts shown. */
    public void picture(String name) {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            return;
        }
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File(pictures, name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("   picture: " + file + "\n" + texts());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
