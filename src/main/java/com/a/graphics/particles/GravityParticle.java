package com.a.graphics.particles;

/**
 * Motion state added for GravityEmitter. Accelerations are fixed at spawn.
 */
public class GravityParticle extends Particle {
    // direction
    public float speedX;
    public float speedY;

    // radial accel
    public float radialAccel;

    // tangential accel
    public float tangentialAccel;


    /**
     * Nothing extra to release. Only the base colors are dropped.
     */
    @Override
    public void clear() {
        super.clear();
    }
}
