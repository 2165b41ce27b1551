/*
 * Moves a wrapped drawable in straight passes across a band. Each pass runs from minX to maxX,
 * with a random start and end height and a randomly jittered speed, and is followed by a hidden
 * pause before the next one. The constructor and reset call pickTarget to build a pass, and
 * updateScaled advances it and switches between the moving and waiting states. draw renders only
 * while moving, placing the sprite's own transform inside the caller's offset.
 */
package com.engine.graphics.base.particles.effects;

import com.engine.math.MathUtils;
import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.particles.Drawable;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class DriftingSprite extends Drawable {
    
    private Drawable sprite;
    
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;
    
    private float velocityX;
    private float velocityY;
    private float speed;
    private float speedJitter;
    
    private float anchorX;
    private float anchorY;
    private float offsetX;
    private float offsetY;
    
    private Transform2D transform;
    private Transform2D drawTransform;
    
    private float pauseDuration;
    private float countdown;
    
    private boolean paused;
    
    private Random random = new Random();
    
    // 0: waiting before the next pass, 1: moving and drawn
    private int state;
    /**
     * Counts the passes started after construction or the last reset; it begins at -1 so the
     * pickTarget call that follows leaves it at 0.
     */
    private int cycles;
    
    
    public DriftingSprite(Drawable item, float scale, float speed, float speedJitter, 
            float minX, float maxX, float minY, float maxY, float offset, float pause) {
        
        this.sprite = item;
        width = this.sprite.width;
        height = this.sprite.height;
        
        transform = new Transform2D();
        drawTransform = new Transform2D();
        
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        
        // Only the base speed is scaled; speedJitter stays a fraction of it and is applied in
        // pickTarget.
        this.speed = speed * scale;
        this.speedJitter = speedJitter;
        
        this.pauseDuration = pause;
        
        paused = false;
        state = 1;
        cycles = -1;
        
        // offset is the relative position along the first pass, so 0.5 starts the sprite halfway
        // across; lerp clamps it to 0..1.
        pickTarget(offset);
    }
    
    
    private void pickTarget(float relativePosition) {
        float startY = MathUtils.lerp(minY, maxY, random.nextFloat());
        float endY = MathUtils.lerp(minY, maxY, random.nextFloat());
        
        // The direction runs from (minX, startY) to (maxX, endY) and is normalized below, so the
        // path needs a length above zero.
        velocityX = maxX - minX;
        velocityY = endY - startY;
        
        float oldMagnitude = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
        
        velocityX/= oldMagnitude;
        velocityY/= oldMagnitude;
        
        // The speed lies in [speed, speed * (1 + speedJitter)): with speed 10 and jitter 0.5, a
        // pass moves at between 10 and 15 units per unit of time.
        float newMagnitude = random.nextFloat() * speedJitter * speed + speed;
        
        velocityX*= newMagnitude;
        velocityY*= newMagnitude;
        
        transform.x = MathUtils.lerp(minX, maxX, relativePosition);
        transform.y = MathUtils.lerp(startY, endY, relativePosition);
        
        cycles++;
    }

    
    @Override
    public void release() {
        drawTransform = null;
        transform = null;
        
        sprite.release();
        sprite = null;
        
        random = null;
    }

    
    public void update(float deltaTime) {
        updateScaled(deltaTime, 1f);
    }

    
    public void updateScaled(float deltaTime, float speedFactor) {
        
        if (state == 0) {
            // Once the pause is used up, a new random pass starts at minX; a pause of 0 restarts
            // on the next update.
            countdown-= deltaTime;
            
            if (countdown <= 0f) {
                state = 1;
                pickTarget(0f);
            }
            
        } else if (paused) {
            transform.x = anchorX - offsetX;
            transform.y = anchorY - offsetY;
            
        } else {
            // speedFactor changes this frame's step without touching the stored velocity.
            transform.x+= velocityX * deltaTime * speedFactor;
            transform.y+= velocityY * deltaTime * speedFactor;
            
            // The pass ends when x crosses maxX in the direction of travel, so a band with maxX
            // below minX also works. With minX 0, maxX 100 and a velocity of 20, it ends once x
            // passes 100, just over 5 time units in.
            if ((velocityX < 0f) && (transform.x < maxX) || (velocityX >= 0f) && (transform.x > maxX)) {
                state = 0;
                countdown = pauseDuration;
            }
        }
    }

    
    @Override
    public void draw(Transform2D offset, GL10 gl) {
        // Nothing is drawn during the pause between passes.
        if (state == 1) {
            drawTransform.copyFrom(offset);
            // Gives the same result as Transform2D.combine(offset, transform, ...): the sprite's
            // position is rotated by the offset's angle and shifted by the offset's position.
            drawTransform.concatenate(transform);
            sprite.draw(drawTransform, gl);
        }
    }
    
    
    public int getCycles() {
        return cycles;
    }
    
    
    /**
     * Starts a fresh random pass at minX and sets the pass count back to 0.
     */
    public void reset() {
        state = 1;
        cycles = -1;
        pickTarget(0f);
    }
    
    
    
}
