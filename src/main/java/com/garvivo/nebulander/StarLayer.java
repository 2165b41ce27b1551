/*
 * Wraps a GravityEmitter of star particles, configured once for portrait or landscape screens. The
 * constructor builds the emitter and runs it ahead so the field is already populated. update
 * advances the emitter by the time it is given, which SpaceBackground has already scaled by the
 * body's offset. draw renders it with the layer's own transform.
 */
package com.garvivo.nebulander;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.base.Color;
import com.a.graphics.particles.GravityEmitter;
import com.a.graphics.particles.TextureRegion;

public class StarLayer extends TranslatedActor {
   
   private GravityEmitter starField;


   public StarLayer(TextureRegion starTexture, int widthPx, int heightPx, float scale, float slideSpeed, float bgDepth)
   {
      super(slideSpeed, bgDepth);
      this.label = "stars";
      this.width = (float)widthPx;
      this.height = (float)heightPx;
      this.starField = this.createStarField(starTexture, scale, widthPx, heightPx);

      // pre-warm so the screen starts filled with stars
      for(int i = 0; i < 120; ++i) {
         // 120 × 0.33 s ≈ 39.6 s of simulation, more than the 9 s or 18 s particle life set in
         // createStarField.
         this.starField.update(0.33F);
      }

   }

   private GravityEmitter createStarField(TextureRegion starTexture, float scale, int widthPx, int heightPx)
   {
      boolean portrait = false;
      // A square screen counts as portrait.
      if(heightPx >= widthPx) {
         portrait = true;
      }
      
      // Portrait uses 100 particles and landscape 160.
      short particleCount;
      if(portrait) {
         particleCount = 100;
      } else {
         particleCount = 160;
      }

      GravityEmitter emitter = new GravityEmitter(particleCount, starTexture);
      emitter.setScale(scale);
      emitter.setDuration(-1.0F);
      emitter.setDrawMode(0);
      float size = 11.0F * scale;
      // The first value is the width plus one star size, for example 480 + 11 = 491 at scale 1.
      emitter.setSpawn((float)widthPx + size, 0.0F, 1.1F * (float)heightPx, 0.5F * (float)heightPx);
      if(portrait) {
         // Portrait stars have half the landscape life, larger sizes and a higher speed.
         emitter.setLife(9.0F, 0.0F);
         emitter.setSize(5.0F, 6.0F, 5.0F, 6.0F);
         emitter.setSpeed(59.0F, 12.8F);
      } else {
         emitter.setLife(18.0F, 0.0F);
         emitter.setSize(4.0F, 5.0F, 4.0F, 5.0F);
         emitter.setSpeed(52.0F, 6.0F);
      }

      // Four colour arguments are set; the three emitter settings that follow it are zero.
      emitter.setColors(new Color(1.0F, 1.0F, 1.0F, 1.0F), new Color(0.0F, 0.0F, 0.0F, 0.0F), new Color(0.1F, 1.0F, 1.0F, 1.0F), new Color(0.0F, 0.0F, 0.0F, 0.0F));
      emitter.setBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
      emitter.setAngle(180.0F, 0.0F);
      emitter.setGravity(0.0F, 0.0F);
      emitter.setRadialAccel(0.0F, 0.0F);
      emitter.setTangentialAccel(0.0F, 0.0F);
      return emitter;
   }
   
   @Override
   public void release()
   {
      this.starField.release();
      this.starField = null;
      super.release();
   }

   public void update(float deltaTime)
   {
      this.starField.update(deltaTime);
   }
   
   @Override
   public void draw(Transform2D offset, GL10 gl)
   {
      // The offset argument is ignored in favour of this layer's transform.
      this.starField.draw(this.getTransform(), gl);
   }

}
