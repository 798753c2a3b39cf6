/*
 * Draws one textured body segment. The constructor fills the quad's vertex and texture-coordinate
 * buffers, loadGLTextures uploads the one segment image, and draw places, scales, tints and turns
 * the quad. loadGLTextures must run with the GL context current before draw, because draw binds
 * the texture name it creates. Turning goes through PacSprites.faceDirection, so a segment and the
 * player face alike for the same direction value.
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
 * Draws one tinted body segment on a unit quad, placed in canvas pixels and converted to the
 * -1..1 range. Segments face their direction as the player does.
 */
public class PacBodySprites {
	private int[] textures = new int[1];
	private int[] textureWidth = new int[1];
	private int[] textureHeight = new int[1];
	/**
	 * Triangle-strip order is bottom-left, top-left, bottom-right, top-right, giving two triangles
	 * that cover -1..1.
	 */
	private float vertices[] = {
		 -1.0f, -1.0f, 0.0f,
		 -1.0f,  1.0f, 0.0f,
		  1.0f, -1.0f, 0.0f,
		  1.0f,  1.0f, 0.0f
	};
	/**
	 * The bottom corners take t = 1 because the bitmap's top row is uploaded at t = 0, so the
	 * image shows upright.
	 */
	private float texture[] = {
	    0.0f, 1.0f,
	    0.0f, 0.0f,
	    1.0f, 1.0f,
	    1.0f, 0.0f
	};

	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;

	public PacBodySprites()
	{
		// 12 floats at 4 bytes each give 48 bytes, which also holds the 8 texture floats. GL reads
		// these bytes directly, hence native order.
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
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.cheese_body_part);
		textureWidth[0]=bitmap.getWidth();
		textureHeight[0]=bitmap.getHeight();

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// GL keeps its own copy after texImage2D, so the bitmap can be freed at once.
		bitmap.recycle();
	}

	/**
	 * The texture is tinted by red, green and blue and blended by alpha. There is one frame, 0.
	 */
	public void draw(GL10 gl, int mCanvasWidth, int mCanvasHeight, float mX, float mY, float mScale, float red, float green, float blue, float alpha, int frame, int direction)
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

			// The quad and the canvas both span 2 units, so the segment is 64 × mScale px wide.
			// For example, at a 480 px canvas and scale 1 the factor is 0.133, giving 0.267 units,
			// which is 64 px.
			float scaleXFactor = 64/(float)mCanvasWidth*mScale;
			float scaleYFactor = 64/(float)mCanvasHeight*mScale;
			// For example, on a 480 px canvas, mX = 0 maps to -1, 240 to 0 and 480 to 1.
			float XTraslationFactor = mX/((float)mCanvasWidth/2)-1.0f;
			float YTraslationFactor = mY/((float)mCanvasHeight/2)-1.0f;

			gl.glColor4f(red,green,blue,alpha);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[frame]);
			// y is negated because canvas y grows downward and GL y grows upward. faceDirection
			// comes after glScalef, so the vertices turn before they are scaled. Both axes end at
			// 32 × mScale px per unit, so a turned segment stays square on a non-square canvas.
			gl.glTranslatef(XTraslationFactor, -YTraslationFactor, 0.0f);
			gl.glScalef(scaleXFactor, scaleYFactor, 1.0f);
			PacSprites.faceDirection(gl, direction);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

			// Only the client arrays are switched off; texturing and blending stay enabled.
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		gl.glPopMatrix();
	}
}
