/*
 * Runs a fixed pool of particles and draws each one with a single shared texture region. update
 * spawns particles at a steady rate into the slot just past the live ones, counts down their lives
 * and removes dead ones by swapping them behind the live range. It then steps rotation, size and
 * color with one of four loops, picked by the constant-size and constant-color flags. initParticle
 * fixes each particle's random values and per-time deltas at spawn. draw places each particle by
 * its offset and multiplies positions and sizes by scale.
 */
package com.a.graphics.particles;

import android.os.SystemClock;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.base.Color;

public abstract class ParticleEmitter extends Drawable
{
	/**
	 * GL blend factors, applied at the start of draw.
	 */
	protected int blendSrc;
	protected int blendDst;

	/**
	 * Emission time limit in delta units; a negative value, the default, means emit until stop is
	 * called.
	 */
	protected float duration;
	protected float elapsed;

	private TextureRegion region;

	protected boolean constantSize;

	protected float emissionRate;
	/**
	 * Time carried over between updates that has not yet produced a particle.
	 */
	protected float emitAccumulator;

	protected boolean emitting;

	protected float life;
	protected float lifeVariance;

	protected float size;
	protected float sizeVariance;

	protected float endSize;
	protected float endSizeVariance;

	/**
	 * emitX and emitY are the spawn origin, and the two range fields bound the random starting
	 * offset, all stored unscaled.
	 */
	protected float emitX;
	protected float velocityXRange;
	protected float emitY;
	protected float velocityYRange;

	protected float scale;

	protected Random random;
	/**
	 * A value of 1 draws each particle at its own spawn origin; any other value uses the current
	 * emitX and emitY at draw time, so particles follow a moved origin.
	 */
	protected int renderMode;

	protected Particle[] particles;
	protected int maxParticles;
	/**
	 * Slots 0 to activeCount - 1 hold live particles; the rest are spare and are reused by
	 * initParticle.
	 */
	protected int activeCount;

	protected boolean constantColor;
	protected Color startColorBase;
	protected Color startColorVariance;
	protected Color endColorBase;
	protected Color endColorVariance;

	private Transform2D transform;

	// spin
	private float spin;
	private float spinVariance;

	public ParticleEmitter(TextureRegion texture)
	{
		super();

		this.duration = -1;
		this.scale = 1;
		this.elapsed = 0;
		this.emissionRate = 0;
		this.emitAccumulator = 0;
		this.emitting = true;
		this.renderMode = 0;

		this.region = texture;
		this.transform = new Transform2D();

		this.constantSize = true;

		this.startColorBase = new Color(0.0f, 0.0f, 0.0f, 0.0f);
		this.startColorVariance = new Color(0.0f, 0.0f, 0.0f, 0.0f);

		this.endColorBase = new Color(0.0f, 0.0f, 0.0f, 0.0f);
		this.endColorVariance = new Color(0.0f, 0.0f, 0.0f, 0.0f);
		this.constantColor = true;

		this.random = new Random();
		this.random.setSeed(SystemClock.uptimeMillis());
	}

	/**
	 * Used when both size and color change. Each particle's time drops by delta; at zero or below
	 * it is removed, otherwise spin, size (held at zero or more) and color advance by their
	 * deltas.
	 */
	private void updateAll(float delta)
	{
		int i = 0;
		while (i < this.activeCount)
		{
			Particle p = this.particles[i];

			p.timeLeft -= delta;

			if (p.timeLeft <= 0)
			{
				// a dead particle is swapped out of the active range; the swapped-in one is updated next
				this.activeCount--;
				if (i != this.activeCount)
				{
					Particle tmp = this.particles[i];
					this.particles[i] = this.particles[this.activeCount];
					this.particles[this.activeCount] = tmp;
				}
			}
			else
			{
				p.rotation += p.spinSpeed * delta;

				p.size += p.sizeDelta * delta;
				p.size = Math.max(0, p.size);
				p.halfSize = p.size * 0.5f;

				p.color.red += (p.colorDelta.red * delta);
				p.color.green += (p.colorDelta.green * delta);
				p.color.blue += (p.colorDelta.blue * delta);
				p.color.alpha += (p.colorDelta.alpha * delta);
				i++;
			}
		}
	}

	/**
	 * Same removal as updateAll, but steps only spin and size.
	 */
	private void updateSize(float delta)
	{
		int i = 0;
		while (i < this.activeCount)
		{
			Particle p = this.particles[i];

			p.timeLeft -= delta;

			if (p.timeLeft <= 0)
			{
				this.activeCount--;
				if (i != this.activeCount)
				{
					Particle tmp = this.particles[i];
					this.particles[i] = this.particles[this.activeCount];
					this.particles[this.activeCount] = tmp;
				}
			}
			else
			{
				p.rotation += p.spinSpeed * delta;

				p.size += p.sizeDelta * delta;
				p.size = Math.max(0, p.size);
				p.halfSize = p.size * 0.5f;
				i++;
			}
		}
	}

	/**
	 * Same removal as updateAll, but steps only spin and color.
	 */
	private void updateColor(float delta)
	{
		int i = 0;
		while (i < this.activeCount)
		{
			Particle p = this.particles[i];

			p.timeLeft -= delta;

			if (p.timeLeft <= 0)
			{
				this.activeCount--;
				if (i != this.activeCount)
				{
					Particle tmp = this.particles[i];
					this.particles[i] = this.particles[this.activeCount];
					this.particles[this.activeCount] = tmp;
				}
			}
			else
			{
				p.rotation += p.spinSpeed * delta;

				p.color.red += (p.colorDelta.red * delta);
				p.color.green += (p.colorDelta.green * delta);
				p.color.blue += (p.colorDelta.blue * delta);
				p.color.alpha += (p.colorDelta.alpha * delta);
				i++;
			}
		}
	}

	/**
	 * Same removal as updateAll, stepping only spin; used when size and color are both constant.
	 */
	private void updateRotation(float delta)
	{
		int i = 0;
		while (i < this.activeCount)
		{
			Particle p = this.particles[i];

			p.timeLeft -= delta;

			if (p.timeLeft <= 0)
			{
				this.activeCount--;
				if (i != this.activeCount)
				{
					Particle tmp = this.particles[i];
					this.particles[i] = this.particles[this.activeCount];
					this.particles[this.activeCount] = tmp;
				}
			}
			else
			{
				p.rotation += p.spinSpeed * delta;
				i++;
			}
		}
	}

	@Override
	public void release()
	{
		this.random = null;
		this.startColorBase = null;
		this.startColorVariance = null;
		this.endColorBase = null;
		this.endColorVariance = null;
		this.transform = null;

		// The region given to the constructor is released here, so it must not still be in use
		// elsewhere.
		this.region.release();
		this.region = null;
	}

	public void update(float delta)
	{
		if (this.emitting && this.emissionRate > 0)
		{
			// Spawn interval. Example: rate 50 gives 0.02, so delta 0.05 spawns two particles and
			// carries 0.01 over. While the pool is full the accumulator keeps growing, so freed
			// slots refill in a burst.
			float rate = 1.0f / this.emissionRate;
			this.emitAccumulator += delta;

			while (this.activeCount < this.maxParticles && this.emitAccumulator >= rate)
			{
				this.initParticle(this.activeCount);
				this.activeCount++;
				this.emitAccumulator -= rate;
			}

			this.elapsed += delta;

			// A negative duration never triggers stop.
			if (this.duration >= 0 && this.elapsed > this.duration)
			{
				this.stop();
			}
		}

		// The flags pick the loop, so switching a flag also changes whether live particles' stored
		// size or color deltas are applied.
		if (!this.constantColor && !this.constantSize)
		{
			this.updateAll(delta);
		}
		else if (!this.constantColor && this.constantSize)
		{
			this.updateColor(delta);
		}
		else if (this.constantColor && !this.constantSize)
		{
			this.updateSize(delta);
		}
		else
		{
			this.updateRotation(delta);
		}
	}

	/**
	 * The first value of each pair becomes the origin and the second the offset range, both
	 * divided by scale because draw multiplies by scale. Set the scale first: with scale 2, a
	 * value of 100 is stored as 50 and drawn as 100.
	 */
	public void setSpawn(float minX, float maxX, float minY, float maxY)
	{
		this.emitX = minX / this.scale;
		this.velocityXRange = maxX / this.scale;

		this.emitY = minY / this.scale;
		this.velocityYRange = maxY / this.scale;
	}

	protected void initParticle(int index)
	{
		Particle p = this.particles[index];

		// Life is at least Float.MIN_VALUE, so the divisions by timeLeft below never divide by
		// zero.
		p.timeLeft = Math.max(Float.MIN_VALUE, this.life + this.nextRandom() * this.lifeVariance);

		// The starting offset is random within plus or minus the range on each axis.
		p.velocityX = this.velocityXRange * this.nextRandom();
		p.velocityY = this.velocityYRange * this.nextRandom();

		p.originX = this.emitX;
		p.originY = this.emitY;

		p.spinSpeed = (this.spin + this.spinVariance * this.nextRandom());

		// Spinning particles start at a random rotation between -180 and 180; still ones start at
		// 0.
		if (p.spinSpeed != 0)
		{
			p.rotation = 180.0f * this.nextRandom();
		}
		else
		{
			p.rotation = 0;
		}

		p.size = Math.max(0, this.size + this.nextRandom() * this.sizeVariance);
		p.halfSize = p.size * 0.5f;

		if (!this.constantSize)
		{
			if (this.endSize < 0)
			{
				p.sizeDelta = 0;
			}
			else
			{
				// This rate reaches the end size just as life runs out; size 10, end 30 and life 2
				// give 10 per time unit. A negative endSize keeps the size fixed.
				p.sizeDelta = (Math.max(0, this.endSize + this.nextRandom() * this.endSizeVariance) - p.size) / p.timeLeft;
			}
		}
		else
		{
			p.sizeDelta = 0;
		}

		Color c = p.color;

		c.red = Math.min(1.0f, Math.max(0, this.startColorBase.red + this.startColorVariance.red * this.nextRandom()));
		c.green = Math.min(1.0f, Math.max(0, this.startColorBase.green + this.startColorVariance.green * this.nextRandom()));
		c.blue = Math.min(1.0f, Math.max(0, this.startColorBase.blue + this.startColorVariance.blue * this.nextRandom()));
		c.alpha = Math.min(1.0f, Math.max(0, this.startColorBase.alpha + this.startColorVariance.alpha * this.nextRandom()));

		// colorDelta first holds the clamped end color, then becomes a per-time rate; alpha 1
		// going to 0 over life 2 gives -0.5.
		c = p.colorDelta;
		if (!this.constantColor)
		{
			c.red = Math.min(1.0f, Math.max(0, this.endColorBase.red + this.endColorVariance.red * this.nextRandom()));
			c.green = Math.min(1.0f, Math.max(0, this.endColorBase.green + this.endColorVariance.green * this.nextRandom()));
			c.blue = Math.min(1.0f, Math.max(0, this.endColorBase.blue + this.endColorVariance.blue * this.nextRandom()));
			c.alpha = Math.min(1.0f, Math.max(0, this.endColorBase.alpha + this.endColorVariance.alpha * this.nextRandom()));

			c.red = (c.red - p.color.red) / p.timeLeft;
			c.green = (c.green - p.color.green) / p.timeLeft;
			c.blue = (c.blue - p.color.blue) / p.timeLeft;
			c.alpha = (c.alpha - p.color.alpha) / p.timeLeft;
		}
		else
		{
			c.red = 0;
			c.green = 0;
			c.blue = 0;
			c.alpha = 0;
		}
	}

	public void setBlendFunc(int src, int dst)
	{
		this.blendSrc = src;
		this.blendDst = dst;
	}

	/**
	 * Sets only the start colors; the end colors stay as they were but are unused, since a
	 * constant color stops the color loop.
	 */
	public void setColors(Color start, Color variance)
	{
		this.startColorBase.set(start);
		this.startColorVariance.set(variance);
		this.constantColor = true;
	}

	public void setColors(Color start, Color startVariance, Color end, Color endVariance)
	{
		this.startColorBase.set(start);
		this.startColorVariance.set(startVariance);
		this.endColorBase.set(end);
		this.endColorVariance.set(endVariance);
		// New particles fade from the start color to the end color.
		this.constantColor = false;
	}

	/**
	 * Live particles keep running until they die; only emission stops. Clearing the accumulator
	 * keeps leftover time from producing a burst after reset.
	 */
	public void stop()
	{
		this.emitting = false;
		this.elapsed = this.duration;
		this.emitAccumulator = 0;
	}

	/**
	 * Counterpart of stop(): emission starts again with a new duration count.
	 */
	public void reset()
	{
		this.emitting = true;
		this.elapsed = 0;
		this.emitAccumulator = 0;
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	public void setDrawMode(int mode)
	{
		this.renderMode = mode;
	}

	/**
	 * Uniform in [-1, 1), so every variance spreads evenly around its base value.
	 */
	protected float nextRandom()
	{
		return (this.random.nextFloat() * 2.0f) - 1.0f;
	}

	public void setDuration(float duration)
	{
		this.duration = duration;
	}

	/**
	 * The rate fills the pool over one life span: maxParticles 100 and life 2 give 50 per time
	 * unit. A life below Float.MIN_VALUE turns emission off, and maxParticles must already be set.
	 */
	public void setLife(float life, float variance)
	{
		this.life = life;
		this.lifeVariance = variance;
		this.emitAccumulator = 0;

		if (this.life >= Float.MIN_VALUE)
		{
			this.emissionRate = this.maxParticles / this.life;
		}
		else
		{
			this.emissionRate = 0;
		}
	}

	public void setSpin(float spin, float variance)
	{
		this.spin = spin;
		this.spinVariance = variance;
	}

	/**
	 * Particles keep their spawn size, and the update loop stops applying size deltas.
	 */
	public void setSize(float start, float variance)
	{
		this.size = start;
		this.sizeVariance = variance;
		this.constantSize = true;
	}

	public void setSize(float start, float startVariance, float end, float endVariance)
	{
		this.size = start;
		this.sizeVariance = startVariance;
		this.endSize = end;
		this.endSizeVariance = endVariance;
		// New particles grow or shrink toward the end size.
		this.constantSize = false;
	}

	@Override
	public void draw(Transform2D base, GL10 gl)
	{
		gl.glBlendFunc(this.blendSrc, this.blendDst);

		if (this.renderMode == 1)
		{
			for (int i = 0; i < this.activeCount; i++)
			{
				Particle p = this.particles[i];
				float size = p.size * this.scale;

				// One region is reused for every particle, so its size and color are rewritten
				// before each draw.
				this.region.setSize(size, size);
				this.region.setColor(p.color.toArgb());

				this.transform.copyFrom(base);
				// Mode 1 offsets each particle from its own stored spawn origin.
				this.transform.translateLocal((p.velocityX + p.originX) * this.scale, (p.velocityY + p.originY) * this.scale);
				this.transform.rotateInPlace(p.rotation);
				this.transform.translate(-p.halfSize * this.scale, -p.halfSize * this.scale);

				this.region.draw(this.transform, gl);
			}
		}
		else
		{
			for (int i = 0; i < this.activeCount; i++)
			{
				Particle p = this.particles[i];
				float size = p.size * this.scale;

				this.region.setSize(size, size);
				this.region.setColor(p.color.toArgb());

				this.transform.copyFrom(base);
				// Other modes offset from the emitter's current origin.
				this.transform.translate((this.emitX + p.velocityX) * this.scale, (this.emitY + p.velocityY) * this.scale);
				this.transform.rotateInPlace(p.rotation);
				this.transform.translate(-p.halfSize * this.scale, -p.halfSize * this.scale);

				this.region.draw(this.transform, gl);
			}
		}

		// Restores white and the GL_ONE, GL_ONE_MINUS_SRC_ALPHA blend, which suits the
		// alpha-multiplied color that TextureRegion.draw sends.
		gl.glColor4f(1, 1, 1, 1);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
}
