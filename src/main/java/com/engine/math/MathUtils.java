/*
 * Small float and int helpers for interpolation, clamping and sine waves, including the lerp that
 * the particle effects use.
 */
package com.engine.math;

import android.util.FloatMath;

public final class MathUtils {
    
    
    public static float lerp(float min, float max, float fraction) {
        // The fraction is clamped to 0..1, so lerp(10, 20, 0.25) is 12.5 and lerp(10, 20, 1.5) is
        // 20. A NaN fraction fails both tests and returns min.
        if (fraction >= 1f) {
            return max;
        }
        
        if (fraction > 0f) {
            return (min + (max - min) * fraction);
        }
        
        return min;
    }

    
    public static float inverseLerp(float min, float max, float value) {
        // When min equals max this divides by zero and returns infinity or NaN.
        return ((value - min) / (max - min));
    }

    
    public static float sineWave(float frequency, float time) {
        // frequency is in cycles per unit of time; the result lies in -1..1.
        return (FloatMath.sin(2f * (float) Math.PI * frequency * time));
    }

    
    public static float clampFloat(float min, float max, float value) {
        if (value <= min) {
            return min;
        }
        
        return (value >= max ? max : value);
    }

    
    public static int clampInt(int min, int max, int value) {
        if (value <= min) {
            return min;
        }
        
        return (value >= max ? max : value);
    }

    
    public static float absDifference(float a, float b) {
        float difference = a - b;
        return ((difference >= 0f) ? difference : -difference);
    }

    
    public static float fraction(float total, float partial) {
        // Returns partial / total clamped to 0..1, so fraction(4, 1) is 0.25; a total of 0 gives 1
        // for any partial at or above zero.
        if (partial >= total) {
            return 1f;
        }
        
        if (partial > 0f) {
            return (partial / total);
        }
        
        return 0f;
    }
    
    
}
