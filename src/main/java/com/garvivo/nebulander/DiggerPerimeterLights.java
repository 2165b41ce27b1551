/*
 * Draws one shared light emitter at seven fixed corner positions and draws two window textures,
 * all placed from offsets supplied by the owning SpaceBody. update advances both emitter groups
 * once per frame. draw stamps the same lightRing again under each corner's combined transform, so
 * all seven lights show the same animation state. The transform field is scratch space that is
 * rewritten before each corner is drawn.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.base.particles.effects.EmitterGroup;
import com.engine.graphics.geometry.Transform2D;

final class DiggerPerimeterLights extends Drawable {
	private Transform2D lightCorner1;
	private Transform2D lightCorner2;
	private Transform2D lightCorner3;
	private Transform2D lightCorner4;
	private Transform2D lightCorner5;
	private Transform2D lightCorner6;
	private Transform2D lightCorner7;
	private EmitterGroup lightRing;
	private EmitterGroup windows;
	private Transform2D transform;
	
	public DiggerPerimeterLights(SpaceBody body, List<TextureRegion> textureList, float scale) {
		this.lightRing = new EmitterGroup(2, 1, 1);
		TextureRegion light = TextureRegion.findScaled("DiggerPerimeterLight", textureList, scale);
		// The light entry sits at a default transform, so each corner transform alone decides
		// where a light appears.
		lightRing.addEntry(light, new Transform2D(), 1);
		// Every corner offset is shifted back by half the light's width and height. This makes
		// each computed body point fall in the middle of the light texture rather than at its
		// origin.
		float hw = light.width * 0.5f;
		float hh = light.height * 0.5f;
		float offX = body.computeOffsetX(727) - hw;
		float offY = body.computeOffsetY(481, 0) - hh;
		this.lightCorner1 = new Transform2D(offX, offY, 0);
		offX = body.computeOffsetX(727) - hw;
		offY = body.computeOffsetY(398, 0) - hh;
		this.lightCorner2 = new Transform2D(offX, offY, 0);
		offX = body.computeOffsetX(824) - hw;
		offY = body.computeOffsetY(424, 0) - hh;
		this.lightCorner3 = new Transform2D(offX, offY, 0);
		offX = body.computeOffsetX(1019) - hw;
		offY = body.computeOffsetY(406, 0) - hh;
		this.lightCorner4 = new Transform2D(offX, offY, 0);
		offX = body.computeOffsetX(1201) - hw;
		offY = body.computeOffsetY(790, 0) - hh;
		this.lightCorner5 = new Transform2D(offX, offY, 0);
		offX = body.computeOffsetX(1088) - hw;
		offY = body.computeOffsetY(817, 0) - hh;
		this.lightCorner6 = new Transform2D(offX, offY, 0);
		offX = body.computeOffsetX(833) - hw;
		offY = body.computeOffsetY(724, 0) - hh;
		this.lightCorner7 = new Transform2D(offX, offY, 0);
		// Unlike the lights, each window texture keeps its own offset transform inside the group.
		// The group is therefore drawn once under the parent transform.
		this.windows = new EmitterGroup(32, 10, 2);
		float offX1 = body.computeOffsetX(1003);
		float offY1 = body.computeOffsetY(432, 35);
		Transform2D transform1 = new Transform2D(offX1, offY1, 0);
		TextureRegion windows1 = TextureRegion.findScaled("DiggerWindows1", textureList, scale);
		windows.addEntry(windows1, transform1, -6);
		float offX2 = body.computeOffsetX(1002);
		float offY2 = body.computeOffsetY(548, 45);
		Transform2D transform2 = new Transform2D(offX2, offY2, 0);
		TextureRegion windows2 = TextureRegion.findScaled("DiggerWindows2", textureList, scale);
		windows.addEntry(windows2, transform2, -5121);
		transform = new Transform2D();
	}

	@Override
	public void release() {
		transform = null;
		windows.release();
		windows = null;
		lightCorner7 = null;
		lightCorner6 = null;
		lightCorner5 = null;
		lightCorner4 = null;
		lightCorner3 = null;
		lightCorner2 = null;
		lightCorner1 = null;
		lightRing.release();
		lightRing = null;
	}

	/**
	 * Each group advances once per frame, no matter how many times lightRing is drawn.
	 */
	public void update(float dt) {
		lightRing.update(dt);
		windows.update(dt);
	}

	@Override
	public void draw(Transform2D parentTransform, GL10 gl) {
		// The scratch transform must be recombined right before each lightRing draw. Each draw
		// reads whatever the last combine wrote, so reordering these pairs would put lights at the
		// wrong corners.
		Transform2D.combine(parentTransform, lightCorner1, transform);
		lightRing.draw(transform, gl);
		Transform2D.combine(parentTransform, lightCorner2, transform);
		lightRing.draw(transform, gl);
		Transform2D.combine(parentTransform, lightCorner3, transform);
		lightRing.draw(transform, gl);
		Transform2D.combine(parentTransform, lightCorner4, transform);
		lightRing.draw(transform, gl);
		Transform2D.combine(parentTransform, lightCorner5, transform);
		lightRing.draw(transform, gl);
		Transform2D.combine(parentTransform, lightCorner6, transform);
		lightRing.draw(transform, gl);
		Transform2D.combine(parentTransform, lightCorner7, transform);
		lightRing.draw(transform, gl);
		// The windows are drawn after all seven lights.
		windows.draw(parentTransform, gl);
	}
}
