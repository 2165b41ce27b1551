/*
 * Groups four Spark sprites that share three texture variants and move together through the
 * TranslatedActor transform. The constructor staggers the sparks with phases 0, 0.25, 0.5 and
 * 0.75, so they start spread along their path. update and setFrame forward to every spark. Draw
 * passes getTransform() to each spark rather than the world transform it receives, so their
 * placement comes only from the base class's setProgress.
 */
package com.garvivo.nebulander;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.geometry.Transform2D;

public class ExhaustSparks extends TranslatedActor {

    private TextureRegion firstModel;
    private TextureRegion secondModel;
    private TextureRegion thirdModel;
    private Spark[] sparks;

    public ExhaustSparks(TextureRegion firstModel, TextureRegion secondModel, TextureRegion thirdModel, float width, float height, float speed, float slideRange, float depth) {
        // The base slide range becomes -slideRange × depth.
        super(slideRange, depth);
        this.firstModel = firstModel;
        this.secondModel = secondModel;
        this.thirdModel = thirdModel;
        this.width = width;
        this.height = height;
        sparks = new Spark[4];
        for (int index = 0;index < 4;index++) {
            // The group's width and height become each spark's maxScale and baseScale.
            sparks[index] = new Spark(firstModel, secondModel, thirdModel, width, height, speed, ((float)index / 4.0f));
        }
    }

    @Override
    public void release() {
        // Sparks are released first and only drop their references to the variants. The three
        // shared models are therefore released exactly once, here, after them.
        for (int index = 3;index >= 0;index--) {
            sparks[index].release();
            sparks[index] = null;
        }
        sparks = null;
        thirdModel.release();
        thirdModel = null;
        secondModel.release();
        secondModel = null;
        firstModel.release();
        firstModel = null;
        super.release();
    }

    public void update(float timeSlice) {
        for (int index = 0;index < 4;index++) {
            sparks[index].update(timeSlice);
        }
    }

    public void setFrame(int frameId) {
        firstModel.setColor(frameId);
        secondModel.setColor(frameId);
        thirdModel.setColor(frameId);
        for (int index = 0;index < 4;index++) {
            sparks[index].setFrame(frameId);
        }
    }

    @Override
    public void draw(Transform2D worldTransform, GL10 gl) {
        for (int index = 0;index < 4;index++) {
            sparks[index].draw(getTransform(), gl);
        }
    }

}
