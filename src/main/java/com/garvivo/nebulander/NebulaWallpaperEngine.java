package com.garvivo.nebulander;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import a.a.a.a.m;

/**
 * Forwards preference changes and touches to the renderer and owns its lifetime.
 */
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
        // A null key makes the renderer reread every setting.
        onSharedPreferenceChanged(prefs, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before the renderer is dropped, so no later change reaches it.
        prefs.unregisterOnSharedPreferenceChangeListener(this);

        if (renderer != null) {
            renderer.release();
        }

        renderer = null;
    }

    @Override
    public void onOffsetsChanged(
            float offset1,
            float offset2,
            float offset3,
            float offset4,
            int pixelX,
            int pixelY) {
        super.onOffsetsChanged(offset1, offset2, offset3, offset4, pixelX,
                pixelY);
        float horizontal = offset1;

        // The preview always uses the centre offset, whatever the launcher reports.
        if (isPreview()) {
            horizontal = 0.5F;
        }

        renderer.setOffsets(horizontal, offset2, offset3, offset4, pixelX, pixelY);
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences prefs,
            String key) {
        // The key is ignored, and all settings are reread each time.
        renderer.applyPreferences(prefs, key);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        renderer.handleTouch(event);
    }
}
