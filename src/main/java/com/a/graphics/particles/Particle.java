/*
 * Holds one pooled particle's state, set by ParticleEmitter.initParticle and stepped on each
 * update. The velocity pair serves as the offset from the origin, and size and color change by
 * their per-time deltas.
 */
package com.a.graphics.particles;

import com.a.graphics.base.Color;

public class Particle {
    public float timeLeft;

    public float velocityX;
    public float velocityY;

    public float originX;
    public float originY;

    // spin
    public float spinSpeed;

    public float rotation;

    // color
    public Color color;
    public Color colorDelta;

    // size
    public float halfSize;
    public float size;
    public float sizeDelta;

    public Particle() {
        this.color = new Color(0.0f, 0.0f, 0.0f, 0.0f);
        this.colorDelta = new Color(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public void clear() {
        this.colorDelta = null;
        this.color = null;
    }
}
