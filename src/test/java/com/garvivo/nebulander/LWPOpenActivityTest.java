/*
 * Robolectric tests of LWPOpenActivity. On setup it shows a toast, starts the live wallpaper
 * chooser for a result and stays open until that result arrives. When no chooser can be started,
 * it shows two more toasts about installing one.
 */
package com.garvivo.nebulander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LWPOpenActivityTest {

    @Test
    public void opensTheChooserAndFinishesWhenItReturns() {
        LWPOpenActivity activity = Robolectric.buildActivity(LWPOpenActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.pick_wallpaper_suggestion)));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started.intent.getAction());
        assertFalse(activity.isFinishing());
        // Delivers the chooser's result as onActivityResult would, with no data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAChooserSuggestsInstallingOne() {
        // Makes Robolectric refuse to start intents that no activity resolves, so the chooser
        // cannot be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LWPOpenActivity activity = Robolectric.buildActivity(LWPOpenActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.pick_wallpaper_picker_not_installed)));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.pick_wallpaper_install_picker_suggestion)));
        // Three in all: the two checked here and one more.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
