/*
 * Rotates a texture region, either spinning continuously or swinging between two angles with
 * easing near the limits. The constructor chooses the mode from whether min equals max and sets
 * the starting angle. update turns the transform by speed times elapsed time, and draw places the
 * rotated transform inside the caller's offset. Angles are in degrees, as Transform2D uses.
 */
package com.engine.graphics.base.particles.effects;

import com.engine.math.MathUtils;
import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

public class PingPongEffect extends Drawable {
    
    private float speed;
    
    private float pivotX;
    private float pivotY;

    private float max;
    private float min;
    
    private float easeRange;
    private boolean forward;

    private Transform2D transform;
    private Transform2D drawTransform;
    
    private TextureRegion sprite;
    

    /**
     * True when min and max differ; only then are min, max, easeRange and forward used.
     */
    private boolean pingPong;

    
    public PingPongEffect(TextureRegion sprite, 
            float pivotX, float pivotY, float speed, 
            float min, float max, float easeRange, float rotationFactor) {
        
        this.sprite = sprite;
        width = sprite.width;
        this.height = sprite.height;
        
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        
        transform = new Transform2D();
        drawTransform = new Transform2D();
        
        this.speed = speed;

        if (max == min) {
            pingPong = false;
            // Here rotationFactor is a fraction of a full turn, so 0.25 starts at 90 degrees; the
            // pivot is not used for this starting angle.
            transform.addRotation(360f * rotationFactor);
            
        } else {
            pingPong = true;
            this.max = max;
            this.min = min;
            this.easeRange = easeRange;
            // Here rotationFactor is a fraction of the swing: with min -20, max 20 and a factor of
            // 0.5, the effect starts at 0 degrees.
            float angle = MathUtils.lerp(min, max, rotationFactor);
            transform.rotateAround(angle, pivotX, pivotY);

            // The sign of speed sets the first direction; update flips the sign at each limit.
            if (speed > 0f) {
                forward = true;
            } else {
                forward = false;
            }
        }
    }

    
    @Override
    public void release() {
        sprite.release();
        sprite = null;
        
        drawTransform = null;
        transform = null;
    }

    
    public void update(float deltaTime) {
        if (pingPong) {

            float easingMultiplier = 1f;
            if (forward) {
                // The limit is checked before this frame's turn, so the rotation can overshoot max
                // or min by up to one step before turning back.
                if (transform.rotation >= max) {
                    speed = -speed;
                    forward = false;
                }
            } else {
                if (transform.rotation <= min) {
                    speed = -speed;
                    forward = true;
                }
            }
            
            // Slows the rotation down near both limits, but never below a tenth of the speed.
            if (easeRange > Float.MIN_VALUE) {
                // With max 90, easeRange 10 and a rotation of 85, the multiplier is 0.5. Past a
                // limit the term turns negative, and the floor below lifts it to a positive 0.1,
                // so the reversed speed still drives the angle back inside. If min and max are
                // less than twice easeRange apart, both factors apply at once.
                if ((max - transform.rotation) < easeRange) {
                    easingMultiplier*= ((max - transform.rotation) / easeRange);
                }
                
                if ((transform.rotation - min) < easeRange) {
                    easingMultiplier*= ((transform.rotation - min) / easeRange);
                }
                
                if (easingMultiplier < 0.1f) {
                    easingMultiplier = 0.1f;
                }
            }
            
            // rotateAround keeps the pivot, given in the sprite's unrotated local coordinates,
            // fixed in place.
            transform.rotateAround(easingMultiplier * (speed * deltaTime), pivotX, pivotY);
        } else {
            transform.rotateAround(speed * deltaTime, pivotX, pivotY);    
        }
        
    }

    
    @Override
    public void draw(Transform2D offset, GL10 gl) {
        Transform2D.combine(offset, transform, drawTransform);
        sprite.draw(drawTransform, gl);
    }
    
    
    
}
