/*
 * Builds a ship from many part objects, all created from the same texture list and positioned
 * through this SpaceBody. Each frame, the parts are driven from the speed, speedLevel and rotation
 * values held by the superclass. For most parts, update issues one command or its opposite every
 * frame based on threshold checks, then advances the part. draw combines the parent transform with
 * this body's transform once and draws every part under it in a fixed order. release frees the
 * parts in reverse order of construction and finishes with the superclass.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.geometry.Transform2D;

public class DiggerShip extends SpaceBody {
	private ExplorerBody body;
	private ShipEngine engine;
	private ExplorerPerimeter perimeter;
	private LandingGear landingGear;
	private ExplorerSpotlight spotlight;
	private ExplorerRadar radar;
	private ShipAstronaut astronaut;
	private ExplorerProbe probe;
	private ExplorerTower tower;
	private SlidingTowerGlass towerGlass;
	private ShipWing wing;
	private Transform2D drawTransform;
    
    public DiggerShip(List<TextureRegion> textureList, int maxSize, float scale, float height800, float height480, float width, float height, int screenWidth, int screenHeight) {
    		super(0.28962818003913894324853228962818f * width, 0.4869565217391304347826086956522f * height, 701, 318, 517, 514, 0.33f * (0.4869565217391304347826086956522f * height),  screenHeight - 0.4869565217391304347826086956522f * height * 1.075f, maxSize, scale);
    		this.body = new ExplorerBody(this, textureList, scale);
    		this.engine = new ShipEngine(this, textureList, scale, height480, 646, 459, 122, 0);
    		this.perimeter = new ExplorerPerimeter(this, textureList, scale);
    		this.landingGear = new LandingGear(this, textureList, "Explorer", scale, height800, 0.85f, 798, 453, 305, 1035, 453, 305);
    		this.spotlight = new ExplorerSpotlight(this, textureList, scale);
    		this.radar = new ExplorerRadar(this, textureList, scale);
    		// The astronaut and the probe read body's size, so body must be constructed before
    		// them.
    		this.astronaut = new ShipAstronaut(this, textureList, scale, height800, height480, body.height, width, height);
    		this.probe = new ExplorerProbe(this, textureList, scale, height800, height480, body.width, width);
    		this.tower = new ExplorerTower(this, textureList, scale);
    		this.towerGlass = new SlidingTowerGlass(this, textureList, "Explorer", scale, 1092, 377, 109, 109, 1100, 477, 0, 140, 80);
    		this.wing = new ShipWing(this, textureList, scale, height480);
    		this.drawTransform = new Transform2D();
    }
    
    @Override
    public void release() {
    		// All parts are released before super.release, so the superclass is cleaned up last.
    		drawTransform = null;
    		wing.release();
    		wing = null;
    		towerGlass.release();
    		towerGlass = null;
    		tower.release();
    		tower = null;
    		probe.release();
    		probe = null;
    		astronaut.release();
    		astronaut = null;
    		radar.release();
    		radar = null;
    		spotlight.release();
    		spotlight = null;
    		landingGear.release();
    		landingGear = null;
    		perimeter.release();
    		perimeter = null;
    		engine.release();
    		engine = null;
    		body.release();
    		body = null;
    		super.release();
    }
    
    @Override
    public void update(float dt) {
    		// super.update runs before anything below reads speed, speedLevel, rotation or
    		// getOffset.
    		super.update(dt);
		// speedLevel 100 maps to 1.0; e.g. speedLevel 50 and speed 0.6 give maxSpeed 0.5 and
		// delta 0.1.
		float maxSpeed = speedLevel / 100.0f;
		float delta = speed - maxSpeed;
		// The engine hides above 0.85 at speedLevel 100 and above 0.9 otherwise. Either show or hide
		// is issued every frame.
		if ((speedLevel == 100 && speed > 0.85f) || (speedLevel != 100 && speed > 0.9f)) engine.hide();
		else engine.show();
		// The offset is read once per frame and shared by the engine and wing animations.
		float offset = getOffset();
		engine.animate(dt, offset);
    		perimeter.update(dt);
    		// The landing gear extends only at level 100 with speed above 0.95. At every other
    		// level it is told to retract.
    		if (speedLevel == 100 && speed > 0.95f) landingGear.extend();
    		else landingGear.retract();
    		landingGear.update(dt);
    		spotlight.update(dt);
    		radar.update(dt);
		// launch fires only while the astronaut is armed, and arm() runs on every other frame.
		// So the astronaut launches once each time speed comes within 0.015 of maxSpeed at level
		// 100.
		if (speedLevel == 100 && Math.abs(maxSpeed - speed) < 0.015f) astronaut.launch();
		else astronaut.arm();
    		astronaut.update(dt);
    		probe.update(dt);
    		// This window (0.03) is twice as wide as the astronaut's (0.015). So any frame that
    		// launches the astronaut also slides the glass right.
    		if (speedLevel == 100 && Math.abs(maxSpeed - speed) < 0.03f) towerGlass.moveRight();
		else towerGlass.moveLeft();
    		towerGlass.update(dt);
    		// At level 100 the wing goes to 90 above 0.8, below the engine's 0.85 threshold. For
    		// example, at speed 0.82 the wing is at 90 while the engine is still shown.
    		if ((speedLevel == 100 && speed > 0.8f) || (speedLevel != 100 && speed > 0.9f)) wing.turnToAngle90();
    		else {
			float turn = 0;
			// A speed error above 0.2 makes the wing react to rotation beyond 0.05. Otherwise
			// rotation must pass 20 before the wing tilts to ±30.
			if (Math.abs(delta) > 0.2f) turn = 0.05f;
			else turn = 20;
			if (rotation > turn) wing.turnToAngle30();
    			else if (rotation < -turn) wing.turnToAngleMinus30();
    			else wing.turnToAngle0();
		}
		// closeWing or openWing is issued every frame, separately from the turn chosen above. At
		// level 100 above 0.98, both turnToAngle90 and closeWing are issued.
		if (speedLevel == 100 && speed > 0.98f) wing.closeWing();
		else wing.openWing();
		wing.animate(dt, offset);
    }
    
    @Override
    public void draw(Transform2D parentTransform, GL10 gl) {
    		// The combined transform is rebuilt on every draw, and every part receives the same
    		// one.
    		drawTransform.copyFrom(parentTransform);
    		drawTransform.concatenate(transform);
		landingGear.draw(drawTransform, gl);
    		tower.draw(drawTransform, gl);
    		spotlight.draw(drawTransform, gl);
    		engine.draw(drawTransform, gl);
    		probe.draw(drawTransform, gl);
    		astronaut.draw(drawTransform, gl);
    		towerGlass.draw(drawTransform, gl);
    		body.draw(drawTransform, gl);
    		perimeter.draw(drawTransform, gl);
    		radar.draw(drawTransform, gl);
    		wing.draw(drawTransform, gl);
    }
    
    @Override
    public void setMirrored(boolean value) {
    		// Only the body is switched. No other part changes.
    		body.setUseSecondBody(value);
    }
    
    @Override
    public void render() {
    		// This only triggers the probe's launch; nothing is drawn here.
    		probe.launch();
    }
}
