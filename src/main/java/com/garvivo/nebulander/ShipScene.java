/*
 * Assembles the digger ship from its parts and drives them each frame from the SpaceBody speed
 * state. Update runs the base update first, then compares speed with speedLevel / 100 to pick a
 * command for each part before updating it. The commands cover engine show or hide, gear extend or
 * retract, astronaut launch or arm, tower glass direction, and lateral engine angle and height.
 * The digger arm is triggered by hoist progress instead. Draw concatenates the scene transform
 * once and draws the parts in a fixed order. render starts the probe extension and setMirrored
 * swaps the hull body.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;

public class ShipScene extends SpaceBody {

    private DiggerBody hull;
    private ShipEngine engine;
    private DiggerPerimeterLights perimeterLights;
    private LandingGear landingGear;
    private DiggerPiston piston;
    private Astronaut astronaut;
    private DiggerProbe probe;
    private DiggerBeacon beacon;
    private SlidingTowerGlass towerGlass;
    private DiggerHoist hoist;
    private DiggerArm diggerArm;
    private ShipLateralEngine lateralEngine;
    private Transform2D drawTransform;

    public ShipScene(List models, int maxSize, float scale, float height800, float height480, float width, float canvasHeight, int screenWidth, int screenHeight) {
        super(0.28962818f * width, 0.5217391f * canvasHeight, 715, 297, 508, 532, 0.425f * (0.5217391f * canvasHeight), screenHeight - 0.5217391f * canvasHeight * 0.98f, maxSize, scale);
        hull = new DiggerBody(this, models, scale);
        engine = new ShipEngine(this, models, scale, height480, 760.0f, 537.0f, 126.0f, 0.0f);
        perimeterLights = new DiggerPerimeterLights(this, models, scale);
        landingGear = new LandingGear(this, models, "Digger", scale, height800, 0.95f, 867, 507, 298, 1034, 507, 298);
        piston = new DiggerPiston(this, models, scale);
        // Uses hull.height for both dropY and shiftX, so the hull must be built before the
        // astronaut. The probe reads hull.width the same way.
        astronaut = new Astronaut(this, models, scale, height800, height480, hull.height, hull.height, width, canvasHeight);
        probe = new DiggerProbe(this, models, scale, height800, height480, hull.width, width);
        beacon = new DiggerBeacon(this, models, scale);
        towerGlass = new SlidingTowerGlass(this, models, "Digger", scale, 1094, 307, 125, 142, 1114.0f, 332.0f, 0.0f, 100.0f, 80.0f);
        hoist = new DiggerHoist(this, models, scale, height800);
        diggerArm = new DiggerArm(this, models, scale);
        lateralEngine = new ShipLateralEngine(this, models, scale, height480);
        drawTransform = new Transform2D();
    }

    @Override
    public void release() {
        // Releases the parts in reverse order of construction, then the base.
        drawTransform = null;
        lateralEngine.release();
        lateralEngine = null;
        diggerArm.release();
        diggerArm = null;
        hoist.release();
        hoist = null;
        towerGlass.release();
        towerGlass = null;
        beacon.release();
        beacon = null;
        probe.release();
        probe = null;
        astronaut.release();
        astronaut = null;
        piston.release();
        piston = null;
        landingGear.release();
        landingGear = null;
        perimeterLights.release();
        perimeterLights = null;
        engine.release();
        engine = null;
        hull.release();
        hull = null;
        super.release();
    }

    @Override
    public void update(float timeSlice) {
        super.update(timeSlice);
        // For example, speedLevel 60 gives maxSpeed 0.6, and speed 0.7 then gives a speedDelta of
        // 0.1.
        final float maxSpeed = (speedLevel / 100.0f);
        final float speedDelta = (speed - maxSpeed);
        // Thresholds for full level: the lateral engine turns at 0.8, engine hides at 0.85, gear
        // extends at 0.95 and engine lowers at 0.98. Other levels use 0.9.
        if ((speedLevel == 100 && speed > 0.85f) || (speedLevel != 100 && speed > 0.9f)) {
          engine.hide();
        }
        else {
          engine.show();
        }
        // Shared by the main and lateral engines so their animation speeds stay in step.
        final float intensity = getOffset();
        engine.animate(timeSlice, intensity);
        perimeterLights.update(timeSlice);
        if (speedLevel == 100 && speed > 0.95f) {
          landingGear.extend();
        }
        else {
          landingGear.retract();
        }
        landingGear.update(timeSlice);
        piston.update(timeSlice);
        beacon.update(timeSlice);
        // Launches only at full level with speed within 0.015 of 1.0. On any other frame arm
        // resets the latch, so another launch needs speed to leave this window first.
        if (speedLevel == 100 && Math.abs(maxSpeed - speed) < 0.015f) {
          astronaut.launch();
        }
        else {
          astronaut.arm();
        }
        astronaut.update(timeSlice);
        probe.update(timeSlice);
        // Wider window than the astronaut's, so at full level the glass starts moving right from
        // speed 0.97, while launch waits for 0.985.
        if (speedLevel == 100 && Math.abs(maxSpeed - speed) < 0.03f) {
          towerGlass.moveRight();
        }
        else {
          towerGlass.moveLeft();
        }
        towerGlass.update(timeSlice);
        hoist.update(timeSlice);
        // Triggers while hoist progress is between 0.83 and 0.97. startSwing ignores repeats
        // during a swing.
        if (Math.abs(hoist.getProgress() - 0.90f) <= 0.07f) {
          diggerArm.startSwing();
        }
        diggerArm.update(timeSlice);
        if ((speedLevel == 100 && speed > 0.8f) || (speedLevel != 100 && speed > 0.9f)) {
          lateralEngine.rotateTo90();
        }
        else {
          // The lateral engine tilts only past ±20 of rotation, but past ±0.05 while speed is more
          // than 0.2 away from maxSpeed.
          float velocityThreshold = 20.0f;
          // For example, speedDelta 0.3 sets the threshold to 0.05, so a rotation of 0.1 already
          // calls rotateTo30.
          if (Math.abs(speedDelta) > 0.2f) {
              velocityThreshold = 0.05f;
          }
          if (rotation > velocityThreshold) {
              lateralEngine.rotateTo30();
          }
          else if (rotation < -1 * velocityThreshold) {
              lateralEngine.rotateToMinus30();
          }
          else {
              lateralEngine.rotateToZero();
          }
        }
        if (speedLevel == 100 && speed > 0.98f) {
          lateralEngine.lowerEngine();
        }
        else {
          lateralEngine.raiseEngine();
        }
        lateralEngine.animate(timeSlice, intensity);
    }

    @Override
    public void draw(Transform2D worldTransform, GL10 gl) {
        // The scene transform is applied once here and shared by all parts. Parts drawn later in
        // this list come after earlier ones.
        drawTransform.copyFrom(worldTransform);
        drawTransform.concatenate(transform);
        landingGear.draw(drawTransform, gl);
        engine.draw(drawTransform, gl);
        probe.draw(drawTransform, gl);
        astronaut.draw(drawTransform, gl);
        towerGlass.draw(drawTransform, gl);
        piston.draw(drawTransform, gl);
        hull.draw(drawTransform, gl);
        hoist.draw(drawTransform, gl);
        beacon.draw(drawTransform, gl);
        perimeterLights.draw(drawTransform, gl);
        diggerArm.draw(drawTransform, gl);
        lateralEngine.draw(drawTransform, gl);
    }

    @Override
    public void setMirrored(boolean value) {
        hull.setUseBody2(value);
    }

    @Override
    public void render() {
        probe.startExtension();
    }

}
