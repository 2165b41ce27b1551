package com.a.graphics.particles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;

/**
 * Base of every sprite. All quads share one vertex buffer of x, y, u, v floats (16 bytes a
 * vertex); a sprite holds a byte range of it and gives it back on release, so a rebuilt scene
 * reuses the ranges of the one released before it.
 */
public abstract class Drawable
{
	private static final int VERTEX_SIZE = 16;

	protected static ByteBuffer vertexBuffer = newBuffer(64 * 1024);
	private static int bufferEnd = 0;
	private static final Map<Integer, Integer> usedRanges = new HashMap<Integer, Integer>();
	private static final List<int[]> freeRanges = new ArrayList<int[]>();

	public String label;

	/**
	 * size of the sprite
	 */
	public float width;
	public float height;

	private static ByteBuffer newBuffer(int bytes)
	{
		return ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
	}

	/**
	 * @return the byte offset of a range of the shared buffer: the last freed one that is big
	 *         enough, else a new one
	 */
	protected static synchronized int allocateRange(int bytes)
	{
		for (int i = freeRanges.size() - 1; i >= 0; i--)
		{
			int[] range = freeRanges.get(i);
			if (range[1] >= bytes)
			{
				freeRanges.remove(i);
				usedRanges.put(range[0], range[1]);
				return range[0];
			}
		}

		if (bufferEnd + bytes > vertexBuffer.capacity())
		{
			// Grows by copying; setupVertexPointers hands GL the new buffer at the next frame.
			ByteBuffer larger = newBuffer(2 * (bufferEnd + bytes));
			vertexBuffer.position(0);
			larger.put(vertexBuffer);
			vertexBuffer = larger;
		}

		int offset = bufferEnd;
		bufferEnd += bytes;
		usedRanges.put(offset, bytes);
		return offset;
	}

	protected static synchronized void freeRange(int offset)
	{
		Integer bytes = usedRanges.remove(offset);
		if (bytes != null)
		{
			freeRanges.add(new int[] { offset, bytes });
		}
	}

	/**
	 * Points GL's vertex and texture coordinate arrays at the shared buffer, so that
	 * glDrawArrays(mode, offset >> 4, 4) draws the quad at a byte offset.
	 */
	public static synchronized void setupVertexPointers(GL10 gl)
	{
		ByteBuffer texCoords = vertexBuffer.duplicate();
		texCoords.position(8);
		vertexBuffer.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, VERTEX_SIZE, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, VERTEX_SIZE, texCoords);
	}

	public abstract void draw(Transform2D base, GL10 gl);

	public abstract void release();
}
