package com.a.graphics;

/**
 * Measures the time between frames.
 */
public final class FrameTimer
{
	private static long lastTick = System.nanoTime();

	/**
	 * @return seconds since the last tick or reset
	 */
	public static synchronized float tick()
	{
		long now = System.nanoTime();
		float seconds = (now - lastTick) / 1000000000.0f;
		lastTick = now;
		return seconds;
	}

	public static synchronized void reset()
	{
		lastTick = System.nanoTime();
	}
}
