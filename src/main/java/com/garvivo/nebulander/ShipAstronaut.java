/*
 * Loops an astronaut animation. State 0 slides it along y up to slideDistance, and it then waits
 * in state 1. launch moves it to state 2, which draw consumes in one frame by capturing the world
 * transform into pivot. State 3 walks the astronaut with a particle blob attached, state 4 carries
 * it back, and the cycle restarts at 0. armed makes launch fire once until arm is called again. In
 * states 0 and 1 the sprite follows the parent each frame. In states 3 and 4 it is drawn from the
 * captured pivot and the parent is ignored.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.base.Color;
import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.GravityEmitter;
import com.a.graphics.particles.ParticleEmitter;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.geometry.Transform2D;

final class ShipAstronaut extends Drawable {
	private TextureRegion astronautModel;
	private float slideDistance;
	private float slideSpeed;
	private float armLength;
	private float walkSpeed;
	private float launchDistance;
	private float returnSpeed;
	private Transform2D basePosition;
	private Transform2D pivot;
	private Transform2D scratch;
	private Transform2D offset;
	private ParticleEmitter blob;
	private float timer;
	private boolean armed;
	private int state;
	
	/**
	 * sliding scales all three speeds, walking scales the blob emitter, offsetX sets slideDistance
	 * and offsetY sets launchDistance.
	 */
	public ShipAstronaut(SpaceBody body, List<TextureRegion> textureList, float scale, float sliding, float walking, float offsetX, float offsetY, float offsetY2) {
		astronautModel = TextureRegion.findScaled("ShipAstronaut", textureList, scale);
		this.width = astronautModel.width;
		this.height = astronautModel.height;
		float offX = body.computeOffsetX(1075);
		float offY = body.computeOffsetY(466, 123);
		this.slideDistance = offsetX * 0.14202334630350194552529182879377f;
		this.slideSpeed = 150 * sliding;
		this.armLength = astronautModel.width * 1.2f;
		this.walkSpeed = 600 * sliding;
		this.launchDistance = 0.5f * offsetY * 1.8181818f;
		this.returnSpeed = 200 * sliding;
		this.basePosition = new Transform2D(offX, offY, 0);
		this.pivot = new Transform2D();
		this.scratch = new Transform2D();
		float offX2 = astronautModel.width * 0.4f;
		float offY2 = astronautModel.height * 0.25f;
		this.offset = new Transform2D(offX2, offY2, 0);
		this.blob = createBlob(TextureRegion.findScaled("Blob2", textureList, scale), walking);
		this.armed = true;
		this.timer = 0;
		this.state =  0;
	}
	
	private GravityEmitter createBlob(TextureRegion blobTextureRegion, float scale) {
		GravityEmitter emitter = new GravityEmitter(12, blobTextureRegion);
		emitter.setScale(scale);
		emitter.setDuration(-1);
		emitter.setDrawMode(1);
		emitter.setSpawn(0, 4, 0, 0);
		emitter.setLife(1, 0);
		emitter.setSize(8, 0, 4, 3);
		emitter.setSpeed(15, 8);
		emitter.setColors(new Color(1, 1, 1, 1), new Color(0, 0, 0, 0), new Color(0, 1, 1, 1), new Color(0, 0, 0, 0));
		// GL_ONE, GL_ONE blending adds the particle colours onto what is already drawn.
		emitter.setBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
		emitter.setAngle(227, 32);
		emitter.setGravity(0, -70);
		emitter.setRadialAccel(0, 0);
		emitter.setTangentialAccel(0, 0);
		return emitter;
	}
	
	@Override
	public void release() {
		offset = null;
		blob.release();
		blob = null;
		scratch = null;
		pivot = null;
		basePosition = null;
		astronautModel.release();
		astronautModel = null;
	}
	
	/**
	 * States 1 and 2 do nothing here. The blob only advances during states 3 and 4.
	 */
	public void update(float dt) {
		switch (state) {
			case 0:
				timer += slideSpeed * dt;
				// timer is clamped so the slide ends exactly at slideDistance.
				if (timer >= slideDistance) {
					timer = slideDistance;
					state = 1;
				}
				// pivot is rebuilt from reset every frame in this state, so it always equals a
				// pure y offset of timer. This also discards any drift left over from state 4.
				pivot.reset();
				pivot.translate(0, timer);
				break;
			case 3:
				float dist1 = 0;
				float mark = timer;
				timer += walkSpeed * dt;
				dist1 = timer - mark;
				// The last walk step is clipped so total travel is armLength. For example,
				// armLength 48 and timer 40 with a step of 12 gives dist1 8. Each step moves x by
				// a quarter of the y movement.
				if (timer >= armLength) {
					dist1 = armLength - mark;
					timer = 0;
					state = 4;
				}
				pivot.translate(0.25f * dist1, dist1);
				blob.update(dt);
				break;
			case 4:
			    float dist2 = returnSpeed * dt;
				timer += dist2;
				// The return is not clipped, so the last step may overshoot launchDistance. State
				// 0 then resets pivot anyway.
				if (timer >= launchDistance) {
					timer = 0;
					state = 0;
				}
				pivot.translate(dist2, 0.333f * dist2);
				blob.update(dt);
				break;
		}
	}

	@Override
	public void draw(Transform2D parentTransform, GL10 gl) {
		switch (state) {
			case 0:
			case 1:
				scratch.copyFrom(parentTransform);
				scratch.concatenate(basePosition);
				scratch.concatenate(pivot);
				astronautModel.draw(scratch, gl);
				break;
			case 2:
				scratch.copyFrom(parentTransform);
				scratch.concatenate(basePosition);
				scratch.concatenate(pivot);
				// pivot becomes the full world transform here, so update's later translations move
				// the astronaut directly. scratch then places the blob at offset from the
				// astronaut.
				pivot.copyFrom(scratch);
				Transform2D.combine(pivot, offset, scratch);
				blob.draw(scratch, gl);
				astronautModel.draw(pivot, gl);
				// timer restarts so the walk in state 3 measures its distance from 0.
				timer = 0;
				state = 3;
				break;
			case 3:
			case 4:
				Transform2D.combine(pivot, offset, scratch);
				blob.draw(scratch, gl);
				astronautModel.draw(pivot, gl);
				break;
		}
	}
	
	public void launch() {
		// A launch is accepted only while the astronaut is waiting in state 1 and still armed. arm
		// must be called in between to allow the next launch.
		if (armed == true && state == 1) {
			armed = false;
			state = 2;
		}
	}
	
	public void arm() {
		this.armed = true;
	}
}
