/*
 * Draws the explorer's front spotlight through a PingPongEffect anchored at a fixed point derived
 * from the anchor body. update forwards its argument to the effect each frame. draw combines the
 * incoming transform with the stored position in a reused scratch transform.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.base.particles.effects.PingPongEffect;

final class ExplorerSpotlight extends Drawable {
    private Transform2D spotlightPosition;
    private PingPongEffect spotlight;

    private Transform2D tempTransform;

    public ExplorerSpotlight(final SpaceBody anchor, final List cache, final float scale) {
        final float locationX;
        final float locationY;

        locationX = anchor.computeOffsetX(1182);
        locationY = anchor.computeOffsetY(498, 235);
        spotlightPosition = new Transform2D(locationX, locationY, 0.0f);

        tempTransform = new Transform2D();
        TextureRegion region = TextureRegion.findScaled("ExplorerFrontSpotlight", cache, scale);
        // The pivot sits near the texture's left edge and at its vertical middle, given as
        // fractions of its size. A 236 by 235 texture, for example, gives about 22 and 114.
        final float pivotX = region.width * 0.09322034f;
        final float pivotY = region.height * 0.48510638f;
        spotlight = new PingPongEffect(region, pivotX, pivotY, 25.0f, -30.0f, 20.0f, 2.5f, 0.0f);
    }

    @Override   //Drawable
    public void release() {
        spotlight.release();
        spotlight = null;

        tempTransform = null;
        spotlightPosition = null;
    }

    public void update(float intensity) {
        spotlight.update(intensity);
    }

    @Override   //Drawable
    public void draw(final Transform2D transform, final GL10 gl) {
        Transform2D.combine(transform, spotlightPosition, tempTransform);
        spotlight.draw(tempTransform, gl);
    }
}
