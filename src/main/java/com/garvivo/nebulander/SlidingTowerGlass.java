/*
 * Rotates the tower glass sprite between two angles about a pivot derived from pixel coordinates.
 * minX and maxX hold the angles angle1 and angle2, and speed holds the constructor's timeSlice
 * argument. The glass starts rotated to minX in state 2. moveLeft and moveRight set the state on
 * every call. Update then steps the rotation by speed × timeSlice toward the target, clamping the
 * final step so it lands exactly on the limit.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.geometry.Transform2D;

public final class SlidingTowerGlass extends Drawable {

    private Transform2D position;
    private TextureRegion glassModel;
    float minX;
    float maxX;
    float speed;
    private float offsetX;
    private float offsetY;
    private Transform2D transform;
    // 0: at maxX, 1: rotating toward minX, 2: at minX, 3: rotating toward maxX
    private int state;

    public SlidingTowerGlass(SpaceBody parent
        , List models, String prefix, float scale, int pixelX, int pixelY, int pixelWidth, int pixelHeight, float rotationCenterX, float rotationCenterY, float angle1, float angle2, float timeSlice) {
        minX = angle1;
        maxX = angle2;
        speed = timeSlice;
        float x = parent.computeOffsetX(pixelX);
        float y = parent.computeOffsetY(pixelY, pixelHeight);
        position = new Transform2D(x, y, 0.0f);
        glassModel = TextureRegion.findScaled(prefix + "TowerGlass", models, scale);
        // The pivot is a fraction of the model size. With ShipScene's values, (1114-1094)/125 =
        // 0.16 of the width. pixelWidth must be nonzero.
        this.offsetX = glassModel.width * ((rotationCenterX - pixelX) / pixelWidth);
        // With ShipScene's values, (142-(332-307))/142 ≈ 0.82 of the height. pixelHeight must
        // be nonzero.
        this.offsetY = glassModel.height * ((pixelHeight - (rotationCenterY - pixelY)) / pixelHeight);
        // The initial rotation is applied about the same pivot, matching starting state 2.
        position.rotateAround(minX, this.offsetX, this.offsetY);
        transform = new Transform2D();
        state = 2;
    }

    @Override
    public void release() {
        transform = null;
        glassModel.release();
        glassModel = null;
        position = null;
    }

    public void update(float timeSlice) {
        if (state == 1) {
            float deltaX = (speed * timeSlice);
            // For example, rotation 3, a step of 5 and minX 0 give deltaX 3, ending exactly at 0.
            if ((position.rotation - deltaX) <= minX) {
                deltaX = (position.rotation - minX);
                state = 2;
            }
            // Negated because deltaX is kept positive while the rotation decreases.
            position.rotateAround(-1 * deltaX, offsetX, offsetY);
        }
        else if (state == 3) {
            float deltaX = (speed * timeSlice);
            if ((position.rotation + deltaX) >= maxX) {
                deltaX = (maxX - position.rotation);
                state = 0;
            }
            position.rotateAround(deltaX, offsetX, offsetY);
        }
    }

    @Override
    public void draw(Transform2D worldTransform, GL10 gl) {
        Transform2D.combine(worldTransform, position, transform);
        glassModel.draw(transform, gl);
    }

    /**
     * Calling this while at minX reenters state 1. The next update computes deltaX 0 and returns
     * to state 2, so a call on every frame keeps the glass in place.
     */
    public void moveLeft() {
        state = 1;
    }

    public void moveRight() {
        state = 3;
    }

}
