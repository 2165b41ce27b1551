/*
 * Robolectric tests of the particle and sprite classes that draw into RecordingGl and check the
 * recorded calls, not pixels. One glDrawArrays call per drawn quad gives the count of live
 * particles, and glColor4f arguments give colors. The tests cover emitter spawning and expiry,
 * color fading, reuse of ranges from the static allocator in Drawable, and packed ARGB colors that
 * reach GL premultiplied by alpha.
 */
package com.a.graphics.particles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.a.graphics.base.Color;
import com.a.graphics.base.ColorUtil;
import com.a.graphics.base.Texture;
import com.engine.graphics.base.particles.effects.PulseEffect;
import com.engine.graphics.geometry.Transform2D;
import com.garvivo.nebulander.R;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {
    private final RecordingGl recorder = new RecordingGl();
    /**
     * Loaded once per test instance through the recording GL, so its texture id comes from the
     * faked glGenTextures.
     */
    private final Texture texture = new Texture(recorder.gl, RuntimeEnvironment.getApplication(), R.drawable.res_small, "t");

    private TextureRegion region() {
        return new TextureRegion("r", texture, 0, 0, 8, 8, false);
    }

    /**
     * Clears earlier calls first so only this draw is counted.
     */
    private int quadsDrawn(Drawable drawable) {
        recorder.calls.clear();
        drawable.draw(new Transform2D(), recorder.gl);
        return recorder.argsOf("glDrawArrays").size();
    }

    @Test
    public void emitterSpawnsAtItsRateAndRemovesParticlesAtTheEndOfTheirLife() {
        GravityEmitter emitter = new GravityEmitter(3, region());
        emitter.setLife(1.0f, 0.0f);
        // At 3 per second, 0.4 s spawns 3 × 0.4 = 1.2, so one particle.
        emitter.update(0.4f);
        assertEquals(1, quadsDrawn(emitter));
        // Two more spawn, and the first one's life runs out.
        emitter.update(0.7f);
        assertEquals(2, quadsDrawn(emitter));
        emitter.stop();
        emitter.update(0.5f);
        assertEquals(0, quadsDrawn(emitter));
        // After reset the stopped emitter spawns again from scratch, so 0.4 s once more gives one
        // particle.
        emitter.reset();
        emitter.update(0.4f);
        assertEquals(1, quadsDrawn(emitter));
    }

    @Test
    public void particlesFadeFromTheStartToTheEndColor() {
        GravityEmitter emitter = new GravityEmitter(2, region());
        emitter.setLife(1.0f, 0.0f);
        emitter.setColors(new Color(1, 1, 1, 1), new Color(0, 0, 0, 0), new Color(0, 1, 1, 1), new Color(0, 0, 0, 0));
        emitter.update(0.5f);
        quadsDrawn(emitter);
        // Halfway through its life the alpha has dropped from 1 to 0.5.
        assertEquals(0.5f, (Float) recorder.argsOf("glColor4f").get(0)[3], 0.02f);
    }

    @Test
    public void freedRangesAreReusedAndOnlyForRequestsTheyHold() {
        // The allocator is static and keeps its state across tests, so these checks compare ranges
        // with each other rather than with fixed numbers.
        int first = Drawable.allocateRange(64);
        Drawable.freeRange(first);
        assertEquals(first, Drawable.allocateRange(64));
        int range = Drawable.allocateRange(4096);
        Drawable.freeRange(range);
        // A freed 4096 range is too small for 8192, so a new range is handed out, while the next
        // 4096 request reuses the freed one.
        assertNotEquals(range, Drawable.allocateRange(8192));
        assertEquals(range, Drawable.allocateRange(4096));
    }

    @Test
    public void aReleasedRegionsQuadIsDrawnByTheNextRegion() {
        TextureRegion released = region();
        recorder.calls.clear();
        released.draw(new Transform2D(), recorder.gl);
        // Argument 1 of glDrawArrays is the first vertex, the start of the region's range.
        int vertex = (Integer) recorder.argsOf("glDrawArrays").get(0)[1];
        released.release();
        TextureRegion next = region();
        recorder.calls.clear();
        next.draw(new Transform2D(), recorder.gl);
        assertEquals(vertex, recorder.argsOf("glDrawArrays").get(0)[1]);
    }

    @Test
    public void packedColorsReachGlInTheOrderGiven() {
        TextureRegion sprite = region();
        // packArgb takes alpha, red, green, blue, so the sprite should reach GL as red 23, green
        // 199, blue 244.
        sprite.setColor(ColorUtil.packArgb(255, 23, 199, 244));
        assertColor(sprite, 23, 199, 244);
        // Color takes alpha first as well: (1, 1, 0, 0) is opaque red, which packs as 255, 0, 0.
        sprite.setColor(new Color(1.0f, 1.0f, 0.0f, 0.0f).toArgb());
        assertColor(sprite, 255, 0, 0);
        int color = ColorUtil.packArgb(128, 230, 26, 13);
        assertEquals(128, ColorUtil.alpha(color));
        assertEquals(230, ColorUtil.red(color));
        assertEquals(13, ColorUtil.blue(color));
    }

    @Test
    public void aPulseChangesOnlyTheAlphaOfItsSprite() {
        TextureRegion mars = new TextureRegion("Mars", texture, 0, 0, 8, 8, false);
        mars.setColor(ColorUtil.packArgb(255, 23, 199, 244));
        PulseEffect pulse = new PulseEffect("Mars", Collections.singletonList(mars), 1.0f, 0.0f, 1.0f, 2.0f, 0.0f);
        pulse.advance(0.5f);
        recorder.calls.clear();
        pulse.draw(new Transform2D(), recorder.gl);
        Object[] color = recorder.argsOf("glColor4f").get(0);
        // Red and blue divided by this alpha give back 23/255 and 244/255, so the color is sent
        // premultiplied and its hue stays unchanged.
        float alpha = (Float) color[3];
        assertEquals(0.707f, alpha, 0.01f);
        assertEquals(23 / 255f, (Float) color[0] / alpha, 0.01f);
        assertEquals(244 / 255f, (Float) color[2] / alpha, 0.01f);
    }

    /**
     * Checks red, green and blue against the byte values over 255, within 0.01, and ignores alpha.
     */
    private void assertColor(TextureRegion sprite, int red, int green, int blue) {
        recorder.calls.clear();
        sprite.draw(new Transform2D(), recorder.gl);
        Object[] args = recorder.argsOf("glColor4f").get(0);
        assertEquals(red / 255f, (Float) args[0], 0.01f);
        assertEquals(green / 255f, (Float) args[1], 0.01f);
        assertEquals(blue / 255f, (Float) args[2], 0.01f);
    }
}
