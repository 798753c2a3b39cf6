/*
 * Draws one of eight textured bonus sprites as a quad centred on a canvas pixel position. The
 * constructor packs a shared unit quad and its texture coordinates into native-order direct
 * buffers. loadGLTextures uploads the eight bonus drawables into GL texture names once a GL
 * context exists, and draw then positions, scales, rotates and fades one of them per call.
 * loadGLTextures must run before draw, because draw binds textures[texture_no], and only indices 0
 * to 7 map to loaded images.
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

public class FruitSprites {
    /**
     * GL texture names, indexed by the texture_no passed to draw. The width and height arrays
     * below record each slot's decoded bitmap size.
     */
    private int[] textures = new int[8];
	private int[] textureWidth = new int[8];
	private int[] textureHeight = new int[8];
	/**
	 * Quad corners in triangle-strip order, so four vertices give two triangles spanning -1..1 on
	 * both axes.
	 */
	private float vertices[] = {
		 -1.0f, -1.0f, 0.0f,
		 -1.0f,  1.0f, 0.0f,
		  1.0f, -1.0f, 0.0f,
		  1.0f,  1.0f, 0.0f
	};
	/**
	 * The v coordinate is flipped against the vertices (y=-1 gets v=1) because bitmap rows run
	 * top-down while GL y runs up.
	 */
	private float texture[] = {
	    0.0f, 1.0f, 
	    0.0f, 0.0f,
	    1.0f, 1.0f,
	    1.0f, 0.0f
	};
	
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;

	public FruitSprites() 
	{
		// GL reads these arrays outside the Java heap, so they need direct native-order buffers.
		// position(0) rewinds after put so GL starts at the first float.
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
		// Needs a current GL context, so this runs on the rendering thread. Each bitmap is
		// recycled right after texImage2D copies its pixels into GL.
		gl.glGenTextures(8, textures, 0);
		Bitmap bitmap = null;
		for (int i=0; i<8; i++)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);	
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			
	        if (i==0)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.bonus1);
	        }
	        else
	        if (i==1)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.bonus2);
	        }
	        else
	        if (i==2)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.bonus3);
	        }	        
	        else
	        if (i==3)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.bonus4);
	        }
	        else
	        if (i==4)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.bonus5);
	        }	        
	        else
	        if (i==5)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.bonus6);
	        }
	        else
	        if (i==6)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.bonus7);
	        }	        
	        else
	        if (i==7)
	        {
	          bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.bonus8);
	        }

	        textureWidth[i]=bitmap.getWidth();
	        textureHeight[i]=bitmap.getHeight();
	        
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();		
		}
	}
	
	public void draw(GL10 gl,int mCanvasWidth, int mCanvasHeight, float mX, float mY, float mScale, float alpha, int texture_no, float rotation) 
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
			
			// The translation below maps the canvas onto -1..1, and in that space the 2-unit quad
			// becomes 64*mScale pixels across whatever the canvas size. A 480-wide canvas gives
			// 64/480, about 0.133, before mScale.
			float scaleXFactor = 64/(float)mCanvasWidth;
			float scaleYFactor = 64/(float)mCanvasHeight;
			
			scaleXFactor=scaleXFactor*mScale;
			scaleYFactor=scaleYFactor*mScale;
			
			// Maps a pixel coordinate to -1..1. For example, canvas width 480 and mX 240 give
			// 240/240-1 = 0, the centre. Y is negated below because screen y grows downward.
			float XTraslationFactor = mX/((float)mCanvasWidth/2)-1.0f;
			float YTraslationFactor = mY/((float)mCanvasHeight/2)-1.0f;

			gl.glColor4f(1.0f,1.0f,1.0f,alpha);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture_no]);
			// GL applies these to vertices in reverse order: rotate about the quad centre, then
			// scale, then move to the position.
			gl.glTranslatef(XTraslationFactor, -YTraslationFactor, 0.0f);
			gl.glScalef(scaleXFactor, scaleYFactor, 1.0f);
			gl.glRotatef(rotation,0,0,1);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
			
			// Client states are turned off again so later draws that set no pointers are
			// unaffected. Texturing and blending stay enabled.
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		gl.glPopMatrix();
	}
}
