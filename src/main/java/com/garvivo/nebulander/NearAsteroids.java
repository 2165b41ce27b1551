/*
 * Builds six asteroid bodies, each a PingPongEffect wrapped in a DriftingSprite that carries it
 * across the screen, and updates and draws only the pair picked by setIndex. Regions are looked up
 * by numbered name and scaled to four times argScale. The actor's width and height are taken from
 * the last region loaded, the one for index 5. release drops all the objects, after which update
 * and draw must not be called.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.base.particles.effects.DriftingSprite;
import com.engine.graphics.base.particles.effects.PingPongEffect;
import com.engine.graphics.geometry.Transform2D;

public class NearAsteroids extends TranslatedActor {
    private PingPongEffect[] bodies;
    private DriftingSprite[] movers;
    private int currentIndex;

    public NearAsteroids(
            List regions,
            float argScale,
            float drift,
            int screenWidth,
            int screenHeight,
            float min,
            float max) {
        super(min, max);
        label = "near asteroid";
        bodies = new PingPongEffect[6];
        movers = new DriftingSprite[6];

        TextureRegion region = null;

        for (int i = 0; i < 6; ++i) {
            region = TextureRegion.findScaled("Object"
                    + (i + 1) + "Large", regions, 4.0F * argScale);
            // Passes half the region's width and height, measured after the lookup applied its
            // scale.
            bodies[i] = new PingPongEffect(region, region.width * 0.5F,
                    region.height * 0.5F, 150.0F, 0.0F, 0.0F, 0.0F, 0.0F);
            movers[i] = new DriftingSprite(bodies[i], drift, 1500.0F, 0.0F, screenWidth,
                    -region.width, screenHeight * 1.1F, screenHeight * 1.6F, 1.0F, 15.0F);
        }

        // region holds the index-5 lookup here, because the loop always runs all six times.
        width = region.width;
        height = region.height;
        currentIndex = 0;
    }

    @Override
    public void release() {
        for (int i = 5; i >= 0; --i) {
            movers[i].release();
            movers[i] = null;
            bodies[i] = null;
        }

        movers = null;
        bodies = null;
        super.release();
    }

    public void update(float dt) {
        // Indices 4 and 5 also advance their body effect on its own; for 0 to 3 only the mover is
        // updated.
        if (currentIndex >= 4) {
            bodies[currentIndex].update(dt);
        }

        // currentIndex must be 0 to 5 here, or the array access throws.
        movers[currentIndex].update(dt);
    }

    /**
     * Must be 0..5, since update and draw index the arrays directly.
     */
    public void setIndex(int index) {
        currentIndex = index;
    }

    @Override
    public void draw(Transform2D transform, GL10 gl) {
        movers[currentIndex].draw(getTransform(), gl);
    }
}
