/*
 * Draws one spark sprite that moves along x from maxScale down to resetY at its own random speed
 * and respawns when it gets there. respawn picks one of three texture variants at random, rescales
 * the sprite copy, places it at x = lerp(maxScale, resetY, phase) and y near 0.8 × baseScale, and
 * draws a new speed. The constructor passes phase to stagger the start, while update always
 * respawns at phase 0. The variants are borrowed: release only drops them and releases the sprite
 * copy.
 */
package com.garvivo.nebulander;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.geometry.Transform2D;
import com.engine.math.MathUtils;

final class Spark extends Drawable {

    private TextureRegion variantA;
    private TextureRegion variantB;
    private TextureRegion variantC;
    private TextureRegion sprite;
    private Random random;
    private Transform2D position;
    private Transform2D worldTransform;
    private float maxScale;
    private float baseScale;
    private float meanSpeed;
    private float fallSpeed;
    private float resetY;

    public Spark(TextureRegion first, TextureRegion second, TextureRegion third, float maxScale, float baseScale, float averageSpeed, float phase) {
        this.variantA = first;
        this.variantB = second;
        this.variantC = third;
        this.sprite = new TextureRegion(variantA);
        width = first.width;
        height = first.height;
        random = new Random();
        position = new Transform2D();
        worldTransform = new Transform2D();
        // maxScale is raised to at least baseScale.
        if (maxScale >= baseScale) {
            this.maxScale = maxScale;
        }
        else {
            this.maxScale = baseScale;
        }
        this.baseScale = baseScale;
        meanSpeed = averageSpeed;
        respawn(phase);
    }

    private void respawn(float phase) {
        switch (random.nextInt(3)) {
        case 0:
            sprite.copyFrom(variantA);
            break;
        case 1:
            sprite.copyFrom(variantB);
            break;
        default:
            sprite.copyFrom(variantC);
            break;
        }
        // The x factor falls in 1 to under 1.25 and the y factor in 0.75 to under 1.0.
        sprite.scale((1.0f + (random.nextFloat() * 0.25f)), (0.75f + (0.25f * random.nextFloat())));
        resetY = (-1 * maxScale - sprite.width);
        // For example, maxScale 100 and resetY -120 give, at phase 0.25, x = 100 + 0.25 × (-220) =
        // 45.
        position.x = MathUtils.lerp(maxScale, resetY, phase);
        // y ranges from 0.775 to under 0.825 of baseScale.
        position.y = (baseScale * (0.8f + (0.05f * (random.nextFloat() - 0.5f))));
        // Speed varies within ±0.1 of the mean.
        fallSpeed = (meanSpeed + (0.2f * (random.nextFloat() - 0.5f)));
    }

    @Override
    public void release() {
        worldTransform = null;
        position = null;
        random = null;
        sprite.release();
        sprite = null;
        variantC = null;
        variantB = null;
        variantA = null;
    }

    public void update(float timeSlice) {
        position.x = (position.x - (fallSpeed * timeSlice));
        // Respawning at phase 0 restarts the spark from maxScale.
        if (position.x <= resetY) {
            respawn(0.0f);
        }
    }

    public void setFrame(int frameId) {
        sprite.setColor(frameId);
    }

    @Override
    public void draw(Transform2D worldTransform, GL10 gl) {
        Transform2D.combine(worldTransform, position, this.worldTransform);
        sprite.draw(this.worldTransform, gl);
    }

}
