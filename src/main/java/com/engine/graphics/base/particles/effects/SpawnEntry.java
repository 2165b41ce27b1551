/*
 * Holds one child drawable of an emitter group together with its offset transform and a 32-bit
 * mask of the steps it is drawn on; dispose releases the child.
 */
package com.engine.graphics.base.particles.effects;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.particles.Drawable;

final class SpawnEntry {
    
    /**
     * Equals the bit count of the int mask, so every step index has its own bit.
     */
    public static final int MAX_FRAMES = 32;
    
    Transform2D transform;
    Drawable effect;
    private int mask;
    
    
    SpawnEntry(Drawable item, Transform2D offset, int enableMask) {
        this.effect = item;
        // The offset is kept by reference, so later changes to it move the entry.
        this.transform = offset;
        this.mask = enableMask;
    }
    
    
    final void dispose() {
        effect.release();
        effect = null;
        transform = null;
    }
    
    
    // Bit "index" of the mask tells whether the entry is drawn at that step.
    final boolean isActiveAt(int index) {
        // A mask of 0b101 makes the entry active at steps 0 and 2 only.
        return ((mask >>> index) & 0x01) == 1;
    }
    
    
}
