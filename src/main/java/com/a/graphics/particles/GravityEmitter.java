/*
 * Moves particles under gravity plus optional radial and tangential acceleration, on top of the
 * base emitter. The constructor fills a fixed pool of GravityParticle objects and hands the same
 * array to the base class, which spawns, ages, swap-removes and draws them. Each update lets the
 * base class act first, then runs one of four integration loops. The loop is picked by the radial
 * and tangential flags, which the acceleration setters set and initParticle reads.
 */
package com.a.graphics.particles;

public final class GravityEmitter extends ParticleEmitter {
    protected GravityParticle[] particleArray;

    private float gravityX;
    private float gravityY;

    private float speed;
    private float speedVariance;

    private float radialAccel;
    private float radialAccelVariance;

    private float tangentialAccel;
    private float tangentialAccelVariance;

    private float angle;
    private float angleVariance;

    private boolean radialEnabled;
    private boolean tangentialEnabled;

    public GravityEmitter(int maxParticles, TextureRegion texture) {
        super(texture);
        this.maxParticles = maxParticles;
        this.particleArray = new GravityParticle[this.maxParticles];
        // Both fields name one array, so when the base class swaps a dead particle behind the
        // active range, index i here still names the same particle.
        this.particles = this.particleArray;
        for (int i = 0; i < this.maxParticles; i++) {
            this.particleArray[i] = new GravityParticle();
        }
        // Gravity only, until setRadialAccel or setTangentialAccel gets a nonzero value.
        this.radialEnabled = false;
        this.tangentialEnabled = false;
    }

    /**
     * The velocity pair acts as the particle's offset from its origin, and the speed pair acts as
     * its rate of change: acceleration adds to speed, then speed times delta adds to the offset.
     * Radial acceleration points along the unit offset, and tangential acceleration along that
     * direction turned 90 degrees counterclockwise. Example: offset (3, 4) gives direction (0.6,
     * 0.8), and radialAccel 10 with tangentialAccel 10 adds (6, 8) and (-8, 6), plus gravity.
     */
    private void updateRadialAndTangential(float delta) {
        for (int i = 0; i < this.activeCount; i++) {
            GravityParticle p = this.particleArray[i];


            float rotationX = 0;
            float rotationY = 0;
            // Normalizes only when a component is nonzero; at the origin the direction stays (0,
            // 0) and only gravity acts.
            if (p.velocityX > Float.MIN_VALUE || p.velocityX < -Float.MIN_VALUE || p.velocityY > Float.MIN_VALUE || p.velocityY < -Float.MIN_VALUE) {
                float length = (float) Math.sqrt(p.velocityX * p.velocityX + p.velocityY * p.velocityY);
                length = 1.0f / length;

                rotationX = p.velocityX * length;
                rotationY = p.velocityY * length;

            }
            float radialX = rotationX * p.radialAccel;
            float radialY = rotationY * p.radialAccel;

            float tangentialX = -rotationY * p.tangentialAccel;
            float tangentialY = rotationX * p.tangentialAccel;

            float tmp1 = radialX + this.gravityX;
            tmp1 += tangentialX;
            tmp1 *= delta;

            float tmp2 = radialY + this.gravityY;
            tmp2 += tangentialY;
            tmp2 *= delta;

            // Speed changes before the offset, so this step's acceleration already moves the
            // particle in this same step.
            p.speedX = tmp1 + p.speedX;
            p.speedY = tmp2 + p.speedY;

            p.velocityX = p.velocityX + p.speedX * delta;
            p.velocityY = p.velocityY + p.speedY * delta;
        }
    }

    /**
     * Radial-only variant of updateRadialAndTangential. Tangential acceleration is left out.
     */
    private void updateRadial(float delta) {
        for (int i = 0; i < this.activeCount; i++) {
            GravityParticle p = this.particleArray[i];

            float rotationX = 0;
            float rotationY = 0;
            if (p.velocityX > Float.MIN_VALUE || p.velocityX < -Float.MIN_VALUE || p.velocityY > Float.MIN_VALUE || p.velocityY < -Float.MIN_VALUE) {
                float tempLength = (float) Math.sqrt(p.velocityX * p.velocityX + p.velocityY * p.velocityY);
                tempLength = 1.0f / tempLength;
                float tempRotationX = p.velocityX * tempLength;
                float tempRotationY = p.velocityY * tempLength;

                // Here the rotation variables hold the scaled radial acceleration, not a unit
                // direction.
                rotationX = tempRotationX * p.radialAccel;
                rotationY = tempRotationY * p.radialAccel;
            }

            float tmp1 = rotationX + this.gravityX;
            tmp1 *= delta;

            float tmp2 = rotationY + this.gravityY;
            tmp2 *= delta;

            p.speedX = tmp1 + p.speedX;
            p.speedY = tmp2 + p.speedY;

            p.velocityX = p.velocityX + p.speedX * delta;
            p.velocityY = p.velocityY + p.speedY * delta;
        }
    }

    /**
     * Tangential-only variant of updateRadialAndTangential. Radial acceleration is left out.
     */
    private void updateTangential(float delta) {
        for (int i = 0; i < this.activeCount; i++) {
            GravityParticle p = this.particleArray[i];


            float rotationX = 0;
            float rotationY = 0;
            if (p.velocityX > Float.MIN_VALUE || p.velocityX < -Float.MIN_VALUE || p.velocityY > Float.MIN_VALUE || p.velocityY < -Float.MIN_VALUE) {
                float tempLength = (float) Math.sqrt(p.velocityX * p.velocityX + p.velocityY * p.velocityY);

                tempLength = 1.0f / tempLength;

                // Turns the unit offset 90 degrees counterclockwise as (-y, x), so offset (0, 2)
                // gives (-1, 0).
                float tempRotationX = -p.velocityY * tempLength;
                float tempRotationY = p.velocityX * tempLength;

                rotationX = tempRotationX * p.tangentialAccel;
                rotationY = tempRotationY * p.tangentialAccel;

            }

            float tmp1 = rotationX + this.gravityX;
            tmp1 *= delta;

            float tmp2 = rotationY + this.gravityY;
            tmp2 *= delta;

            p.speedX = tmp1 + p.speedX;
            p.speedY = tmp2 + p.speedY;

            p.velocityX = p.velocityX + p.speedX * delta;
            p.velocityY = p.velocityY + p.speedY * delta;
        }
    }

    /**
     * The gravity step is the same for every particle, so it is computed once before the loop.
     */
    private void updateGravity(float delta) {
        float tmp1 = this.gravityX * delta;
        float tmp2 = this.gravityY * delta;
        for (int i = 0; i < this.activeCount; i++) {
            GravityParticle p = this.particleArray[i];
            p.speedX = tmp1 + p.speedX;
            p.speedY = tmp2 + p.speedY;

            p.velocityX = p.velocityX + p.speedX * delta;
            p.velocityY = p.velocityY + p.speedY * delta;
        }
    }

    @Override
    public void release() {
        // Walks the whole pool, not just the live particles; super.release then also releases the
        // texture region.
        for (int i = 0; i < this.maxParticles; i++) {
            this.particleArray[i].clear();
            this.particleArray[i] = null;
        }
        this.particleArray = null;
        this.particles = null;
        super.release();
    }

    @Override
    public void update(float delta) {
        // Runs first, so dead particles are already removed and new ones spawned; the loop below
        // then moves every live particle, including those born in this call.
        super.update(delta);
        if (this.radialEnabled && this.tangentialEnabled) {
            this.updateRadialAndTangential(delta);
        } else if (this.radialEnabled && !this.tangentialEnabled)
        {
            this.updateRadial(delta);
        } else if (!this.radialEnabled && this.tangentialEnabled)
        {
            this.updateTangential(delta);
        } else {
            this.updateGravity(delta);
        }
    }

    /**
     * Each particle's launch direction is angle plus up to plus or minus angleVariance, turned
     * into radians in initParticle.
     */
    public void setAngle(float angle, float angleVariance) {
        this.angle = angle;
        this.angleVariance = angleVariance;
    }

    /**
     * Sets the shared fields through the base class, then the launch speed and the accelerations.
     * nextRandom lies in [-1, 1), so speed 100 with variance 20 gives 80 up to 120, split into x
     * and y by the cosine and sine of the angle.
     */
    @Override
    protected void initParticle(int index) {
        super.initParticle(index);
        GravityParticle p = this.particleArray[index];

        // angle is given in degrees
        float newAngle = 0.017453292f * (this.angle + this.angleVariance * this.nextRandom());
        float vector = this.speed + this.speedVariance * this.nextRandom();
        float vectorX = (float) Math.cos(newAngle) * vector;
        float vectorY = (float) Math.sin(newAngle) * vector;

        p.speedX = vectorX;
        p.speedY = vectorY;

        // The flag is read at spawn, so a particle born while radial acceleration is off keeps
        // zero even after it is turned on.
        if (this.radialEnabled) {
            p.radialAccel = this.radialAccel + this.radialAccelVariance * this.nextRandom();
        } else {
            p.radialAccel = 0;
        }

        if (this.tangentialEnabled) {
            p.tangentialAccel = this.tangentialAccel + this.tangentialAccelVariance * this.nextRandom();
        } else {
            p.tangentialAccel = 0;
        }
    }

    public void setSpeed(float speed, float speedVariance) {
        this.speed = speed;
        this.speedVariance = speedVariance;
    }

    public void setGravity(float gravityX, float gravityY) {
        this.gravityX = gravityX;
        this.gravityY = gravityY;
    }

    /**
     * Enabled when either value is nonzero; (0, 5) enables it and gives each new particle a value
     * from -5 up to 5.
     */
    public void setRadialAccel(float radialAccel, float radialAccelVariance) {
        this.radialAccel = radialAccel;
        this.radialAccelVariance = radialAccelVariance;
        if (this.radialAccel == 0 && radialAccelVariance == 0) {
            this.radialEnabled = false;
        } else {
            this.radialEnabled = true;
        }
    }

    /**
     * Same rule as setRadialAccel, for the tangential term.
     */
    public void setTangentialAccel(float tangentialAccel, float tangentialAccelVariance) {
        this.tangentialAccel = tangentialAccel;
        this.tangentialAccelVariance = tangentialAccelVariance;

        if (this.tangentialAccel == 0 && tangentialAccelVariance == 0) {
            this.tangentialEnabled = false;
        } else {
            this.tangentialEnabled = true;
        }
    }
}
