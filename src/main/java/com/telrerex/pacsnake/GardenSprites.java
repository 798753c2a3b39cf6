/*
 * Draws background garden tiles from nine textures as fixed-size quads. Each batch follows an
 * order: SetDrawStates enables texturing, sets the shared vertex and texture-coordinate pointers,
 * and caches canvas-derived scales and half sizes. Any number of drawGarden calls follow, then
 * resetDrawStates. loadGLTextures must first upload the nine drawables, and frame_no picks among
 * them, 0 to 8. drawGarden draws opaquely with blending off and uses alpha only to darken the
 * tile.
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

public class GardenSprites 
{
	/**
	 * GL texture names for garden1 to garden9 in order. The width and height arrays store each
	 * slot's decoded bitmap size.
	 */
	private int[] textures = new int[9];
	private int[] textureWidth = new int[9];
	private int[] textureHeight = new int[9];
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
	
	/**
	 * Cached by SetDrawStates so drawGarden need not recompute them for each tile.
	 */
	float mCanvasWidth;
	float mCanvasHeight;
	float mHalfCanvasWidth;
	float mHalfCanvasHeight;
	float scalex;
	float scaley;


	public GardenSprites() 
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
		gl.glGenTextures(9, textures, 0);
		Bitmap bitmap = null;
		for (int i=0; i<9; i++)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);	
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			// Clamping stops linear filtering from sampling the opposite edge at the borders,
			// which would show as seams between adjacent tiles.
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
			
	        if (i==0)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.garden1);
	        }
	        else
	        if (i==1)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.garden2);
	        }
	        else
	        if (i==2)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.garden3);
	        }	        
	        else
	        if (i==3)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.garden4);
	        }
	        else
	        if (i==4)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.garden5);
	        }	        
	        else
	        if (i==5)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.garden6);
	        }
	        else
	        if (i==6)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.garden7);
	        }	        
	        else
	        if (i==7)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.garden8);
	        }
	        else
	        if (i==8)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.garden9);
	        }
	        
	        textureWidth[i]=bitmap.getWidth();
	        textureHeight[i]=bitmap.getHeight();
	        
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			// Recycled right after upload, since texImage2D has already copied the pixels into GL.
			bitmap.recycle();		
		}
	}
	
	public void SetDrawStates(GL10 gl, int mCanvasWidth, int mCanvasHeight)
	{
		gl.glEnable(GL10.GL_TEXTURE_2D); 
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// The pointers are set once per batch and every drawGarden reuses them. Any other draw
		// that changes them mid-batch requires SetDrawStates to be called again.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		
		this.mCanvasWidth = mCanvasWidth;
		this.mCanvasHeight = mCanvasHeight;

		// The parameter shadows the float field, so this halving is int arithmetic: width 481
		// gives 240.
		mHalfCanvasWidth = mCanvasWidth/2;
		mHalfCanvasHeight = mCanvasHeight/2;
		// A 68-pixel tile: the translation maps the canvas onto -1..1, and there the 2-unit quad
		// times 68/W spans 68 pixels. Width 480 gives about 0.1417.
		scalex = 68/(float)mCanvasWidth;
		scaley = 68/(float)mCanvasHeight;
	}
	
	public void resetDrawStates(GL10 gl)
	{
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public void drawGarden(GL10 gl, float mX, float mY, float alpha, int frame_no) 
	{
		gl.glPushMatrix();
		{
			// With blending off, tiles are drawn fully opaque and overwrite whatever lies beneath.
			gl.glDisable(GL10.GL_BLEND);
			
			float scaleXFactor = scalex;
			float scaleYFactor = scaley;			
			
			// Tile centre in -1..1: with half width 240, mX 360 gives 360/240-1 = 0.5.
			float XTraslationFactor = mX/(mHalfCanvasWidth)-1.0f;
			float YTraslationFactor = mY/(mHalfCanvasHeight)-1.0f;
			
			//draw the background

			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[frame_no]);	
			// Alpha scales the RGB channels, so 0 draws the tile black and 1 at full brightness,
			// while the alpha channel stays 1.
			gl.glColor4f(alpha,alpha,alpha,1.0f);
			gl.glTranslatef(XTraslationFactor, -YTraslationFactor, 0.0f);
			gl.glScalef(scaleXFactor, scaleYFactor, 1.0f);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
		}
		gl.glPopMatrix();
	}
}
