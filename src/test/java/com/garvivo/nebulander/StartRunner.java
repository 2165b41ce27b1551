/*
 * Drives the app's launcher activity, wallpaper engine and settings activity in turn under
 * Robolectric and prints what each shows. The launcher part prints any of three known toasts and
 * the activity it started for a result. The engine part draws for three seconds, then sends a tap,
 * a double tap and four flings, printing the saved preferences and the last frame's quad count
 * after each. The settings part prints every preference on the screen with its saved value and
 * enabled state. The engine and prefs fields are set partway through and then read by report.
 */
package com.garvivo.nebulander;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part for the app's three entry points, as Android would from the
 * manifest, and prints what they show. Not a test; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {
    /**
     * Set at the start of the engine part; report reads both, so it may only run after prefs is
     * assigned.
     */
    private NebulaWallpaperEngine engine;
    private SharedPreferences prefs;

    @Test
    public void start() throws Exception {
        // The size property is "WIDTHxHEIGHT": the default "1280x720" gives width 1280 and height
        // 720; a value without an "x" fails on the second index.
        String size = System.getProperty("size", "1280x720");
        int width = Integer.parseInt(size.split("x")[0]);
        int height = Integer.parseInt(size.split("x")[1]);

        System.out.println("== LWPOpenActivity (launcher)");
        LWPOpenActivity open = Robolectric.buildActivity(LWPOpenActivity.class).setup().get();
        // Each candidate message is checked separately, so between zero and three toast lines are
        // printed.
        for (int id : new int[] { R.string.pick_wallpaper_suggestion, R.string.pick_wallpaper_picker_not_installed,
                R.string.pick_wallpaper_install_picker_suggestion }) {
            if (ShadowToast.showedToast(open.getString(id))) {
                System.out.println("toast: " + open.getString(id));
            }
        }
        // The printed action and request code are what the launcher asked the system to start.
        ShadowActivity.IntentForResult started = shadowOf(open).getNextStartedActivityForResult();
        System.out.println("started: " + started.intent.getAction() + " for result " + started.requestCode);

        System.out.println("== LWPService on a " + width + "x" + height + " surface");
        engine = Host.startEngine(width, height);
        prefs = engine.service.getSharedPreferences("nebulanderpreferences", 0);
        Host.runFor(3000);
        System.out.println("frames drawn in 3 s: " + engine.getFrameCount());
        report("first frames");

        // Every gesture lands on the surface centre, for example (640, 360) on the default size.
        float x = width / 2f;
        float y = height / 2f;
        Host.tap(engine, x, y);
        report("single tap");
        Host.doubleTap(engine, x, y);
        report("double tap");
        String[] names = { "right", "left", "up", "down" };
        // Rows pair with names by index; a negative y moves upward because screen y grows
        // downward.
        float[][] moves = { { 300, 0 }, { -300, 0 }, { 0, -300 }, { 0, 300 } };
        for (int i = 0; i < 4; i++) {
            Host.fling(engine, x, y, moves[i][0], moves[i][1]);
            report("fling " + names[i]);
        }
        engine.onDestroy();

        System.out.println("== LWPPreferencesActivity (settings)");
        LWPPreferencesActivity settings = Robolectric.buildActivity(LWPPreferencesActivity.class).setup().get();
        // Runs the work queued on the main looper, so the screen and its saved values are read
        // after it.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences saved = settings.getPreferenceManager().getSharedPreferences();
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            // A key that was never saved prints as "null".
            System.out.println(preference.getKey() + " = " + saved.getAll().get(preference.getKey())
                    + (preference.isEnabled() ? "  (enabled)" : "  (disabled)"));
        }
    }

    /**
     * Waits 500 ms so the gesture's effects reach the preferences and a later frame; the TreeMap
     * sorts keys so each line prints in a stable order.
     */
    private void report(String after) {
        Host.runFor(500);
        System.out.println("after " + after + ": " + new TreeMap<String, Object>(prefs.getAll())
                + ", quads in the last frame: " + engine.getLastFrameDrawCalls());
    }
}
