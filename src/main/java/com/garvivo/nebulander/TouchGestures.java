/*
 * Records gestures from a GestureDetector into volatile fields that the renderer reads and clears
 * on each frame: confirmed single taps and double taps with their position, and flings with a
 * direction angle, distance and speed. A fling sets its flag only when both its distance and its
 * speed reach the minimums. Taps and double taps share tapX and tapY, so the last of them written
 * wins.
 */
package com.garvivo.nebulander;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class TouchGestures extends GestureDetector.SimpleOnGestureListener {
    public final float pixelScale;
    public volatile boolean singleTapped;
    public volatile boolean doubleTapped;
    public volatile float tapX;
    public volatile float tapY;
    public volatile boolean flung;
    public volatile float flingAngle;
    public volatile float flingVelocity;
    public volatile float flingDistance;
    private final float minFlingVelocity;
    private final float minFlingDistance;

    public TouchGestures(Context context) {
        // One divided by the display density; it turns pixel distances into density-independent
        // ones.
        pixelScale = 1.0F / context.getResources().getDisplayMetrics().density;
        minFlingVelocity = 400.0F * pixelScale;
        // With density 2 this is 20, so a 100-pixel swipe, scaled to 50, passes the distance
        // check.
        minFlingDistance = 40.0F * pixelScale;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        doubleTapped = true;
        tapX = ev.getX();
        tapY = ev.getY();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY) {
        // dx is start minus end while dy is end minus start. After the 180-degree shift, a swipe
        // to the right gives 360, to the left 180, down 270 and up 90.
        float dx = from.getX() - to.getX();
        float dy = to.getY() - from.getY();
        float angle = (float) Math.atan2(dy, dx);
        // 57.29578 is degrees per radian, so the result lies in 0 to 360.
        flingAngle = 180.0F + 57.29578F * angle;
        flingDistance = (float) Math.sqrt(dx * dx + dy * dy);
        flingDistance *= pixelScale;
        flingVelocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
        flingVelocity *= pixelScale;

        // A fling below either minimum still overwrites the angle, distance and speed fields but
        // leaves flung unset.
        if (flingDistance >= minFlingDistance && flingVelocity >= minFlingVelocity) {
            flung = true;
        }

        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        singleTapped = true;
        tapX = ev.getX();
        tapY = ev.getY();
        return true;
    }
}
