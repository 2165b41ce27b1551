/*
 * Plain holder of minimum and maximum life and spin, start and end positions, and start and end
 * colors; the constructor creates both colors and clear drops them.
 */
package com.a.graphics.particles;

import com.a.graphics.base.Color;

public class ParticleTemplate
{
	public float minLife;
	public float maxLife;

	public float minSpin;
	public float maxSpin;

	public float startX;
	public float startY;

	public float endX;
	public float endY;

	public Color startColor;
	public Color endColor;

	public ParticleTemplate()
	{
		this.startColor = new Color(0.0f, 0.0f, 0.0f, 0.0f);
		this.endColor = new Color(0.0f, 0.0f, 0.0f, 0.0f);
	}

	public void clear()
	{
		this.endColor = null;
		this.startColor = null;
	}
}
