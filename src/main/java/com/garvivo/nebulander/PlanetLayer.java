/*
 * Shows one drifting planet sprite at a time, chosen from four sprites by a bitmask of enabled
 * planets. update advances only the current sprite. After it has completed a cycle, update resets
 * it and selectNext moves to the next enabled bit, wrapping around. setEnabledMask resets every
 * sprite and starts again from the lowest enabled bit. A currentIndex of -1 means nothing is
 * enabled, and update and draw then do nothing.
 */
package com.garvivo.nebulander;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.particles.Drawable;
import com.engine.graphics.base.particles.effects.DriftingSprite;

public class PlanetLayer extends TranslatedActor {
   
   private DriftingSprite[] planets;
   private int currentIndex;
   /**
    * Bit i enables planets[i]; starting at 1 enables only the first planet until setEnabledMask is
    * called.
    */
   private int enabledMask;


   public PlanetLayer(Drawable mars, Drawable saturn, Drawable ice, Drawable vulcan, int widthPx, int heightPx, float scale, float slideSpeed, float bgDepth)
   {
      super(slideSpeed, bgDepth);
      this.label = "planet";
      this.width = mars.width;
      this.height = mars.height;
      this.planets = new DriftingSprite[4];
      this.planets[0] = new DriftingSprite(mars, scale, 100.0F, 0.0F, widthPx, -mars.width, heightPx, heightPx, 0.0F, 3.0F);
      this.planets[1] = new DriftingSprite(saturn, scale, 100.0F, 0.0F, widthPx, -saturn.width, heightPx, heightPx, 0.0F, 3.0F);
      this.planets[2] = new DriftingSprite(ice, scale, 100.0F, 0.0F, widthPx, -ice.width, heightPx, heightPx, 0.0F, 3.0F);
      this.planets[3] = new DriftingSprite(vulcan, scale, 100.0F, 0.0F, widthPx, -vulcan.width, heightPx, heightPx, 0.0F, 3.0F);
      this.currentIndex = 0;
      this.enabledMask = 1;
   }

   private boolean isEnabled(int index)
   {
      // At index 4 the selection loops call this before their bound check; it only shifts the mask
      // and reads no array slot.
      return (this.enabledMask & 1 << index) != 0;
   }

   private void selectFirst()
   {
      this.currentIndex = 0;

      // Stops at the lowest enabled bit, for example mask 0b0110 gives index 1.
      while(!this.isEnabled(this.currentIndex) && this.currentIndex < 4) {
         ++this.currentIndex;
      }

      // A mask with none of bits 0 to 3 set ends here, so nothing is shown.
      if(this.currentIndex >= 4) {
         this.currentIndex = -1;
      }

   }
   
   private void selectNext()
   {
      int oldIndex = this.currentIndex;
      ++this.currentIndex;

      // Example: mask 0b0101 at index 2 skips 3, reaches 4 and wraps below.
      while(!this.isEnabled(this.currentIndex) && this.currentIndex < 4) {
         ++this.currentIndex;
      }

      // wrap around and search up to the previous planet
      if(this.currentIndex >= 4) {
         this.currentIndex = 0;

         // After wrapping, the search stops at oldIndex, so when only the current planet is
         // enabled, for example mask 0b0100 at index 2, that planet is shown again.
         while(!this.isEnabled(this.currentIndex) && this.currentIndex < oldIndex) {
            ++this.currentIndex;
         }
      }

   }

   @Override
   public void release()
   {
      for(int Ln = 3; Ln >= 0; --Ln) {
         this.planets[Ln].release();
         this.planets[Ln] = null;
      }

      this.planets = null;
      super.release();
   }
   
   public void update(float deltaTime, float wind)
   {
      if(this.currentIndex >= 0) {
         this.planets[this.currentIndex].updateScaled(deltaTime, wind);
         if(this.planets[this.currentIndex].getCycles() > 0) {
            // The reset comes before the switch, so the finished sprite starts from the beginning
            // the next time it is chosen.
            this.planets[this.currentIndex].reset();
            this.selectNext();
         }
      }

   }
   
   public void setEnabledMask(int value)
   {
      for(int Ln = 0; Ln < 4; ++Ln) {
         // Resets every sprite, so whichever planet selectFirst picks starts its pass fresh.
         this.planets[Ln].reset();
      }

      this.enabledMask = value;
      this.selectFirst();
   }

   @Override
   public void draw(Transform2D offset, GL10 gl)
   {
      if(this.currentIndex >= 0) {
         // Ignores the offset argument and draws with the layer's own transform.
         this.planets[this.currentIndex].draw(this.getTransform(), gl);
      }

   }

}
