/*
 * Runs NebulaRenderer directly on RecordingGl, with no engine or render thread, and reads private
 * fields through Host.field. The tests check which resource set a screen size picks and how the
 * saved settings pack into the scene's flags. They also check how none and out-of-range values
 * encode, and that what the scene changes is saved and read back unchanged. The preferences file
 * here is the one the renderer reads, so each test sets its inputs through it.
 */
package com.garvivo.nebulander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.a.graphics.particles.RecordingGl;
import com.a.graphics.particles.TextureRegion;

@RunWith(RobolectricTestRunner.class)
public class NebulaRendererTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("nebulanderpreferences", 0);
    private final RecordingGl recorder = new RecordingGl();

    /**
     * Goes through the callbacks in the order GLSurfaceView calls them: created, then sized, then
     * one frame.
     */
    private NebulaRenderer drawn(int width, int height) {
        NebulaRenderer renderer = new NebulaRenderer(context);
        renderer.onSurfaceCreated(recorder.gl, null);
        renderer.onSurfaceChanged(recorder.gl, width, height);
        renderer.onDrawFrame(recorder.gl);
        return renderer;
    }

    private static SpaceBackground scene(NebulaRenderer renderer) throws ReflectiveOperationException {
        return (SpaceBackground) Host.field(renderer, "scene");
    }

    @Test
    public void theResourceSetIsTheOneNearestTheLongerSide() throws ReflectiveOperationException {
        // Each case is width, height, expected reference width and expected DiggerBody1 height.
        // For 1280 by 720 the longer side is 1280 and the nearest set is 1150; for 480 by 800 the
        // longer side is 800, which is a set of its own.
        int[][] cases = { { 1280, 720, 1150, 532 }, { 480, 800, 800, 371 }, { 480, 320, 480, 223 }, { 320, 240, 320, 149 } };
        for (int[] size : cases) {
            NebulaRenderer renderer = drawn(size[0], size[1]);
            assertEquals(size[2], Host.field(renderer, "referenceWidth"));
            List<?> sprites = (List<?>) Host.field(renderer, "sprites");
            // Every set holds 58 sprites.
            assertEquals(58, sprites.size());
            // The sheet of that set sizes the sprites for it.
            assertEquals(size[3], TextureRegion.find("DiggerBody1", sprites).height, 0.0f);
            // A gradient is stored turned in the atlas and loads as the tall strip it is.
            TextureRegion gradient = TextureRegion.find("SpaceGradient1", sprites);
            assertTrue(gradient.height > 10 * gradient.width);
            renderer.release();
        }
    }

    @Test
    public void settingsArePackedIntoTheScenesFlags() throws ReflectiveOperationException {
        // The flags when nothing is saved.
        assertEquals(35713105, scene(drawn(800, 480)).getFlags());
        prefs.edit().putString("depth", "seabed").putString("speed", "ultrafast").putInt("clouds", 2)
                .putString("zoom", "far").putBoolean("depthTouchControl", false).putBoolean("speedTouchControl", false)
                .putBoolean("zoomTouchControl", false).putBoolean("torpedoTouchControl", false).putInt("planetType", 5)
                .putInt("meteoritesType", 4).putBoolean("coloredShip", false).putInt("shipType", 1)
                .putInt("atmosphere", 5).commit();
        // Read term by term, seabed 3 and ultrafast 3 << 4 fill the low six bits. Clouds 2 is
        // stored plus one as 3 << 6, zoom far adds 256 and planets add 5 << 17. Meteorites 4 is
        // stored plus one as 5 << 21, then come ship 1 << 26 and atmosphere 5 << 28. The touch
        // controls and colored ship, switched off, add no bits.
        assertEquals(3 + 48 + (3 << 6) + 256 + (5 << 17) + (5 << 21) + (1 << 26) + (5 << 28),
                scene(drawn(800, 480)).getFlags());
    }

    @Test
    public void noneAndOutOfRangeSettingsAreEncodedAsTheSceneExpects() throws ReflectiveOperationException {
        // Unknown depth, slow, no clouds, out-of-range planets -3 and no asteroids all encode as
        // 0.
        prefs.edit().putString("depth", "unknown").putString("speed", "slow").putInt("clouds", -1)
                .putInt("planetType", -3).putInt("meteoritesType", -2).commit();
        int flags = scene(drawn(800, 480)).getFlags();
        assertEquals(0, flags & 0x3F);
        assertEquals(0, (flags >> 6) & 3);
        assertEquals(0, (flags >> 17) & 0xF);
        assertEquals(0, (flags >> 21) & 7);
        // -1 is stored plus one, as 1 in bits 21 to 23.
        prefs.edit().putInt("meteoritesType", -1).commit();
        assertEquals(1, (scene(drawn(800, 480)).getFlags() >> 21) & 7);
    }

    @Test
    public void whatTheSceneChangesIsSavedAndReadBackUnchanged() throws ReflectiveOperationException {
        NebulaRenderer renderer = drawn(800, 480);
        SpaceBackground scene = scene(renderer);
        // Calls the scene's gesture handlers directly. The next frame saves the results as the
        // same strings the list settings use.
        scene.decreaseCount(0, 0);
        scene.increaseSpeed(0, 0);
        scene.cycleMode(0, 0);
        renderer.onDrawFrame(recorder.gl);
        assertEquals("surface", prefs.getString("depth", null));
        assertEquals("fast", prefs.getString("speed", null));
        assertEquals("far", prefs.getString("zoom", null));
        scene.cycleMode(0, 0);
        renderer.onDrawFrame(recorder.gl);
        assertEquals("close", prefs.getString("zoom", null));
        assertEquals(false, prefs.getBoolean("coloredShip", true));

        // Reading the saved settings back through applyPreferences must give the same flags, so
        // saving and reading are inverses.
        int saved = scene.getFlags();
        renderer.applyPreferences(prefs, null);
        renderer.onDrawFrame(recorder.gl);
        assertEquals(saved, scene.getFlags());
    }
}
