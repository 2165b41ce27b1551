/*
 * Draws the explorer's radar through a PingPongEffect anchored at a fixed point taken from the
 * anchor body. update passes its intensity argument straight to the effect. draw places the effect
 * by combining the incoming transform with that point in a reused scratch transform.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.base.particles.effects.PingPongEffect;

final class ExplorerRadar extends Drawable {
    private Transform2D radarPosition;
    private PingPongEffect radar;

    private Transform2D tempTransform;

    public ExplorerRadar(final SpaceBody anchor, final List cache, final float scale) {
        final float locationX;
        final float locationY;

        locationX = anchor.computeOffsetX(1035);
        locationY = anchor.computeOffsetY(559, 162);
        radarPosition = new Transform2D(locationX, locationY, 0.0f);

        tempTransform = new Transform2D();
        TextureRegion region = TextureRegion.findScaled("ExplorerRadar", cache, scale);
        // The pivot is given as fractions of the texture size, so a texture 161 wide puts pivotX
        // at 60.
        final float pivotX = region.width * (60 / 161f);
        final float pivotY = region.height * 0.5123457f;
        radar = new PingPongEffect(region, pivotX, pivotY, 20.0f, -25.0f, 18.0f, 2.5f, 0.0f);
    }

    @Override   //Drawable
    public void release() {
        radar.release();
        radar = null;

        tempTransform = null;
        radarPosition = null;
    }

    public void update(float intensity) {
        radar.update(intensity);
    }

    @Override   //Drawable
    public void draw(final Transform2D transform, final GL10 gl) {
        Transform2D.combine(transform, radarPosition, tempTransform);
        radar.draw(tempTransform, gl);
    }
}
