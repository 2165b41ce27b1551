/*
 * Renders the explorer's perimeter lights and its two window glows. One emitter group holding a
 * single light texture is updated once per frame and then drawn at eleven fixed positions, so
 * every perimeter light shows the same emitter state at its own place. A second group holds both
 * window textures with their own entry positions and is drawn once at the incoming transform. All
 * positions are computed once in the constructor from anchor offsets, and release frees both
 * groups.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.base.particles.effects.EmitterGroup;

final class ExplorerPerimeter extends Drawable {
    private EmitterGroup perimeterLights;
    private Transform2D light1Position;
    private Transform2D light2Position;
    private Transform2D light3Position;
    private Transform2D light4Position;
    private Transform2D light5Position;
    private Transform2D light6Position;
    private Transform2D light7Position;
    private Transform2D light8Position;
    private Transform2D light9Position;
    private Transform2D light10Position;
    private Transform2D light11Position;

    private EmitterGroup windowLights;

    private Transform2D tempTransform;

    public ExplorerPerimeter(final SpaceBody anchor, final List cache, final float scale) {
        // The perimeter group has a single entry at an identity transform, so where it appears
        // depends entirely on the transform given to each draw call.
        perimeterLights = new EmitterGroup(2, 1.0f, 1);
        TextureRegion light = TextureRegion.findScaled("ExplorerPerimeterLight", cache, scale);
        perimeterLights.addEntry(light, new Transform2D(), 1);

        // Every light position is shifted back by 47.5% of the light's width and 43.5% of its
        // height, so the anchor point falls near the sprite's middle instead of its corner. For
        // example, a 40 by 40 light is shifted by 19 and 17.4. All eleven lights share this shift
        // because they share one texture.
        float lightX = 0.475f * light.width;
        float lightY = 0.435f * light.height;
        float locationX = anchor.computeOffsetX(760) - lightX;
        float locationY = anchor.computeOffsetY(398, 0) - lightY;
        light1Position = new Transform2D(locationX, locationY, 0.0f);
        locationX = anchor.computeOffsetX(823) - lightX;
        locationY = anchor.computeOffsetY(341, 0) - lightY;
        light2Position = new Transform2D(locationX, locationY, 0.0f);
        locationX = anchor.computeOffsetX(973) - lightX;
        locationY = anchor.computeOffsetY(419, 0) - lightY;
        light3Position = new Transform2D(locationX, locationY, 0.0f);
        locationX = anchor.computeOffsetX(1039) - lightX;
        locationY = anchor.computeOffsetY(419, 0) - lightY;
        light4Position = new Transform2D(locationX, locationY, 0.0f);
        locationX = anchor.computeOffsetX(1230) - lightX;
        locationY = anchor.computeOffsetY(496, 0) - lightY;
        light5Position = new Transform2D(locationX, locationY, 0.0f);
        locationX = anchor.computeOffsetX(1230) - lightX;
        locationY = anchor.computeOffsetY(553, 0) - lightY;
        light6Position = new Transform2D(locationX, locationY, 0.0f);
        locationX = anchor.computeOffsetX(1147) - lightX;
        locationY = anchor.computeOffsetY(754, 0) - lightY;
        light7Position = new Transform2D(locationX, locationY, 0.0f);
        locationX = anchor.computeOffsetX(952) - lightX;
        locationY = anchor.computeOffsetY(743, 0) - lightY;
        light8Position = new Transform2D(locationX, locationY, 0.0f);
        locationX = anchor.computeOffsetX(782) - lightX;
        locationY = anchor.computeOffsetY(749, 0) - lightY;
        light9Position = new Transform2D(locationX, locationY, 0.0f);
        locationX = anchor.computeOffsetX(761) - lightX;
        locationY = anchor.computeOffsetY(633, 0) - lightY;
        light10Position = new Transform2D(locationX, locationY, 0.0f);
        locationX = anchor.computeOffsetX(890) - lightX;
        locationY = anchor.computeOffsetY(828, 0) - lightY;
        light11Position = new Transform2D(locationX, locationY, 0.0f);

        // Unlike the perimeter group, each window entry carries its own position, so the group is
        // drawn only once and each texture is placed by its entry transform. Each addEntry call
        // passes a different hex constant, which goes through unchanged.
        windowLights = new EmitterGroup(32, 10.0f, 2);
        float windowX;
        float windowY;
        Transform2D windowPosition;
        windowX = anchor.computeOffsetX(1125);
        windowY = anchor.computeOffsetY(452, 114);
        windowPosition = new Transform2D(windowX, windowY, 0.0f);
        light = TextureRegion.findScaled("ExplorerWindows1", cache, scale);
        windowLights.addEntry(light, windowPosition, 0xFFFFFFFA);

        windowX = anchor.computeOffsetX(969);
        windowY = anchor.computeOffsetY(581, 146);
        windowPosition = new Transform2D(windowX, windowY, 0.0f);
        light = TextureRegion.findScaled("ExplorerWindows2", cache, scale);
        windowLights.addEntry(light, windowPosition, 0xFFFFEBFF);

        tempTransform = new Transform2D();
    }

    @Override   //Drawable
    public void release() {
        tempTransform = null;

        windowLights.release();
        windowLights = null;

        light11Position = null;
        light10Position = null;
        light9Position = null;
        light8Position = null;
        light7Position = null;
        light6Position = null;
        light5Position = null;
        light4Position = null;
        light3Position = null;
        light2Position = null;
        light1Position = null;

        perimeterLights.release();
        perimeterLights = null;
    }

    /**
     * Both groups advance by the same time step; if this is not called, draw keeps showing them
     * frozen.
     */
    public void update(final float deltaTime) {
        perimeterLights.update(deltaTime);
        windowLights.update(deltaTime);
    }

    @Override   //Drawable
    public void draw(final Transform2D transform, final GL10 gl) {
        Transform2D.combine(transform, light1Position, tempTransform);
        perimeterLights.draw(tempTransform, gl);
        Transform2D.combine(transform, light2Position, tempTransform);
        perimeterLights.draw(tempTransform, gl);
        Transform2D.combine(transform, light3Position, tempTransform);
        perimeterLights.draw(tempTransform, gl);
        Transform2D.combine(transform, light4Position, tempTransform);
        perimeterLights.draw(tempTransform, gl);
        Transform2D.combine(transform, light5Position, tempTransform);
        perimeterLights.draw(tempTransform, gl);
        Transform2D.combine(transform, light6Position, tempTransform);
        perimeterLights.draw(tempTransform, gl);
        Transform2D.combine(transform, light7Position, tempTransform);
        perimeterLights.draw(tempTransform, gl);
        Transform2D.combine(transform, light8Position, tempTransform);
        perimeterLights.draw(tempTransform, gl);
        Transform2D.combine(transform, light9Position, tempTransform);
        perimeterLights.draw(tempTransform, gl);
        Transform2D.combine(transform, light10Position, tempTransform);
        perimeterLights.draw(tempTransform, gl);
        Transform2D.combine(transform, light11Position, tempTransform);
        perimeterLights.draw(tempTransform, gl);

        windowLights.draw(transform, gl);
    }
}
