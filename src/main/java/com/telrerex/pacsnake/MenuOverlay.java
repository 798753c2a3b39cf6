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
 * This class has all the logic and graphics for the menu overlay and its
 * animated buttons
 * 
 */
public class MenuOverlay {
	private int mCanvasWidth;
	private int mCanvasHeight;

	private boolean mTouchOn;
	private boolean mQuitGameKey;
	private float mTouchScreenX;
	private float mTouchScreenY;

	// What menu option the user chose from each menu
	private int menu1_selection;
	private int menu2_selection;
	private int menu3_selection;

	private boolean button_event;
	private int which_button_pressed;
	private int which_button_option;

	private long mLastEngineAnimationTime;
	private long mNowEngineAnimationTime;

	private boolean mButton1Pressed = false;
	private boolean mButton2Pressed = false;
	private boolean mButton3Pressed = false;

	private float borderx;
	private float bordery;

	// These keep track of the button coordinates on a specific device
	private float Button1LeftX = 0;
	private float Button1RightX = 0;
	private float Button1TopY = 0;
	private float Button1BottomY = 0;

	private float Button2LeftX = 0;
	private float Button2RightX = 0;
	private float Button2TopY = 0;
	private float Button2BottomY = 0;

	private float Button3LeftX = 0;
	private float Button3RightX = 0;
	private float Button3TopY = 0;
	private float Button3BottomY = 0;

	private float Button4LeftX = 0;
	private float Button4RightX = 0;
	private float Button4TopY = 0;
	private float Button4BottomY = 0;

	private float ModeButtonLeftX = 0;
	private float ModeButtonRightX = 0;
	private float ModeButtonTopY = 0;
	private float ModeButtonBottomY = 0;

	private float ModeControlsLeftX = 0;
	private float ModeControlsRightX = 0;
	private float ModeControlsTopY = 0;
	private float ModeControlsBottomY = 0;

	// These are used to animate buttons as they appear
	private float mMenuScale[] = new float[3];
	private float mMenuAlpha[] = new float[3];
	private float mMenuRotation[] = new float[3];
	private float mScaleSpeedFactor[] = new float[3];

	/**
	 * Slots 0 and 1 are the portrait and landscape backgrounds and 2 to 11 are the button and
	 * label images, in the order loadGLTextures decodes them. draw and drawbuttons bind by these
	 * indices.
	 */
	private int[] textures = new int[12];
	private int[] textureWidth = new int[12];
	private int[] textureHeight = new int[12];

	/**
	 * Vertices are in triangle-strip order, so the four corners form two triangles covering a 2x2
	 * quad from -1 to 1. The button code scales this quad by a fraction of the canvas.
	 */
	private float vertices[] = { -1.0f, -1.0f, 0.0f, // 0. left-bottom
			-1.0f, 1.0f, 0.0f, // 1. left-top
			1.0f, -1.0f, 0.0f, // 2. right-bottom
			1.0f, 1.0f, 0.0f // 3. right-top
	};
	/**
	 * V runs from 1 at the bottom to 0 at the top because Android bitmaps are uploaded top row
	 * first. This keeps the images upright.
	 */
	private float texture[] = { 0.0f, 1.0f, // A. left-bottom
			0.0f, 0.0f, // B. left-top
			1.0f, 1.0f, // C. right-bottom
			1.0f, 0.0f // D. right-top
	};

	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;

	// Set up the buffers
	public MenuOverlay() {

		// Uses 4 bytes per float, in native order, because GL reads these direct buffers in place.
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

		// Set up initial values
		resetDefaults();
	}

	// True if a button was activated during the last draw
	public boolean getButtonEvent() {
		return button_event;
	}

	public int getWhichButtonPressed() {
		return which_button_pressed;
	}

	public int getWhichOptionPresed() {
		return which_button_option;
	}

	public void resetDefaults() {
		menu1_selection = 0;
		// Menu 2 starts at 1, so textures[5] is shown before any tap.
		menu2_selection = 1;
		menu3_selection = 0;

		button_event = false;

		resetAnimation();
	}

	// Used to animate the buttons
	public void resetAnimation() {
		// Both times start equal, so the first animation step is zero milliseconds.
		mNowEngineAnimationTime = System.currentTimeMillis();
		mLastEngineAnimationTime = System.currentTimeMillis();

		// Now init other values for all three menus
		for (int x = 0; x < 3; x++) {
			// Each button starts 11 times its final size, invisible, and turned 135 degrees.
			// Shrinking from 11 to 1 is a total change of 10, which animateButtons uses to bring
			// alpha to exactly 1 and rotation to exactly 0.
			mMenuScale[x] = 11;
			mMenuAlpha[x] = 0;
			mMenuRotation[x] = 135;
			mScaleSpeedFactor[x] = 1.0f;
		}
	}

	// This loads up all the menu graphics into textures
	public void loadGLTextures(GL10 gl, Context context) {
		// Must run before draw, because calcDimensions divides by the bitmap sizes stored below,
		// and those stay 0 until then.
		gl.glGenTextures(12, textures, 0);

		for (int x = 0; x < 12; x++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[x]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);

			Bitmap bmp = null;
			if (x == 0)
				bmp = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.cheesemenu);
			else if (x == 1)
				bmp = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.cheesemenub);
			else if (x == 2)
				bmp = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.playbutton);
			else if (x == 3)
				bmp = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.quitbutton);
			else if (x == 4)
				bmp = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.easybutton);
			else if (x == 5)
				bmp = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.mediumbutton);
			else if (x == 6)
				bmp = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.hardbutton);
			else if (x == 7)
				bmp = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.swipebutton);
			else if (x == 8)
				bmp = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.trackballbutton);
			else if (x == 9)
				bmp = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.keyboardbutton);
			else if (x == 10)
				bmp = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.mode);
			else if (x == 11)
				bmp = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.controls);

			// Reads the size before recycle. If a resource fails to decode, bmp stays null and
			// this line throws.
			textureWidth[x] = bmp.getWidth();
			textureHeight[x] = bmp.getHeight();
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			// texImage2D has already copied the pixels into the texture, so the bitmap can be
			// freed.
			bmp.recycle();
		}
	}

	// Each device has slightly different button placements based on
	// the menu overlay graphic. Do a calculation to figure out coordinates.
	private void calcDimensions() {
		float canvas_aspect_ratio;
		float image_aspect_ratio;
		float ratio;
		float title_screen_width;
		float title_screen_height;

		// A square canvas counts as portrait. draw uses the same test to choose textures[0] or
		// textures[1], so the button rectangles always match the background being shown.
		if (mCanvasHeight >= mCanvasWidth) {
			// See if we have a border on the top and bottom
			// by comparing this to the canvas
			title_screen_width = mCanvasWidth;
			title_screen_height = mCanvasHeight;
			canvas_aspect_ratio = title_screen_width / title_screen_height;
			image_aspect_ratio = (float) textureWidth[0]
					/ (float) textureHeight[0];

			// A canvas wider than the image fills the height and leaves side borders. Otherwise it
			// fills the width and leaves top and bottom borders. In the first case borderx is
			// never negative, and in the second bordery is never negative.
			if (canvas_aspect_ratio > image_aspect_ratio) {
				// Image is full height
				ratio = title_screen_height / (float) textureHeight[0];

				// Get the image width on the resized screen
				float wantedwidth = (float) textureWidth[0] * ratio;

				// Get offset
				borderx = (mCanvasWidth - wantedwidth) / 2;
				bordery = 0;

				// Button fractions are measured on the image. For example, a 480x800 canvas with a
				// 400x800 image gives ratio 1, wantedwidth 400, and borderx 40, so Button1LeftX =
				// 40 + 400 * 0.24 = 136.
				Button1LeftX = (float) (borderx + wantedwidth * 0.24);
				Button1RightX = (float) (borderx + wantedwidth * 0.76);
				Button1TopY = (float) ((float) mCanvasHeight * 0.48);
				Button1BottomY = (float) ((float) mCanvasHeight * 0.54);

				ModeButtonLeftX = (float) (borderx + wantedwidth * 0.21);
				ModeButtonRightX = (float) (borderx + wantedwidth * 0.79);
				ModeButtonTopY = (float) ((float) mCanvasHeight * 0.54);
				ModeButtonBottomY = (float) ((float) mCanvasHeight * 0.59);

				Button2LeftX = (float) (borderx + wantedwidth * 0.24);
				Button2RightX = (float) (borderx + wantedwidth * 0.76);
				Button2TopY = (float) ((float) mCanvasHeight * 0.58);
				Button2BottomY = (float) ((float) mCanvasHeight * 0.64);

				ModeControlsLeftX = (float) (borderx + wantedwidth * 0.21);
				ModeControlsRightX = (float) (borderx + wantedwidth * 0.79);
				ModeControlsTopY = (float) ((float) mCanvasHeight * 0.64);
				ModeControlsBottomY = (float) ((float) mCanvasHeight * 0.69);

				Button3LeftX = (float) (borderx + wantedwidth * 0.24);
				Button3RightX = (float) (borderx + wantedwidth * 0.76);
				Button3TopY = (float) ((float) mCanvasHeight * 0.68);
				Button3BottomY = (float) ((float) mCanvasHeight * 0.74);
			} else {
				// Image is full width
				ratio = title_screen_width / (float) textureWidth[0];

				// Get the image height on the resized screen
				float wantedheight = (float) textureHeight[0] * ratio;

				// Get offset
				borderx = 0;
				bordery = (title_screen_height - wantedheight) / 2;

				Button1LeftX = (float) ((float) mCanvasWidth * 0.24);
				Button1RightX = (float) ((float) mCanvasWidth * 0.76);
				Button1TopY = (float) (wantedheight * 0.48) + bordery;
				Button1BottomY = (float) (bordery + wantedheight * 0.54);

				ModeButtonLeftX = (float) ((float) mCanvasWidth * 0.21);
				ModeButtonRightX = (float) ((float) mCanvasWidth * 0.79);
				ModeButtonTopY = (float) (wantedheight * 0.54) + bordery;
				ModeButtonBottomY = (float) (wantedheight * 0.59) + bordery;

				Button2LeftX = (float) ((float) mCanvasWidth * 0.24);
				Button2RightX = (float) ((float) mCanvasWidth * 0.76);
				Button2TopY = (float) (wantedheight * 0.58) + bordery;
				Button2BottomY = (float) (bordery + wantedheight * 0.64);

				ModeControlsLeftX = (float) ((float) mCanvasWidth * 0.21);
				ModeControlsRightX = (float) ((float) mCanvasWidth * 0.79);
				ModeControlsTopY = (float) (wantedheight * 0.64) + bordery;
				ModeControlsBottomY = (float) (wantedheight * 0.69) + bordery;

				Button3LeftX = (float) ((float) mCanvasWidth * 0.24);
				Button3RightX = (float) ((float) mCanvasWidth * 0.76);
				Button3TopY = (float) (bordery + wantedheight * 0.68);
				Button3BottomY = (float) (bordery + wantedheight * 0.74);
			}
		} else {
			// This part is for horizontal
			title_screen_width = mCanvasWidth;
			title_screen_height = mCanvasHeight;
			canvas_aspect_ratio = title_screen_width / title_screen_height;
			image_aspect_ratio = (float) textureWidth[1]
					/ (float) textureHeight[1];

			if (canvas_aspect_ratio > image_aspect_ratio) {
				// Image is full height
				ratio = title_screen_height / (float) textureHeight[1];

				// Get the image width on the resized screen
				float wantedwidth = (float) textureWidth[1] * ratio;

				// Get offset
				borderx = (mCanvasWidth - wantedwidth) / 2;
				bordery = 0;

				Button1LeftX = (float) (borderx + wantedwidth * 0.61);
				Button1RightX = (float) (borderx + wantedwidth * 0.88);
				Button1TopY = (float) ((float) mCanvasHeight * 0.18);
				Button1BottomY = (float) ((float) mCanvasHeight * 0.29);

				ModeButtonLeftX = (float) (borderx + wantedwidth * 0.61);
				ModeButtonRightX = (float) (borderx + wantedwidth * 0.88);
				ModeButtonTopY = (float) ((float) mCanvasHeight * 0.29);
				ModeButtonBottomY = (float) ((float) mCanvasHeight * 0.39);

				Button2LeftX = (float) (borderx + wantedwidth * 0.61);
				Button2RightX = (float) (borderx + wantedwidth * 0.88);
				Button2TopY = (float) ((float) mCanvasHeight * 0.38);
				Button2BottomY = (float) ((float) mCanvasHeight * 0.49);

				ModeControlsLeftX = (float) (borderx + wantedwidth * 0.61);
				ModeControlsRightX = (float) (borderx + wantedwidth * 0.88);
				ModeControlsTopY = (float) ((float) mCanvasHeight * 0.49);
				ModeControlsBottomY = (float) ((float) mCanvasHeight * 0.59);

				Button3LeftX = (float) (borderx + wantedwidth * 0.61);
				Button3RightX = (float) (borderx + wantedwidth * 0.88);
				Button3TopY = (float) ((float) mCanvasHeight * 0.58);
				Button3BottomY = (float) ((float) mCanvasHeight * 0.69);
			} else {
				// Image is full width
				ratio = (float) mCanvasWidth / (float) textureWidth[1];

				// Get the image height on the resized screen
				float wantedheight = (float) textureHeight[1] * ratio;

				// Get offset
				borderx = 0;
				bordery = (title_screen_height - wantedheight) / 2;

				Button1LeftX = (float) ((float) mCanvasWidth * 0.61);
				Button1RightX = (float) ((float) mCanvasWidth * 0.88);
				Button1TopY = (float) (wantedheight * 0.18) + bordery;
				Button1BottomY = (float) (bordery + wantedheight * 0.29);

				ModeButtonLeftX = (float) ((float) mCanvasWidth * 0.61);
				ModeButtonRightX = (float) ((float) mCanvasWidth * 0.88);
				ModeButtonTopY = (float) (wantedheight * 0.29) + bordery;
				ModeButtonBottomY = (float) (wantedheight * 0.39) + bordery;

				Button2LeftX = (float) ((float) mCanvasWidth * 0.61);
				Button2RightX = (float) ((float) mCanvasWidth * 0.88);
				Button2TopY = (float) (wantedheight * 0.38) + bordery;
				Button2BottomY = (float) (wantedheight * 0.49) + bordery;

				ModeControlsLeftX = (float) ((float) mCanvasWidth * 0.61);
				ModeControlsRightX = (float) ((float) mCanvasWidth * 0.88);
				ModeControlsTopY = (float) (wantedheight * 0.49) + bordery;
				ModeControlsBottomY = (float) (wantedheight * 0.59) + bordery;

				Button3LeftX = (float) ((float) mCanvasWidth * 0.61);
				Button3RightX = (float) ((float) mCanvasWidth * 0.88);
				Button3TopY = (float) (wantedheight * 0.58) + bordery;
				Button3BottomY = (float) (wantedheight * 0.69) + bordery;
			}

		}
	}

	// This is the main function that draws the menu button
	// overlay as well as all the buttons
	public void draw(GL10 gl, int mCanvasWidth, int mCanvasHeight,
			boolean mTouchOn, boolean mQuitGameKey, float mTouchScreenX,
			float mTouchScreenY) {
		float borderscalex = 1.0f;
		float borderscaley = 1.0f;

		this.mCanvasWidth = mCanvasWidth;
		this.mCanvasHeight = mCanvasHeight;
		this.mTouchOn = mTouchOn;
		this.mQuitGameKey = mQuitGameKey;
		this.mTouchScreenX = mTouchScreenX;
		this.mTouchScreenY = mTouchScreenY;

		// An event lasts only for the draw call that raised it, so getButtonEvent must be read
		// after each draw.
		button_event = false;

		// Recalc dimensions when screen is flipped horizontal or
		// vertical
		// This sets the borders and the button coordinates
		calcDimensions();

		// Hit tests need the rectangles from calcDimensions. Press handling runs before the
		// animation step, so a button counts as touchable only if it was already at full size
		// before this frame.
		updateButtons();
		animateButtons();

		// Check if there needs to be a scale on the main image
		// to account for a border
		if (borderx != 0) {
			// Shrink by the share of the width taken by the borders
			float ratio = (float) mCanvasWidth / (borderx * 2);
			// This leaves the fraction of the width the image covers. For example, width 480 and
			// borderx 60 give ratio 4 and a scale of 0.75, which is 360 / 480.
			borderscalex = borderscalex - (borderscalex / ratio);
		}

		// The scale parameter for the y-axis
		if (bordery != 0) {
			float ratio = (float) mCanvasHeight / (bordery * 2);
			borderscaley = borderscaley - (borderscaley / ratio);
		}

		gl.glPushMatrix();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Now for the menu graphic itself
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Use the proper background.
		if (mCanvasHeight >= mCanvasWidth)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		else
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);

		// Turn off transparency for the main image
		gl.glDisable(GL10.GL_BLEND);

		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

		// Scale the image down to leave room for the borders
		gl.glScalef(borderscalex, borderscaley, 1.0f);

		// vertices.length / 3 is 4 vertices, one per xyz triple.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glPopMatrix();

		drawbuttons(gl);
	}

	private void drawbuttons(GL10 gl) {
		float translatex;
		float translatey;
		float scalex;
		float scaley;

		// Get aspect ratio
		float aspectx = (float) mCanvasWidth / (float) mCanvasHeight;
		float aspecty = (float) mCanvasHeight / (float) mCanvasWidth;

		gl.glPushMatrix();

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Now for the overlay
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Turn on alpha transparency
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

		// Draw button 1 no matter what
		gl.glPushMatrix();

		// Scale it
		scalex = (Button1RightX - Button1LeftX) / (float) mCanvasWidth;
		// The quad is 2 units wide and the screen is 2 units wide, so the plain pixel fraction
		// gives the on-screen size. A button 250 px wide on a 500 px canvas gives 0.5.
		scaley = (Button1BottomY - Button1TopY) / (float) mCanvasHeight;

		// Convert the button center to GL coordinates
		translatex = (Button1LeftX + ((Button1RightX - Button1LeftX) / (float) 2))
				/ (mCanvasWidth / 2) - 1;

		// Maps the pixel center to -1..1. For example, a center x of 240 on a width of 480 gives
		// 240 / 240 - 1 = 0. Screen y grows downward and GL y grows upward, so translatey is
		// negated below.
		translatey = (Button1TopY + ((Button1BottomY - Button1TopY) / (float) 2))
				/ (mCanvasHeight / 2) - 1;

		// Make it more transparent when it is pressed
		if (mButton1Pressed == false)
			gl.glColor4f(1.0f, 1.0f, 1.0f, mMenuAlpha[0] * 1.0f);
		else
			gl.glColor4f(1.0f, 1.0f, 1.0f, mMenuAlpha[0] * 0.5f);

		// Set the texture
		if (!mQuitGameKey)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[2]);
		else
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[3]);

		// Position it
		gl.glTranslatef(translatex, -translatey, 0.0f);
		// Scale on x-axis for correct aspect ratio
		// Do this before rotation
		gl.glScalef(aspecty, 1.0f, 1.0f);

		// GL applies the last call first to each vertex. The quad is sized, stretched by aspectx,
		// scaled and rotated, then squeezed by aspecty. Once the animation ends the two aspect
		// factors cancel, because aspectx * aspecty = 1.
		gl.glRotatef(-mMenuRotation[0], 0.0f, 0.0f, 1.0f);
		gl.glScalef(mMenuScale[0], mMenuScale[0], 1.0f);
		gl.glScalef(aspectx, 1.0f, 1.0f);
		gl.glScalef(scalex, scaley, 1.0f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

		gl.glPopMatrix();

		if (!mQuitGameKey) {
			// The mode label and button 2 appear only after button 1 reaches exactly 1. The clamp
			// in animateButtons assigns exactly 1, so this equality test is valid.
			if (mMenuScale[0] == 1) {

				// Draw the mode label
				gl.glPushMatrix();

				// Scale it
				scalex = (ModeButtonRightX - ModeButtonLeftX)
						/ (float) mCanvasWidth;
				scaley = (ModeButtonBottomY - ModeButtonTopY)
						/ (float) mCanvasHeight;

				// Convert the center to GL coordinates
				translatex = (ModeButtonLeftX + ((ModeButtonRightX - ModeButtonLeftX) / 2))
						/ (float) (mCanvasWidth / 2) - 1;
				translatey = (ModeButtonTopY + ((ModeButtonBottomY - ModeButtonTopY) / 2))
						/ (float) (mCanvasHeight / 2) - 1;

				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

				// Set the texture
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[10]);

				// Position it
				gl.glTranslatef(translatex, -translatey, 0.0f);
				gl.glScalef(scalex, scaley, 1.0f);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

				gl.glPopMatrix();

				// Draw button 2
				gl.glPushMatrix();

				// Scale it
				scalex = (Button2RightX - Button2LeftX) / (float) mCanvasWidth;
				scaley = (Button2BottomY - Button2TopY) / (float) mCanvasHeight;

				// Convert the button center to GL coordinates
				translatex = (Button2LeftX + ((Button2RightX - Button2LeftX) / 2))
						/ (float) (mCanvasWidth / 2) - 1;
				translatey = (Button2TopY + ((Button2BottomY - Button2TopY) / 2))
						/ (float) (mCanvasHeight / 2) - 1;

				// Make it more transparent when it is pressed
				if (mButton2Pressed == false)
					gl.glColor4f(1.0f, 1.0f, 1.0f, mMenuAlpha[1] * 1.0f);
				else
					gl.glColor4f(1.0f, 1.0f, 1.0f, mMenuAlpha[1] * 0.5f);

				// Set the texture
				if (menu2_selection == 0)
					gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[4]);
				if (menu2_selection == 1)
					gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[5]);
				if (menu2_selection == 2)
					gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[6]);

				// Position it
				gl.glTranslatef(translatex, -translatey, 0.0f);
				gl.glRotatef(-mMenuRotation[1], 0.0f, 0.0f, 1.0f);
				gl.glScalef(mMenuScale[1], mMenuScale[1], 1.0f);
				gl.glScalef(scalex, scaley, 1.0f);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

				gl.glPopMatrix();
			}

			// The controls label and button 3 likewise wait for button 2 to finish.
			if (mMenuScale[1] == 1) {

				// Draw the controls label
				gl.glPushMatrix();

				// Scale it
				scalex = (ModeControlsRightX - ModeControlsLeftX)
						/ (float) mCanvasWidth;
				scaley = (ModeControlsBottomY - ModeControlsTopY)
						/ (float) mCanvasHeight;

				// Convert the center to GL coordinates
				translatex = (ModeControlsLeftX + ((ModeControlsRightX - ModeControlsLeftX) / 2))
						/ (float) (mCanvasWidth / 2) - 1;
				translatey = (ModeControlsTopY + ((ModeControlsBottomY - ModeControlsTopY) / 2))
						/ (float) (mCanvasHeight / 2) - 1;

				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

				// Set the texture
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[11]);

				// Position it
				gl.glTranslatef(translatex, -translatey, 0.0f);
				gl.glScalef(scalex, scaley, 1.0f);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

				gl.glPopMatrix();

				// Draw button 3
				gl.glPushMatrix();

				// Scale it
				scalex = (Button3RightX - Button3LeftX) / (float) mCanvasWidth;
				scaley = (Button3BottomY - Button3TopY) / (float) mCanvasHeight;

				// Convert the button center to GL coordinates
				translatex = (Button3LeftX + ((Button3RightX - Button3LeftX) / 2))
						/ (float) (mCanvasWidth / 2) - 1;
				translatey = (Button3TopY + ((Button3BottomY - Button3TopY) / 2))
						/ (float) (mCanvasHeight / 2) - 1;

				// Make it more transparent when it is pressed
				if (mButton3Pressed == false)
					gl.glColor4f(1.0f, 1.0f, 1.0f, mMenuAlpha[2] * 1.0f);
				else
					gl.glColor4f(1.0f, 1.0f, 1.0f, mMenuAlpha[2] * 0.5f);

				// Set the texture
				if (menu3_selection == 0)
					gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[7]);
				else if (menu3_selection == 1)
					gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[8]);
				else if (menu3_selection == 2)
					gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[9]);

				// Position it
				gl.glTranslatef(translatex, -translatey, 0.0f);
				gl.glRotatef(-mMenuRotation[2], 0.0f, 0.0f, 1.0f);
				gl.glScalef(mMenuScale[2], mMenuScale[2], 1.0f);
				gl.glScalef(scalex, scaley, 1.0f);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

				gl.glPopMatrix();
			}
		}

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glPopMatrix();
	}

	private void animateButtons() {
		long mTime;
		double movement;
		double scalepersecond;

		// Called once per draw. Each call moves the time window forward.
		mLastEngineAnimationTime = mNowEngineAnimationTime;

		mNowEngineAnimationTime = System.currentTimeMillis();

		// In case the clock went backwards
		if (mNowEngineAnimationTime < mLastEngineAnimationTime)
			mLastEngineAnimationTime = mNowEngineAnimationTime;

		// Cap the step at 100ms so a long pause does not make the
		// animation jump
		if ((mNowEngineAnimationTime - mLastEngineAnimationTime) > 100) {
			// For example, after a 2 second stall the step becomes 100 ms, not 2000 ms. A clock
			// that went backwards gives a 0 ms step.
			mLastEngineAnimationTime = mNowEngineAnimationTime - 100;
		}

		// Milliseconds since the last frame
		mTime = mNowEngineAnimationTime - mLastEngineAnimationTime;

		// Animate the first button that is not done yet, one at a time
		for (int x = 0; x < 3; x++) {
			// Skip buttons that already reached their final size
			if (mMenuScale[x] == 1)
				continue;

			// Scale change per second, slowed by the speed factor
			scalepersecond = mMenuScale[x] * 6.0;

			// Now calculate the change per millisecond
			scalepersecond = scalepersecond * mScaleSpeedFactor[x] / 1000;
			// For example, at scale 11 with factor 1 and a 16 ms frame: 11 * 6 / 1000 * 16 * 1.25
			// = 1.32, so the scale drops to 9.68. Each step is proportional to the current scale,
			// so the shrink slows as the button nears full size.
			movement = scalepersecond * mTime * 1.25;
			mMenuScale[x] -= movement;

			// Do not shrink below 1
			if (mMenuScale[x] < 1)
				mMenuScale[x] = 1;

			// Alpha gets a tenth of the scale change, so the full shrink of 10 adds up to 1. The
			// last step can overshoot before the scale clamp, which is why alpha and rotation are
			// clamped as well.
			movement = movement / 10;

			// Increment the alpha until we make it to 1
			mMenuAlpha[x] += movement;

			// Do not go above 1
			if (mMenuAlpha[x] > 1)
				mMenuAlpha[x] = 1;

			// Decrement the rotation until we make it to 0
			movement = movement * 135;
			mMenuRotation[x] -= movement;
			// Do not go below 0
			if (mMenuRotation[x] < 0)
				mMenuRotation[x] = 0;

			// Slow the scaling down over time
			scalepersecond = 1.25;
			// The speed factor falls by 0.0015625 per millisecond, which is 0.025 on a 16 ms
			// frame.
			scalepersecond = scalepersecond * 1.25 / 1000;
			movement = scalepersecond * mTime;

			mScaleSpeedFactor[x] -= movement;

			// Only one button animates per frame, so the three appear one after another.
			break;
		}
	}

	private void updateButtons() {
		// Press state changes only while a finger is down and only for buttons at full size.
		// Moving off a button before release clears its press, which cancels it. The edges
		// themselves do not count as inside.
		if (mTouchOn) {
			// Only check it if it is completely done animating
			if (mMenuScale[0] == 1) {
				// Button 1
				if (mTouchScreenX > Button1LeftX
						&& mTouchScreenX < Button1RightX) {
					if (mTouchScreenY > Button1TopY
							&& mTouchScreenY < Button1BottomY) {
						mButton1Pressed = true;
					} else {
						mButton1Pressed = false;
					}
				} else {
					mButton1Pressed = false;
				}
			}

			if (!mQuitGameKey) {
				// Only check it if it is completely done animating
				if (mMenuScale[1] == 1) {
					// Button 2
					if (mTouchScreenX > Button2LeftX
							&& mTouchScreenX < Button2RightX) {
						if (mTouchScreenY > Button2TopY
								&& mTouchScreenY < Button2BottomY) {
							mButton2Pressed = true;
						} else {
							mButton2Pressed = false;
						}
					} else {
						mButton2Pressed = false;
					}
				}

				// Only check it if it is completely done animating
				if (mMenuScale[2] == 1) {
					// Button 3
					if (mTouchScreenX > Button3LeftX
							&& mTouchScreenX < Button3RightX) {
						if (mTouchScreenY > Button3TopY
								&& mTouchScreenY < Button3BottomY) {
							mButton3Pressed = true;
						} else {
							mButton3Pressed = false;
						}
					} else {
						mButton3Pressed = false;
					}
				}
			}
		}

		// If quitgamekey then just quit game no matter what
		if (mQuitGameKey) {
			// With the quit key, button 1 fires while the touch is still down and reports option 1
			// instead of 0.
			if (mButton1Pressed) {
				button_event = true;
				which_button_pressed = 0;
				which_button_option = 1;

				mButton1Pressed = false;
			}
		}

		// Buttons fire once the touch is released
		if (!mQuitGameKey && !mTouchOn) {
			// In normal mode buttons fire on release. A press recorded on an earlier frame is
			// acted on in the first frame where mTouchOn is false.
			if (mButton1Pressed) {
				button_event = true;
				which_button_pressed = 0;
				which_button_option = 0;
				mButton1Pressed = false;
			}
			
			if (mButton2Pressed) {
				// Cycles 0, 1, 2. The reported option is the new selection, which is also the
				// texture drawn next frame.
				menu2_selection++;
				if (menu2_selection == 3)
					menu2_selection = 0;

				button_event = true;
				which_button_pressed = 1;
				which_button_option = menu2_selection;
				mButton2Pressed = false;
			}
			
			if (mButton3Pressed) {
				// Cycles 0, 1, 2 in the same way as menu 2, choosing textures 7 to 9.
				menu3_selection++;
				if (menu3_selection == 3)
					menu3_selection = 0;

				button_event = true;
				which_button_pressed = 2;
				which_button_option = menu3_selection;
				mButton3Pressed = false;
			}
		}
	}
}
