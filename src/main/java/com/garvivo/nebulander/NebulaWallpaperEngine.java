/*
 * Connects the wallpaper service to NebulaRenderer. The constructor enables touch events,
 * registers for preference changes and applies the current preferences once. Touches, scroll
 * offsets and preference updates are then forwarded to the renderer. onDestroy unregisters the
 * listener and releases the renderer, after which the forwarding methods would find it null.
 */
package com.garvivo.nebulander;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import a.a.a.a.m;

class NebulaWallpaperEngine extends m implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    final LWPService service;
    private SharedPreferences prefs;
    NebulaRenderer renderer;

    public NebulaWallpaperEngine(LWPService service) {
        super(service);
        this.service = service;
        setTouchEventsEnabled(true);
        renderer = new NebulaRenderer(service);
        a(renderer);
        a(1);

        prefs = service.getSharedPreferences("nebulanderpreferences", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // Passes a null key; applyPreferences ignores the key and reads every setting.
        onSharedPreferenceChanged(prefs, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops commits made by the renderer's saveState from reaching a renderer
        // that has been released.
        prefs.unregisterOnSharedPreferenceChangeListener(this);

        if (renderer != null) {
            renderer.release();
        }

        renderer = null;
    }

    @Override
    public void onOffsetsChanged(
            float xOffset,
            float yOffset,
            float xOffsetStep,
            float yOffsetStep,
            int xPixelOffset,
            int yPixelOffset) {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
                yPixelOffset);
        float horizontal = xOffset;

        // In preview the horizontal offset is fixed at the middle, 0.5.
        if (isPreview()) {
            horizontal = 0.5F;
        }

        renderer.setOffsets(horizontal, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences prefs,
            String key) {
        renderer.applyPreferences(prefs, key);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The event goes to the renderer's gesture detector after the base class has handled it.
        renderer.handleTouch(event);
    }
}
