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
 * Plays the 5-4-3-2-1 countdown. Each number fades in at the canvas centre, then rotates, grows
 * and fades out while the next appears. Up to ten numbers live in parallel arrays indexed by slot,
 * and active slots are kept packed from index 0.
 */
public class CountDown{

	private boolean[] mTitleTextOn = new boolean[10];
	private boolean[] mTitleTextFadeDirection = new boolean[10];
	private boolean[] mTitleTextRotationDirection = new boolean[10];
	private float[] mTitleTextX = new float[10];
	private float[] mTitleTextY = new float[10];
	private float[] mTitleTextRotation = new float[10];
	private float[] mTitleTextScale = new float[10];
	private float[] mTitleTextAlpha = new float[10];
	private int[] mTitleTextColour = new int[10];
	private int[] mTitleTextFrame = new int[10];
	private float mTitleTextTimer;
	
	private int mCanvasWidth;
	private int mCanvasHeight;
	private float mGraphicsModeScale;
	
	private int mTitleFrame;
	private boolean rotateDirection;
	
	private int[] textures = new int[10];
	private int[] textureWidth = new int[10];
	private int[] textureHeight = new int[10];
	private int cycleColour;
    // Our vertices.
    private float vertices[] = {
    	    //x	, y,  z
    		-1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f,  0.0f,
            1.0f, -1.0f, 0.0f,
            1.0f, 1.0f, 0.0f};
    /**
     * Texture t runs against vertex y, so the bottom vertices take t=1. Bitmap rows are uploaded
     * top row first, so this makes the image appear upright.
     */
    private float texture[] = {0.0f, 1.0f,
    		0.0f, 0.0f, 
    		1.0f, 1.0f,
    		1.0f, 0.0f};
    
    private FloatBuffer vertexBuffer;
    // Our Texture Buffer.
    private FloatBuffer textureBuffer;
    
    // time tracking for animation
    private long mLastEngineAnimationTime;
	private long mNowEngineAnimationTime;
	private long mTime;
	
    // The initialiser.
    public CountDown()
    {
            // The vertex buffer.
            ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
            // GL reads these arrays from native memory, so they must be direct buffers in native
            // byte order, rewound to position 0.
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
            
            // reset defaults
            resetDefaults();
    }

    public void resetDefaults() {
        resetAnimation();
	}
    
    public void resetAnimation() {
        mNowEngineAnimationTime = System.currentTimeMillis();
		mLastEngineAnimationTime = System.currentTimeMillis();

		cycleColour = 0;
		rotateDirection = true;
		mTitleTextTimer = 1000;
		// Frames 5 to 9 are shown, which picks textures count5 down to count1. The timer starts at
		// 1000, so the first number appears on the first draw.
		mTitleFrame = 5;

		for(int count=0; count<10; count++) {
			mTitleTextOn[count] = false;
		}
    } 
    
	/**
	 * Sets mTime to the milliseconds since the previous draw, always within 0..100. A clock that
	 * jumps backwards gives 0.
	 */
	private void updateAnimationTimer() {
		// work out time passed since last animation
		mLastEngineAnimationTime = mNowEngineAnimationTime;
		mNowEngineAnimationTime = System.currentTimeMillis();

		// see if we have skipped back in time (clock change / pressed pause button)
		if(mNowEngineAnimationTime < mLastEngineAnimationTime) {
			// we skipped back in time
			mLastEngineAnimationTime = mNowEngineAnimationTime;
		}
				
		// cap the time elapsed in one animation cycle at 100ms, e.g. after the app was paused
		if( (mNowEngineAnimationTime - mLastEngineAnimationTime) > 100) {
			mLastEngineAnimationTime = mNowEngineAnimationTime - 100;
		}
		
		mTime = mNowEngineAnimationTime - mLastEngineAnimationTime; 
	}
	
    
    // The texturing method.
    public void loadGLTextures(GL10 gl, Context context) {
		Bitmap bmp = null;

		// Generate our texture.
		gl.glGenTextures(10, textures, 0);
	
		for(int texture=0; texture<10; texture++) {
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
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.count10);
			} else if(texture == 1) {			
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.count9);
			} else if(texture == 2) {			
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.count8);
			} else if(texture == 3) {			
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.count7);
			} else if(texture == 4) {			
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.count6);
			} else if(texture == 5) {			
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.count5);
			} else if(texture == 6) {			
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.count4);
			} else if(texture == 7) {			
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.count3);
			} else if(texture == 8) {			
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.count2);
			} else if(texture == 9) {			
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.count1);
			} 
			// Sizes are read here because the bitmap is recycled once texImage2D has copied its
			// pixels into GL.
			textureWidth[texture] = bmp.getWidth();
			textureHeight[texture] = bmp.getHeight();

			// Create the texture.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
	
			//Clean up
			bmp.recycle();
		}
	}

    
	/**
	 * Call once per rendered frame, since the time between calls drives the animation.
	 */
	public void draw(GL10 gl, int canvasWidth, int canvasHeight, float graphicsModeScale) {
    	// save layout info
    	mCanvasWidth = canvasWidth;
    	mCanvasHeight = canvasHeight;
    	mGraphicsModeScale = graphicsModeScale;
    
    	// update animation timer
		updateAnimationTimer();

		// animate and draw count down text
		animateTitleText();
		drawTitleText(gl);
    }
	
	private void drawTitleText(GL10 gl) {
		for(int count=0; count<10; count++) {
			if(mTitleTextOn[count] == true) {
				
				float colourR;
				float colourG;
				float colourB;
				
				// The colour index 0..7 is taken in pairs, giving four colours.
				if(mTitleTextColour[count] < 2) {
					colourR = 0.66f;
					colourG = 0.66f;
					colourB = 0.66f;
				}else if(mTitleTextColour[count] < 4){
					colourR = 1.0f;
					colourG = 1.0f;
					colourB = 0.0f;
				}else if(mTitleTextColour[count] < 6){
					colourR = 1.0f;
					colourG = 0.0f;
					colourB = 1.0f;
				}else {
					colourR = 0.0f;
					colourG = 1.0f;
					colourB = 1.0f;
				}
				
				drawText(gl, mCanvasWidth, mCanvasHeight, mTitleTextX[count], mTitleTextY[count], mTitleTextScale[count]*mGraphicsModeScale, mTitleTextRotation[count], mTitleTextAlpha[count]/255.0f, mTitleTextFrame[count], colourR, colourG, colourB);
			}
		}
	}
	
    /**
     * frame_no indexes textures, so it must be 0..9, and loadGLTextures must already have run on
     * this GL context.
     */
    public void drawText(GL10 gl, int canvasWidth, int canvasHeight, float x, float y, float scale, float rotation, float alpha, int frame_no, float r, float g, float b)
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
		
    	float newHeight = 64f;
        
        // At scale 1 the quad is 64 pixels across on any canvas. It spans 2 GL units, and 2*(64/w)
        // units times w/2 pixels per unit is 64. At scale 6.5 that is 416 pixels.
        float newScaleX = newWidth/canvasWidth;
        float newScaleY = newHeight/canvasHeight;
        
        // apply scaling
        newScaleX = newScaleX*scale;
        // Rotation is issued after scaling, so it turns the square quad before the
        // aspect-correcting scale. Swapping the two would shear the text on a non-square canvas.
        newScaleY = newScaleY*scale;
        
        // convert position to bounds of opengl where 1 is maximum and -1 is minimum
        float newX = (x/(canvasWidth/2f))-1f;                
        // Maps pixels to -1..1: x=240 on a 480-wide canvas gives 0, the centre. Y is negated at
        // the translate because pixel y grows downward.
        float newY = (y/(canvasHeight/2f))-1f;
                        
        // draw the text tinted with the given colour and alpha
        gl.glColor4f(r, g, b, alpha);
        	        
        // Bind the texture according to the set texture number.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture_no]);

        // Move our text to where we should draw it.
        gl.glTranslatef(newX, -newY, 0.0f);

        // Scale our text to the correct size
        gl.glScalef(newScaleX, newScaleY, 1.0f);
        
        // Rotate our text to the correct angle
        gl.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
                
        // Draw the triangles for the square.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
		
		// Disable the client state before leaving.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		// Pop the matrix.
		gl.glPopMatrix();

    }	
	
	/**
	 * Each frame packs the active slots down, may spawn the next number, then advances every
	 * active slot by mTime.
	 */
	private void animateTitleText() {
		// animate title text
		// before new text, shuffle all title text in array down
		boolean mReOrder=false;
		for(int count=0; count<10; count++) {
			if(mTitleTextOn[count] == true) {
				mReOrder = true;
				break;
			}
		}
		
		// The packing loop ends only once slot 0 is on, so it must be skipped when no slot is
		// active or it would never stop. Each pass moves later slots down over the first empty one
		// and clears slot 9.
		if(mReOrder) {
			while(mTitleTextOn[0] == false) {
				for(int count=0; count<9; count++) {
					if(mTitleTextOn[count] == false) {
						// shuffle down
						for(int count2=count; count2<9; count2++) {
							mTitleTextOn[count2] = mTitleTextOn[count2+1];
							mTitleTextX[count2] = mTitleTextX[count2+1];
							mTitleTextY[count2] = mTitleTextY[count2+1];
							mTitleTextRotation[count2] = mTitleTextRotation[count2+1];
							mTitleTextScale[count2] = mTitleTextScale[count2+1];
							mTitleTextAlpha[count2] = mTitleTextAlpha[count2+1];
							mTitleTextRotationDirection[count2] = mTitleTextRotationDirection[count2+1];
							mTitleTextFadeDirection[count2] = mTitleTextFadeDirection[count2+1];
							mTitleTextColour[count2] = mTitleTextColour[count2+1];
							mTitleTextFrame[count2] = mTitleTextFrame[count2+1];
						}
						mTitleTextOn[9] = false;
						break;
					}				
				}	
			}
		}
		
		
		// time to add another title text ?
		if(mTitleFrame < 10) {
			// A number spawns every 1000 ms of accumulated time. Each lives about 3.15 s (fade
			// timings below), so at most four are on at once.
			if(mTitleTextTimer >= 1000) {
				for(int count=0; count<10; count++) {
					if(mTitleTextOn[count] == false) {
						mTitleTextOn[count] = true;
						mTitleTextX[count] = (mCanvasWidth/2);
						mTitleTextY[count] = (mCanvasHeight/2);
						mTitleTextRotation[count] = 0; 
						mTitleTextScale[count] = 6.5f;
						mTitleTextAlpha[count] = 0;
						// Successive numbers alternate rotation direction and step through colour
						// index 0..7.
						mTitleTextRotationDirection[count] = rotateDirection;
						mTitleTextFadeDirection[count] = true;
						mTitleTextColour[count] = cycleColour;
						mTitleTextFrame[count] = mTitleFrame;
						
						if(rotateDirection) {
							rotateDirection = false;
						}else {
							rotateDirection=true;
						}
						
						cycleColour++;
						if(cycleColour == 8) {
							cycleColour=0;
						}
						break;
					}
				}
				mTitleTextTimer=0;
				mTitleFrame++;
			}
		}
		// This is added after the spawn check, so the timer counts from the frame a number
		// appeared.
		mTitleTextTimer+=mTime;
		
		// time to animate on screen title text
		for(int count=0; count<10; count++) {
			if(mTitleTextOn[count] == true) {
				if(mTitleTextFadeDirection[count]) {
					// fade count in.
					//in alpha per second
					float alphapersecond = 512;
					// convert to alpha per milliseconds
					alphapersecond = alphapersecond/1000f;
					// now work out update speed for this cycle
					float movement = alphapersecond*mTime;
					// At 512 alpha per second, 255 is reached in about 498 ms, after which the
					// slot switches to its fade-out phase.
					mTitleTextAlpha[count]+=movement;
					if(mTitleTextAlpha[count] >= 255) {
						mTitleTextAlpha[count] = 255;
						mTitleTextFadeDirection[count] = false;
					}
				}else {
					// animate
					
					//in degrees per second
					float rotationspersecond = 22.5f;
					// convert to degrees per milliseconds
					rotationspersecond = rotationspersecond/1000f;
					// now work out update speed for this cycle
					float movement = rotationspersecond*mTime;
					if(mTitleTextRotationDirection[count]) {
						// rotate count up.
						mTitleTextRotation[count]+=movement;
						while(mTitleTextRotation[count] > 360) {
							mTitleTextRotation[count]-=360;
						}
					}else {
						// rotate count down.
						mTitleTextRotation[count]-=movement;
						while(mTitleTextRotation[count] < 360) {
							mTitleTextRotation[count]+=360;
						}
					}
					
					//in percent per second
					float scalepercentpersecond = 4f;
					// convert to percent per milliseconds
					scalepercentpersecond = scalepercentpersecond/1000f;
					// now work out update speed for this cycle
					movement = scalepercentpersecond*mTime;
					// Scale grows by 4 per second, taking 6.5 to about 17 over the fade-out.
					mTitleTextScale[count]+=movement;
					
					//in alpha per second
					float alphapersecond = 96;
					// convert to alpha per milliseconds
					alphapersecond = alphapersecond/1000f;
					// now work out update speed for this cycle
					movement = alphapersecond*mTime;
					// At 96 alpha per second, 255 reaches 0 in about 2.66 s. The slot is then
					// freed and packed away on the next frame.
					mTitleTextAlpha[count]-=movement;
					if(mTitleTextAlpha[count] < 0) {
						mTitleTextAlpha[count] = 0;
						mTitleTextOn[count] = false;
					}
				}
			}
		}
		
	}
}
