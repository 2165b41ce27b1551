/*
 * Draws an astronaut sprite that slides out of the ship to a resting spot and waits there. After a
 * launch it detaches from the ship and drifts away trailing a particle blob, then resets and
 * slides out again. The state field is shared by update and draw. Update moves states 0, 3 and 4,
 * while the step from 2 to 3 happens inside draw, where the current world transform is captured.
 * The offset transform is ship-relative in states 0 and 1 and holds an absolute transform from
 * state 2 on. The caller must pair launch with arm: launch fires only once until arm is called
 * again.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.base.Color;
import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.GravityEmitter;
import com.a.graphics.particles.ParticleEmitter;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.geometry.Transform2D;

final class Astronaut extends Drawable {

    private TextureRegion model;
    private Transform2D position;
    private Transform2D offset;
    /**
     * Trail emitter; it is only updated and drawn once the astronaut has detached (states 2 to 4).
     */
    private ParticleEmitter blob;
    /**
     * Scratch transform reused by every draw call to avoid allocation.
     */
    private Transform2D temp;
    /**
     * Attachment point of the blob inside the sprite, at 0.4 of its width and 0.25 of its height
     * from its origin.
     */
    private Transform2D pivot;
    /**
     * Clamp limits for the state 0 slide; each axis stops at its own limit.
     */
    private float maxShift;
    private float maxDrop;
    private float shiftSpeed;
    private float swingLimit;
    private float swingSpeed;
    private float retractSpeed;
    private float resetLimit;
    /**
     * Slide distance in state 0; in states 3 and 4 shiftY instead counts the distance travelled
     * since entering that state.
     */
    private float shiftX;
    private float shiftY;
    // 0: moving into place, 1: waiting, 2: launch requested, 3: launching, 4: drifting away
    private int state;
    /**
     * Launch latch: launch clears it and arm sets it, so at most one launch happens per arm.
     */
    private boolean ready;

    /**
     * Speeds are this constructor's timeSlice argument times a fixed rate, and update multiplies
     * them again by its own timeSlice.
     */
    public Astronaut(SpaceBody parent
        , List models, float zoomLevel, float timeSlice, float offsetScale, float dropY, float shiftX, float canvasWidth, float canvasHeight) {
        model = TextureRegion.findScaled("ShipAstronaut", models, zoomLevel);
        width = model.width;
        height = model.height;
        float x = parent.computeOffsetX(998);
        float y = parent.computeOffsetY(428, 123);
        this.maxShift = 0.16535433f * shiftX;
        this.maxDrop = 0.15413533f * dropY;
        shiftSpeed = (150.0f * timeSlice);
        swingLimit = (model.width * 1.2f);
        swingSpeed = (600.0f * timeSlice);
        // Distance to drift in state 4 before resetting, 0.909 of canvasWidth; for example, 800
        // gives about 727.
        resetLimit = (canvasWidth * 0.5f * 1.8181818f);
        retractSpeed = (200.0f * timeSlice);
        position = new Transform2D(x, y, 0.0f);
        offset = new Transform2D();
        temp = new Transform2D();
        float px = (model.width);
        px = (px * 0.4f);
        float py = (model.height);
        py = (py * 0.25f);
        pivot = new Transform2D(px, py, 0.0f);
        blob = createBlob(TextureRegion.findScaled("Blob2", models, zoomLevel), offsetScale);
        ready = true;
        this.shiftX = 0.0f;
        this.shiftY = 0.0f;
        state = 0;
    }

    /**
     * Builds a 12-particle gravity emitter with GL_ONE/GL_ONE blending, angle 227 with variance 32
     * and gravity -70 on y.
     */
    private GravityEmitter createBlob(TextureRegion model, float scale) {
        GravityEmitter result = new GravityEmitter(12, model);
        result.setScale(scale);
        result.setDuration(-1.0f);
        result.setDrawMode(1);
        result.setSpawn(0.0f, 4.0f, 0.0f, 0.0f);
        result.setLife(1.0f, 0.0f);
        result.setSize(8.0f, 0.0f, 4.0f, 3.0f);
        result.setSpeed(15.0f, 8.0f);
        result.setColors(new Color(1.0f, 1.0f, 1.0f, 1.0f)
            , new Color(0.0f, 0.0f, 0.0f, 0.0f)
            , new Color(0.0f, 1.0f, 1.0f, 1.0f)
            , new Color(0.0f, 0.0f, 0.0f, 0.0f));
        result.setBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
        result.setAngle(227.0f, 32.0f);
        result.setGravity(0.0f, -70.0f);
        result.setRadialAccel(0.0f, 0.0f);
        result.setTangentialAccel(0.0f, 0.0f);
        return result;
    }

    /**
     * Nulls every field, so update or draw after release would hit a null reference.
     */
    @Override
    public void release() {
        pivot = null;
        blob.release();
        blob = null;
        temp = null;
        offset = null;
        position = null;
        model.release();
        model = null;
    }

    /**
     * States 1 and 2 do nothing here; the astronaut waits in 1, and 2 is left in draw.
     */
    public void update(float timeSlice) {
        switch (state) {
        case 0:
            // x grows at 0.75 of the y rate. Both axes clamp separately, and the state advances
            // only when both sit at their limits.
            shiftX = (shiftX + (shiftSpeed * timeSlice * 0.75f));
            shiftY = (shiftY + (shiftSpeed * timeSlice));
            if (shiftY >= maxDrop) {
                shiftY = maxDrop;
            }
            if (shiftX >= maxShift) {
                shiftX = maxShift;
            }
            if (shiftY >= maxDrop && shiftX >= maxShift) {
                state = 1;
            }
            // Offset is rebuilt from zero each frame, so while sliding it stays relative to the
            // ship position.
            offset.reset();
            offset.translate(shiftX, shiftY);
            break;
        case 3:
            float previousY = shiftY;
            shiftY = (shiftY + (swingSpeed * timeSlice));
            float delta = (shiftY - previousY);
            // On crossing swingLimit, delta becomes the amount past the limit. For example,
            // previousY 40 plus a step of 12 gives 52; with a limit of 48, delta is 4.
            if (shiftY >= swingLimit) {
                delta = (shiftY - swingLimit);
                shiftY = 0;
                state = 4;
            }
            // Offset already holds an absolute transform here, so these translations move the
            // astronaut independently of the ship.
            offset.translate(delta * 0.75f, delta * 0.33f);
            blob.update(timeSlice);
            break;
        case 4:
            // Drifts until the accumulated shiftY reaches resetLimit. It then returns to state 0,
            // where the next update resets offset and the slide restarts from zero.
            delta = (retractSpeed * timeSlice);
            shiftY = (shiftY + delta);
            if (shiftY >= resetLimit) {
                shiftX = 0.0f;
                shiftY = 0.0f;
                state = 0;
            }
            offset.translate(delta, (0.333f * delta));
            blob.update(timeSlice);
            break;
        default:
            break;       
        }
    }

    @Override
    public void draw(Transform2D worldTransform, GL10 gl) {
        switch (state) {
        case 0:
        case 1:
            // Composes world, then the astronaut's spot on the ship, then the slide offset.
            temp.copyFrom(worldTransform);
            temp.concatenate(position);
            temp.concatenate(offset);
            model.draw(temp, gl);
            break;
        case 2:
            // Detach from the ship: keep the current world transform from now on
            temp.copyFrom(worldTransform);
            temp.concatenate(position);
            temp.concatenate(offset);
            // Freezes the current absolute placement into offset. From now on worldTransform is
            // ignored, so later ship movement no longer carries the astronaut.
            offset.copyFrom(temp);
            // Places the blob at the pivot inside the sprite.
            Transform2D.combine(offset, pivot, temp);
            blob.draw(temp, gl);
            model.draw(offset, gl);
            // Zeroes shiftY so state 3 measures the swing from the detach point.
            shiftY = 0.0f;
            state = 3;
            break;
        case 3:
        case 4:
            Transform2D.combine(offset, pivot, temp);
            blob.draw(temp, gl);
            model.draw(offset, gl);
            break;
        default:
            break;
        }
    }

    /**
     * Accepted only while waiting in state 1 with the latch set; otherwise it is ignored.
     */
    public void launch() {
        if (ready == true && state == 1) {
            ready = false;
            state = 2;
        }
    }

    public void arm() {
        ready = true;
    }

}
