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
 * Draws whole-texture overlays: frame 0 is getready, 1 gameover and 2 extra, matching the load
 * order.
 */
public class EffectsOverlay {
	private int[] textures = new int[3];
	private int[] textureWidth = new int[3];
	private int[] textureHeight = new int[3];
	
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
    
    // direction constants
	private static final int UP = 3;
	private static final int DOWN = 4;
	private static final int LEFT = 1;
	private static final int RIGHT = 2;
    
    // The initialiser.
    public EffectsOverlay()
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
		gl.glGenTextures(3, textures, 0);
	
		for(int texture=0; texture<3; texture++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture]);

			// Create Linear Filtered Texture
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);

			// Clamp the texture so it doesn't wrap around
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			// Clamping stops linear filtering from blending in texels from the opposite edge.
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			
			// Get the texture.
			if(texture == 0) {			
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.getready);
			}else if(texture == 1) {			
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.gameover);
			}else if(texture == 2) {			
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.extra);
			}	
			// Sizes are read here because the bitmap is recycled after texImage2D has copied it
			// into GL.
			textureWidth[texture] = bmp.getWidth();
			textureHeight[texture] = bmp.getHeight();

			// Create the texture.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
	
			//Clean up
			bmp.recycle();
		}
	}

    
    /**
     * x and y are canvas pixels from the top-left, truncated to whole pixels. frame_no must be
     * 0..2. Each call sets up and clears its own client state and matrix, so no setup call is
     * needed.
     */
    public void draw(GL10 gl, int canvasWidth, int canvasHeight, float x, float y, float scale, float rotation, float alpha, int frame_no)
    { 
    	// convert float to int, truncates the postion for pixel alignment and no bleeding on texture edges
    	x = (int)x;
    	y = (int)y;
		int texture_no = frame_no;
		
		// Begin Matrix.
		gl.glPushMatrix();

		// Enable Vertex, our Texture Coordinate, and GL_TEXTURE_2D.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		// enable alpha blending
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Point to our buffers.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

		// Convert old scale units into new OpenGl, whereby -1 is left/bottom and 1 is right/top of canvas
    	// convert pixels to opengl units		
        float newWidth = 64f;
        float newHeight = 64;
        
        // At scale 1 the quad is 64 pixels across whatever the canvas size, and scale 2 gives 128.
        float newScaleX = newWidth/canvasWidth;
        float newScaleY = newHeight/canvasHeight;
        
        // apply scaling
        newScaleX = newScaleX*scale;
        newScaleY = newScaleY*scale;
        
        // convert position to bounds of opengl where 1 is maximum and -1 is minimum
        float newX = (x/(canvasWidth/2f)) - 1f;                
        // x at canvasWidth/2 gives 0. Y is negated at the translate because pixel y grows
        // downward.
        float newY = (y/(canvasHeight/2f)) - 1f;
                        

        // Unlike the dot sprites, alpha here is real transparency through blending, with RGB left
        // untinted. Blending stays enabled after return.
        gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
        	        
        // Bind the texture according to the set texture number.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture_no]);

        // Move our text to where we should draw it.
        gl.glTranslatef(newX, -newY, 0.0f);

        // Scale our text to the correct size
        gl.glScalef(newScaleX, newScaleY, 1.0f);
        
        // rotate our text
        gl.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
        
        // Draw the triangles for the square.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
		
		// Disable the client state before leaving.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		// Pop the matrix.
		gl.glPopMatrix();

    }	
    
}
