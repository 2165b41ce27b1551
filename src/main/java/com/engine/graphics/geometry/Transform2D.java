/*
 * Holds a 2D position and rotation and caches the rotation's cosine and sine. The position is
 * stored in the rotated frame: rotatedX and rotatedY turn it back into parent coordinates, while
 * rotateVector and translateLocal convert the other way. combine and concatenate compose a parent
 * with a child, and rotateInPlace and rotateAround change the angle while keeping a chosen point
 * fixed.
 */
package com.engine.graphics.geometry;

public final class Transform2D {
    
    public static final Transform2D IDENTITY = new Transform2D();
    
    public float x;
    public float y;
    /**
     * In degrees. Writing this field directly leaves cos and sin stale; setRotation and
     * addRotation keep them in step.
     */
    public float rotation;
    
    private float cos;
    private float sin;
    
    
    public Transform2D() {
        x = 0f;
        y = 0f;
        rotation = 0f;
        
        cos = 1f;
        sin = 0f;
    }
    
    
    public Transform2D(float x, float y, float degrees) {
        setRotation(degrees);
        // Stores (x, y) un-rotated so that rotatedX and rotatedY give them back: at 90 degrees,
        // (1, 0) is stored as (0, -1).
        rotateVector(x, y);
    }
    
    
    public void reset() {
        x = 0f;
        y = 0f;
        rotation = 0f;
        
        cos = 1f;
        sin = 0f;
    }

    
    public void copyFrom(Transform2D from) {
        x = from.x;
        y = from.y;
        rotation = from.rotation;
        
        cos = from.cos;
        sin = from.sin;
    }
    
    
    /**
     * The result has the rotation a plus b, and its position is a's position plus b's position
     * turned by a's angle. dest must differ from a, because b is copied into dest before a is
     * read.
     */
    public static void combine(Transform2D a, Transform2D b, Transform2D dest) {
        dest.copyFrom(b);
        dest.addRotation(a.rotation);
        dest.translateLocal(a.rotatedX(), a.rotatedY());
    }

    
    public void setRotation(float degrees) {
        rotation = degrees;
        
        float radians = (float) Math.PI / 180f * degrees;
        cos = (float) Math.cos(radians);
        sin = (float) Math.sin(radians);
    }
    
    
    public void addRotation(float degrees) {
        rotation+= degrees;
        
        // The rotation accumulates without wrapping into 0..360.
        float radians = (float) Math.PI / 180f * rotation;
        cos = (float) Math.cos(radians);
        sin = (float) Math.sin(radians);
    }
    
    
    public void translate(float translationX, float translationY) {
        x+= translationX;
        y+= translationY;
    }
    
    
    public void translateLocal(float localX, float localY) {
        x+= cos * localX + sin * localY;
        // Adds (localX, localY) in parent coordinates: the vector is turned back by the angle, so
        // rotatedX grows by exactly localX.
        y+= -sin * localX + cos * localY;
    }
    
    
    public void rotateInPlace(float rotationDelta) {
        // The parent-space position is saved and then stored again under the new angle, so only
        // the orientation changes.
        float oldX = rotatedX();
        float oldY = rotatedY();
        
        addRotation(rotationDelta);
        rotateVector(oldX, oldY);
    }
    

    public void rotateVector(float rotatedX, float rotatedY) {
        x = cos * rotatedX + sin * rotatedY;
        y = -sin * rotatedX + cos * rotatedY;
    }
    
    
    public void rotateAround(float rotationDelta, float originX, float originY) {
        // Shifting by the origin before and after the turn keeps the point at local offset
        // (originX, originY) fixed in parent space while the rest turns around it.
        x+= originX;
        y+= originY;
        
        float oldX = rotatedX();
        float oldY = rotatedY();

        addRotation(rotationDelta);
        rotateVector(oldX, oldY);
        
        x-= originX;
        y-= originY;
    }
    
    
    public void concatenate(Transform2D other) {
        // Gives the same result as combine(other, this, this), but reads this object's values
        // before other is copied in.
        float childRotation = rotation;
        float rotatedX = rotatedX();
        float rotatedY = rotatedY();

        copyFrom(other);
        
        addRotation(childRotation);
        translateLocal(rotatedX, rotatedY);
    }

    
    public float rotatedX() {
        return (cos * x - sin * y);
    }
    
    
    public float rotatedY() {
        return (sin * x + cos * y);
    }
    
    
    
}
