/*
 * Builds an engine visual from a pulsing halo and a particle flame, both placed at a pixel spot on
 * the parent body. animate scales time by v = 0.75 + 0.5 × inverseLerp(0, 2, intensity). If
 * inverseLerp gives the usual fraction, intensity 1 yields v = 1.0. The halo advances and draws
 * only while active. The flame updates and draws in every call, even after hide stops it. show and
 * hide flip active and reset or stop the flame only when the state really changes.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.base.Color;
import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.GravityEmitter;
import com.a.graphics.particles.ParticleEmitter;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.base.particles.effects.PulseEffect;
import com.engine.graphics.geometry.Transform2D;
import com.engine.math.MathUtils;

public final class ShipEngine extends Drawable {

    private Transform2D position;
    private PulseEffect halo;
    private Transform2D offset;
    private ParticleEmitter flame;
    private Transform2D transform;
    /**
     * Starts true, so a newly built engine shows its halo.
     */
    private boolean active;

    public ShipEngine(SpaceBody parent
        , List models, float scale, float offsetScale, float pixelX, float pixelY, float pixelHeight, float delay) {
        // Both sizes are scaled relative to 122, so pixelHeight 126 gives a factor of about 1.033.
        final float scaleFactor = pixelHeight / 122.0f;
        final float x = parent.computeOffsetX((int)pixelX);
        final float y = parent.computeOffsetY((int)pixelY, (int)pixelHeight);
        position = new Transform2D(x, y, 0.0f);
        halo = new PulseEffect("ShipEngineHalo"
            , models, (scale * scaleFactor)
            , 0.2f, 1.0f, 0.125f, delay);
        width = halo.width;
        height = halo.height;
        transform = new Transform2D();
        TextureRegion glow = new TextureRegion(TextureRegion.find("Blob1", models));
        flame = createFlame(new TextureRegion(glow), (scaleFactor * offsetScale));
        // The flame sits at the halo's width and half its height, relative to the engine
        // position.
        offset = new Transform2D(width, (height * 0.5f), 0.0f);
        active = true;
    }

    /**
     * Builds a 10-particle emitter with angle 180 and variance 14, zero gravity and GL_ONE/GL_ONE
     * blending, using the same four colors as the astronaut's blob.
     */
    private GravityEmitter createFlame(TextureRegion model, float scale) {
        GravityEmitter result = new GravityEmitter(10, model);
        result.setScale(scale);
        result.setDuration(-1.0f);
        result.setDrawMode(1);
        result.setSpawn(0.0f, 0.0f, 0.0f, 15.0f);
        result.setLife(0.39f, 0.13f);
        result.setSize(4.0f, 3.0f, 4.0f, 0.0f);
        result.setSpeed(123.0f, 52.0f);
        result.setColors(new Color(1.0f, 1.0f, 1.0f, 1.0f)
            , new Color(0.0f, 0.0f, 0.0f, 0.0f)
            , new Color(0.0f, 1.0f, 1.0f, 1.0f)
            , new Color(0.0f, 0.0f, 0.0f, 0.0f));
        result.setBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
        result.setAngle(180.0f, 14.0f);
        result.setGravity(0.0f, 0.0f);
        result.setRadialAccel(0.0f, 0.0f);
        result.setTangentialAccel(0.0f, 0.0f);
        return result;
    }

    @Override
    public void release() {
        offset = null;
        flame.release();
        flame = null;
        transform = null;
        halo.release();
        halo = null;
        position = null;
    }

    public void animate(float timeSlice, float intensity) {
        // Intensity 0 gives 0.75 and intensity 2 gives 1.25, if inverseLerp yields the usual
        // fraction.
        final float v = (0.75f + 0.5f * MathUtils.inverseLerp(0.0f, 2.0f, intensity));
        if (active == true) {
            halo.advance(v * timeSlice);
        }
        flame.update(v * timeSlice);
    }

    @Override
    public void draw(Transform2D worldTransform, GL10 gl) {
        // Skipped while hidden, so the halo pulse also pauses.
        if (active == true) {
            Transform2D.combine(worldTransform, position, transform);
            halo.draw(transform, gl);
        }
        // Recombined because the halo branch may not have run, and the flame needs its extra
        // offset concatenated on top.
        Transform2D.combine(worldTransform, position, transform);
        transform.concatenate(offset);
        flame.draw(transform, gl);
    }

    /**
     * Does nothing if already active, so calling it every frame does not keep resetting the flame.
     */
    public void show() {
        if (active == false) {
            flame.reset();
            active = true;
        }
    }

    /**
     * Does nothing if already inactive, so stop is called only once per hide.
     */
    public void hide() {
        if (active == true) {
            flame.stop();
            active = false;
        }
    }

}
