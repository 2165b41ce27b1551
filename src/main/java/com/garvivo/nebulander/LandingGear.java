/*
 * Draws two landing-leg sprites positioned from pixel coordinates on the parent body and slides
 * them vertically together by one shared offset. extend and retract only set the state. Update
 * moves the offset down toward minOffset, or back up toward 0, by speed × timeSlice and settles in
 * the end state. Draw applies the same offset to both legs after placing each one.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.geometry.Transform2D;

public final class LandingGear extends Drawable {

    private Transform2D leg1Position;
    private TextureRegion leg1Model;
    private Transform2D leg2Position;
    private TextureRegion leg2Model;
    private Transform2D transform;
    private float offset;
    private float minOffset;
    // 0: at rest, 1: extending, 2: extended, 3: retracting
    private int state;
    private float speed;

    public LandingGear(SpaceBody parent
        , List models, String prefix, float scale, float timeSlice, float offsetShift, int pixelX1, int pixelY1, int pixelHeight1, int pixelX2, int pixelY2, int pixelHeight2) {
        float x = parent.computeOffsetX(pixelX1);
        float y = parent.computeOffsetY(pixelY1, pixelHeight1);
        leg1Position = new Transform2D(x, y, 0.0f);
        leg1Model = TextureRegion.findScaled(prefix + "Leg1", models, scale);
        x = parent.computeOffsetX(pixelX2);
        y = parent.computeOffsetY(pixelY2, pixelHeight2);
        leg2Position = new Transform2D(x, y, 0.0f);
        leg2Model = TextureRegion.findScaled(prefix + "Leg2", models, scale);
        // Width spans from leg1's left edge to leg2's right edge.
        width = leg2Position.x + leg2Model.width - leg1Position.x;
        height = leg1Model.height;
        transform = new Transform2D();
        // Negative travel limit. For example, height 40 and offsetShift 0.95 give -38.
        minOffset = (-1 * height * offsetShift);
        offset = 0.0f;
        // Rate from the constructor's timeSlice argument; update multiplies it again by its own
        // timeSlice.
        speed = (timeSlice * 150.0f);
        state = 0;
    }

    @Override
    public void release() {
        transform = null;
        leg2Model.release();
        leg2Model = null;
        leg2Position = null;
        leg1Model.release();
        leg1Model = null;
        leg1Position = null;
    }

    public void update(float timeSlice) {
        // Calling extend while already extended reenters state 1. The next update clamps at
        // minOffset again and returns to state 2, so calling it every frame is harmless.
        if (state == 1) {
            offset = (offset - (speed * timeSlice));
            if (offset <= minOffset) {
                offset = minOffset;
                state = 2;
            }
        }
        else if (state == 3) {
            offset = (offset + (speed * timeSlice));
            // Overshoot past 0 is clamped, so the legs end exactly at rest.
            if (offset > 0.0f) {
                offset = 0.0f;
                state = 0;
            }
        }
    }

    @Override
    public void draw(Transform2D worldTransform, GL10 gl) {
        Transform2D.combine(worldTransform, leg1Position, transform);
        // Offset is applied after each leg is placed, so both legs share the same vertical travel.
        transform.translate(0.0f, offset);
        leg1Model.draw(transform, gl);
        Transform2D.combine(worldTransform, leg2Position, transform);
        transform.translate(0.0f, offset);
        leg2Model.draw(transform, gl);
    }

    public void extend() {
        state = 1;
    }

    public void retract() {
        state = 3;
    }

}
