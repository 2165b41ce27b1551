/*
 * Draws a lateral engine texture that rotates about a pivot, together with an attached ShipEngine
 * arm, placed at an offset from the owning SpaceBody. States 0 to 3 rest at angles 0, 30, -30 and
 * 90. States 4 to 7 turn toward those same angles at 40 per unit of dt, then settle into the
 * matching resting state. raiseEngine and lowerEngine only show or hide the arm, which is animated
 * on every call in any state.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;
import com.engine.graphics.geometry.Transform2D;

final class ShipLateralEngine extends Drawable {
	private Transform2D rootTransform;
	private Transform2D transform;
	private TextureRegion engineModel;
	private float pivotX;
	private float pivotY;
	private ShipEngine arm;
	private Transform2D transform2;
	private int state;
	
	public ShipLateralEngine(SpaceBody body, List<TextureRegion> textureList, float scale, float additionalScale) {
		float offX = body.computeOffsetX(897);
		float offY = body.computeOffsetY(718, 145);
		rootTransform = new Transform2D(offX, offY, 0);
		// The engine texture is scaled by an extra fixed factor on top of the ship scale.
		engineModel = TextureRegion.findScaled("ShipLateralEngine", textureList, scale * 0.6651376146788991f);
		pivotX = engineModel.width * 0.64748201438848920863309352517986f;
		pivotY = engineModel.height * 0.50344827586206896551724137931034f;
		// transform holds the negated pivot, so concatenating it shifts the arm's origin back by
		// the pivot point.
		transform = new Transform2D(-pivotX, -pivotY, 0);
		arm = new ShipEngine(body, textureList, scale, additionalScale, 657, 694, 125, 0.3f);
		transform2 = new Transform2D();
		state = 0;
	}

	@Override
	public void release() {
		transform2 = null;
		arm.release();
		arm = null;
		transform = null;
		engineModel.release();
		engineModel = null;
		rootTransform = null;
	}

	public void animate(float dt, float offset) {
		switch (state) {
			// Each moving case chooses its turn direction from which side of the target the
			// rotation is on. On the last step it shrinks the turn to land exactly on the target.
			// A rotation already equal to the target settles with a zero turn.
			case 4:
			{
				float rotationSpeed = 40 * dt;
				if (rootTransform.rotation >= 0) {
					if ((rootTransform.rotation - rotationSpeed) <= 0) {
						rotationSpeed = rootTransform.rotation - 0.0f;
						state = 0;
					}
					rootTransform.rotateAround(-rotationSpeed, pivotX, pivotY);
				}
				else {
					if ((rootTransform.rotation + rotationSpeed) >= 0) {
						rotationSpeed = 0.0f - rootTransform.rotation;
						state = 0;
					}
					rootTransform.rotateAround(rotationSpeed, pivotX, pivotY);
				}
			} break;
			case 5:
			{
				float rotationSpeed = 40 * dt;
				// For example, at rotation 35 with a step of 8, the target 30 would be passed, so
				// the turn becomes 5 and the state becomes 1.
				if (rootTransform.rotation >= 30.0f) {
					if ((rootTransform.rotation - rotationSpeed) <= 30.0f) {
						rotationSpeed = rootTransform.rotation - 30.0f;
						state = 1;
					}
					rootTransform.rotateAround(-rotationSpeed, pivotX, pivotY);
				}
				else {
					if ((rootTransform.rotation + rotationSpeed) >= 30.0f) {
						rotationSpeed = 30.0f - rootTransform.rotation;
						state = 1;
					}
					rootTransform.rotateAround(rotationSpeed, pivotX, pivotY);
				}

			} break;
			case 6:
			{
				float rotationSpeed = 40 * dt;
				if (rootTransform.rotation >= -30.0f) {
					if ((rootTransform.rotation - rotationSpeed) <= -30.0f) {
						rotationSpeed = rootTransform.rotation - -30.0f;
						state = 2;
					}
					rootTransform.rotateAround(-rotationSpeed, pivotX, pivotY);
				}
				else {
					if ((rootTransform.rotation + rotationSpeed) >= -30.0f) {
						rotationSpeed = -30.0f - rootTransform.rotation;
						state = 2;
					}
					rootTransform.rotateAround(rotationSpeed, pivotX, pivotY);
				}

			} break;
			case 7:
			{
				float rotationSpeed = 40 * dt;
				if (rootTransform.rotation >= 90.0f) {
					if ((rootTransform.rotation - rotationSpeed) <= 90.0f) {
						rotationSpeed = rootTransform.rotation - 90.0f;
						state = 3;
					}
					rootTransform.rotateAround(-rotationSpeed, pivotX, pivotY);
				}
				else {
					if ((rootTransform.rotation + rotationSpeed) >= 90.0f) {
						rotationSpeed = 90.0f - rootTransform.rotation;
						state = 3;
					}
					rootTransform.rotateAround(rotationSpeed, pivotX, pivotY);
				}

			} break;
		}
        // The arm is animated on every call, whatever the rotation state.
        arm.animate(dt, offset);
	}

	@Override
	public void draw(Transform2D parentTransform, GL10 gl) {
		// The arm is drawn first with the pivot shift. transform2 is then recombined without the
		// shift, because concatenate changed it in place. The engine texture is drawn after the
		// arm.
		Transform2D.combine(parentTransform, rootTransform, transform2);
		transform2.concatenate(transform);
        arm.draw(transform2, gl);
        Transform2D.combine(parentTransform, rootTransform, transform2);
        engineModel.draw(transform2, gl);
	}
	
	public void rotateToZero() {
		// A request is ignored only when already resting at that angle. A request made while
		// turning toward another angle redirects the turn at once.
		if (state != 0) state = 4;
	}
	
	public void rotateTo30() {
		if (state != 1) state = 5;
	}

	public void rotateToMinus30() {
		if (state != 2) state = 6;
	}

	public void rotateTo90() {
		if (state != 3) state = 7;
	}
	
	public void raiseEngine() {
		arm.show();
	}
	
	public void lowerEngine() {
		arm.hide();
	}
}
