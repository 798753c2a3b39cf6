package com.telrerex.pacsnake;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The full-screen flash: one untextured quad over the whole view in the set colour, blended by
 * its alpha. Nothing is drawn while the alpha is 0.
 */
public class ScreenOverlay {
	private float mRed;
	private float mGreen;
	private float mBlue;
	private float mAlpha;
	private float vertices[] = {
		 -1.0f, -1.0f, 0.0f,
		 -1.0f,  1.0f, 0.0f,
		  1.0f, -1.0f, 0.0f,
		  1.0f,  1.0f, 0.0f
	};

	private FloatBuffer vertexBuffer;

	public ScreenOverlay()
	{
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
	}

	/**
	 * Each component is 0..1.
	 */
	public void setColour(float red, float green, float blue, float alpha)
	{
		mRed = red;
		mGreen = green;
		mBlue = blue;
		mAlpha = alpha;
	}

	public void draw(GL10 gl)
	{
		if (mAlpha <= 0)
			return;
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glColor4f(mRed, mGreen, mBlue, mAlpha);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		// The sprite classes expect texturing to stay on.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glPopMatrix();
	}
}
