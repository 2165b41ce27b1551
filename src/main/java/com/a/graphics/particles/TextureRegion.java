/*
 * Describes one rectangle of a texture as a quad of four vertices, stored at bufferOffset in a
 * vertex buffer, and draws it tinted by a packed ARGB color. Both constructors allocate 64 bytes
 * for the quad: the label constructor builds positions and texture coordinates, while the copy
 * constructor and copyFrom copy another region's vertices. scale and setSize rewrite only the
 * position floats, so the same texture area is stretched. find and findScaled look regions up by
 * label in a list.
 */
package com.a.graphics.particles;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.engine.graphics.geometry.Transform2D;
import com.a.graphics.base.ColorUtil;
import com.a.graphics.base.Texture;

/**
 * A labeled rectangular region of a texture, drawn as a tinted quad.
 */
public class TextureRegion extends Drawable
{
	/**
	 * the region's texture
	 */
	public Texture texture;

	/**
	 * whether texture coordinates are computed from the region bounds
	 */
	private boolean useTextureCoords;

	/**
	 * is the region rotated
	 */
	private boolean rotated;

	/**
	 * position of the region in the texture
	 */
	private int regionX;
	private int regionY;

	/**
	 * color tint
	 */
	public int color;

	/**
	 * quad offset in buffer
	 */
	private int bufferOffset;

	/**
	 * use a current texture region as a template for a new one
	 */
	public TextureRegion(TextureRegion copy)
	{
		super();

		this.label = copy.label;
		this.texture = copy.texture;
		this.useTextureCoords = copy.useTextureCoords;
		this.rotated = copy.rotated;
		this.regionX = copy.regionX;
		this.regionY = copy.regionY;
		this.width = copy.width;
		this.height = copy.height;
		this.color = copy.color;

		// 16 floats of 4 bytes each: four vertices of x, y, u, v, 16 bytes per vertex, copied one
		// float at a time below.
		this.bufferOffset = this.allocateRange(16 * 4);

		for (int i = 0; i < 64; i += 4)
		{
			this.vertexBuffer.putFloat(this.bufferOffset + i, this.vertexBuffer.getFloat(copy.bufferOffset + i));
		}
	}

	public TextureRegion(String label, Texture texture, int x, int y, int width, int height, boolean rotated)
	{
		super();

		this.label = label;
		this.texture = texture;
		this.useTextureCoords = true;
		this.rotated = rotated;
		this.regionX = x;
		this.regionY = y;
		this.width = width;
		this.height = height;
		this.color = ColorUtil.packFloatArgb(1.0f, 1.0f, 1.0f, 1.0f);

		this.buildVertices();
	}

	/**
	 * @param name    the name of the region to find
	 * @param regions the list of regions to search for the named region
	 * @return The TextureRegion or null if none match
	 */
	public static TextureRegion find(String name, List regions)
	{
		// Linear search that returns the first region whose label equals name; name must not be
		// null.
		int numRegions = regions.size();
		for (int i = 0; i < numRegions; i++)
		{
			TextureRegion r = (TextureRegion) regions.get(i);
			if (name.equals(r.label))
			{
				return r;
			}
		}

		return null;
	}

	public static TextureRegion findScaled(String name, List regions, float textureScale)
	{
		// Scales a copy with its own vertex range, so the listed region keeps its size.
		TextureRegion r = new TextureRegion(TextureRegion.find(name, regions));
		r.scale(textureScale, textureScale);
		return r;
	}

	private void buildVertices()
	{
		// Without region coordinates, the quad maps the whole texture from 0 to 1.
		float u0 = 0, v0 = 0, u1 = 1, v1 = 1;

		float width, height;
		// A rotated region spans height by width in the texture, so both the quad and its texture
		// span swap sides.
		if (this.rotated)
		{
			width = this.height;
			height = this.width;
		}
		else
		{
			width = this.width;
			height = this.height;
		}

		if (this.useTextureCoords)
		{
			// Example: x 64 and width 32 on a 256-pixel-wide texture give u0 0.25 and u1 0.375.
			u0 = this.regionX / (float) this.texture.width;
			v0 = this.regionY / (float) this.texture.height;

			u1 = (this.regionX + width) / (float) this.texture.width;
			v1 = (this.regionY + height) / (float) this.texture.height;
		}

		this.bufferOffset = this.allocateRange(16 * 4);

		// four vertices of x, y, u, v, laid out as a triangle strip
		int vertexOffset = this.bufferOffset;
		// y 0 takes v1 and y height takes v0, so texture rows run opposite to quad y.
		this.vertexBuffer.putFloat(vertexOffset, 0);
		this.vertexBuffer.putFloat(vertexOffset + 4, 0);
		this.vertexBuffer.putFloat(vertexOffset + 8, u0);
		this.vertexBuffer.putFloat(vertexOffset + 12, v1);

		vertexOffset += 16;
		this.vertexBuffer.putFloat(vertexOffset, width);
		this.vertexBuffer.putFloat(vertexOffset + 4, 0);
		this.vertexBuffer.putFloat(vertexOffset + 8, u1);
		this.vertexBuffer.putFloat(vertexOffset + 12, v1);

		vertexOffset += 16;
		this.vertexBuffer.putFloat(vertexOffset, 0);
		this.vertexBuffer.putFloat(vertexOffset + 4, height);
		this.vertexBuffer.putFloat(vertexOffset + 8, u0);
		this.vertexBuffer.putFloat(vertexOffset + 12, v0);

		vertexOffset += 16;
		this.vertexBuffer.putFloat(vertexOffset, width);
		this.vertexBuffer.putFloat(vertexOffset + 4, height);
		this.vertexBuffer.putFloat(vertexOffset + 8, u1);
		this.vertexBuffer.putFloat(vertexOffset + 12, v0);
	}

	@Override
	public void release()
	{
		this.label = null;
		this.texture = null;
		// Only the vertex range is freed; the texture itself is not released.
		this.freeRange(this.bufferOffset);
	}

	public void scale(float x, float y)
	{
		this.width *= x;
		this.height *= y;

		if (this.rotated)
		{
			// Offsets 16 and 48 are the x of vertices 1 and 3, and offsets 36 and 52 are the y of
			// vertices 2 and 3; a rotated quad swaps which of them gets the width.
			this.vertexBuffer.putFloat(this.bufferOffset + 16, this.height);
			this.vertexBuffer.putFloat(this.bufferOffset + 36, this.width);
			this.vertexBuffer.putFloat(this.bufferOffset + 48, this.height);
			this.vertexBuffer.putFloat(this.bufferOffset + 52, this.width);
		}
		else
		{
			this.vertexBuffer.putFloat(this.bufferOffset + 16, this.width);
			this.vertexBuffer.putFloat(this.bufferOffset + 36, this.height);
			this.vertexBuffer.putFloat(this.bufferOffset + 48, this.width);
			this.vertexBuffer.putFloat(this.bufferOffset + 52, this.height);
		}
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public void copyFrom(TextureRegion region)
	{
		this.label = region.label;
		this.texture = region.texture;
		this.useTextureCoords = region.useTextureCoords;
		this.rotated = region.rotated;
		this.regionX = region.regionX;
		this.regionY = region.regionY;
		this.width = region.width;
		this.height = region.height;
		this.color = region.color;

		// Reuses this region's own range instead of allocating a new one.
		for (int i = 0; i < 64; i += 4)
		{
			this.vertexBuffer.putFloat(this.bufferOffset + i, this.vertexBuffer.getFloat(region.bufferOffset + i));
		}
	}

	@Override
	public void draw(Transform2D base, GL10 gl)
	{
		gl.glPushMatrix();

		// Only the x, y and rotation of the transform are used.
		if (this.rotated)
		{
			gl.glRotatef(base.rotation, 0.0f, 0.0f, 1.0f);
			gl.glTranslatef(base.x + this.width, base.y, 0.0f);
			// The quad spans height by width. Turning it 90 degrees puts x at
			// -width..0, and the shift by width brings it to 0..width.
			gl.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);
		}
		else
		{
			gl.glRotatef(base.rotation, 0.0f, 0.0f, 1.0f);
			gl.glTranslatef(base.x, base.y, 0.0f);
		}

		float a = ColorUtil.alphaF(this.color);
		// The tint is multiplied by alpha, which pairs with the GL_ONE, GL_ONE_MINUS_SRC_ALPHA
		// blend.
		gl.glColor4f(a * ColorUtil.redF(this.color), a * ColorUtil.greenF(this.color), a * ColorUtil.blueF(this.color), a);
		// Each vertex is 16 bytes, so shifting the byte offset right by 4 gives the index of the
		// first vertex.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, this.bufferOffset >> 4, 4);

		gl.glPopMatrix();
	}

	/**
	 * Same vertex writes as scale, but with absolute sizes; ParticleEmitter calls this before
	 * drawing each particle.
	 */
	public void setSize(float x, float y)
	{
		this.width = x;
		this.height = y;

		if (this.rotated)
		{
			this.vertexBuffer.putFloat(this.bufferOffset + 16, this.height);
			this.vertexBuffer.putFloat(this.bufferOffset + 36, this.width);
			this.vertexBuffer.putFloat(this.bufferOffset + 48, this.height);
			this.vertexBuffer.putFloat(this.bufferOffset + 52, this.width);
		}
		else
		{
			this.vertexBuffer.putFloat(this.bufferOffset + 16, this.width);
			this.vertexBuffer.putFloat(this.bufferOffset + 36, this.height);
			this.vertexBuffer.putFloat(this.bufferOffset + 48, this.width);
			this.vertexBuffer.putFloat(this.bufferOffset + 52, this.height);
		}
	}
}
