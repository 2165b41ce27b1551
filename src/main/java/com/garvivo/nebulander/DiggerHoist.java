/*
 * Moves a hoist texture up and down at constant speed between two heights taken from the owning
 * SpaceBody, using a two-state ping-pong driven by update. draw places the texture at the current
 * position under the parent transform. getProgress reports where the hoist sits between the two
 * heights.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.geometry.Transform2D;

final class DiggerHoist extends Drawable {
	private Transform2D position;
	private Transform2D transform;
	private TextureRegion model;
	private float minHeight;
	private float maxHeight;
	private float speed;
	private int state;
	
	public DiggerHoist(SpaceBody body, List<TextureRegion> textureList, float scale, float additionalScale) {
		float centerX = body.computeOffsetX(1062);
		minHeight = body.computeOffsetY(627, 123);
		position = new Transform2D(centerX, minHeight, 0);
		this.model = TextureRegion.findScaled("DiggerHoist", textureList, scale);
		this.width = model.width;
		this.height = model.height;
		maxHeight = body.computeOffsetY(492, 123);
		// Distance moved per unit of dt is 30 times additionalScale.
		speed = 30 * additionalScale;
		transform = new Transform2D();
		state = 0;
	}
	
	@Override
	public void release() {
		transform = null;
		model.release();
		model = null;
		position = null;
	}
	
	public void update(float dt) {
        float dist = speed * dt;
		switch (state) {
			case 0:
				// State 0 climbs toward maxHeight and clamps the last step so the hoist lands
				// exactly on it. For example, y 490 with dist 5 and maxHeight 492 moves by only 2,
				// then the state flips to 1. State 1 mirrors this toward minHeight.
				if ((position.y + dist) >= maxHeight) {
					position.translate(0, maxHeight - position.y);
					state = 1;
				}
				else {
					position.translate(0, dist);
				}
				break;
			case 1:
				if ((position.y - dist) <= minHeight) {
					position.translate(0, minHeight - position.y);
					state = 0;;
				}
				else {
					position.translate(0, -dist);
				}
				break;
		}
	}

	@Override
	public void draw(Transform2D parentTransform, GL10 gl) {
		Transform2D.combine(parentTransform, position, transform);
		model.draw(transform, gl);
	}
	
	public float getProgress() {
		// This gives 0 at minHeight and 1 at maxHeight. Because update clamps the position at both
		// ends, the result stays within that range.
		return (position.y - minHeight) / (maxHeight - minHeight);
	}
}
