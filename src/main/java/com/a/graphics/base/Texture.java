/*
 * Decodes a drawable resource into a Bitmap and uploads it as a new linear-filtered GL texture. It
 * keeps the texture id and the image's pixel size for later drawing.
 */
package com.a.graphics.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL texture made from a drawable resource at its own pixel size.
 */
public class Texture
{
	public int id;
	public int width;
	public int height;

	public Texture(GL10 gl, Context context, int resId, String name)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without this, density scaling would change the decoded width and height.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();

		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		this.id = ids[0];
		// The filter settings and the upload below apply to whatever texture is bound, so this
		// bind must come first.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.id);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// GL has already copied the pixels, so the bitmap's memory can be freed.
		bitmap.recycle();
	}
}
