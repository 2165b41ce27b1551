package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.geometry.Transform2D;

public class DiggerShip extends SpaceBody {
	private ExplorerBody core;
	private ShipEngine arm;
	private ExplorerPerimeter canopy;
	private LandingGear explorerHatch;
	private ExplorerSpotlight bay;
	private ExplorerRadar door;
	private ShipAstronaut astronaut;
	private ExplorerProbe support;
	private ExplorerTower sensor;
	private SlidingTowerGlass frame;
	private ShipWing rudder;
	private Transform2D transform4;
    
    public DiggerShip(List<TextureRegion> textureList, int shadowType, float scale, float additionalScale, float statsArms, float width, float height, int offsetX, int offsetY) {
    		super(0.28962818003913894324853228962818f * width, 0.4869565217391304347826086956522f * height, 701, 318, 517, 514, 0.33f * (0.4869565217391304347826086956522f * height),  offsetY - 0.4869565217391304347826086956522f * height * 1.075f, shadowType, scale);
    		this.core = new ExplorerBody(this, textureList, scale);
    		this.arm = new ShipEngine(this, textureList, scale, statsArms, 646, 459, 122, 0);
    		this.canopy = new ExplorerPerimeter(this, textureList, scale);
    		this.explorerHatch = new LandingGear(this, textureList, "Explorer", scale, additionalScale, 0.85f, 798, 453, 305, 1035, 453, 305);
    		this.bay = new ExplorerSpotlight(this, textureList, scale);
    		this.door = new ExplorerRadar(this, textureList, scale);
    		this.astronaut = new ShipAstronaut(this, textureList, scale, additionalScale, statsArms, core.height, width, height);
    		this.support = new ExplorerProbe(this, textureList, scale, additionalScale, statsArms, core.width, width);
    		this.sensor = new ExplorerTower(this, textureList, scale);
    		this.frame = new SlidingTowerGlass(this, textureList, "Explorer", scale, 1092, 377, 109, 109, 1100, 477, 0, 140, 80);
    		this.rudder = new ShipWing(this, textureList, scale, statsArms);
    		this.transform4 = new Transform2D();
    }
    
    @Override
    public void release() {
    		transform4 = null;
    		rudder.release();
    		rudder = null;
    		frame.release();
    		frame = null;
    		sensor.release();
    		sensor = null;
    		support.release();
    		support = null;
    		astronaut.release();
    		astronaut = null;
    		door.release();
    		door = null;
    		bay.release();
    		bay = null;
    		explorerHatch.release();
    		explorerHatch = null;
    		canopy.release();
    		canopy = null;
    		arm.release();
    		arm = null;
    		core.release();
    		core = null;
    		// All children are released before the base class.
    		super.release();
    }
    
    @Override
    public void update(float dt) {
    		super.update(dt);
		// speedLevel 100 maps to 1.0; e.g. speedLevel 50 and speed 0.6 give fuelStats 0.5 and
		// delta 0.1.
		float fuelStats = speedLevel / 100.0f;
		float delta = speed - fuelStats;
		// The arm hides above 0.85 at speedLevel 100 and above 0.9 otherwise. Either show or hide
		// is issued every frame.
		if ((speedLevel == 100 && speed > 0.85f) || (speedLevel != 100 && speed > 0.9f)) arm.hide();
		else arm.show();
		float offset = getOffset();
		arm.animate(dt, offset);
    		canopy.update(dt);
    		if (speedLevel == 100 && speed > 0.95f) explorerHatch.extend();
    		else explorerHatch.retract();
    		explorerHatch.update(dt);
    		bay.update(dt);
    		door.update(dt);
		// launch fires only while the astronaut is armed, and arm() runs on every other frame.
		// So the astronaut launches once each time speed comes within 0.015 of fuelStats at level
		// 100.
		if (speedLevel == 100 && Math.abs(fuelStats - speed) < 0.015f) astronaut.launch();
		else astronaut.arm();
    		astronaut.update(dt);
    		support.update(dt);
    		if (speedLevel == 100 && Math.abs(fuelStats - speed) < 0.03f) frame.moveRight();
		else frame.moveLeft();
    		frame.update(dt);
    		// The 90 angle overrides any rotation-based choice.
    		if ((speedLevel == 100 && speed > 0.8f) || (speedLevel != 100 && speed > 0.9f)) rudder.turnToAngle90();
    		else {
			float turn = 0;
			// A speed error above 0.2 makes the rudder react to rotation beyond 0.05. Otherwise
			// rotation must pass 20 before the rudder tilts to ±30.
			if (Math.abs(delta) > 0.2f) turn = 0.05f;
			else turn = 20;
			if (rotation > turn) rudder.turnToAngle30();
    			else if (rotation < -turn) rudder.turnToAngleMinus30();
    			else rudder.turnToAngle0();
		}
		if (speedLevel == 100 && speed > 0.98f) rudder.closeWing();
		else rudder.openWing();
		rudder.animate(dt, offset);
    }
    
    @Override
    public void draw(Transform2D parentTransform, GL10 gl) {
    		// Applies the parent transform, then this body's own transform. Every part is drawn
    		// relative to the result.
    		transform4.copyFrom(parentTransform);
    		transform4.concatenate(transform);
		// The call order is the stacking order: later parts cover earlier ones.
		explorerHatch.draw(transform4, gl);
    		sensor.draw(transform4, gl);
    		bay.draw(transform4, gl);
    		arm.draw(transform4, gl);
    		support.draw(transform4, gl);
    		astronaut.draw(transform4, gl);
    		frame.draw(transform4, gl);
    		core.draw(transform4, gl);
    		canopy.draw(transform4, gl);
    		door.draw(transform4, gl);
    		rudder.draw(transform4, gl);
    }
    
    @Override
    public void setMirrored(boolean value) {
    		// Only the core's body is switched. No other part changes.
    		core.setUseSecondBody(value);
    }
    
    @Override
    public void render() {
    		support.launch();
    }
}
