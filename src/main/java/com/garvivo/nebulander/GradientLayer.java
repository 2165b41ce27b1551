/*
 * Draws one of six gradient textures, repeated side by side across the screen width. The
 * constructor loads regions named SpaceGradient1 to SpaceGradient6, copies each and stretches it
 * vertically by scale times 1.33. setLayerIndex chooses which copy draw uses. draw turns off
 * blending and uses nearest filtering while it tiles, then turns linear filtering and blending
 * back on for the layers drawn after it.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.particles.TextureRegion;

public class GradientLayer extends TranslatedActor {
   
   /**
    * Six stretched copies, indexed by layerIndex; release nulls each one and then the array.
    */
   private TextureRegion[] layers;
   private int layerIndex;
   private Transform2D position;


   public GradientLayer(List assets, float scale, int widthPx, float slideSpeed, float bgDepth)
   {
      super(slideSpeed, bgDepth);
      this.layerIndex = 0;
      this.layers = new TextureRegion[6];

      for(int i = 0; i < 6; ++i) {
         TextureRegion textureRegion = TextureRegion.find("SpaceGradient" + (i + 1), assets);
         this.layers[i] = new TextureRegion(textureRegion);
         this.layers[i].scale(1.0F, scale * 1.33F);
      }
      
      // Label and height are taken from the first gradient only, whichever index is drawn later.
      this.label = this.layers[0].label;
      this.height = this.layers[0].height;
      // width holds the screen width and serves as the tiling limit.
      this.width = (float)widthPx;
      this.position = new Transform2D();

   }
   
   @Override
   public void release()
   {
      this.position = null;
      
      for(int i = 5; i >= 0; --i) {
         this.layers[i].release();
         this.layers[i] = null;
      }

      this.layers = null;
      super.release();
   }

   public void setLayerIndex(int value)
   {
      this.layerIndex = value;
   }
   
   @Override
   public void draw(Transform2D offset, GL10 gl)
   {
      // Copies the actor transform each frame so the tiles follow it; only x is rewritten by the
      // loop.
      this.position.copyFrom(this.getTransform());
      gl.glDisable(GL10.GL_BLEND);
      // These filter settings act on whatever 2D texture is currently bound.
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
      
      // tile the gradient horizontally, overlapping by one pixel
      for(this.position.x = 0.0F; this.position.x < this.width; this.position.x += this.layers[this.layerIndex].width - 1.0F) {
         // Each step moves by the tile width minus one, so a 256-wide tile on a 480-wide screen is
         // drawn at x 0 and x 255, and the loop stops at 510.
         this.layers[this.layerIndex].draw(this.position, gl);
      }
      
      // Restoring linear filtering and blending here matters because later layers draw with the
      // same bound texture and expect blending.
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      gl.glEnable(GL10.GL_BLEND);
   }

}
