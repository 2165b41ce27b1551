/*
 * Draws the digger arm sprite at a fixed pixel spot on the parent body and swings it about a pivot
 * near its left edge. startSwing starts a swing only from idle. Update then rotates the arm up at
 * 25 × frameTime per call until the rotation reaches 30, and back down at the same rate to 0 and
 * idle. Draw combines the world transform with the rotated position into a reused transform.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.geometry.Transform2D;

final class DiggerArm extends Drawable {

    private Transform2D position;
    private TextureRegion model;
    private float pivotX;
    private float pivotY;
    private Transform2D transform;
    // 0: idle, 1: swinging up, 2: swinging back
    private int state;

    public DiggerArm(SpaceBody parent, List models, float zoomLevel) {
        float x = parent.computeOffsetX(1024);
        float y = parent.computeOffsetY(454, 91);
        position = new Transform2D(x, y, 0.0f);
        model = TextureRegion.findScaled("DiggerArm", models, zoomLevel);
        width = model.width;
        height = model.height;
        // Pivot sits at 0.0489 of the width and 0.286 of the height of the model.
        pivotX = (model.width * 0.04888889f);
        pivotY = (model.height * 0.2857143f);
        transform = new Transform2D();
        state = 0;
    }

    @Override
    public void release() {
        transform = null;
        model.release();
        model = null;
        position = null;
    }

    public void update(float frameTime) {
        switch (state) {
        case 1:
            float increment = (25.0f * frameTime);
            // The last step is clamped so the rotation lands exactly on 30. For example, rotation
            // 28 and increment 5 give an increment of 2.
            if (position.rotation + increment >= 30.0f) {
                increment = (30.0f - position.rotation);
                position.rotateAround(increment, pivotX, pivotY);
                state = 2;
            }
            else {
                position.rotateAround(increment, pivotX, pivotY);
            }
            break;
        case 2:
            increment = (-25.0f * frameTime);
            // Same clamp on the way back. For example, rotation 1 and increment -3 give -1, ending
            // exactly at 0.
            if (position.rotation + increment <= 0.0f) {
                increment = (0.0f - position.rotation);
                position.rotateAround(increment, pivotX, pivotY);
                state = 0;
            }
            else {
                position.rotateAround(increment, pivotX, pivotY);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void draw(Transform2D worldTransform, GL10 gl) {
        Transform2D.combine(worldTransform, position, transform);
        model.draw(transform, gl);
    }

    public void startSwing() {
        if (state == 0) {
            state = 1;
        }
    }

}
