/*
 * The float methods scale by 255 when packing and divide by 255 when reading, so 0.5 packs to 127
 * and reads back as about 0.498.
 */
package com.a.graphics.base;

/**
 * Packs colors into ints as alpha, red, green, blue from the high byte down, and reads them back.
 */
public final class ColorUtil
{
	public static int packArgb(int alpha, int red, int green, int blue)
	{
		// Channels are not masked here, so each must lie in 0 to 255, or it spills into the next
		// byte.
		return (alpha << 24) | (red << 16) | (green << 8) | blue;
	}

	public static int packFloatArgb(float alpha, float red, float green, float blue)
	{
		return packArgb((int) (alpha * 255.0f), (int) (red * 255.0f), (int) (green * 255.0f), (int) (blue * 255.0f));
	}

	public static int alpha(int color)
	{
		// The unsigned shift plus the mask keeps alpha in 0 to 255 even when the top bit makes the
		// int negative.
		return (color >>> 24) & 0xFF;
	}

	public static int red(int color)
	{
		return (color >>> 16) & 0xFF;
	}

	public static int green(int color)
	{
		return (color >>> 8) & 0xFF;
	}

	public static int blue(int color)
	{
		return color & 0xFF;
	}

	public static float alphaF(int color)
	{
		return alpha(color) / 255.0f;
	}

	public static float redF(int color)
	{
		return red(color) / 255.0f;
	}

	public static float greenF(int color)
	{
		return green(color) / 255.0f;
	}

	public static float blueF(int color)
	{
		return blue(color) / 255.0f;
	}
}
