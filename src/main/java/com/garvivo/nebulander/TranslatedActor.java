/*
 * Base class that gives a drawable one transform for subclasses to draw through. setProgress moves
 * it in y from 0 at progress 0 to -width × scale at progress 1. For example, width 100 and scale
 * 0.5 give -50 at full progress.
 */
package com.garvivo.nebulander;

import com.a.graphics.particles.Drawable;
import com.engine.graphics.geometry.Transform2D;
import com.engine.math.MathUtils;

public abstract class TranslatedActor extends Drawable {

    private Transform2D transform;
    private float range;

    public TranslatedActor(float width, float scale) {
        transform = new Transform2D();
        range = (-1.0f * width * scale);
    }

    @Override
    public void release() {
        transform = null;
    }

    public Transform2D getTransform() {
        return transform;
    }

    public void setProgress(float progress) {
        transform.y = MathUtils.lerp(0.0f, range, progress);
    }

}
