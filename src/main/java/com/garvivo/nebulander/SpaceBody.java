/*
 * Abstract base for the scene's central body. Each update eases speed toward speedLevel / 100 and
 * rebuilds transform by concatenating, in order, a sine-driven rotationOffset, a sideways
 * swayOffset, a speed-driven topOffset and a tiltOffset rotated about a pivot. SpaceBackground
 * reads getFadeAmount and getOffset from it to drive the other layers. Subclasses provide
 * setMirrored and render, and can use computeOffsetX and computeOffsetY to map pixel positions to
 * offsets.
 */
package com.garvivo.nebulander;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.particles.Drawable;
import com.engine.math.MathUtils;

public abstract class SpaceBody extends Drawable {
   
   private float originX;
   private float originY;
   private float spanX;
   private float spanY;
   private float amplitudeX;
   private float amplitudeY;
   /**
    * Percent of full speed, set only to 0, 30, 60 or 100 by setSpeedLevel; speed follows it
    * smoothly.
    */
   protected int speedLevel;
   protected float speed;
   private Transform2D topOffset;
   private float minScale;
   private float maxScale;
   private Transform2D swayOffset;
   private float swayAngle;
   private float swayRange;
   private float baseTilt;
   private float tilt;
   private float targetTilt;
   private Transform2D tiltOffset;
   protected float rotation;
   private float rotationX;
   private float rotationZ;
   private Transform2D rotationOffset;
   private float rotationRange;
   private float phase;
   private float rotationWeight;
   private float idleTime;
   protected Transform2D transform;


   public SpaceBody(float width, float height, int originX, int originY, int spanX, int spanY, float topSize, float bottomSize, int screenHeight, float scale)
   {
      this.width = width;
      this.height = height;
      this.originX = originX;
      this.originY = originY;
      this.spanX = spanX;
      this.spanY = spanY;
      // Example: a span of 200 with screenHeight 1150 and scale 1 gives an amplitude of 200; a
      // height of 575 halves it.
      this.amplitudeX = this.spanX * ((float)screenHeight / 1150.0F) * scale;
      this.amplitudeY = this.spanY * ((float)screenHeight / 1150.0F) * scale;
      this.speedLevel = 30;
      this.speed = (float)this.speedLevel / 100.0F;
      this.topOffset = new Transform2D();
      this.minScale = topSize;
      this.maxScale = bottomSize;
      this.swayOffset = new Transform2D();
      this.swayAngle = 0.0F;
      this.swayRange = this.width * 0.75F;
      this.baseTilt = 0.5F;
      this.tilt = this.baseTilt;
      this.targetTilt = this.baseTilt;
      this.rotationOffset = new Transform2D();
      this.rotationRange = this.height * 0.05F;
      this.phase = 0.0F;
      this.rotationWeight = 0.0F;
      this.tiltOffset = new Transform2D();
      this.rotation = 0.0F;
      this.rotationX = this.width * 0.6F;
      this.rotationZ = this.height * 0.5F;
      this.idleTime = 0.0F;
      this.transform = new Transform2D();
   }

   protected float computeOffsetY(int pixelY, int pixelHeight)
   {
      // spanY must be non-zero.
      return this.amplitudeY * ((this.spanY - (float)(pixelY + pixelHeight - this.originY)) / this.spanY);
   }

   @Override
   public void release()
   {
      this.transform = null;
      this.tiltOffset = null;
      this.rotationOffset = null;
      this.swayOffset = null;
      this.topOffset = null;
   }
   
   public void update(float deltaTime)
   {
      float target = (float)this.speedLevel / 100.0F;
      // delta is positive while the body is slowing down; it also picks the rotation direction
      // further down.
      float delta = this.speed - target;
      if(delta < 0.0F) {
         this.speed = MathUtils.lerp(this.speed, target, 0.4F * deltaTime);
      } else {
         this.speed = MathUtils.lerp(target, this.speed, 1.0F - 0.4F * deltaTime);
      }

      // Interpolates from minScale toward maxScale by the fade (1 − speed), so full speed uses
      // minScale.
      this.topOffset.rotateVector(0.0F, MathUtils.lerp(this.minScale, this.maxScale, 1.0F - this.speed));
      float tiltDelta = this.tilt - this.baseTilt;
      float targetDelta = this.targetTilt - this.baseTilt;
      float ratio = 0.0F;
      // Guards the division when targetTilt equals baseTilt; the ratio then stays 0, which is the
      // idle case.
      if(targetDelta > Float.MIN_VALUE || targetDelta < -Float.MIN_VALUE) {
         ratio = tiltDelta / targetDelta;
      }

      if(tiltDelta < 0.0F) {
         ratio = -ratio;
      }
      
      // A ratio beyond ±0.333 pushes the sway toward +1 or −1 at 0.65 × deltaTime and clears the
      // idle timer.
      if(ratio > 0.333F) {
         this.swayAngle = MathUtils.lerp(this.swayAngle, 1.0F, 0.65F * deltaTime);
         this.idleTime = 0.0F;
      } else if(ratio < -0.333F) {
         this.swayAngle = MathUtils.lerp(-1.0F, this.swayAngle, 1.0F - 0.65F * deltaTime);
         this.idleTime = 0.0F;
      } else {
         // ease the sway back to the centre while idle
         this.idleTime += deltaTime;
         // The weight comes from MathUtils.fraction over 1.5 s of idle time, so the return to
         // centre is blended in gradually.
         float weight = MathUtils.fraction(1.5F, this.idleTime);
         float targetAngle;
         if(this.swayAngle < 0.0F) {
            targetAngle = MathUtils.lerp(this.swayAngle, 0.0F, deltaTime * 0.55F);
         } else {
            targetAngle = MathUtils.lerp(0.0F, this.swayAngle, 1.0F - deltaTime * 0.55F);
         }

         this.swayAngle += (targetAngle - this.swayAngle) * weight;
      }

      this.swayOffset.reset();
      this.swayOffset.translate(this.swayRange * this.swayAngle, 0.0F);
      // tilt eases back toward baseTilt from either side at 0.5 × deltaTime.
      if(tiltDelta < 0.0F) {
         this.tilt = MathUtils.lerp(this.tilt, this.baseTilt, deltaTime * 0.5F);
      } else {
         this.tilt = MathUtils.lerp(this.baseTilt, this.tilt, 1.0F - deltaTime * 0.5F);
      }

      // Below 0.9 speed, a gap of more than 0.2 leans the rotation toward +30 while slowing or −30
      // while speeding up; otherwise it relaxes to 0.
      if(this.speed < 0.9F && delta > 0.2F) {
         this.rotation = MathUtils.lerp(this.rotation, 30.0F, deltaTime);
      } else if(this.speed < 0.9F && delta < -0.2F) {
         this.rotation = MathUtils.lerp(-30.0F, this.rotation, 1.0F - deltaTime);
      } else if(this.rotation < 0.0F) {
         this.rotation = MathUtils.lerp(this.rotation, 0.0F, deltaTime);
      } else {
         this.rotation = MathUtils.lerp(0.0F, this.rotation, 1.0F - deltaTime);
      }

      this.tiltOffset.reset();
      // The pivot sits at 60% of the width and half of the height.
      this.tiltOffset.rotateAround(this.rotation, this.rotationX, this.rotationZ);
      // The bob fades out while speed is still changing and fades in once speed is settled at 30
      // or 60; at 0 or 100 the weight is held.
      if(MathUtils.absDifference(this.speed, target) > 0.05F) {
         this.rotationWeight = MathUtils.lerp(this.rotationWeight, 0.0F, deltaTime);
      } else if(this.speedLevel != 0 && this.speedLevel != 100) {
         this.rotationWeight = MathUtils.lerp(this.rotationWeight, 1.0F, deltaTime);
      }

      this.phase += deltaTime;
      // The amplitude is multiplied by speed, so a stopped body does not bob.
      float rotationAngle = MathUtils.sineWave(0.25F, this.phase) * this.rotationRange * this.rotationWeight * this.speed;
      this.rotationOffset.reset();
      this.rotationOffset.translateLocal(0.0F, rotationAngle);
      // Order matters: the bob, sway, top and tilt offsets are combined in this sequence into the
      // transform that subclasses read.
      this.transform.copyFrom(this.rotationOffset);
      this.transform.concatenate(this.swayOffset);
      this.transform.concatenate(this.topOffset);
      this.transform.concatenate(this.tiltOffset);
   }
   
   public void setSpeedLevel(int value)
   {
      // Level 1 and any value outside 0 to 3 give 30.
      switch(value) {
      case 2:
         this.speedLevel = 60;
         break;
      case 3:
         this.speedLevel = 100;
         break;
      case 0:
         this.speedLevel = 0;
         break;
      default:
         this.speedLevel = 30;
      }

   }

   public abstract void setMirrored(boolean mirrored);
   
   public abstract void render();
   
   public void setTiltSpeed(int level)
   {
      // Keeps the old base tilt so the target can stay at it.
      float deg = this.baseTilt;
      switch(level) {
      case 2:
         this.baseTilt = 1.0F;
         break;
      case 3:
         this.baseTilt = 2.0F;
         break;
      case 0:
         this.baseTilt = 0.25F;
         break;
      case 1:
      default:
         this.baseTilt = 0.5F;
      }

      // The target takes the new base only when the body has settled within 0.05 of full speed at
      // level 100.
      if(Math.abs((float)this.speedLevel / 100.0F - this.speed) <= 0.05F && this.speedLevel == 100) {
         this.targetTilt = this.baseTilt;
      } else {
         this.targetTilt = deg;
      }

   }
   
   public float getFadeAmount()
   {
      // 0 at full speed and 1 when stopped; the background uses it for layer progress and the zoom
      // pivot.
      return 1.0F - this.speed;
   }

   protected float computeOffsetX(int pixelX)
   {
      // Zero at originX. spanX must be non-zero.
      return this.amplitudeX * (((float)pixelX - this.originX) / this.spanX);
   }

   public float getOffset()
   {
      // Above 0.95 speed the offset is blended from tilt toward 0.15, with weight (1 − speed) /
      // 0.05: 1 at 0.95, 0.5 at 0.975 and 0 at 1.0, which gives 0.15.
      return this.speed >= 0.95F?MathUtils.lerp(0.15F, this.tilt, (1.0F - this.speed) / 0.05F):this.tilt;
   }

}
