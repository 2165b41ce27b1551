/*
 * Robolectric tests of the settings screen. They cover the listed settings and their defaults, the
 * five choosers saving the ints the running wallpaper reads, a pending choice surviving
 * recreation, the link pages, and the billing flow. IabHelper's test hooks decide whether the full
 * version is owned or setup fails, and the choosers are enabled only when it is owned. After each
 * click or button press the main looper is idled, so posted work and dialogs settle before the
 * asserts.
 */
package com.garvivo.nebulander;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LWPPreferencesActivityTest {
    /**
     * Keys of the choice settings, in the same order as the picks, saved and choices arrays below.
     */
    private static final String[] CHOOSERS = { "clouds", "planetType", "meteoritesType", "shipType", "atmosphere" };
    private ActivityController<LWPPreferencesActivity> controller;
    private LWPPreferencesActivity activity;

    /**
     * The billing hooks keep static state, so each test must start with nothing owned and a setup
     * that succeeds.
     */
    @After
    public void resetStore() {
        IabHelper.resetForTest();
    }

    /**
     * Null starts the activity fresh; a bundle recreates it from saved state. Idling afterwards
     * lets the work posted during setup finish, which is when the progress dialog closes.
     */
    private void open(Bundle savedState) {
        controller = Robolectric.buildActivity(LWPPreferencesActivity.class);
        controller = savedState == null ? controller.setup() : controller.setup(savedState);
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Preference find(String key) {
        return activity.findPreference(key);
    }

    /**
     * For a dialog setting this opens its dialog, which getLatestAlertDialog then returns.
     */
    private void click(String key) {
        find(key).performClick(activity.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertChoosersEnabled(boolean enabled) {
        for (String key : CHOOSERS) {
            assertEquals(key, enabled, find(key).isEnabled());
        }
    }

    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void listsEverySettingWithTheValuesTheRendererReads() {
        open(null);
        assertArrayEquals(new CharSequence[] { "surface", "intermediate", "abyssal", "seabed" },
                ((ListPreference) find("depth")).getEntryValues());
        assertArrayEquals(new CharSequence[] { "slow", "normal", "fast", "ultrafast" },
                ((ListPreference) find("speed")).getEntryValues());
        assertArrayEquals(new CharSequence[] { "close", "far" }, ((ListPreference) find("zoom")).getEntryValues());
        for (String key : new String[] { "depthTouchControl", "speedTouchControl", "zoomTouchControl",
                "torpedoTouchControl", "coloredShip" }) {
            assertTrue(key, ((CheckBoxPreference) find(key)).isChecked());
        }
        for (String key : new String[] { "moreContent", "featuredContent", "fb", "purchase" }) {
            assertTrue(key, find(key).getOnPreferenceClickListener() != null);
        }
        // Nothing is owned here, so the choosers stay locked.
        assertChoosersEnabled(false);
    }

    @Test
    public void eachChooserSavesItsChoiceAndTheRunningWallpaperTakesIt() throws Exception {
        // Owning the item unlocks the choosers so their dialogs can open.
        IabHelper.ownForTest("premium");
        open(null);
        // A running engine shows the saved ints reaching the renderer.
        NebulaWallpaperEngine engine = Host.startEngine(800, 480);
        // For each chooser: the item index picked, the expected stored int and the dialog's item
        // count. For clouds, item 3 of 4 stores 2; for meteoritesType, item 0 of 7 stores -2, the
        // none value.
        int[] picks = { 3, 5, 0, 1, 3 };
        int[] saved = { 2, 15, -2, 1, 3 };
        int[] choices = { 4, 6, 7, 2, 6 };
        for (int i = 0; i < CHOOSERS.length; i++) {
            click(CHOOSERS[i]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(choices[i], shadowOf(dialog).getItems().length);
            shadowOf(dialog).clickOnItem(picks[i]);
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            // 9 is the fallback and is none of the expected values, so a missing key fails.
            assertEquals(saved[i], activity.getPreferenceManager().getSharedPreferences().getInt(CHOOSERS[i], 9));
        }
        // Lets the render thread draw and the main looper deliver the preference changes.
        Host.awaitFrames(engine, 2);
        int flags = ((SpaceBackground) Host.field(engine.renderer, "scene")).getFlags();
        // Stopped before the asserts so the render thread ends whatever they give.
        engine.onDestroy();
        // Clouds 2 is stored plus one, as 3 in bits 6 and 7. Planets 15 sits in bits 17 to 20 and
        // meteorites -2 as 0 in bits 21 to 23. Ship 1 is in bit 26 and atmosphere 3 in bits 28 to
        // 30.
        assertEquals(3, (flags >> 6) & 3);
        assertEquals(15, (flags >> 17) & 0xF);
        assertEquals(0, (flags >> 21) & 7);
        assertEquals(1, (flags >> 26) & 1);
        assertEquals(3, (flags >> 28) & 7);
    }

    @Test
    public void aChoiceInProgressSurvivesTheActivityBeingRecreated() {
        IabHelper.ownForTest("premium");
        open(null);
        click("atmosphere");
        // Picks item 4 without pressing OK, so it is only pending.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        Bundle state = new Bundle();
        // Saves the state before teardown, in the order the system uses.
        controller.saveInstanceState(state).pause().stop().destroy();
        // Parcelled as the system does, so the state is rebuilt through its creator.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The test's class loader can load the SavedState classes named in the parcel.
        Bundle restored = parcel.readBundle(getClass().getClassLoader());

        open(restored);
        // The dialog that the restored activity shows again holds the pending pick, and OK saves
        // it.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, activity.getPreferenceManager().getSharedPreferences().getInt("atmosphere", 0));
    }

    @Test
    public void theLinksOpenTheirPages() {
        open(null);
        String[][] links = { { "moreContent", "https://example.com/more" },
                { "featuredContent", "https://example.com/featured" }, { "fb", "https://example.com/follow" } };
        for (String[] link : links) {
            click(link[0]);
            // Each call takes the next started intent, so every pass of the loop reads the intent
            // of its own click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
    }

    @Test
    public void openingWithoutTheFullVersionOffersItAndKeepsTheChoosersLocked() {
        // Only created, so billing setup has not finished and the progress dialog still shows.
        controller = Robolectric.buildActivity(LWPPreferencesActivity.class).create();
        activity = controller.get();
        assertTrue(activity.progressDialog.isShowing());
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.progressDialog.isShowing());
        // With nothing owned, the purchase setting gets the purchase listener and the choosers
        // stay off.
        assertTrue(find("purchase").getOnPreferenceClickListener() instanceof PurchaseClickListener);
        assertChoosersEnabled(false);
    }

    @Test
    public void aPurchaseTheStoreRefusesUnlocksNothing() {
        open(null);
        // The progress dialog shows while the purchase is pending and closes once the refusal is
        // delivered on the main looper.
        find("purchase").performClick(activity.getPreferenceScreen());
        assertTrue(activity.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Unable to purchase full version. Please, try again later.", latestMessage());
        assertChoosersEnabled(false);
    }

    @Test
    public void anOwnedOrFinishedPurchaseUnlocksTheChoosers() {
        IabHelper.ownForTest("premium");
        open(null);
        // Owning the item removes the purchase setting, so findPreference returns null.
        assertNull(find("purchase"));
        assertChoosersEnabled(true);
        // Reset before reopening so the second part starts with nothing owned.
        IabHelper.resetForTest();

        open(null);
        // Calls the purchase callback directly with a result the activity treats as success, as
        // the thank-you message shows.
        activity.onIabPurchaseFinished(new IabResult(0), new Purchase("premium"));
        assertNull(find("purchase"));
        assertChoosersEnabled(true);
        assertEquals("Thank you for upgrading to full version!", latestMessage());
    }

    @Test
    public void aFailedSetupClosesTheScreenAndDestroyDisposesTheHelper() {
        IabHelper.failSetupForTest(true);
        open(null);
        assertEquals("Unable to connect to Google Play. Please, try again later.", latestMessage());
        // After a failed setup, the neutral button closes the screen.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        IabHelper.resetForTest();

        open(null);
        // Kept so it can still be checked after destroy clears the field.
        IabHelper helper = activity.billingHelper;
        controller.pause().stop().destroy();
        assertTrue(helper.isDisposed());
        assertNull(activity.billingHelper);
    }
}
