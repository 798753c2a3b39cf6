/*
 * Draws an animated menu with OpenGL ES 1.0: a background image fitted inside the canvas, three
 * buttons that fly in one after another, and a sound label, and turns touches on the buttons into
 * events the caller can poll. loadGLTextures must run first with a current GL context, since the
 * layout reads the bitmap sizes it records. Each draw call clears the previous event, rebuilds the
 * button rectangles in screen pixels from the canvas size, hit-tests the touch, advances the
 * fly-in by the elapsed time, then renders the background and the buttons. The caller reads
 * getButtonEvent and the two index getters after one draw and before the next.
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

public class MenuOverlay2 {

	/**
	 * True while a touch sits inside button 1's rectangle after that button has settled; it draws
	 * the button at half alpha, and it fires the button's event when the touch ends.
	 */
	private boolean mButton1Pressed = false;
	private boolean mButton2Pressed = false;
	private boolean mButton3Pressed = false;
	
	/**
	 * Button rectangles in screen pixels with Y growing downward, rebuilt by calcDimensions on
	 * every draw; touches are compared against them with strict inequalities.
	 */
	private float Button1LeftX = 0.0f;
	private float Button1RightX = 0.0f;
	private float Button1TopY = 0.0f;
	private float Button1BottomY = 0.0f;
	
	private float Button2LeftX = 0.0f;
	private float Button2RightX = 0.0f;
	private float Button2TopY = 0.0f;
	private float Button2BottomY = 0.0f;
	
	private float Button3LeftX = 0.0f;
	private float Button3RightX = 0.0f;
	private float Button3TopY = 0.0f;
	private float Button3BottomY = 0.0f;

	/**
	 * Rectangle of the sound label; it is drawn but never hit-tested.
	 */
	private float ModeSoundLeftX = 0.0f;
	private float ModeSoundRightX = 0.0f;
	private float ModeSoundTopY = 0.0f;
	private float ModeSoundBottomY = 0.0f;
	
	/**
	 * Touch state copied from the latest draw call; mTouchOn false means no finger is down, and
	 * that is when a held button fires.
	 */
	private boolean mTouchOn;
	private float mTouchScreenX;
	private float mTouchScreenY;
	
	private int menu1_selection;
	private int menu2_selection;
	private int menu3_selection; // 0 = FX only, 1 = no sound
	
	/**
	 * Millisecond timestamps of the last two animation steps; their difference, capped at 100,
	 * drives animateButtons.
	 */
	private long mLastEngineAnimationTime;
	private long mNowEngineAnimationTime;
	
	/**
	 * Margin in pixels on each side of the fitted background; after calcDimensions at most one of
	 * the two is non-zero.
	 */
	private float borderx;
	private float bordery;
	/**
	 * Fly-in state per button, indexed 0 to 2: scale starts at 11 and falls to exactly 1, alpha
	 * rises from 0 to 1, and rotation in degrees falls from 135 to 0. A scale of exactly 1 marks a
	 * button as settled, and the drawing and hit-testing code checks for that value.
	 */
	private float[] mMenuScale= new float[3];
	private float[] mMenuAlpha= new float[3];
	private float[] mMenuRotation= new float[3];

	/**
	 * Multiplier on each scale step; it falls linearly with elapsed time, so the shrink slows as
	 * the fly-in goes on.
	 */
	private float[] mScaleSpeedFactor = new float[3];
	
	/**
	 * GL texture names and bitmap sizes by slot: 0 and 1 are the portrait and landscape
	 * backgrounds, 2 and 3 the first two buttons, 4 and 5 the two faces of button 3, and 6 the
	 * sound label.
	 */
	private int[] textures = new int[7];
	private int[] textureWidth = new int[7];
	private int[] textureHeight = new int[7];
	
	private int mCanvasHeight;
	private int mCanvasWidth;

	/**
	 * Quad spanning -1 to 1, ordered bottom-left, top-left, bottom-right, top-right so that a
	 * four-vertex triangle strip covers it; every image is this quad scaled and moved.
	 */
	private float[] vertices = {
			//X, Y, Z
			-1.0f, -1.0f, 0.0f,
			-1.0f, 1.0f, 0.0f,
			1.0f, -1.0f, 0.0f,
			1.0f, 1.0f, 0.0f,
	};
	/**
	 * t is 1 at the bottom corners because GLUtils stores the bitmap's top row at t 0, which keeps
	 * the images upright.
	 */
	private float[] texture = {
			//Mapping coordinates for the vertices
			0.0f, 1.0f,
			0.0f, 0.0f,
			1.0f, 1.0f,
			1.0f, 0.0f
	};
	private FloatBuffer vertexBuffer; // buffer holding the vertices
	private FloatBuffer textureBuffer; // buffer holding the texture coordinates
	
    /**
     * Index of the button that fired, 0 to 2; if several fire on one release, the last one checked
     * wins.
     */
    private int which_button_pressed;
    /**
     * Extra value for the event: 0 for buttons 1 and 2, and the new menu3_selection for button 3.
     */
    private int which_button_option;
    /**
     * Set only in the draw call in which a release happened; the next draw clears it.
     */
    private boolean button_event;
	
	public MenuOverlay2() {
		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		// Direct buffers in native byte order are needed because glVertexPointer and
		// glTexCoordPointer read them outside the Java heap.
		ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		byteBuffer2.order(ByteOrder.nativeOrder());
		// allocates the memory from the byte buffer
		vertexBuffer = byteBuffer.asFloatBuffer();
		
		// fill the vertexBuffer with the vertices
		vertexBuffer.put(vertices);
		// set the cursor position to the beginning of the buffer
		vertexBuffer.position(0);

		textureBuffer = byteBuffer2.asFloatBuffer();
		textureBuffer.put(texture);
		// Rewinding to position 0 makes GL read from the first coordinate.
		textureBuffer.position(0);
		

		// Starts the menu with button 3 on option 0 and every button at the start of its fly-in.
		resetDefaults();
	}

    /**
     * Valid only between one draw and the next, because draw resets the flag before it handles the
     * touch.
     */
    public boolean getButtonEvent() {return button_event;}
    public int getWhichButtonPressed() {return which_button_pressed;}
    public int getWhichOptionPresed() {return which_button_option;}

	public void resetDefaults() {
		menu1_selection=0;
		menu2_selection=1;
		menu3_selection=0;
		resetAnimation();
	}

	/**
	 * Both timestamps are set to now, so the first animation step sees almost no elapsed time
	 * rather than the gap since the menu was last shown.
	 */
	public void resetAnimation() {
		mNowEngineAnimationTime = System.currentTimeMillis();
		mLastEngineAnimationTime = System.currentTimeMillis();
		
		for(int i=0;i<3;i++) {
			mMenuScale[i]=11;
			mMenuAlpha[i]=0;
			mMenuRotation[i]=135;
			mScaleSpeedFactor[i] = (float) 1;
		}

	}

	/**
	 * Needs a current GL context. Each of the seven slots gets linear filtering, its bitmap
	 * uploaded and its pixel size recorded for layout; texImage2D uploads the pixels to GL, so
	 * each bitmap is recycled straight away.
	 */
	public void loadGLTextures(GL10 gl, Context context) {
		
		int texture_no=0;
		// The slot order here is a contract with calcDimensions and drawbuttons, which use fixed
		// indices.
		gl.glGenTextures(7, textures, 0);
		
		// main menu, portrait
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture_no]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		Bitmap bmp1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.cheesemenu);
		textureWidth[texture_no]=bmp1.getWidth();
		textureHeight[texture_no]=bmp1.getHeight();
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp1, 0);
		bmp1.recycle();
		texture_no++;

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture_no]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		bmp1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.cheesemenub);
		textureWidth[texture_no]=bmp1.getWidth();
		textureHeight[texture_no]=bmp1.getHeight();
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp1, 0);
		bmp1.recycle();
		texture_no++;

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture_no]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		bmp1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.quitbutton);
		textureWidth[texture_no]=bmp1.getWidth();
		textureHeight[texture_no]=bmp1.getHeight();
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp1, 0);
		bmp1.recycle();
		texture_no++;


		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture_no]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		bmp1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.resumebutton);
		textureWidth[texture_no]=bmp1.getWidth();
		textureHeight[texture_no]=bmp1.getHeight();
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp1, 0);
		bmp1.recycle();
		texture_no++;

		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture_no]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		bmp1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.fxonlybutton);
		textureWidth[texture_no]=bmp1.getWidth();
		textureHeight[texture_no]=bmp1.getHeight();
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp1, 0);
		bmp1.recycle();
		texture_no++;

		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture_no]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		bmp1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.nosoundbutton);
		textureWidth[texture_no]=bmp1.getWidth();
		textureHeight[texture_no]=bmp1.getHeight();
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp1, 0);
		bmp1.recycle();
		texture_no++;


		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture_no]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		bmp1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.sound);
		textureWidth[texture_no]=bmp1.getWidth();
		textureHeight[texture_no]=bmp1.getHeight();
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp1, 0);
		bmp1.recycle();
	}
    
	/**
	 * Fits the background image inside the canvas without distortion and places each rectangle at
	 * fixed fractions of the fitted image, so the rectangles track the artwork at any canvas size.
	 * Texture 0 is used when the canvas is square or taller than wide, otherwise texture 1.
	 */
	private void calcDimensions() {
		float wantedwidth=0;
		float wantedheight=0;
		if(mCanvasHeight>=mCanvasWidth) { // portrait
			float title_screen_width=(float) mCanvasWidth;
			float title_screen_height=(float) mCanvasHeight;
			float title_screen_apect_ratio=title_screen_width/title_screen_height;
			float image_asp=(float) textureWidth[0]/(float) textureHeight[0];
			// Here the canvas is relatively wider than the image, so the heights are matched and
			// the image is centered horizontally. Example: a 480x800 image on a 1080x1600 canvas
			// gives ratio 2, wantedwidth 960 and borderx 60.
			if(title_screen_apect_ratio>image_asp) {
				float ratio=title_screen_height/(float) textureHeight[0];
				wantedwidth=((float) textureWidth[0])*ratio;
				borderx=(((float) mCanvasWidth)-wantedwidth)/2;
				bordery=0;

				// Continuing the example, button 1 spans 960*0.24+60 = 290.4 to 789.6 in X and 768
				// to 864 in Y; Y uses the canvas height because the image fills it.
				Button1LeftX=(float) (wantedwidth*0.24+borderx);
				Button1RightX=(float) (wantedwidth*0.76+borderx);

				Button1TopY=(float) (mCanvasHeight*0.48);
				Button1BottomY=(float) (mCanvasHeight*0.54);
				
				Button2LeftX=(float) (wantedwidth*0.24+borderx);
				Button2RightX=(float) (wantedwidth*0.76+borderx);

				Button2TopY=(float) (mCanvasHeight*0.58);
				Button2BottomY=(float) (mCanvasHeight*0.64);

				ModeSoundLeftX=(float) (wantedwidth*0.21+borderx);
				ModeSoundRightX=(float) (wantedwidth*0.79+borderx);

				ModeSoundTopY=(float) (mCanvasHeight*0.64);
				ModeSoundBottomY=(float) (mCanvasHeight*0.69);
				
				Button3LeftX=(float) (wantedwidth*0.24+borderx);
				Button3RightX=(float) (wantedwidth*0.76+borderx);

				Button3TopY=(float) (mCanvasHeight*0.68);
				Button3BottomY=(float) (mCanvasHeight*0.74);

				
				
				
				
			} else {
				// Here the canvas is relatively taller, so the widths are matched and the image is
				// centered vertically; X fractions use the canvas width, and Y fractions use the
				// fitted height plus bordery.
				float ratio=title_screen_width/(float) textureWidth[0];
				wantedheight=((float) textureHeight[0])*ratio;
				borderx=(float) (0);
				bordery=(((float) mCanvasHeight)-wantedheight)/2;

				Button1LeftX=(float) (mCanvasWidth*0.24);
				Button1RightX=(float) (mCanvasWidth*0.76);

				Button1TopY=(float) (wantedheight*0.48)+bordery;
				Button1BottomY=(float) ((wantedheight*0.54)+bordery);

				Button2LeftX=(float) (mCanvasWidth*0.24);
				Button2RightX=(float) (mCanvasWidth*0.76);

				Button2TopY=(float) (wantedheight*0.58)+bordery;
				Button2BottomY=(float) ((wantedheight*0.64)+bordery);

				ModeSoundLeftX= (float) (mCanvasWidth*0.21);
				ModeSoundRightX= (float) (mCanvasWidth*0.79);

				ModeSoundTopY= (float) (wantedheight*0.64)+bordery;
				ModeSoundBottomY= (float) (wantedheight*0.69)+bordery;
				
				Button3LeftX=(float) (mCanvasWidth*0.24);
				Button3RightX=(float) (mCanvasWidth*0.76);

				Button3TopY=(float) ((wantedheight*0.68)+bordery);
				Button3BottomY=(float) ((wantedheight*0.74)+bordery);

			}		
		} else { // landscape
			float title_screen_width=(float) mCanvasWidth;
			float title_screen_height=(float) mCanvasHeight;
			float title_screen_apect_ratio=title_screen_width/title_screen_height;
			float image_asp=(float) textureWidth[1]/(float) textureHeight[1];
			// Same fitting rule for the landscape image, with the buttons stacked at 61 to 88
			// percent of the image width.
			if(title_screen_apect_ratio>image_asp) {
				float ratio=title_screen_height/(float) textureHeight[1];
				wantedwidth=((float) textureWidth[1])*ratio;
				borderx=(((float) mCanvasWidth)-wantedwidth)/2;
				bordery=0;

				Button1LeftX=(float) (wantedwidth*0.61+borderx);
				Button1RightX=(float) (wantedwidth*0.88+borderx);
				Button1TopY=(float) (mCanvasHeight*0.18);
				Button1BottomY=(float) (mCanvasHeight*0.29);
				
				Button2LeftX=(float) (wantedwidth*0.61+borderx);
				Button2RightX=(float) (wantedwidth*0.88+borderx);
				Button2TopY=(float) (mCanvasHeight*0.38);
				Button2BottomY=(float) (mCanvasHeight*0.49);

				ModeSoundLeftX=(float) (wantedwidth*0.61+borderx);
				ModeSoundRightX=(float) (wantedwidth*0.88+borderx);				
				ModeSoundTopY=(float) (mCanvasHeight*0.49);
				ModeSoundBottomY=(float) (mCanvasHeight*0.59);

				Button3LeftX=(float) (wantedwidth*0.61+borderx);
				Button3RightX=(float) (wantedwidth*0.88+borderx);
				Button3TopY=(float) (mCanvasHeight*0.58);
				Button3BottomY=(float) (mCanvasHeight*0.69);

				
			} else {
				float ratio=(float) mCanvasWidth/(float) textureWidth[1];
				wantedheight=((float) textureHeight[1])*ratio;
				borderx=(float) (0);
				bordery=(((float) mCanvasHeight)-wantedheight)/2;
				
				Button1LeftX=(float) (mCanvasWidth*0.61);
				Button1RightX=(float) (mCanvasWidth*0.88);

				Button1TopY=(float) (wantedheight*0.18)+bordery;
				Button1BottomY=(float) ((wantedheight*0.29)+bordery);
				
				Button2LeftX=(float) (mCanvasWidth*0.61);
				Button2RightX=(float) (mCanvasWidth*0.88);

				Button2TopY=(float) (wantedheight*0.38)+bordery;
				Button2BottomY=(float) (wantedheight*0.49)+bordery;

				ModeSoundLeftX=(float) (mCanvasWidth*0.61);
				ModeSoundRightX=(float) (mCanvasWidth*0.88);
				
				ModeSoundTopY=(float) (wantedheight*0.49)+bordery;
				ModeSoundBottomY=(float) (wantedheight*0.59)+bordery;

				Button3LeftX=(float) (mCanvasWidth*0.61);
				Button3RightX=(float) (mCanvasWidth*0.88);

				Button3TopY=(float) (wantedheight*0.58)+bordery;
				Button3BottomY=(float) (wantedheight*0.69)+bordery;
				
			}
		}
	}
	
	

	/**
	 * Renders one frame and processes a touch given in screen pixels; passing touch false while a
	 * button is held fires that button.
	 */
	public void draw(GL10 gl,int canvas_width, int canvas_height, boolean touch, float screenx, float screeny) {
		
		mCanvasWidth=canvas_width;
		mCanvasHeight=canvas_height;
		mTouchOn=touch;
		mTouchScreenX=screenx;
		mTouchScreenY=screeny;
		button_event=false;
		
		
		calcDimensions(); // must be called before update/animate methods
		
		// Hit-testing sees the scales from before this frame's animation step, so a button becomes
		// pressable one frame after it settles.
		updateButtons();
		animateButtons();
		
		float scalex=1;
		float scaley=1;
		
		// Shrinks the full-screen quad to the fitted image: scale = 1 - 2*border/canvas. In the
		// example that is 1 - 120/1080 = 960/1080, about 0.889.
		if(borderx!=0) {
			float xratio=((float) mCanvasWidth)/(borderx*2);
			scalex=1-(scalex/xratio);
		}
		if(bordery!=0) {
			float yratio=((float) mCanvasHeight)/(bordery*2);
			scaley=1-(scaley/yratio);
		}

		// The background quad is only scaled, never moved, so it stays centered like the borders
		// computed for it.
		gl.glPushMatrix();
		// Draw background
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D); // Enable texture
		// Same orientation test as calcDimensions, so the image drawn is the one the layout was
		// based on.
		if(mCanvasHeight>=mCanvasWidth) { // portrait
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]); // portrait
		} else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]); // landscape
		}
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

		gl.glScalef(scalex,scaley,1.0f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glPopMatrix();
		
		
		drawbuttons(gl);
		
		return;
		
	}
	
	/**
	 * Maps the quad onto each pixel rectangle. scalex and scaley are the rectangle's share of the
	 * canvas, since the quad is 2 units wide like the full-screen background. The translate maps
	 * the rectangle's center from pixels to -1..1, and Y is negated because screen Y grows
	 * downward. Transforms apply in reverse order, so the quad is sized first, then scaled and
	 * rotated about its own center by the fly-in, then moved into place.
	 */
	private void drawbuttons(GL10 gl) {
		float scalex=1;
		float scaley=1;
		float translatex=0;
		float translatey=0;
		
		gl.glPushMatrix();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D); // Enable texture
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

		// Button 1
		gl.glPushMatrix();

		scalex=(Button1RightX-Button1LeftX)/((float) mCanvasWidth);
		scaley=(Button1BottomY-Button1TopY)/((float) mCanvasHeight);
		// Example: button 1 from 290.4 to 789.6 on a 1080-wide canvas has its center at 540, so
		// translatex = 540/540 - 1 = 0.
		translatex=((Button1LeftX+((Button1RightX-Button1LeftX)/2))/(mCanvasWidth/2))-1;
		translatey=((Button1TopY+((Button1BottomY-Button1TopY)/2))/(mCanvasHeight/2))-1;
		// A held button is drawn at half its current alpha.
		if(!mButton1Pressed) {
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1*mMenuAlpha[0]);
		} else {
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.5f*mMenuAlpha[0]);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[2]); // Button 1
		
		gl.glTranslatef(translatex, -translatey, 0.0f);
		gl.glRotatef(-mMenuRotation[0], 0.0f, 0.0f, 1.0f);
		gl.glScalef(mMenuScale[0],mMenuScale[0],1.0f);
		gl.glScalef(scalex,scaley,1.0f);

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
		gl.glPopMatrix();
		// Button 2
		if(mMenuScale[0]==1) {
			// Button 2 appears only once button 1 has settled at scale 1.
			gl.glPushMatrix();

			scalex=(Button2RightX-Button2LeftX)/((float) mCanvasWidth);
			scaley=(Button2BottomY-Button2TopY)/((float) mCanvasHeight);
			translatex=((Button2LeftX+((Button2RightX-Button2LeftX)/2))/(mCanvasWidth/2))-1;
			translatey=((Button2TopY+((Button2BottomY-Button2TopY)/2))/(mCanvasHeight/2))-1;
			if(!mButton2Pressed) {
				gl.glColor4f(1.0f, 1.0f, 1.0f, 1*mMenuAlpha[1]);
			} else {
				gl.glColor4f(1.0f, 1.0f, 1.0f, 0.5f*mMenuAlpha[1]);
			}
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[3]); // Button 2			
			gl.glTranslatef(translatex, -translatey, 0.0f);
			gl.glRotatef(-mMenuRotation[1], 0.0f, 0.0f, 1.0f);
			gl.glScalef(mMenuScale[1],mMenuScale[1],1.0f);
			gl.glScalef(scalex,scaley,1.0f);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
			gl.glPopMatrix();
		}
		// Button 3 and sound label
		if(mMenuScale[1]==1) {
			// Sound label
			gl.glPushMatrix();

			// The sound label and button 3 appear once button 2 settles; the label has no fly-in
			// and is drawn at full alpha.
			scalex=(ModeSoundRightX-ModeSoundLeftX)/((float) mCanvasWidth);
			scaley=(ModeSoundBottomY-ModeSoundTopY)/((float) mCanvasHeight);
			translatex=((ModeSoundLeftX+((ModeSoundRightX-ModeSoundLeftX)/2))/(mCanvasWidth/2))-1;
			translatey=((ModeSoundTopY+((ModeSoundBottomY-ModeSoundTopY)/2))/(mCanvasHeight/2))-1;
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[6]); // Sound label
			gl.glTranslatef(translatex, -translatey, 0.0f);
			gl.glScalef(scalex,scaley,1.0f);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
			gl.glPopMatrix();
			// Button 3
			gl.glPushMatrix();

			scalex=(Button3RightX-Button3LeftX)/((float) mCanvasWidth);
			scaley=(Button3BottomY-Button3TopY)/((float) mCanvasHeight);
			translatex=((Button3LeftX+((Button3RightX-Button3LeftX)/2))/(mCanvasWidth/2))-1;
			translatey=((Button3TopY+((Button3BottomY-Button3TopY)/2))/(mCanvasHeight/2))-1;
			if(!mButton3Pressed) {
				gl.glColor4f(1.0f, 1.0f, 1.0f, 1*mMenuAlpha[2]);
			} else {
				gl.glColor4f(1.0f, 1.0f, 1.0f, 0.5f*mMenuAlpha[2]);
			}
			// menu3_selection only ever takes 0 or 1, so one of the two faces is always bound.
			if(menu3_selection==0) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[4]); // FX only
			} else if(menu3_selection==1) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[5]); // no sound
			}
			gl.glTranslatef(translatex, -translatey, 0.0f);
			gl.glRotatef(-mMenuRotation[2], 0.0f, 0.0f, 1.0f);
			gl.glScalef(mMenuScale[2],mMenuScale[2],1.0f);
			gl.glScalef(scalex,scaley,1.0f);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
			gl.glPopMatrix();
		
		}

		
		// Finish/////////////////////////////////////

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glPopMatrix();

		
	}	
	
	/**
	 * Advances the fly-in of only the first unsettled button, by the time since the previous
	 * frame, so the buttons arrive one after another.
	 */
	private void animateButtons() {
		mLastEngineAnimationTime = mNowEngineAnimationTime;
		mNowEngineAnimationTime = System.currentTimeMillis();
		
		// Just in case the timer is wrapped
		if (mNowEngineAnimationTime < mLastEngineAnimationTime) {
			// A clock that went backwards gives a zero step rather than a negative one.
			mLastEngineAnimationTime = mNowEngineAnimationTime;
		}
		
		// To prevent sudden jumps if the update was paused for some reason,
		// let's just make sure the time between updates isn't too far.
		if ((mNowEngineAnimationTime - mLastEngineAnimationTime) > 100L) {
			mLastEngineAnimationTime = mNowEngineAnimationTime - 100L;
		}
		long mTime = mNowEngineAnimationTime - mLastEngineAnimationTime;
		
		// Scale
		for(int i=0;i<3;i++) {
			if(mMenuScale[i]==1) continue; // nothing to do
	
			// The step is scale * 6 * speed / 1000 * ms * 1.25, that is 0.0075 * scale * speed per
			// ms, so the shrink is fastest while the button is large. Example: scale 11, speed 1
			// and 16 ms give 1.32, leaving 9.68.
			double scale_change=mMenuScale[i]*6.0;
			scale_change=scale_change*mScaleSpeedFactor[i];
			scale_change=(scale_change/1000);
			scale_change=scale_change*mTime*1.25;
			mMenuScale[i]-=scale_change;
			// Clamping to exactly 1 is what lets the ==1 settled checks elsewhere succeed.
			if(mMenuScale[i]<1) mMenuScale[i]=1;
			
			// Alpha follows a tenth of the scale change
			double alpha_change=scale_change/10;
			// Over the whole drop from 11 to 1 the scale steps add up to about 10, so alpha climbs
			// by about 1 and rotation falls by about 135, matching their start values; the clamps
			// absorb the last step's overshoot. In the 16 ms example alpha gains 0.132 and
			// rotation loses 17.82 degrees.
			mMenuAlpha[i]+=alpha_change;
			if(mMenuAlpha[i]>1) mMenuAlpha[i]=1;
			
			// Rot
			double rot_change=alpha_change*135;
			mMenuRotation[i]-=rot_change;
			if(mMenuRotation[i]<0) mMenuRotation[i]=0;

			
			// Scale Speed
			double scale_speed_change=((float) 1.25)*((float) 1.25);
			scale_speed_change=(scale_speed_change/1000);
			scale_speed_change=scale_speed_change*mTime;
			mScaleSpeedFactor[i]-=scale_speed_change;
			break; // only animate 1 button at a time
		}
		
	
	}
	
    /**
     * While the finger is down, hit-tests it against each settled button; on release, fires
     * whichever buttons were last seen under the finger, so sliding off a button before lifting
     * cancels it.
     */
    private void updateButtons() {
	
		if(mTouchOn) {
			// Buttons still flying in are not hit-tested, so their pressed flags stay as they
			// were.
			if(mMenuScale[0]==1) {
				if(mTouchScreenX>Button1LeftX && mTouchScreenX<Button1RightX) {
					if(mTouchScreenY>Button1TopY && mTouchScreenY<Button1BottomY) {
						mButton1Pressed=true;
					} else {
						mButton1Pressed=false;
					}
				} else {
					mButton1Pressed=false;
				}
			}
			if(mMenuScale[1]==1) {
				if(mTouchScreenX>Button2LeftX && mTouchScreenX<Button2RightX) {
					if(mTouchScreenY>Button2TopY && mTouchScreenY<Button2BottomY) {
						mButton2Pressed=true;
					} else {
						mButton2Pressed=false;
					}
				} else {
					mButton2Pressed=false;
				}
			}
			if(mMenuScale[2]==1) {
				if(mTouchScreenX>Button3LeftX && mTouchScreenX<Button3RightX) {
					if(mTouchScreenY>Button3TopY && mTouchScreenY<Button3BottomY) {
						mButton3Pressed=true;
					} else {
						mButton3Pressed=false;
					}
				} else {
					mButton3Pressed=false;
				}
			}
			
		}
		
		if(!mTouchOn) { // Screen was just released by player
			// Clearing each flag after it fires makes one release give one event.
			if(mButton1Pressed) {
				button_event=true;
				which_button_pressed=0;
				which_button_option=0;
				mButton1Pressed=false;
			}
			if(mButton2Pressed) {
				button_event=true;
				which_button_pressed=1;
				which_button_option=0;
				mButton2Pressed=false;
			}
			if(mButton3Pressed) {
				// Button 3 toggles its option between 0 and 1 and reports the new value.
				menu3_selection++;
				if(menu3_selection==2) menu3_selection=0;
				button_event=true;
				which_button_pressed=2;
				which_button_option=menu3_selection;
				mButton3Pressed=false;
			}

		}
		
	}


}
