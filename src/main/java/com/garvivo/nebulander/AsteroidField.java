/*
 * Builds six asteroid particle emitters for an area of groundX by groundY, but runs only one at a
 * time. The constructor creates all six up front. setCurrentIndex picks which one update advances
 * and draw renders, so switching needs no allocation. The emitters are owned here and freed
 * together in release, after which update and draw must not be called.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.base.Color;
import com.a.graphics.particles.GravityEmitter;
import com.a.graphics.particles.TextureRegion;

public class AsteroidField extends TranslatedActor {
    private GravityEmitter[] asteroids;
    private int currentIndex;

    /**
     * Emitter i uses the texture named Object(i+1)Small from cache, and only indexes 4 and 5 get
     * spin. The ground size also becomes the actor's width and height.
     */
    public AsteroidField(final List cache, final float levelScale, final float scale, final float explosionScale, int groundX, int groundY, float locationX, float locationY) {
        super(locationX, locationY);
        label = "far asteroids";
        width = groundX;
        height = groundY;
        asteroids = new GravityEmitter[6];

        TextureRegion region;
        for(int i = 0; i < 6; i++) {
            region = new TextureRegion(TextureRegion.find("Object" + (i + 1) + "Small", cache));
            asteroids[i] = createAsteroid(region, scale, groundX, groundY, (i >= 4));
        }

        currentIndex = 0;
    }

    /**
     * Which settings apply depends on the ground sides. When groundY is at least groundX, the
     * emitter gets capacity 5 and the 6/18/135 life, size and speed values; otherwise it gets
     * capacity 7 and the 8/13/117.5 values. Spawn x sits 23 scaled units past groundX, so groundX
     * 800 at scale 2 gives 846.
     */
    private GravityEmitter createAsteroid(final TextureRegion model, final float scale, final int groundX, final int groundY, final boolean spin) {
        final GravityEmitter asteroid;
        final boolean horizontal = (groundY >= groundX);

        if(horizontal) {
            asteroid = new GravityEmitter(5, model);
        } else {
            asteroid = new GravityEmitter(7, model);
        }
        asteroid.setScale(scale);
        asteroid.setDuration(-1.0f);
        asteroid.setDrawMode(0);
        asteroid.setSpawn(groundX + 23f * scale, 0.0f, groundY * 1.25f, groundY * 0.40f);
        if(spin) {
            asteroid.setSpin(0.0f, 180.0f);
        }
        if(horizontal) {
            asteroid.setLife(6.0f, 0.5f);
            asteroid.setSize(18.0f, 5.0f);
            asteroid.setSpeed(135.0f, 20.0f);
        } else {
            asteroid.setLife(8.0f, 0.5f);
            asteroid.setSize(13.0f, 4.0f);
            asteroid.setSpeed(117.5f, 15.0f);
        }
        asteroid.setColors(new Color(1f, 1f, 1f, 1f), new Color(0f, 0f, 0f, 0f));
        asteroid.setBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        asteroid.setAngle(180.0f, 5.0f);
        asteroid.setGravity(0.0f, 0.0f);
        asteroid.setRadialAccel(0.0f, 0.0f);
        asteroid.setTangentialAccel(0.0f, 0.0f);
        return asteroid;
    }

    @Override
    public void release() {
        for(int i = 5; i >= 0; i--) {
            asteroids[i].release();
            asteroids[i] = null;
        }
        asteroids = null;
        super.release();
    }

    public void update(final float deltaTime) {
        asteroids[currentIndex].update(deltaTime);
    }

    /**
     * The index must stay in 0..5, because update and draw read the array with it unchecked.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * The emitter is drawn with the actor's own getTransform(), not with the transform argument.
     */
    @Override
    public void draw(final Transform2D transform, final GL10 gl) {
        asteroids[currentIndex].draw(getTransform(), gl);
    }
}
