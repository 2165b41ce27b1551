/*
 * Fades a texture region's alpha up and down over time while keeping its colour channels. advance
 * moves a phase through each period and writes a new ARGB colour onto the sprite. draw only
 * renders the sprite at the caller's transform, so advance must run before draw for the new alpha
 * to show.
 */
package com.engine.graphics.base.particles.effects;

import android.util.FloatMath;

import com.engine.math.MathUtils;
import com.a.graphics.base.ColorUtil;
import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PulseEffect extends Drawable {
   
    private TextureRegion sprite;

    private float minAlpha;
    private float maxAlpha;
    private float period;
    private float phase;

    
    public PulseEffect(String spriteName, List spriteSheet, 
            float scale, float minAlpha, float maxAlpha, 
            float period, float startOffset) {
        
        sprite = TextureRegion.findScaled(spriteName, spriteSheet, scale);
        
        width = sprite.width;
        this.height = sprite.height;
        
        this.minAlpha = minAlpha;
        this.maxAlpha = maxAlpha;
        this.period = period;
        // startOffset is a fraction of a period, so 0.5 starts at the brightest point.
        this.phase = startOffset * period;
    }
    
    
    @Override
    public void release() {
        sprite.release();
        sprite = null;
    }
    
    
    // Moves the sprite's alpha between the two values along a half sine wave per period.
    public void advance(float time) {
        phase+= time;
        
        // period must be positive; at zero this loop never ends once phase is above zero. A phase
        // exactly equal to period is kept, giving sin(pi) = 0 and so minAlpha.
        while (phase > period) {
            phase-= period;
        }
        
        // With period 2 and phase 0.5 the fraction is sin(pi/4), about 0.71. A negative time can
        // push the fraction below zero, where lerp returns minAlpha.
        float fraction = FloatMath.sin((phase / period) * (float) Math.PI);
        
        float alpha = MathUtils.lerp(minAlpha, maxAlpha, fraction);
        
        int oldColor = sprite.color;
        // Alpha is expected in 0..1 so that the channel stays within 0..255.
        int newColor = ColorUtil.packArgb(
                (int) (255f * alpha), 
                ColorUtil.red(oldColor), 
                ColorUtil.green(oldColor), 
                ColorUtil.blue(oldColor));
        sprite.setColor(newColor);
    }
    
    
    @Override
    public void draw(Transform2D offset, GL10 gl) {
        sprite.draw(offset, gl);
    }

    
    
}
