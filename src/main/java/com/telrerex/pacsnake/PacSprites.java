package com.telrerex.pacsnake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the player, one of eight animation frames on a unit quad, placed in canvas pixels and
 * converted to the -1..1 range. The frames follow the cycle the status bar shows for the lives.
 */
public class PacSprites {
	private int[] textures = new int[8];
	private int[] textureWidth = new int[8];
	private int[] textureHeight = new int[8];
	private float vertices[] = {
		 -1.0f, -1.0f, 0.0f,
		 -1.0f,  1.0f, 0.0f,
		  1.0f, -1.0f, 0.0f,
		  1.0f,  1.0f, 0.0f
	};
	private float texture[] = {
	    0.0f, 1.0f,
	    0.0f, 0.0f,
	    1.0f, 1.0f,
	    1.0f, 0.0f
	};

	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;

	public PacSprites()
	{
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		byteBuffer2.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		textureBuffer = byteBuffer2.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);
	}

	public void loadGLTextures(GL10 gl, Context context)
	{
		// The mouth opens over frames 0..4 and closes again over 5..7.
		int[] frames = { R.drawable.cheese1a, R.drawable.cheese2b, R.drawable.cheese3b,
				R.drawable.cheese4b, R.drawable.cheese5b, R.drawable.cheese4b,
				R.drawable.cheese3b, R.drawable.cheese2b };
		gl.glGenTextures(8, textures, 0);
		for (int i=0; i<8; i++)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);

			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), frames[i]);
			textureWidth[i]=bitmap.getWidth();
			textureHeight[i]=bitmap.getHeight();

			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
		}
	}

	/**
	 * direction is 1 left, 2 right, 3 up, 4 down: left and up are mirrored in x, up and down are
	 * turned 90 degrees, and rotation (degrees) is applied on top.
	 */
	public void draw(GL10 gl, int mCanvasWidth, int mCanvasHeight, float mX, float mY, float mScale, float alpha, int frame, int direction, float rotation)
	{
		gl.glPushMatrix();
		{
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

			// 64 px across at scale 1, as in FruitSprites.
			float scaleXFactor = 64/(float)mCanvasWidth*mScale;
			float scaleYFactor = 64/(float)mCanvasHeight*mScale;
			float XTraslationFactor = mX/((float)mCanvasWidth/2)-1.0f;
			float YTraslationFactor = mY/((float)mCanvasHeight/2)-1.0f;

			gl.glColor4f(1.0f,1.0f,1.0f,alpha);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[frame]);
			gl.glTranslatef(XTraslationFactor, -YTraslationFactor, 0.0f);
			gl.glScalef(scaleXFactor, scaleYFactor, 1.0f);
			gl.glRotatef(rotation,0,0,1);
			faceDirection(gl, direction);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		gl.glPopMatrix();
	}

	/**
	 * Turns a right-facing quad to face direction. GL y grows upward, so turning clockwise by 90
	 * degrees makes right face down and the mirrored left face up.
	 */
	static void faceDirection(GL10 gl, int direction)
	{
		if (direction == 3 || direction == 4)
			gl.glRotatef(-90.0f,0,0,1);
		if (direction == 1 || direction == 3)
			gl.glScalef(-1.0f, 1.0f, 1.0f);
	}
}
