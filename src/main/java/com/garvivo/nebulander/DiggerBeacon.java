/*
 * Places a pulsing beacon sprite at a fixed pixel spot on the parent body. Update advances the
 * pulse by the frame time. Draw composes the world transform with that fixed position into a
 * reused transform before drawing the effect.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.particles.Drawable;
import com.engine.graphics.base.particles.effects.PulseEffect;
import com.engine.graphics.geometry.Transform2D;

final class DiggerBeacon extends Drawable {

    private Transform2D position;
    private PulseEffect sprite;
    private Transform2D transform;

    public DiggerBeacon(SpaceBody parent, List models, float zoomLevel) {
        float x = parent.computeOffsetX(1044);
        float y = parent.computeOffsetY(248, 91);
        position = new Transform2D(x, y, 0.0f);
        sprite = new PulseEffect("DiggerBeacon", models, zoomLevel, 0.35f, 1.0f, 2.0f, 0.0f);
        // The Drawable's size is taken from the effect, not set independently.
        width = sprite.width;
        height = sprite.height;
        transform = new Transform2D();
    }

    @Override
    public void release() {
        transform = null;
        sprite.release();
        sprite = null;
        position = null;
    }

    public void update(float frameTime) {
        sprite.advance(frameTime);
    }

    @Override
    public void draw(Transform2D worldTransform, GL10 gl) {
        Transform2D.combine(worldTransform, position, transform);
        sprite.draw(transform, gl);
    }

}
