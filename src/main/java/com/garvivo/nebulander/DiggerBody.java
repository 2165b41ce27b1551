/*
 * Draws one of two body textures at the parent transform, then draws a front-light texture at a
 * fixed offset taken from the owning SpaceBody. setUseBody2 picks which body texture draw uses.
 * The transform field is reused scratch space for the light's combined transform.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.geometry.Transform2D;

final class DiggerBody extends Drawable {
	private Transform2D offset;
	private Transform2D transform;
	private TextureRegion frontLight;
	private TextureRegion bodyA;
	private TextureRegion bodyB;
	private boolean useBody2;
	
	public DiggerBody(SpaceBody body, List<TextureRegion> textureList, float scale) {
		this.transform = new Transform2D();
		this.bodyA = TextureRegion.findScaled("DiggerBody1", textureList, scale);
		this.bodyB = TextureRegion.findScaled("DiggerBody2", textureList, scale);
		// The reported size always follows bodyA, even while bodyB is the one being drawn.
		this.width = bodyA.width;
		this.height = bodyA.height;
		float offX = body.computeOffsetX(1215);
		float offY = body.computeOffsetY(427, 103);
		this.offset = new Transform2D(offX, offY, 0);
		this.frontLight = TextureRegion.findScaled("DiggerFrontLight", textureList, scale);
		this.useBody2 = false;
	}
	
	@Override
	public void release() {
		frontLight.release();
		frontLight = null;
		offset = null;
		bodyB.release();
		bodyB = null;
		bodyA.release();
		bodyA = null;
		this.transform = null;
	}
	
	@Override
	public void draw(Transform2D parentTransform, GL10 gl) {
		if (useBody2) bodyB.draw(parentTransform, gl);
		else bodyA.draw(parentTransform, gl);
		// Only the light gets the offset. The body is drawn with the parent transform unchanged,
		// and the light is drawn after it.
		Transform2D.combine(parentTransform, offset, transform);
		frontLight.draw(transform, gl);
	}
	
	public void setUseBody2(boolean value) {
		this.useBody2 = value;
	}
}
