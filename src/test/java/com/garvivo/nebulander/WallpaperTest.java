/*
 * Checks the wallpaper end to end through a running engine. It checks that every scene layer and
 * ship part draws, that a changed setting reaches the running scene, and that gestures steer the
 * ship and are saved. It also checks that switched-off controls ignore their gestures, that the
 * probe and lateral arm move as expected, and that a resize rebuilds the scene while destroy stops
 * drawing. Tests share the application's "nebulanderpreferences" store and the engine field, which
 * destroy cleans up after each test. Scene state is read by field name through Host.field.
 */
package com.garvivo.nebulander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.RecordingGl;
import com.engine.graphics.geometry.Transform2D;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Scene field names read by reflection; renaming any of these fields in the scene breaks the
     * first test.
     */
    private static final String[] LAYERS = { "gradient", "stars", "planets", "asteroids", "smallClouds", "activeBody",
            "mediumAsteroids", "nearAsteroids", "largeClouds" };
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("nebulanderpreferences", 0);
    private NebulaWallpaperEngine engine;

    /**
     * Skipped when the renderer is already null, as it is after a test's own onDestroy.
     */
    @After
    public void destroy() {
        if (engine != null && engine.renderer != null) {
            engine.onDestroy();
        }
    }

    private SpaceBackground scene() throws ReflectiveOperationException {
        return (SpaceBackground) Host.field(engine.renderer, "scene");
    }

    /**
     * Draws one drawable alone with an identity transform and a fresh recorder, so its
     * glDrawArrays count is its quads for this moment only; 0 means it drew nothing.
     */
    private static int quads(Drawable drawable) {
        RecordingGl recorder = new RecordingGl();
        drawable.draw(new Transform2D(), recorder.gl);
        return recorder.argsOf("glDrawArrays").size();
    }

    @Test
    public void theSceneLoadsAndDrawsEveryLayerAndEveryPartOfEitherShip() throws Exception {
        // Set once before the loop, so both ship types load with the same planet type.
        prefs.edit().putInt("planetType", 15).commit();
        for (int shipType = 0; shipType < 2; shipType++) {
            prefs.edit().putInt("shipType", shipType).commit();
            engine = Host.startEngine(1280, 720);
            // The test expects 58 loaded sprites and more than 100 quads in the first frame.
            assertEquals(58, ((List<?>) Host.field(engine.renderer, "sprites")).size());
            assertTrue(engine.getLastFrameDrawCalls() > 100);
            // Stopped drawing, the scene is the test's to run and draw. Some layers pause between
            // passes, so each must draw within a minute of scene time.
            engine.onVisibilityChanged(false);
            SpaceBackground scene = scene();
            Object ship = Host.field(scene, "activeBody");
            assertEquals(shipType == 0 ? ShipScene.class : DiggerShip.class, ship.getClass());
            Map<String, Drawable> unseen = new HashMap<String, Drawable>();
            for (String layer : LAYERS) {
                unseen.put(layer, (Drawable) Host.field(scene, layer));
            }
            for (Field part : ship.getClass().getDeclaredFields()) {
                part.setAccessible(true);
                if (part.get(ship) instanceof Drawable) {
                    unseen.put(part.getName(), (Drawable) part.get(ship));
                }
            }
            // At most 1200 steps of 0.05 s, which is 60 s of scene time; the loop ends early once
            // every layer and part has drawn a quad at least once.
            for (int step = 0; step < 1200 && !unseen.isEmpty(); step++) {
                scene.update(0.05f);
                unseen.values().removeIf(drawable -> quads(drawable) > 0);
            }
            // Comparing the map's text with "{}" makes a failure list the names that never drew.
            assertEquals("layers and parts that drew nothing", "{}", unseen.toString());
            // Two draws around one step must record different calls, which shows the scene moves
            // between frames.
            RecordingGl before = new RecordingGl();
            scene.draw(before.gl);
            scene.update(0.05f);
            RecordingGl after = new RecordingGl();
            scene.draw(after.gl);
            assertNotEquals(calls(before), calls(after));
            engine.onDestroy();
        }
    }

    /**
     * Flattens each recorded call into its name plus a deep string of its arguments, so two lists
     * compare by value.
     */
    private static List<String> calls(RecordingGl recorder) {
        List<String> calls = new ArrayList<String>();
        for (Object[] call : recorder.calls) {
            calls.add(call[0] + java.util.Arrays.deepToString((Object[]) call[1]));
        }
        return calls;
    }

    @Test
    public void aChangedSettingReachesTheRunningScene() throws Exception {
        engine = Host.startEngine(800, 480);
        // These are written after the engine starts, so they reach a scene that is already
        // running; two frames give it time to apply them.
        prefs.edit().putString("depth", "seabed").putInt("meteoritesType", -2).putInt("clouds", -1)
                .putInt("atmosphere", 3).putInt("shipType", 1).commit();
        Host.awaitFrames(engine, 2);
        SpaceBackground scene = scene();
        // The test expects the atmosphere value 3 in the low four bits of the flags. Meteorites
        // type -2 and clouds -1 should hide asteroids and clouds, depth "seabed" should select
        // gradient layer 3, and ship type 1 should make the satellite body active.
        assertEquals(3, scene.getFlags() & 0xF);
        assertFalse((Boolean) Host.field(scene, "showAsteroids"));
        assertFalse((Boolean) Host.field(scene, "showClouds"));
        assertEquals(3, Host.field(Host.field(scene, "gradient"), "layerIndex"));
        assertSame(Host.field(scene, "satelliteBody"), Host.field(scene, "activeBody"));
    }

    @Test
    public void tapsAndFlingsSteerTheShipAndAreSaved() throws Exception {
        engine = Host.startEngine(800, 480);
        // The probe is captured before the tap; after 400 ms and two frames its phase must have
        // left 0.
        Object probe = Host.field(Host.field(scene(), "shipBody"), "probe");
        Host.tap(engine, 400, 240);
        Host.runFor(400);
        Host.awaitFrames(engine, 2);
        assertNotEquals(0, Host.field(probe, "phase"));

        Host.doubleTap(engine, 400, 240);
        Host.awaitFrames(engine, 2);
        assertEquals("far", prefs.getString("zoom", null));
        // Pairs with moves by index: right sets speed "fast", left "normal", up depth "surface",
        // down "intermediate".
        String[][] flings = { { "speed", "fast" }, { "speed", "normal" }, { "depth", "surface" }, { "depth", "intermediate" } };
        float[][] moves = { { 300, 0 }, { -300, 0 }, { 0, -300 }, { 0, 300 } };
        for (int i = 0; i < 4; i++) {
            Host.fling(engine, 400, 240, moves[i][0], moves[i][1]);
            Host.awaitFrames(engine, 2);
            assertEquals(flings[i][1], prefs.getString(flings[i][0], null));
        }
    }

    @Test
    public void theProbeStopsAtItsLimitAndTheLateralArmIsPlacedFromThePivot() throws Exception {
        engine = Host.startEngine(800, 480);
        engine.onVisibilityChanged(false);
        ShipScene ship = (ShipScene) Host.field(scene(), "shipBody");
        DiggerProbe probe = (DiggerProbe) Host.field(ship, "probe");
        probe.startExtension();
        // The extended transform's x is sampled after one draw and used as the baseline.
        probe.draw(new Transform2D(), new RecordingGl().gl);
        Transform2D extended = (Transform2D) Host.field(probe, "extendedTransform");
        float start = extended.x;
        // One long step passes the limit; the probe stops on it.
        probe.update(10.0f);
        // However long the step, the probe may move only extendLimit to the left: with a limit of
        // 50, x goes from start to start - 50.
        assertEquals(start - (Float) Host.field(probe, "extendLimit"), extended.x, 0.01f);

        ShipLateralEngine pilot = (ShipLateralEngine) Host.field(ship, "lateralEngine");
        pilot.rotateToZero();
        pilot.raiseEngine();
        pilot.animate(10.0f, 0.0f);
        RecordingGl recorder = new RecordingGl();
        pilot.draw(new Transform2D(), recorder.gl);
        List<Object[]> moves = recorder.argsOf("glTranslatef");
        // The arm's offset is the first glTranslatef x minus the last. It must equal the arm
        // position's x minus pivotX: an arm at 30 with pivot 10 gives 20.
        float armOffset = (Float) moves.get(0)[0] - (Float) moves.get(moves.size() - 1)[0];
        Transform2D armPosition = (Transform2D) Host.field(Host.field(pilot, "arm"), "position");
        assertEquals(armPosition.x - (Float) Host.field(pilot, "pivotX"), armOffset, 0.01f);
    }

    @Test
    public void aSwitchedOffControlIgnoresItsGesture() throws Exception {
        // All four touch controls are off before the engine starts, so the scene loads with them
        // off.
        prefs.edit().putBoolean("depthTouchControl", false).putBoolean("speedTouchControl", false)
                .putBoolean("zoomTouchControl", false).putBoolean("torpedoTouchControl", false).commit();
        engine = Host.startEngine(800, 480);
        int flags = scene().getFlags();
        Host.tap(engine, 400, 240);
        Host.runFor(400);
        Host.doubleTap(engine, 400, 240);
        Host.fling(engine, 400, 240, 300, 0);
        Host.fling(engine, 400, 240, 0, -300);
        Host.runFor(400);
        Host.awaitFrames(engine, 2);
        // The probe must stay in phase 0, the flags must not change, and no depth must be saved.
        assertEquals(0, Host.field(Host.field(Host.field(scene(), "shipBody"), "probe"), "phase"));
        assertEquals(flags, scene().getFlags());
        assertFalse(prefs.contains("depth"));
    }

    @Test
    public void aNewSizeRebuildsTheSceneAndDestroyStopsDrawing() throws Exception {
        engine = Host.startEngine(1280, 720);
        NebulaRenderer renderer = engine.renderer;
        Object sprites = Host.field(renderer, "sprites");
        SpaceBackground first = scene();
        // Width and height are swapped, turning 1280x720 into a 720x1280 surface.
        engine.onSurfaceChanged(null, PixelFormat.RGBX_8888, 720, 1280);
        Host.awaitFrames(engine, 2);
        assertNotSame(first, scene());
        assertEquals(720f, Host.field(scene(), "width"));
        // The rebuilt scene must reuse the same sprite list, while the renderer's reference width
        // is expected to be 1150.
        assertSame(sprites, Host.field(renderer, "sprites"));
        assertEquals(1150, Host.field(renderer, "referenceWidth"));

        engine.onDestroy();
        assertNull(engine.renderer);
        assertNull(Host.field(renderer, "scene"));
        // After destroy, the renderer and its scene are gone, and the frame count must not grow
        // over 100 ms.
        int frames = engine.getFrameCount();
        Host.runFor(100);
        assertEquals(frames, engine.getFrameCount());
    }
}
