/*
 * Draws the tower background texture at a fixed offset from the anchor body, combining the
 * incoming transform with that offset each frame in a reused scratch transform. Width and height
 * match the texture's scaled size.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;

final class ExplorerTower extends Drawable {
    private Transform2D towerPosition;
    private TextureRegion towerBackground;
    private Transform2D tempTransform;

    public ExplorerTower(final SpaceBody anchor, final List cache, final float scale) {
        final float locationX;
        final float locationY;
        locationX = anchor.computeOffsetX(961);
        locationY = anchor.computeOffsetY(348, 136);
        towerPosition = new Transform2D(locationX, locationY, 0.0f);
        // The texture is looked up already scaled, so its size needs no further scaling.
        towerBackground = TextureRegion.findScaled("ExplorerTowerBg", cache, scale);
        width = towerBackground.width;
        height = towerBackground.height;

        tempTransform = new Transform2D();
    }

    @Override   //Drawable
    public void release() {
        tempTransform = null;

        towerBackground.release();
        towerBackground = null;

        towerPosition = null;
    }

    @Override   //Drawable
    public void draw(final Transform2D transform, final GL10 gl) {
        Transform2D.combine(transform, towerPosition, tempTransform);
        towerBackground.draw(tempTransform, gl);
    }
}
