/*
 * Mutable four-channel float color: set copies the channels from another instance, and toArgb
 * packs them into one int through ColorUtil.
 */
package com.a.graphics.base;

/**
 * A color of float channels from 0 to 1.
 */
public class Color
{
	public float alpha;
	public float red;
	public float green;
	public float blue;

	public Color(float alpha, float red, float green, float blue)
	{
		this.alpha = alpha;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public void set(Color color)
	{
		this.alpha = color.alpha;
		this.red = color.red;
		this.green = color.green;
		this.blue = color.blue;
	}

	public int toArgb()
	{
		// Each channel is scaled by 255 and truncated, so 0.5 becomes 127 and 1.0 becomes 255.
		return ColorUtil.packFloatArgb(this.alpha, this.red, this.green, this.blue);
	}
}
