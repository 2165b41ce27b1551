/*
 * Holds six particle emitters, one per numbered asteroid region, and updates and draws only the
 * one chosen by setIndex. The constructor looks up each region in the supplied list and builds its
 * emitter through createSprite, passing the screen width and height as the origin arguments.
 * update and draw forward to the emitter at currentIndex. release frees every emitter and then the
 * base actor, so neither update nor draw may run after it, because the array is then null.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.base.Color;
import com.a.graphics.particles.GravityEmitter;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.geometry.Transform2D;

public class MediumAsteroids extends TranslatedActor {
    private GravityEmitter[] sprites;
    private int currentIndex;

    public MediumAsteroids(
            List regions,
            float scale,
            float emitterScale,
            float offsetY,
            int screenWidth,
            int screenHeight,
            float journeyStart,
            float journeyEnd) {
        super(journeyStart, journeyEnd);
        label = "medium asteroids";
        width = screenWidth;
        height = screenHeight;
        sprites = new GravityEmitter[6];

        TextureRegion region;
        boolean isHorizontal;

        // Regions are looked up by name, "Object1Large" through "Object6Large", so the list must
        // contain all six or the lookup for that index is what decides the outcome.
        for (int i = 0; i < 6; ++i) {
            region = new TextureRegion(TextureRegion.find("Object"
                    + (i + 1) + "Large", regions));
            // Only indices 4 and 5 get the extra setSpin(0, 180) call in createSprite.
            isHorizontal = i >= 4;
            sprites[i] = createSprite(region, emitterScale, screenWidth, screenHeight, isHorizontal);
        }

        currentIndex = 0;
    }

    private GravityEmitter createSprite(
            TextureRegion region,
            float scale,
            int originX,
            int originY,
            boolean flipHorizontal) {
        // Compares the height against the width, so a portrait screen takes the first branch, with
        // shorter particle life, higher speed and a wider angle spread than a landscape screen.
        boolean isTall = originY >= originX;

        GravityEmitter emitter;
        if (isTall) {
            emitter = new GravityEmitter(3, region);
        } else {
            emitter = new GravityEmitter(4, region);
        }

        emitter.setScale(scale);
        emitter.setDuration(-1.0F);
        emitter.setDrawMode(0);

        // Emits from just beyond the right screen edge.
        emitter.setSpawn(originX + 78.0F * scale, 0.0F, originY * 1.5F, originY * 0.5F);

        if (flipHorizontal) {
            emitter.setSpin(0.0F, 180.0F);
        }

        if (isTall) {
            emitter.setLife(6.0F, 0.5F);
            emitter.setSpeed(58.0F, 20.0F);
            emitter.setAngle(190.0F, 30.0F);
        } else {
            emitter.setLife(8.0F, 0.5F);
            emitter.setSpeed(48.0F, 15.0F);
            emitter.setAngle(170.0F, 20.0F);
        }

        emitter.setColors(new Color(1.0F, 1.0F, 1.0F, 1.0F),
                new Color(0.0F, 0.0F, 0.0F, 0.0F));
        emitter.setBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        emitter.setAngle(180.0F, 5.0F);
        emitter.setGravity(0.0F, 0.0F);
        emitter.setRadialAccel(0.0F, 0.0F);
        emitter.setTangentialAccel(0.0F, 0.0F);
        return emitter;
    }

    @Override
    public void release() {
        // Frees the emitters in reverse order and clears each slot before dropping the array
        // itself.
        for (int i = 5; i >= 0; --i) {
            sprites[i].release();
            sprites[i] = null;
        }

        sprites = null;
        super.release();
    }

    public void update(float dt) {
        // Only the selected emitter advances; the other five stay frozen until they are selected
        // again.
        sprites[currentIndex].update(dt);
    }

    /**
     * Must be 0..5, since update and draw index the array directly.
     */
    public void setIndex(int index) {
        currentIndex = index;
    }

    @Override
    public void draw(Transform2D transform, GL10 gl) {
        // Draws with the actor's own transform from getTransform(); the transform argument is not
        // used.
        sprites[currentIndex].draw(getTransform(), gl);
    }
}
