/*
 * Draws the explorer's hull as one of two textures, plus a probe launcher and a front light at
 * fixed points computed from the anchor body. Both extra parts are placed by combining the
 * incoming transform with their stored offset in one reused scratch transform, so draw allocates
 * nothing per frame. setUseSecondBody switches the hull texture between draws.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;

final class ExplorerBody extends Drawable {
    private TextureRegion body1;
    private TextureRegion body2;
    private Transform2D frontLightPosition;
    private TextureRegion frontLight;
    private Transform2D probePosition;
    private TextureRegion probeLauncher;

    private Transform2D tempTransform;
    private boolean useSecondBody;

    public ExplorerBody(final SpaceBody anchor, final List cache, final float scale) {
        tempTransform = new Transform2D();

        body1 = TextureRegion.findScaled("ExplorerBody1", cache, scale);
        body2 = TextureRegion.findScaled("ExplorerBody2", cache, scale);
        // The size is taken from the first hull texture only; the second hull does not affect it.
        width = body1.width;
        height = body1.height;

        float locationX;
        float locationY;

        locationX = anchor.computeOffsetX(1217);
        locationY = anchor.computeOffsetY(373, 301);
        frontLightPosition = new Transform2D(locationX, locationY, 0.0f);
        frontLight = TextureRegion.findScaled("ExplorerFrontLight", cache, scale);

        locationX = anchor.computeOffsetX(879);
        locationY = anchor.computeOffsetY(800, 58);
        probePosition = new Transform2D(locationX, locationY, 0.0f);
        probeLauncher = TextureRegion.findScaled("ExplorerProbeLauncher", cache, scale);

        useSecondBody = false;
    }

    @Override   //Drawable
    public void release() {
        probeLauncher.release();
        probeLauncher = null;
        probePosition = null;

        frontLight.release();
        frontLight = null;
        frontLightPosition = null;

        body2.release();
        body2 = null;

        body1.release();
        body1 = null;

        tempTransform = null;
    }

    @Override   //Drawable
    public void draw(final Transform2D transform, final GL10 gl) {
        // Draw order is launcher, then hull, then front light, so each part is painted after the
        // one before. The hull uses the incoming transform unchanged because it has no offset of
        // its own.
        Transform2D.combine(transform, probePosition, tempTransform);
        probeLauncher.draw(tempTransform, gl);

        if(useSecondBody) {
            body2.draw(transform, gl);
        } else {
            body1.draw(transform, gl);
        }

        Transform2D.combine(transform, frontLightPosition, tempTransform);
        frontLight.draw(tempTransform, gl);
    }

    public void setUseSecondBody(final boolean useSecondBody) {
        this.useSecondBody = useSecondBody;
    }
}
