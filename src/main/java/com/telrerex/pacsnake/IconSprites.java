/*
 * Draws one of three icon textures stretched to fill a pixel rectangle given by its left, right,
 * top and bottom edges. The constructor builds the shared quad buffers, and loadGLTextures uploads
 * the trophy, pauseicon and zoom drawables as texture indices 0, 1 and 2. draw maps the rectangle
 * onto the quad with alpha blending on. loadGLTextures must run with a current GL context before
 * the first draw.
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

public class IconSprites {
    /**
     * Texture names indexed by draw's texture_no, 0 to 2; the width and height arrays hold each
     * decoded bitmap's size.
     */
    private int[] textures = new int[3];
	private int[] textureWidth = new int[3];
	private int[] textureHeight = new int[3];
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

	public IconSprites() 
	{
		// Native-order direct buffers so GL can read the floats outside the Java heap. Each buffer
		// is rewound after put.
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
		gl.glGenTextures(3, textures, 0);
		Bitmap bitmap = null;
		for (int i=0; i<3; i++)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);	
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			
	        if (i==0)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.trophy);
	        }
	        else
	        if (i==1)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.pauseicon);
	        }
	        else if (i==2)
	        {	        	
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.zoom);
	        }
	        
	        textureWidth[i]=bitmap.getWidth();
	        textureHeight[i]=bitmap.getHeight();
	        
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			// Recycled right after upload, once GL holds its own copy of the pixels.
			bitmap.recycle();		
		}
	}
	
	public void draw(GL10 gl, int mCanvasWidth, int mCanvasHeight, float DrawLeftX, float DrawRightX, float DrawTopY, float DrawBottomY, float alpha, int texture_no) 
	{
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glEnable(GL10.GL_TEXTURE_2D); 

		// Blending stays enabled after draw returns, so later draws that need opaque output must
		// disable it.
		gl.glEnable(GL10.GL_BLEND);

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA); 

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glPushMatrix();
		// Rectangle size as a fraction of the canvas: the 2-unit quad times (right-left)/W spans
		// right-left pixels, so the icon fills the rectangle exactly.
		float scaleXFactor = (DrawRightX-DrawLeftX)/(float)mCanvasWidth;
		float scaleYFactor = (DrawBottomY-DrawTopY)/(float)mCanvasHeight;
		
		// Rectangle centre mapped to -1..1. Canvas width 480 with left 400 and right 464 gives
		// (32+400)/240-1 = 0.8. mCanvasWidth/2 is integer division, so width 481 also divides by
		// 240.
		float XTraslationFactor = (DrawRightX-DrawLeftX)/2;
		XTraslationFactor = XTraslationFactor+DrawLeftX;
		XTraslationFactor = XTraslationFactor/(mCanvasWidth/2);
		XTraslationFactor = XTraslationFactor-1.0f;
		
		float YTraslationFactor = (DrawBottomY-DrawTopY)/2;
		YTraslationFactor = YTraslationFactor+DrawTopY;
		YTraslationFactor = YTraslationFactor/(mCanvasHeight/2);
		YTraslationFactor = YTraslationFactor-1.0f;		
		
		// White at the given alpha, so a tint left by an earlier draw does not carry over.
		gl.glColor4f(1.0f,1.0f,1.0f,alpha);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture_no]);
		// Y is negated because pixel y grows downward while GL y grows upward.
		gl.glTranslatef(XTraslationFactor, -YTraslationFactor, 0.0f);
		gl.glScalef(scaleXFactor, scaleYFactor, 1.0f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
			
		gl.glPopMatrix();
			
		// Only the client states are undone; texturing and blending remain enabled.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
}
