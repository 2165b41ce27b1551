/*
 * Animates a probe that extends from its launcher, waits to be fired, flies off trailing a
 * particle blob, drifts, and then starts over. The state field drives both update and draw. update
 * moves the tip in READY, FLYING and GUIDED, launch turns LOADED into LAUNCH, and draw itself
 * performs the LAUNCH to FLYING step. The tip offset and the progress counter are shared by all of
 * these steps.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.base.Color;
import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.GravityEmitter;
import com.a.graphics.particles.ParticleEmitter;
import com.a.graphics.particles.TextureRegion;

final class ExplorerProbe extends Drawable {
    private static final int READY = 0;
    private static final int LOADED = 1;
    private static final int LAUNCH = 2;
    private static final int FLYING = 3;
    private static final int GUIDED= 4;

    private TextureRegion probeModel;
    private Transform2D basePosition;
    private Transform2D tipPosition;

    private float extendSpeed;
    private float extendLimit;
    private float probeLength;
    private float retractSpeed;
    private float wobbleSpeed;
    private float wobbleLimit;

    private ParticleEmitter blobModel;
    private float progress;

    private Transform2D tempTransform;
    private Transform2D blobOffset;
    private int state;

    public ExplorerProbe(final SpaceBody anchor, final List cache, final float scale, final float speed, final float blob, final float extend, final float wobble) {
        probeModel = TextureRegion.findScaled("ExplorerProbe", cache, scale);
        width = probeModel.width;
        height = probeModel.height;

        final float locationX;
        final float locationY;
        locationX = anchor.computeOffsetX(914);
        locationY = anchor.computeOffsetY(783, 91);
        // Speeds scale with the speed argument and limits with extend and wobble. With speed 1,
        // the tip moves 150 units per second while extending, 500 in flight and 180 while guided.
        // Flight ends once the tip has moved three probe widths.
        extendSpeed = 150 * speed;
        extendLimit = 0.07543521f * extend;
        probeLength = probeModel.width * 3.0f;
        retractSpeed = 500 * speed;
        wobbleSpeed = 180 * speed;
        wobbleLimit = 0.5f * wobble * 1.8181818f;
        basePosition = new Transform2D(locationX, locationY, 0.0f);
        tipPosition = new Transform2D();

        tempTransform = new Transform2D();
        final TextureRegion blobRegion = new TextureRegion(TextureRegion.find("Blob2", cache));
        blobModel = createProbeModel(new TextureRegion(blobRegion), blob);
        blobOffset = new Transform2D(width * 0.05f, height * 0.475f,0.0f);

        progress = 0.0f;
        state = READY;
    }

    /**
     * Builds the trail emitter that is drawn with the flying probe. Its scale comes from the
     * constructor's blob argument.
     */
    private ParticleEmitter createProbeModel(final TextureRegion texture, final float scale) {
        final GravityEmitter model = new GravityEmitter(12, texture);
        model.setScale(scale);
        model.setDuration(-1.0f);
        model.setDrawMode(1);
        model.setSpawn(0.0f, 1.0f, 0.0f, 5.0f);
        model.setLife(1.0f, 0.0f);
        model.setSize(8.0f, 0.0f, 4.0f, 3.0f);
        model.setSpeed(15.0f, 8.0f);
        model.setColors(new Color(1f, 1f, 1f, 1f), new Color(0f, 0f, 0f, 0f), new Color(0f, 1f, 1f, 1f), new Color(0f, 0f, 0f, 0f));
        model.setBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
        model.setAngle(180.0f, 32.0f);
        model.setGravity(-70.0f, 0.0f);
        model.setRadialAccel(0.0f, 0.0f);
        model.setTangentialAccel(0.0f, 0.0f);
        return model;
    }

    @Override   //Drawable
    public void release() {
        blobOffset = null;

        blobModel.release();
        blobModel = null;

        tempTransform = null;
        tipPosition = null;
        basePosition = null;

        probeModel.release();
        probeModel = null;
    }

    /**
     * LOADED and LAUNCH have no case here, so the probe holds still while waiting to be fired and
     * until draw handles the launch.
     */
    public void update(final float deltaTime) {
        float move;

        switch(state) {
            case READY :
                // READY rebuilds the tip offset from scratch each frame, which also clears any
                // flight translation left from the previous cycle. For example, extendSpeed 150,
                // deltaTime 0.02 and extendLimit 7.5 give progress 3, then 6, then 9 clamped to
                // 7.5, and the state becomes LOADED on the third frame.
                move = extendSpeed * deltaTime;
                progress += move;
                if(progress >= extendLimit) {
                    progress = extendLimit;
                    state = LOADED;
                }
                tipPosition.reset();
                tipPosition.translate(progress, 0.0f);
                break;

            case FLYING :
                // Only the change in progress is applied, because tipPosition already holds the
                // full launch transform. The final step is cut to land exactly on probeLength:
                // with length 60, progress 50 and a step of 15, the tip moves by 10.
                final float oldProgress = progress;
                move = retractSpeed * deltaTime;
                progress += move;
                if(progress >= probeLength) {
                    tipPosition.translate(probeLength - oldProgress, 0.0f);
                    progress = 0.0f;
                    state = GUIDED;
                } else {
                    tipPosition.translate(progress - oldProgress, 0.0f);
                }
                blobModel.update(deltaTime);
                break;

            case GUIDED :
                // The tip moves diagonally, a third as far on the second axis as on the first,
                // until progress reaches wobbleLimit. READY then resets both progress and the tip
                // offset.
                move = wobbleSpeed * deltaTime;
                progress += move;
                if(progress >= wobbleLimit) {
                    progress = 0.0f;
                    state = READY;
                }
                tipPosition.translate(move, 0.333f * move);
                blobModel.update(deltaTime);
                break;
        }
    }

    @Override   //Drawable
    public void draw(final Transform2D transform, final GL10 gl) {
        switch(state) {
            case READY:
            case LOADED:
                tempTransform.copyFrom(transform);
                tempTransform.concatenate(basePosition);
                tempTransform.concatenate(tipPosition);
                probeModel.draw(tempTransform, gl);
                break;

            case LAUNCH :
                // Launching bakes the whole current transform into tipPosition. From FLYING onward
                // the probe is drawn in the space of that frame's transform, and later changes to
                // the incoming transform no longer move it. Because the state changes here, a
                // launch takes effect at the next draw, not the next update.
                tempTransform.copyFrom(transform);
                tempTransform.concatenate(basePosition);
                tempTransform.concatenate(tipPosition);
                tipPosition.copyFrom(tempTransform);
                probeModel.draw(tipPosition, gl);
                progress = 0.0f;
                state = FLYING;
                break;

            case FLYING :
            case GUIDED :
                Transform2D.combine(tipPosition, blobOffset, tempTransform);
                blobModel.draw(tempTransform, gl);
                probeModel.draw(tipPosition, gl);
                break;
        }
    }

    public void launch() {
        // Firing is accepted only once the probe is fully extended; calls in any other state are
        // ignored.
        if(state == LOADED) {
            state = LAUNCH;
        }
    }
}
