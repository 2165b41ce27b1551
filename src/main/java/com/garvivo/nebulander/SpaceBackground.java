/*
 * Builds and composes the whole space scene: a gradient, stars, planets, three asteroid fields,
 * two cloud layers, and either the ship or the digger body. One packed int of flags configures
 * everything. setFlags decodes it into the layers. cycleMode and the increase and decrease methods
 * change one field on the active body and write it back into flags, so getFlags reports the
 * current state. Each update reads the active body's speed-derived fade and offset and passes them
 * to every layer. draw paints the layers back to front, with the body zoomed between the far and
 * near layers.
 */
package com.garvivo.nebulander;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.base.ColorUtil;
import com.a.graphics.particles.Drawable;
import com.a.graphics.particles.TextureRegion;
import com.engine.math.MathUtils;

public class SpaceBackground {
   
   /**
    * Texture of SpaceGradient1, bound once at the start of draw and not rebound by this class.
    */
   private int textureId;
   private int flags;
   private boolean showAsteroids;
   private boolean showClouds;
   /**
    * The four can* gates start true and are then overwritten from bits 12 to 15 by setFlags.
    */
   private boolean canAdjustCount;
   private boolean canAdjustSpeed;
   private boolean canCycleMode;
   private boolean canTap;
   /**
    * zoom eases toward targetZoom in update; targetZoom is 1.0 or 0.55.
    */
   private float zoom;
   private float targetZoom;
   private float width;
   private float height;
   private GradientLayer gradient;
   private StarLayer stars;
   private PlanetLayer planets;
   private AsteroidField asteroids;
   private ShipScene shipBody;
   private DiggerShip satelliteBody;
   private Transform2D shipOffset;
   private Transform2D satelliteOffset;
   /**
    * Always one of the ship or digger pairs, switched together in setFlags.
    */
   private SpaceBody activeBody;
   private Transform2D activeOffset;
   private ExhaustSparks largeClouds;
   private ExhaustSparks smallClouds;
   private MediumAsteroids mediumAsteroids;
   private NearAsteroids nearAsteroids;


   public SpaceBackground(List assets, GL10 gl, int maxSize, int winWidth, int winHeight, int flags)
   {
      this.showAsteroids = true;
      this.showClouds = true;
      this.canAdjustCount = true;
      this.canAdjustSpeed = true;
      this.canCycleMode = true;
      this.canTap = true;
      // Example: maxSize 1024 and winHeight 768 give a ratio of 0.75.
      float sizeRatio = (float)winHeight / (float)maxSize;
      // Equals winHeight times 16/9, for example 1024 × 1.7778 × 0.75 ≈ 1365.
      int sizeWidth = (int)((float)maxSize * 1.77777778F * sizeRatio);
      // Height relative to 800; the last argument is the same relative to 480, for example 768
      // gives 0.96 and 1.6.
      float height800 = (float)winHeight / 800.0F;
      this.initLayers(assets, gl, maxSize, winWidth, winHeight, sizeWidth, winHeight, sizeRatio, height800, (float)winHeight / 480.0F);
      this.zoom = 1.0F;
      this.targetZoom = 1.0F;
      this.width = (float)winWidth;
      this.height = (float)winHeight;
      // setFlags must run after initLayers, because it calls into every layer it configures.
      this.setFlags(flags);
   }
   
   private void initLayers(List assets, GL10 gl, int maxSize, int winWidth, int winHeight, float sizeWidth, float sizeHeight, float sizeRatio, float height800, float height480)
   {
      TextureRegion src = TextureRegion.find("SpaceGradient1", assets);
      // The scene relies on this single texture id, which draw binds before any layer is drawn.
      this.textureId = src.texture.id;
      float gradientHeight = src.height * sizeRatio;
      // The same local is reused as the final constructor argument of each layer: 1.0 for the
      // gradient, 0.6 for stars and planets, 0.8 for far asteroids, 1.2 for small clouds and
      // medium asteroids, and 1.4 for large clouds and near asteroids.
      float gradientDepth = 1.0F;
      // How far the stretched gradient reaches past the window, using the same 1.33 stretch that
      // GradientLayer applies. For example, height 512, ratio 1 and winHeight 480 give about
      // 201.
      float topY = gradientHeight * 1.33F - (float)winHeight;
      this.gradient = new GradientLayer(assets, sizeRatio, winWidth, topY, gradientDepth);
      TextureRegion starTexture = new TextureRegion(TextureRegion.find("Blob1", assets));
      gradientDepth = 0.6F;
      this.stars = new StarLayer(starTexture, winWidth, winHeight, height480, topY, gradientDepth);
      Drawable mars = TextureRegion.findScaled("Mars", assets, sizeRatio);
      Drawable saturn = TextureRegion.findScaled("Saturn", assets, sizeRatio);
      Drawable ice = TextureRegion.findScaled("Ice", assets, sizeRatio);
      Drawable vulcanus = TextureRegion.findScaled("Vulcanus", assets, sizeRatio);
      gradientDepth = 0.6F;
      this.planets = new PlanetLayer(mars, saturn, ice, vulcanus, winWidth, winHeight, height800, topY, gradientDepth);
      gradientDepth = 0.8F;
      this.asteroids = new AsteroidField(assets, sizeRatio, height480, height800, winWidth, winHeight, topY, gradientDepth);
      this.shipBody = new ShipScene(assets, maxSize, sizeRatio, height800, height480, sizeWidth, sizeHeight, winWidth, winHeight);
      // Centres the body as if it were 10% wider, for example (1280 − 400 × 1.1) / 2 = 420.
      float shipX = ((float)winWidth - this.shipBody.width * 1.1F) * 0.5F;
      this.shipOffset = new Transform2D(shipX, 0.0F, 0.0F);
      this.satelliteBody = new DiggerShip(assets, maxSize, sizeRatio, height800, height480, sizeWidth, sizeHeight, winWidth, winHeight);
      float satelliteX = ((float)winWidth - this.satelliteBody.width * 1.1F) * 0.5F;
      this.satelliteOffset = new Transform2D(satelliteX, 0.0F, 0.0F);
      // The ship is active until setFlags reads bit 26.
      this.activeBody = this.shipBody;
      this.activeOffset = this.shipOffset;
      // Large clouds use the same 1.33 stretch as the gradient; small clouds use the plain ratio.
      float largeScale = sizeRatio * 1.33F;
      src = TextureRegion.findScaled("Cloud1", assets, largeScale);
      TextureRegion cloud2 = TextureRegion.findScaled("Cloud2", assets, largeScale);
      TextureRegion cloud3 = TextureRegion.findScaled("Cloud3", assets, largeScale);
      gradientDepth = 1.4F;
      this.largeClouds = new ExhaustSparks(src, cloud2, cloud3, winWidth, winHeight, 480.0F, topY, gradientDepth);
      float smallScale = sizeRatio * 1.0F;
      src = TextureRegion.findScaled("Cloud1", assets, smallScale);
      TextureRegion cloud5 = TextureRegion.findScaled("Cloud2", assets, smallScale);
      TextureRegion cloud6 = TextureRegion.findScaled("Cloud3", assets, smallScale);
      gradientDepth = 1.2F;
      this.smallClouds = new ExhaustSparks(src, cloud5, cloud6, winWidth, winHeight, 320.0F, topY, gradientDepth);
      gradientDepth = 1.2F;
      this.mediumAsteroids = new MediumAsteroids(assets, sizeRatio, height480, height800, winWidth, winHeight, topY, gradientDepth);
      gradientDepth = 1.4F;
      this.nearAsteroids = new NearAsteroids(assets, sizeRatio, height800, winWidth, winHeight, topY, gradientDepth);
   }

   private void setZoomLevel(int level)
   {
      // Only level 1 zooms out; 0 and any other value give full size.
      switch(level) {
      case 1:
         this.targetZoom = 0.55F;
         break;
      case 0:
      default:
         this.targetZoom = 1.0F;
         break;
      }
   }
   
   public void release()
   {
      this.nearAsteroids.release();
      this.nearAsteroids = null;
      this.mediumAsteroids.release();
      this.mediumAsteroids = null;
      this.largeClouds.release();
      this.largeClouds = null;
      this.activeOffset = null;
      this.activeBody = null;
      this.satelliteOffset = null;
      this.satelliteBody.release();
      this.satelliteBody = null;
      this.shipOffset = null;
      this.shipBody.release();
      this.shipBody = null;
      this.smallClouds.release();
      this.smallClouds = null;
      this.asteroids.release();
      this.asteroids = null;
      this.planets.release();
      this.planets = null;
      this.stars.release();
      this.stars = null;
      this.gradient.release();
      this.gradient = null;
   }

   public void update(float deltaTime)
   {
      // The zoom closes 10 × deltaTime of the gap each frame, for example 16% at 0.016 s.
      this.zoom = MathUtils.lerp(this.zoom, this.targetZoom, 10.0F * deltaTime);
      this.activeBody.update(deltaTime);
      float offset = this.activeBody.getOffset();
      // t is 1 − speed, so it is 0 at full speed.
      float t = this.activeBody.getFadeAmount();
      this.gradient.setProgress(t);
      this.stars.setProgress(t);
      // At near full speed (t ≤ 0.02) stars and planets move at half the offset, while asteroids
      // and clouds keep the full offset.
      if(t <= 0.02F) {
         this.stars.update(deltaTime * offset * 0.5F);
      } else {
         this.stars.update(deltaTime * offset);
      }
      
      this.planets.setProgress(t);
      if(t <= 0.02F) {
         this.planets.update(deltaTime, offset * 0.5F);
      } else {
         this.planets.update(deltaTime, offset);
      }
      
      // Hidden asteroid and cloud layers are not updated, so they resume from where they stopped.
      if(this.showAsteroids) {
         this.asteroids.setProgress(t);
         this.asteroids.update(deltaTime * offset);
         this.mediumAsteroids.setProgress(t);
         this.mediumAsteroids.update(deltaTime * offset);
         this.nearAsteroids.setProgress(t);
         this.nearAsteroids.update(deltaTime * offset);
      }
      if(this.showClouds) {
         this.largeClouds.setProgress(t);
         this.smallClouds.setProgress(t);
         this.largeClouds.update(deltaTime * offset);
         this.smallClouds.update(deltaTime * offset);
      }
   }
   
   public void onTap(float x, float y)
   {
      if(this.canTap) {
         // Taps are ignored once bit 15 of the flags is clear.
         this.activeBody.render();
      }
   }

   // Flag bits: 0-3 speed level, 4-5 tilt speed, 6-7 cloud colour, 8-11 zoom level,
   // 12-15 allowed interactions, 17-20 planet mask, 21-23 asteroid set (0 = none),
   // 25 mirrored, 26 digger ship, 28-30 gradient index.
   public void setFlags(int value)
   {
      this.flags = value;
      // Example: flags 0x20000000 selects gradient 2; the field can reach 7.
      int index = (this.flags & 1879048192) >> 28;
      this.gradient.setLayerIndex(index);
      this.planets.setEnabledMask((this.flags & 1966080) >> 17);
      int asteroidSet = (this.flags & 14680064) >> 21;
      // A set of 0 hides the asteroids; set n uses index n − 1 in all three asteroid layers.
      if(asteroidSet == 0) {
         this.showAsteroids = false;
      } else {
         this.asteroids.setCurrentIndex(asteroidSet - 1);
         this.mediumAsteroids.setIndex(asteroidSet - 1);
         this.nearAsteroids.setIndex(asteroidSet - 1);
         this.showAsteroids = true;
      }

      this.showClouds = true;
      int smokeColor;
      // Colour codes 1 to 3 give clouds with alpha 192; code 0 hides both cloud layers and passes
      // colour 0.
      switch((this.flags & 192) >> 6) {
      case 1:
         smokeColor = ColorUtil.packArgb(192, 255, 255, 255);
         break;
      case 2:
         smokeColor = ColorUtil.packArgb(192, 23, 199, 244);
         break;
      case 3:
         smokeColor = ColorUtil.packArgb(192, 230, 26, 13);
         break;
      case 0:
      default:
         this.showClouds = false;
         smokeColor = 0;
      }

      this.largeClouds.setFrame(smokeColor);
      this.smallClouds.setFrame(smokeColor);
      // Each interaction gate follows one bit, and a clear bit makes the matching public method do
      // nothing.
      this.canAdjustCount = (this.flags & 4096) >> 12 == 1;
      this.canAdjustSpeed = (this.flags & 8192) >> 13 == 1;
      this.canCycleMode = (this.flags & 16384) >> 14 == 1;
      this.canTap = (this.flags & 32768) >> 15 == 1;
      boolean useDiggerShip = (this.flags & 67108864) >> 26 == 1;
      if(useDiggerShip) {
         this.activeBody = this.satelliteBody;
         this.activeOffset = this.satelliteOffset;
      } else {
         this.activeBody = this.shipBody;
         this.activeOffset = this.shipOffset;
      }

      // Only the body made active here receives these settings; the other body keeps its previous
      // ones until it is selected again.
      this.activeBody.setSpeedLevel(this.flags & 15);
      this.activeBody.setTiltSpeed((this.flags & 48) >> 4);
      this.activeBody.setMirrored((this.flags & 33554432) >> 25 == 1);
      this.setZoomLevel((this.flags & 3840) >> 8);
   }
   
   public void draw(GL10 gl)
   {
      // Uses the premultiplied-alpha blend for every layer; GradientLayer turns blending off only
      // while it draws itself.
      gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
      // Every layer starts from an identity matrix, so one layer's transforms never carry into the
      // next.
      gl.glLoadIdentity();
      this.gradient.draw(null, gl);
      gl.glLoadIdentity();
      this.stars.draw(null, gl);
      gl.glLoadIdentity();
      this.planets.draw(null, gl);
      if(this.showAsteroids) {
         gl.glLoadIdentity();
         this.asteroids.draw(null, gl);
      }

      if(this.showClouds) {
         gl.glLoadIdentity();
         this.smallClouds.draw(null, gl);
      }

      float cx = this.width * 0.5F;
      // The zoom pivot rises with the fade, for example height 480 and fade 0.7 give 480 × 0.7 ×
      // 0.8 = 268.8.
      float cy = this.height * this.activeBody.getFadeAmount() * 0.8F;
      gl.glLoadIdentity();
      gl.glTranslatef(cx, cy, 0.0F);
      gl.glScalef(this.zoom, this.zoom, 1.0F);
      // Scales about (cx, cy): move the pivot to the origin, scale, then move it back; only the
      // body gets this, because the next layer reloads identity.
      gl.glTranslatef(-cx, -cy, 0.0F);
      this.activeBody.draw(this.activeOffset, gl);
      // Medium and near asteroids and large clouds are drawn after the body, so they pass in front
      // of it.
      if(this.showAsteroids) {
         gl.glLoadIdentity();
         this.mediumAsteroids.draw(null, gl);
         gl.glLoadIdentity();
         this.nearAsteroids.draw(null, gl);
      }

      if(this.showClouds) {
         gl.glLoadIdentity();
         this.largeClouds.draw(null, gl);
      }

   }
   
   public int getFlags()
   {
      return this.flags;
   }
   
   public void cycleMode(float x, float y)
   {
      if(this.canCycleMode) {
         // Steps the zoom field and wraps at 2, so 0 becomes 1 and 1 becomes 0; a stored value
         // above 1 also returns to 0.
         int zoomLevel = (this.flags & 3840) >> 8;
         ++zoomLevel;
         if(zoomLevel >= 2) {
            zoomLevel = 0;
         }

         this.setZoomLevel(zoomLevel);
         // −3841 clears bits 8 to 11 before the new level is written in.
         this.flags = this.flags & -3841 | zoomLevel << 8;
         // Returning to full zoom also flips the mirrored bit 25 and applies it to the body, so a
         // full cycle through both levels mirrors the body once.
         if(zoomLevel == 0) {
            int isMirrored = 1 - ((this.flags & 33554432) >> 25);
            this.activeBody.setMirrored(isMirrored == 1);
            this.flags = isMirrored << 25 | this.flags & -33554433;
         }
      }

   }
   
   public void increaseSpeed(float x, float y)
   {
      if(this.canAdjustSpeed) {
         // Steps the tilt-speed field in bits 4 and 5, not the speed level, passing it through
         // clampInt with bounds 0 and 3.
         int speedLevel = MathUtils.clampInt(0, 3, ((this.flags & 48) >> 4) + 1);
         this.activeBody.setTiltSpeed(speedLevel);
         // −49 clears bits 4 and 5 so only that field changes.
         this.flags = speedLevel << 4 | this.flags & -49;
      }

   }
   
   public void decreaseSpeed(float x, float y)
   {
      if(this.canAdjustSpeed) {
         int speedLevel = MathUtils.clampInt(0, 3, ((this.flags & 48) >> 4) - 1);
         this.activeBody.setTiltSpeed(speedLevel);
         this.flags = speedLevel << 4 | this.flags & -49;
      }

   }
   
   public void decreaseCount(float x, float y)
   {
      if(this.canAdjustCount) {
         // Steps the speed-level field in bits 0 to 3, passing it through clampInt with bounds 0
         // and 3, for example 0 − 1 at the low end.
         int count = MathUtils.clampInt(0, 3, (this.flags & 15) - 1);
         this.activeBody.setSpeedLevel(count);
         // −16 clears bits 0 to 3 before the new level is written in.
         this.flags = count | this.flags & -16;
      }

   }
   
   public void increaseCount(float x, float y)
   {
      if(this.canAdjustCount) {
         // Same field as decreaseCount, stepped upward; level 3 maps to full speed in SpaceBody.
         int count = MathUtils.clampInt(0, 3, (this.flags & 15) + 1);
         this.activeBody.setSpeedLevel(count);
         this.flags = count | this.flags & -16;
      }

   }

}
