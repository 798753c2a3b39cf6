/*
 * Draws one of twelve score images on a shared quad. loadGLTextures uploads one image per frame,
 * and draw binds the chosen frame, then moves, scales and rotates the quad with the same
 * pixel-to-unit mapping as the other sprite classes. loadGLTextures must run with a current GL
 * context before draw. Unlike the player sprites, draw takes no tint or direction; only alpha and
 * rotation vary.
 */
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
 * Draws the score images that fly out of an eaten fruit, on a unit quad placed in canvas pixels.
 * Frames 0..3 are the rising scores 200, 400, 800 and 1600; frames 4..11 are the eight fruit
 * scores in the order of GameView.mFruitScores.
 */
public class ScoreEffectsSprites {
	/**
	 * These arrays are indexed by frame 0..11, so they must keep the same length as the frames
	 * list in loadGLTextures.
	 */
	private int[] textures = new int[12];
	private int[] textureWidth = new int[12];
	private int[] textureHeight = new int[12];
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

	public ScoreEffectsSprites()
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
		// The position in this list decides the frame number: index 0 is score200 and index 4 is
		// score100.
		int[] frames = { R.drawable.score200, R.drawable.score400, R.drawable.score800,
				R.drawable.score1600, R.drawable.score100, R.drawable.score300,
				R.drawable.score500, R.drawable.score700, R.drawable.score1000,
				R.drawable.score2000, R.drawable.score3000, R.drawable.score5000 };
		// One call names all twelve textures, then the loop fills each in turn. The count 12 here
		// and in the loop must match the arrays.
		gl.glGenTextures(12, textures, 0);
		for (int i=0; i<12; i++)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);

			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), frames[i]);
			textureWidth[i]=bitmap.getWidth();
			textureHeight[i]=bitmap.getHeight();

			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			// GL holds its own copy after the upload, so each bitmap is freed inside the loop
			// before the next one is decoded.
			bitmap.recycle();
		}
	}

	public void draw(GL10 gl, int mCanvasWidth, int mCanvasHeight, float mX, float mY, float mScale, float rotation, float alpha, int frame)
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

			// The quad spans 2 units, so an image is 64 × mScale px across; for example, at scale
			// 0.5 it is 32 px.
			float scaleXFactor = 64/(float)mCanvasWidth*mScale;
			float scaleYFactor = 64/(float)mCanvasHeight*mScale;
			// An mX of half the canvas width lands at 0, the centre.
			float XTraslationFactor = mX/((float)mCanvasWidth/2)-1.0f;
			float YTraslationFactor = mY/((float)mCanvasHeight/2)-1.0f;

			gl.glColor4f(1.0f,1.0f,1.0f,alpha);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[frame]);
			// y is negated because canvas y runs downward. The rotation, in degrees about z, acts
			// on the vertices before the scale. Each axis ends at 32 × mScale px per unit, so a
			// rotated image keeps its proportions.
			gl.glTranslatef(XTraslationFactor, -YTraslationFactor, 0.0f);
			gl.glScalef(scaleXFactor, scaleYFactor, 1.0f);
			gl.glRotatef(rotation,0,0,1);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		gl.glPopMatrix();
	}
}
