/*
 * Draws a fixed set of child drawables, each only on the steps of a looping counter that its bit
 * mask enables, which gives a frame-like blink pattern. update advances the counter from elapsed
 * time, and addEntry fills the fixed-capacity table. draw combines each active entry's offset with
 * the caller's offset in one shared scratch transform.
 */
package com.engine.graphics.base.particles.effects;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.particles.Drawable;

import javax.microedition.khronos.opengles.GL10;

public class EmitterGroup extends Drawable {

    private int steps;
    private float period;
    
    private float time;
    private float step;
    private int index;
    
    private int capacity;
    private int count;
    SpawnEntry[] entries;
    
    Transform2D transform;
    
    
    public EmitterGroup(int steps, float time, int entryCapacity) {
        transform = new Transform2D();
        
        this.period = time;
        this.time = 0f;
        if (period > Float.MIN_VALUE) {
            // The time argument acts as steps per unit of time: with 4, each step lasts 0.25. A
            // value at or below Float.MIN_VALUE leaves step at 0 and freezes the counter at step
            // 0.
            step = 1f / period;
        } else {
            step = 0f;
        }
        
        // Capped at 32 so index never passes the highest bit of an entry's mask.
        this.steps = ((steps < 0) || (steps > SpawnEntry.MAX_FRAMES)) ? 
                    SpawnEntry.MAX_FRAMES : steps;
        index = 0;
        
        count = 0;
        capacity = entryCapacity;
        entries = new SpawnEntry[capacity];
    }
    
    
    @Override
    public void release() {
        for (int i = 0; i < count; i++) {
            entries[i].dispose();
            entries[i] = null;
        }
        entries = null;
        transform = null;
    }

    
    public void update(float deltaTime) {
        if (step > 0f) {
            time+= deltaTime;
            
            // Advances several steps when one update covers more than one step, and keeps the
            // remainder for the next call.
            while (time >= step) {
                time-= step;
                index++;
                
                if (index >= steps) {
                    index = 0;
                }
            }
        }
    }
    
    
    public void addEntry(Drawable item, Transform2D offset, int enableMask) {
        // Entries beyond capacity are dropped without notice.
        if (count < capacity) {
            entries[count] = new SpawnEntry(item, offset, enableMask);
            count++;
        }
    }

    
    @Override
    public void draw(Transform2D offset, GL10 gl) {
        for (int i = 0; i < count; i++) {
            if (entries[i].isActiveAt(index)) {
                // The same scratch transform is overwritten for every entry.
                Transform2D.combine(offset, entries[i].transform, transform);
                entries[i].effect.draw(transform, gl);
            }
        }
    }

}
