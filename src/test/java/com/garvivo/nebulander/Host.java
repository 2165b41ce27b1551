package com.garvivo.nebulander;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Does the host's part for the wallpaper, as Android does for an engine it has attached: a surface,
 * visibility and touches; and lets the main thread's clock run while the render thread draws.
 */
final class Host {
    private Host() {
    }

    static NebulaWallpaperEngine startEngine(int width, int height) {
        LWPService service = Robolectric.setupService(LWPService.class);
        NebulaWallpaperEngine engine = (NebulaWallpaperEngine) service.onCreateEngine();
        engine.onSurfaceCreated(null);
        engine.onSurfaceChanged(null, PixelFormat.RGBX_8888, width, height);
        engine.onVisibilityChanged(true);
        awaitFrames(engine, 2);
        return engine;
    }

    /** Waits for the render thread to draw this many more frames. */
    static void awaitFrames(NebulaWallpaperEngine engine, int frames) {
        int target = engine.getFrameCount() + frames;
        long end = System.currentTimeMillis() + 30000;
        while (engine.getFrameCount() < target && System.currentTimeMillis() < end) {
            runFor(10);
        }
        assertTrue("the engine drew no frame", engine.getFrameCount() >= target);
        // Delivers the preference writes of those frames.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main thread's clock by this much, while at least as much time passes. */
    static void runFor(long millis) {
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A single tap; the gesture detector confirms it once the double tap time has passed. */
    static void tap(NebulaWallpaperEngine engine, float x, float y) {
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        runFor(50);
        engine.onTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    static void doubleTap(NebulaWallpaperEngine engine, float x, float y) {
        tap(engine, x, y);
        runFor(100);
        tap(engine, x, y);
    }

    static void fling(NebulaWallpaperEngine engine, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            runFor(10);
            int action = step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            engine.onTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), action,
                    x + dx * step / 5, y + dy * step / 5, 0));
        }
    }

    /** Reads a private field, for state that the classes show to no caller. */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // looks in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
