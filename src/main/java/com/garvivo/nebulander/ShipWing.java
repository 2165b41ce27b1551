/*
 * Draws a lateral engine plate together with a ShipEngine wing and turns both as one unit toward
 * one of four fixed angles. targetState holds 0 to 3 while resting at 0, 30, -30 or 90 degrees,
 * and 4 to 7 while turning toward the matching angle. The turnTo methods request a turn and
 * animate carries it out at 40 degrees per second. openWing and closeWing show or hide the wing,
 * which is animated after the rotation step each frame.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;

final class ShipWing extends Drawable {
    private Transform2D pivot;
    private TextureRegion lateralEngine;
    private float engineX;
    private float engineY;
    private Transform2D engineOffset;
    private ShipEngine wing;

    private Transform2D tempTransform;
    private int targetState;

    public ShipWing(final SpaceBody anchor, final List cache, final float scale, final float engineScale) {
        tempTransform = new Transform2D();

        // componentScaleX is exactly 1, so it leaves every scale and offset below unchanged.
        final float componentScaleX = 218f / 218f;
        final float locationX = anchor.computeOffsetX(812);
        final float locationY = anchor.computeOffsetY(505, 218);
        pivot = new Transform2D(locationX, locationY, 0.0f);

        lateralEngine = TextureRegion.findScaled("ShipLateralEngine", cache, scale * componentScaleX);
        // The rotation point is measured inside the engine texture, at 132/207 of its width and
        // 111/218 of its height. engineOffset shifts the wing back by the same amounts, so the
        // wing is drawn relative to that point.
        engineX = (944 - 812) / 207f * lateralEngine.width;
        engineY = lateralEngine.height * ((218 - (612 - 505)) / 218f);
        engineOffset = new Transform2D(-engineX, -engineY, 0.0f);

        // Because componentScaleX is 1, the wing receives 760, 534 and 164 as its numeric
        // arguments, followed by 0.3.
        wing = new ShipEngine(anchor, cache, scale, engineScale, (812 - 52 * componentScaleX), (505 + 29 * componentScaleX), 164 * componentScaleX, 0.3f);

        targetState = 0;
    }

    @Override   //Drawable
    public void release() {
        tempTransform = null;

        wing.release();
        wing = null;
        engineOffset = null;

        lateralEngine.release();
        lateralEngine = null;

        pivot = null;
    }

    /**
     * Each turning case steps the pivot rotation by 40 degrees per second toward its target from
     * either side, around engineX, engineY. The final step is clamped to land exactly on the
     * angle, and the state then switches to resting. For example, rotation 20, target 30 and
     * deltaTime 0.5 give a step of 20, which would overshoot, so it is cut to 10 and targetState
     * becomes 1. Resting states leave the pivot untouched.
     */
    public void animate(final float deltaTime, final float moveX) {
        float rotateAmount;

        switch(targetState) {
            case 4:   //0 deg
                rotateAmount = 40 * deltaTime;
                if(pivot.rotation >= 0) {
                    if((pivot.rotation - rotateAmount) <= 0) {
                        rotateAmount = (pivot.rotation - 0);
                        targetState = 0;
                    }
                    pivot.rotateAround(-rotateAmount, engineX, engineY);
                } else {
                    if((pivot.rotation + rotateAmount) >= 0) {
                        rotateAmount = (0 - pivot.rotation);
                        targetState = 0;
                    }
                    pivot.rotateAround(rotateAmount, engineX, engineY);
                }
                break;
            case 5:   //30 deg
                rotateAmount = 40 * deltaTime;
                if(pivot.rotation >= 30) {
                    if((pivot.rotation - rotateAmount) <= 30) {
                        rotateAmount = (pivot.rotation - 30);
                        targetState = 1;
                    }
                    pivot.rotateAround(-rotateAmount, engineX, engineY);
                } else {
                    if((pivot.rotation + rotateAmount) >= 30) {
                        rotateAmount = (30 - pivot.rotation);
                        targetState = 1;
                    }
                    pivot.rotateAround(rotateAmount, engineX, engineY);
                }
                break;
            case 6:   //-30 deg
                rotateAmount = 40 * deltaTime;
                if(pivot.rotation >= -30) {
                    if((pivot.rotation - rotateAmount) <= -30) {
                        rotateAmount = (pivot.rotation - -30);
                        targetState = 2;
                    }
                    pivot.rotateAround(-rotateAmount, engineX, engineY);
                } else {
                    if((pivot.rotation + rotateAmount) >= -30) {
                        rotateAmount = (-30 - pivot.rotation);
                        targetState = 2;
                    }
                    pivot.rotateAround(rotateAmount, engineX, engineY);
                }
                break;
            case 7:   //90 deg
                rotateAmount = 40 * deltaTime;
                if(pivot.rotation >= 90) {
                    if((pivot.rotation - rotateAmount) <= 90) {
                        rotateAmount = (pivot.rotation - 90);
                        targetState = 3;
                    }
                    pivot.rotateAround(-rotateAmount, engineX, engineY);
                } else {
                    if((pivot.rotation + rotateAmount) >= 90) {
                        rotateAmount = (90 - pivot.rotation);
                        targetState = 3;
                    }
                    pivot.rotateAround(rotateAmount, engineX, engineY);
                }
                break;
        }

        wing.animate(deltaTime, moveX);
    }

    @Override   //Drawable
    public void draw(final Transform2D transform, final GL10 gl) {
        Transform2D.combine(transform, pivot, tempTransform);
        tempTransform.concatenate(engineOffset);
        wing.draw(tempTransform, gl);

        Transform2D.combine(transform, pivot, tempTransform);
        lateralEngine.draw(tempTransform, gl);
    }

    /**
     * A turn is requested only if the wing is not already resting at that angle. A request made
     * during another turn replaces it and continues from the current rotation.
     */
    public void turnToAngle0() {
        if(targetState != 0) {
            targetState = 4;
        }
    }

    public void turnToAngle30() {
        if(targetState != 1) {
            targetState = 5;
        }
    }

    public void turnToAngleMinus30() {
        if(targetState != 2) {
            targetState = 6;
        }
    }

    public void turnToAngle90() {
        if(targetState != 3) {
            targetState = 7;
        }
    }

    public void openWing() {
        wing.show();
    }

    public void closeWing() {
        wing.hide();
    }
}
