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
 * Draws dots, power pills and doors. Call SetDrawStates before a batch of draws and
 * resetDrawStates after it. The draw methods rely on the buffers it binds and the scale and
 * half-size values it caches.
 */
public class DotSprites
{
	private int[] textures = new int[2];
	private int[] textureWidth = new int[2];
	private int[] textureHeight = new int[2];
	float mCanvasWidth;
	float mCanvasHeight;
	float mHalfCanvasHeight;
	float mHalfCanvasWidth;
	
	float scalex;
	float scaley;
	
    // Our vertices.
    private float vertices[] = {
    	    //x	, y,  z
    		-1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f,  0.0f,
            1.0f, -1.0f, 0.0f,
            1.0f, 1.0f, 0.0f};
    private float texture[] = {0.0f, 1.0f,
    		0.0f, 0.0f, 
    		1.0f, 1.0f,
    		1.0f, 0.0f};
    
    private FloatBuffer vertexBuffer;
    // Our Texture Buffer.
    private FloatBuffer textureBuffer;
    
    // The initialiser.
    public DotSprites()
    {
            // The vertex buffer.
            ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
            // GL reads these arrays from native memory, so they must be direct and in native byte
            // order.
            vbb.order(ByteOrder.nativeOrder());
            vertexBuffer = vbb.asFloatBuffer();
            vertexBuffer.put(vertices);
            vertexBuffer.position(0);

            // The texture buffer
            ByteBuffer tbb = ByteBuffer.allocateDirect(vertices.length * 4);
            tbb.order(ByteOrder.nativeOrder());
            textureBuffer = tbb.asFloatBuffer();
            textureBuffer.put(texture);
            textureBuffer.position(0);
    }

    
    // The texturing method.
    public void loadGLTextures(GL10 gl, Context context) {
		Bitmap bmp = null;

		// Generate our texture.
		gl.glGenTextures(2, textures, 0);
	
		for(int texture=0; texture<2; texture++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture]);

			// Create Linear Filtered Texture
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);
			
			// Get the texture.
			if(texture == 0) {			
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.dot);
			}else if(texture == 1) {			
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.powerpills);
			}
			
			textureWidth[texture] = bmp.getWidth();
			textureHeight[texture] = bmp.getHeight();
			
			// Create the texture.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
	
			//Clean up
			bmp.recycle();
		}
	}

	/**
	 * Leaves texturing and both client arrays enabled for the draws that follow. At scale 1 each
	 * sprite is 64 pixels across: 2 units times 64/width, times width/2 pixels per unit.
	 */
	public void SetDrawStates(GL10 gl, int canvasWidth, int canvasHeight) {
        gl.glEnable(GL10.GL_TEXTURE_2D);

		// Enable Vertex, our Texture Coordinate, and GL_TEXTURE_2D.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				
		// Point to our buffers.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		
		// cache canvas values for the following draw calls
		mCanvasWidth = (float)canvasWidth;
		mCanvasHeight = (float)canvasHeight;
		// This is integer division, so an odd width such as 481 gives 240 and positions land half
		// a pixel off the true centre.
		mHalfCanvasWidth = canvasWidth/2;
		mHalfCanvasHeight = canvasHeight/2;

		// Convert old scale units into new OpenGl, whereby -1 is left/bottom and 1 is right/top of canvas
    	// convert pixels to opengl units		
        scalex = 64f/mCanvasWidth;
        scaley = 64f/mCanvasHeight;
	}
	
	public void resetDrawStates(GL10 gl) {
	    // Disable the client state before leaving.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	// draw dot for score
    public void drawDot(GL10 gl, float x, float y, float scale, float alpha)
    { 
    	// Dots are drawn with blending off, and that state is left in place for later calls.
    	float newScaleX = scalex;
        float newScaleY = scaley;

		// Begin Matrix.
		gl.glPushMatrix();
		
		// disable alpha blending for following draw calls
        gl.glDisable(GL10.GL_BLEND);
		
        // apply scaling
        newScaleX = newScaleX*scale;
        newScaleY = newScaleY*scale;
        
        // convert position to bounds of opengl where 1 is maximum and -1 is minimum
        float newX = (x/mHalfCanvasWidth) - 1f;                
        // Pixels map to -1..1, so x equal to the half width gives 0. Y is negated at the translate
        // because pixel y grows downward.
        float newY = (y/mHalfCanvasHeight) - 1f;
                        
        // Bind the texture according to the set texture number.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

        // alpha scales the RGB tint, not transparency. Under the default modulate mode, 0.5 draws
        // the dot at half brightness on an opaque quad.
        gl.glColor4f(alpha, alpha, alpha, 1f);
        
        // Move our sprite to where we should draw it.
        gl.glTranslatef(newX, -newY, 0.0f);

        // Scale our sprite to the correct size
        gl.glScalef(newScaleX, newScaleY, 1.0f);

        // Draw the triangles for the square.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
        
		// Pop the matrix.
		gl.glPopMatrix();
    }	
    
 	// draw powerpill for score
    public void drawPowerPill(GL10 gl, float x, float y, float scale, float alpha)
    { 
    	float newScaleX = scalex;
        float newScaleY = scaley;

		// Begin Matrix.
		gl.glPushMatrix();
		
		// enable alpha blending for following draw calls
        gl.glEnable(GL10.GL_BLEND);
		// Power pills blend by source alpha, so clear texels show what is behind them. Blending
		// stays enabled after return.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		
        // apply scaling
        newScaleX = newScaleX*scale;
        newScaleY = newScaleY*scale;
        
        // convert position to bounds of opengl where 1 is maximum and -1 is minimum
        float newX = (x/mHalfCanvasWidth) - 1f;                
        float newY = (y/mHalfCanvasHeight) - 1f;
                        
        // Bind the texture according to the set texture number.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);

        // As with dots, alpha here dims the colour only.
        gl.glColor4f(alpha, alpha, alpha, 1f);
        
        // Move our sprite to where we should draw it.
        gl.glTranslatef(newX, -newY, 0.0f);

        // Scale our sprite to the correct size
        gl.glScalef(newScaleX, newScaleY, 1.0f);

        // Draw the triangles for the square.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
        
		// Pop the matrix.
		gl.glPopMatrix();
    }
    
    // draw door
    public void drawDoor(GL10 gl, float x, float y, int frame_no, int type, float alpha)
    { 
    	// Type 0 is widened 1.5 times along x. Any other type is widened along y, and type 1 is
    	// also turned 90 degrees.
    	float newScaleX = scalex;
        float newScaleY = scaley;

		// Begin Matrix.
		gl.glPushMatrix();
		
		// enable alpha blending for following draw calls
        gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		
        // apply scaling
        if(type == 0) {
        	// make horizontal door 1.5 times thicker
        	newScaleX = newScaleX*1.5f;
        }else {
        	// make vertical door 1.5 times thicker
        	newScaleY = newScaleY*1.5f;
        }        
        
        // convert position to bounds of opengl where 1 is maximum and -1 is minimum
        float newX = (x/mHalfCanvasWidth) - 1f;                
        float newY = (y/mHalfCanvasHeight) - 1f;
                        
        // Bind the texture according to the set texture number.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[frame_no + 2]);
        
        gl.glColor4f(alpha, alpha, alpha, 1f);

        // Move our sprite to where we should draw it.
        gl.glTranslatef(newX, -newY, 0.0f);

        // Scale our sprite to the correct size
        gl.glScalef(newScaleX, newScaleY, 1.0f);
        
        // Rotation is issued after the scale, so it turns the quad first. The 1.5 stretch then
        // lengthens the rotated door along y.
        if(type == 1) {
	        // Rotate 90 degrees as vertical door
	        gl.glRotatef(90, 0.0f, 0.0f, 1.0f);
        }

        // Draw the triangles for the square.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
        
		// Pop the matrix.
		gl.glPopMatrix();
    }	
    
    
}
