/*
 * Animates a probe through a cycle: rest (0), a one-frame capture step (1), extension (2) and
 * retraction (3), after which it returns to rest. startExtension only starts a cycle from rest.
 * Phase 1 is advanced by draw, not update, so motion begins on the draw after the request. During
 * phases 2 and 3, extendedTransform holds the full transform captured at that draw, so the parent
 * transform passed to later draws is ignored until the probe is back at rest.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.base.particles.effects.PingPongEffect;
import com.engine.graphics.geometry.Transform2D;

final class DiggerProbe extends Drawable {
	private PingPongEffect probe;
	private Transform2D baseTransform;
	private Transform2D extendedTransform;
	private Transform2D workTransform;
	private float stroke;
	private float extendLimit;
	private float extendSpeed;
	private float retractLimit;
	private float retractSpeed;
	private int phase;
	
	public DiggerProbe(SpaceBody body, List<TextureRegion> textureList, float scale, float additionalScale, float offsetX, float offsetY, float speedUp) {
			TextureRegion probeModel = TextureRegion.findScaled("DiggerProbe", textureList, scale);
			float cx = probeModel.width * 0.5f;
			float cy = probeModel.height * 0.5f;
			this.probe = new PingPongEffect(probeModel, cx, cy, 60, 0, 0, 0, 0);
			this.width = probe.width;
			this.height = probe.height;
			float offX2 = body.computeOffsetX(921);
			float offY2 = body.computeOffsetY(714, 66);
			// The extension travel is one and a half times the probe's width.
			this.extendLimit = probe.width * 1.5f;
			this.extendSpeed = 500 * additionalScale;
			// The retraction length depends only on speedUp, not on the texture size.
			this.retractLimit = 0.5f * speedUp * 1.8181818f;
			this.retractSpeed = 180 * additionalScale;
			this.baseTransform = new Transform2D(offX2, offY2, 0);
			this.extendedTransform = new Transform2D();
			this.workTransform = new Transform2D();
			this.stroke = 0;
			this.phase = 0;
	}

	@Override
	public void release() {
		workTransform = null;
		extendedTransform = null;
		baseTransform = null;
		probe.release();
		probe = null;
	}

	/**
	 * Phases 0 and 1 do nothing here. The effect itself is only advanced during phases 2 and 3.
	 */
	public void update(float dt) {
		float delta = 0;
		float lastPos = 0;
		switch(phase) {
			case 2:
				lastPos = stroke;
				stroke += extendSpeed * dt;
				if (stroke >= extendLimit) {
					// The last extension step is clipped so total leftward travel equals
					// extendLimit exactly. For example, with limit 60 and stroke 50, a step of 20
					// moves only 10. stroke then restarts from 0 to measure the retraction.
					delta = extendLimit - lastPos;
					extendedTransform.translate(-delta, 0);
					stroke = 0;
					phase = 3;
				}
				else {
					delta = stroke - lastPos;
					extendedTransform.translate(-delta, 0);
				}
				probe.update(dt);
				break;
			case 3:
				// Each retraction step moves the probe by -0.85 and -0.66 times the step. The
				// final step is not clipped, because reset discards the accumulated movement and
				// phase 0 rebuilds the position from baseTransform.
				delta = retractSpeed * dt;
				stroke += delta;
				if (stroke >= retractLimit) {
					extendedTransform.reset();
					stroke = 0;
					phase = 0;
				}
				else {
					extendedTransform.translate(-delta * 0.85f, -delta * 0.66f);
				}
				probe.update(dt);
				break;
		}
	}

	@Override
	public void draw(Transform2D parentTransform, GL10 gl) {
		switch (phase) {
			case 0:
				// At rest, extendedTransform has been reset, so the probe follows baseTransform
				// under the current parent.
				workTransform.copyFrom(parentTransform);
				workTransform.concatenate(baseTransform);
				workTransform.concatenate(extendedTransform);
				probe.draw(workTransform, gl);
				break;
			case 1:
				workTransform.copyFrom(parentTransform);
				workTransform.concatenate(baseTransform);
				workTransform.concatenate(extendedTransform);
				// This copies the full combined transform into extendedTransform. From now on,
				// update's translations act on that captured transform directly, and phases 2 and
				// 3 draw it without the parent.
				extendedTransform.copyFrom(workTransform);
				probe.draw(extendedTransform, gl);
				stroke = 0;
				phase = 2;
				break;
			case 2:
			case 3:
				probe.draw(extendedTransform, gl);
				break;
		}
	}
	
	public void startExtension() {
		if (phase == 0) {
			phase = 1;
		}
	}
}
