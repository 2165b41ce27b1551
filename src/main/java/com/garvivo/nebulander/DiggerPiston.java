/*
 * Runs a PingPongEffect on the piston texture, anchored at an origin taken from the owning
 * SpaceBody. update advances the effect. draw combines the parent transform with the origin into a
 * reused scratch transform and then draws the effect.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.base.particles.effects.PingPongEffect;
import com.engine.graphics.geometry.Transform2D;

final class DiggerPiston extends Drawable {
	private PingPongEffect piston;
	private Transform2D origin;
	private Transform2D transform;
	
	public DiggerPiston(SpaceBody body, List<TextureRegion> textureList, float scale) {
		float offX = body.computeOffsetX(918);
		float offY = body.computeOffsetY(367, 72);
		origin = new Transform2D(offX, offY, 0);
		transform = new Transform2D();
		TextureRegion pistonModel = TextureRegion.findScaled("DiggerPiston", textureList, scale);
		// The effect's centre point is a fixed fraction of the texture's width and height, so it
		// scales together with the texture.
		float xc = pistonModel.width * 0.92473118279569892473118279569892f;
		float yc = pistonModel.height * 0.11111111111111111111111111111111f;
		piston = new PingPongEffect(pistonModel, xc, yc, 80, 0, 30, 2.5f, 0);
	}

	@Override
	public void release() {
		piston.release();
		piston = null;
		transform = null;
		origin = null;
	}

	public void update(float dt) {
		piston.update(dt);
	}

	@Override
	public void draw(Transform2D parentTransform, GL10 gl) {
		Transform2D.combine(parentTransform, origin, transform);
		piston.draw(transform, gl);
	}
}
