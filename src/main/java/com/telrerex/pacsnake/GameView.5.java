package com.telrerex.pacsnake;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view is its own renderer, so onDrawFrame runs the game loop and all state is updated and
 * drawn on the GL thread.
 */
public class GameView extends GLSurfaceView implements
		GLSurfaceView.Renderer {
	
	private MenuOverlay mTitleMenuOverlay = null;
	private MenuOverlay2 mInGameMenuOverlay = null;
	private EffectsOverlay mEffectsOverlay = null;
	private MazeSprites mMazeSprites = null;
	private DotSprites mDotSprites = null;
	private GardenSprites mGardenSprites = null;
	private FruitSprites mFruitSprites = null;
	private PacSprites mPacSprites = null;
	private PacBodySprites mPacBodySprites = null;
	private ScoreEffectsSprites mScoreEffectsSprites = null;
	private CountDown mCountDownOverlay = null;
	private StatusBarOverlay mStatusBarOverlay = null;
	private IconSprites mIconSprites = null;
	
	private boolean mStartGameSwitch, mStartLevelSwitch, mStartLifeSwitch, mStartGameKey, mStartGameKey2, mNextLevelKey;
	
	private boolean mPause = false;
	private boolean mPause2 = false;	
	
	/* area limits */
	private float mGameWorldWidth;
	private float mGameWorldHeight;
	
	private Context context;
	
	private int mLevel;
	
	/* snake */
	private int mSnakeSize = 0;
	
	private float[] mXSnake;
	private float[] mYSnake;
	/* directions: 0 none, 1 left, 2 right, 3 up, 4 down */
	private int[] mSnakeGoDirection;
	private int[] mLastSnakeGoDirection;
	
	private float[] mScaleSnakeBody;
	private boolean[] mScaleSnakeBodyDirection;
	
	private int mGoDirection;
	private float mMovedBeforeStop;
	private float mPauseGhostsAndPac;
	
	/* flags */
	public boolean mGameStarted = false;
	
	/* timer */	
	private float mGameLoadTimer = 0;
	
	/* gesture detection */	
    private float mMinSwipeSizeX = 10.0f;
    private float mMaxSwipeSizeX = 100.0f;
    private float mMinSwipeSizeY = 10.0f;
    private float mMaxSwipeSizeY = 100.0f;
	
    /* window size information */
	private int mCanvasHeight = 0;
	private int mCanvasHeight2 = 0;
	private int mCanvasWidth = 0;
	
	private float mGameSpeed;
	private float mPillScale;
	private int mPillScaleDirection;
	
	private float mFruitRotation;
	private int mFruitRotationDirection;
	
	private float mEndOfLevelSaturation;
	private int mEndOfLevelDirection;
	
	
	/**
	 * These key flags are only read and cleared by onDrawFrame, on the next frame that is not
	 * paused.
	 */
	public void setKeyValueCenter(boolean key) { 
		mStartGameKey = key;
	}
	public void setKeyValueS(boolean key) { 
		mStartGameKey2 = key;
	}
	public void setKeyValueN(boolean key) {
		mNextLevelKey = key;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		/* disable dithering */
		gl.glDisable(GL10.GL_DITHER);
	
		/* set shading to smooth shading */
		gl.glShadeModel(GL10.GL_SMOOTH);
		
		/* black background */
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		
		/*
		 * Some one-time OpenGL initialization can also be made here probably
		 * based on features of this particular context
		 */
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		
		// Every overlay and sprite field must be assigned before the surface is created, since
		// each one is dereferenced here.
		mCountDownOverlay.loadGLTextures(gl, this.context);
		
		mTitleMenuOverlay.loadGLTextures(gl, this.context);
		mIconSprites.loadGLTextures(gl, this.context);
		mInGameMenuOverlay.loadGLTextures(gl, this.context);
		
		mEffectsOverlay.loadGLTextures(gl, this.context);
		
		mMazeSprites.loadGLTextures(gl, this.context);
		mDotSprites.loadGLTextures(gl, this.context);
		mGardenSprites.loadGLTextures(gl, this.context);
		mFruitSprites.loadGLTextures(gl, this.context);
		mPacSprites.loadGLTextures(gl, this.context);
		mPacBodySprites.loadGLTextures(gl, this.context);
		
		mScoreEffectsSprites.loadGLTextures(gl, this.context);
		
		mStatusBarOverlay.loadGLTextures(gl, this.context);
	}
	
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The height is forced to at least 1 because it becomes the divisor of the aspect ratio
		// passed to gluPerspective.
		if (height == 0) 
			height = 1; // To prevent divide by zero		
		
	    WindowManager mWindowManager;
	    Display mDisplay;

	    mWindowManager = (WindowManager) context
	            .getSystemService(Context.WINDOW_SERVICE);
	    mDisplay = mWindowManager.getDefaultDisplay();

	    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
	    mDisplay.getMetrics(mDisplayMetrics);

	    // xdpi and ydpi are dots per inch, so a swipe counts between 1/7 and 1/5 of an inch. At
	    // 320 dpi that is about 45.7 to 64 px.
	    float mWidthPixels = mDisplayMetrics.xdpi;
	    float mHeightPixels = mDisplayMetrics.ydpi;
	    
	    int densityDpi = mDisplayMetrics.densityDpi;
	    // This is the dp scale: at 240 dpi density is 1.5, so a portrait screen reserves 75 px.
	    float density = densityDpi / 160.0f;
	    
	    mMinSwipeSizeX = mWidthPixels / 7.0f;
	    mMaxSwipeSizeX = mWidthPixels / 5.0f;
	    mMinSwipeSizeY = mHeightPixels / 7.0f;
	    mMaxSwipeSizeY = mHeightPixels / 5.0f;	    
	    
	    if (width <= height) {
	    	ADHEIGHT = (int)(50 * density);
	    } else
	    	ADHEIGHT = 0;
	    
		mCanvasWidth = width;
        mCanvasHeight = height;
        // mCanvasHeight2 is the drawable height left above the reserved ADHEIGHT strip.
        mCanvasHeight2 = height - ADHEIGHT;
        
		// The shorter screen side picks the graphics mode: 400 px or more gives mode 0, 300 to 399
		// gives mode 1, and anything smaller gives mode 2.
		if (mCanvasWidth <= mCanvasHeight) {
			if (mCanvasWidth >= 400) { 
				mGraphicsMode = 0;
			}
			else {
				if (mCanvasWidth >= 300) 
					mGraphicsMode = 1;
				else 
					mGraphicsMode = 2;
			}
		}
		else {
			if (mCanvasHeight >= 400) {
				mGraphicsMode = 0;
			} else {
				if (mCanvasHeight >= 300) 
					mGraphicsMode = 1;
				else 
					mGraphicsMode = 2;
			}
		}
		
		//New Automatic Scaling algorithm
		float defaultHeight = 400f;
		float defaultWidth = 400f;
		float zoomSize = 0.55f;
		
		// At 480x800 the zooms are 1.2 and 2.0, their mean is 1.6, and the scale is 0.88.
		float xZoom = mCanvasWidth / defaultWidth;
		float yZoom = mCanvasHeight / defaultHeight;
		float zoom = (xZoom + yZoom) / 2;
		
		mGraphicsModeScale = zoom*zoomSize;
		
		/* sets the current view port to match the provided width and height */
		gl.glViewport(0, 0, mCanvasWidth, mCanvasHeight);
		
		/* select in which matrix future matrix operations will apply */
		gl.glMatrixMode(GL10.GL_PROJECTION);
		
		/* reset any previous projection */
		gl.glLoadIdentity();
		
		/*
		 * calculate aspect ration of the window, essentially (width/height),
		 * you may want to make “this” class variables and only calculate the
		 * new aspect ratio if the width/height has changed
		 */
		GLU.gluPerspective(gl, 45.0f, (float) mCanvasWidth / (float) mCanvasHeight, 0.0f, 100.0f);
		
		/* select in which matrix future matrix operations will apply */
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		/* reset the modelview matrix */
		gl.glLoadIdentity();
		
		mTexFont = new TexFont(context, gl);
	    
	    // If the font fails to load, the stack trace is printed and rendering goes on with the
	    // font that was just created.
	    try
		  {
	    	mTexFont.LoadFont("Tahoma.bff", gl);
	    }
	    catch(IOException e)
	    {
	    	e.printStackTrace();
	    }
		
		
	}
	
	/* updates the screen, this is the main loop */
	@Override
	public void onDrawFrame(GL10 gl) {
		// While mPause is set, nothing advances and nothing is drawn. Game logic only runs once
		// the game has started, mPause2 is clear and the load timer is zero.
		if (!mPause) {
			updateEngineAnimation();
			/* update the game animation while a game is running */
			if (mGameStarted && mPause2 == false && mGameLoadTimer == 0) {
				updateAnimation();
			}	
				if (!mGameStarted) {
					if (mGameLoadTimer > 0) {
						doDraw3(gl);
					} else {
						doDraw2(gl);
					}
					
				} else {
					/*
					 * draw the object, this will perform the actual OpenGL ES
					 * calls
					 */
					doDraw(gl);				
					
				}
			
			
			// The queued requests are handled after drawing, so their effect first shows on the
			// next frame. If both level flags are set in one frame, mLevel goes up by two.
			if (mStartGameKey || mStartGameKey2) {
				mStartGameKey = false;
				mStartGameKey2 = false;
				doStart();
			}
			if (mStartGameSwitch) {
				mStartGameSwitch = false;
				doStart();
			}
			if (mStartLevelSwitch) {
				mStartLevelSwitch = false;
				// mLevel is raised before doStartLevel so that the new level is the one that gets
				// set up.
				mLevel++;
				doStartLevel();
			}
			if (mNextLevelKey) {
				mNextLevelKey = false;
				mLevel++;
				doStartLevel();
			}
			if (mStartLifeSwitch) {	
				mStartLifeSwitch = false;
				doStartLife();
			}
		}
	}
	
	/* draws the countdown shown while the game loads */
	private void doDraw3(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glLoadIdentity();
		mCountDownOverlay.draw(gl, mCanvasWidth, mCanvasHeight, mGraphicsModeScale);
	}
			
	/**
	 * mTime is in milliseconds. The first 8 body scales pulse between about 0.9 and 1.1 at 0.1875
	 * per second, so both scale arrays need at least 8 entries. They are not clamped, so a long
	 * frame can overshoot a bound by one step.
	 */
	private void updateSnakeAnimation(long mTime) {
		float inflate_amount_per_second = 0.1875f;
		inflate_amount_per_second /= 1000.0f;
		
		for (int scale_no=0; scale_no < 8; scale_no++) {
			if (mScaleSnakeBodyDirection[scale_no]) {
				mScaleSnakeBody[scale_no] += mTime * inflate_amount_per_second;
				if (mScaleSnakeBody[scale_no] > 1.1f)
					mScaleSnakeBodyDirection[scale_no] = false;
			} else {
				mScaleSnakeBody[scale_no] -= mTime * inflate_amount_per_second;
				if (mScaleSnakeBody[scale_no] < 0.9f)
					mScaleSnakeBodyDirection[scale_no] = true;
			}
		}
		
		// While the pause timer runs, the body keeps pulsing but does not move.
		if (mPauseGhostsAndPac != 0) return;
		
		float movementpersecond = mGameSpeed / 1000.0f;
		float movement;
		 
		// With no direction held, each segment moves once by mMovedBeforeStop, and then its
		// direction is cleared further down so that later frames do not move it.
		if (mGoDirection == 0)
			movement = mMovedBeforeStop;
		else
			movement = movementpersecond * mTime;

		// Segments are updated front to back so that each one chases the position its parent has
		// already reached this frame. Segment 0 follows the pac position.
		for (int snake_no=0; snake_no < mSnakeSize; snake_no++) {

			float parentx, parenty;
			
			if (snake_no == 0) {
				parentx = mXPac;
				parenty = mYPac;
			} else {
				parentx = mXSnake[snake_no-1];
				parenty = mYSnake[snake_no-1];
			}
			
			// A segment moves toward its parent and, on passing the parent's column or row, snaps
			// onto it and spends the rest of the step on the other axis. For example, at x 100
			// with parent x 96 and a step of 6, it moves 4 left and 2 along y. If the other axis
			// is already equal, the rest of the step is dropped.
			if (mSnakeGoDirection[snake_no] == 1) {			
				if (parentx <= mXSnake[snake_no] - movement) 
					mXSnake[snake_no] -= movement;			
				else {
					float moveleft = mXSnake[snake_no] - parentx;
					mXSnake[snake_no] -= moveleft;
					if (parenty < mYSnake[snake_no]) {
						mYSnake[snake_no] -= movement - moveleft;
						mSnakeGoDirection[snake_no] = 3;
					} else if (parenty > mYSnake[snake_no]) {
						mYSnake[snake_no] += movement - moveleft;
						mSnakeGoDirection[snake_no] = 4;
					}
				}
				
			} else if (mSnakeGoDirection[snake_no] == 2) {			
				if (parentx >= mXSnake[snake_no] + movement) 
					mXSnake[snake_no] += movement;			
				else {
					float moveright = parentx - mXSnake[snake_no];
					mXSnake[snake_no] += moveright;
					if (parenty < mYSnake[snake_no]) {
						mYSnake[snake_no] -= movement - moveright;
						mSnakeGoDirection[snake_no] = 3;
					} else if (parenty > mYSnake[snake_no]) {
						mYSnake[snake_no] += movement - moveright;
						mSnakeGoDirection[snake_no] = 4;
					}
				}
				
			} else if (mSnakeGoDirection[snake_no] == 3) {			
				if (parenty <= mYSnake[snake_no] - movement) 
					mYSnake[snake_no] -= movement;			
				else {
					float moveup = mYSnake[snake_no] - parenty;
					mYSnake[snake_no] -= moveup;
					if (parentx < mXSnake[snake_no]) {
						mXSnake[snake_no] -= movement - moveup;
						mSnakeGoDirection[snake_no] = 1;
					} else if (parentx > mXSnake[snake_no]) {
						mXSnake[snake_no] += movement - moveup;
						mSnakeGoDirection[snake_no] = 2;
					}
				}
				
			} else if (mSnakeGoDirection[snake_no] == 4) {			
				if (parenty >= mYSnake[snake_no] + movement) 
					mYSnake[snake_no] += movement;			
				else {
					float movedown = parenty - mYSnake[snake_no];
					mYSnake[snake_no] += movedown;
					if (parentx < mXSnake[snake_no]) {
						mXSnake[snake_no] -= movement - movedown;
						mSnakeGoDirection[snake_no] = 1;
					} else if (parentx > mXSnake[snake_no]) {
						mXSnake[snake_no] += movement - movedown;
						mSnakeGoDirection[snake_no] = 2;
					}
				}			
			}					
			// The last non-zero direction is kept so that a stopped segment still has a facing.
			if (mSnakeGoDirection[snake_no] != 0)
				mLastSnakeGoDirection[snake_no] = mSnakeGoDirection[snake_no]; 
			if (mGoDirection == 0)
				mSnakeGoDirection[snake_no] = 0;
		}
	}
					
	/**
	 * The timer counts down to zero and never goes below it.
	 */
	private void updatePauseGhostsAndPac(float mTime) {
		if (mPauseGhostsAndPac > 0) {
			mPauseGhostsAndPac -= mTime;
			if (mPauseGhostsAndPac <= 0) mPauseGhostsAndPac = 0; 
		}
	}
	
	/**
	 * The rotation is zero when pac's x plus 32 is at the world centre. For a world 1000 wide with
	 * pac at 718, the rotation is (750 - 500) / 125 = 2.
	 */
	private void setScrollingPosition() {
		/* adjust Z-position based on snake's position*/
		mViewRotation = ((mXPac + 32.0f) - (mGameWorldWidth/2.0f)) / 125.0f;

		float centrescreen = mGameWorldHeight / 2.0f;
		float centrepac = mYPac + 32.0f;
		float dist;
		if (centrescreen >= centrepac) 
			dist = centrescreen - centrepac;
		else 
			dist = centrepac - centrescreen;
		
		// At most half the world height away gives 0.125, so the scale reaches 0.9. It is capped
		// at 1.0.
		dist = (dist / mGameWorldHeight) / 4.0f;		
		
		mViewScale = 0.775f + dist;
		if (mViewScale > 1.0f) mViewScale = 1.0f;
		
		
		/* adjust X/Y Position */
		mViewX = mXPac - mCanvasWidth/2 + 32.0f;
		mViewY = mYPac - mCanvasHeight/2 + 32.0f;

		float borderx = 128;
		float borderytop = 128;
		float borderybottom = 128;
		// This is the canvas size in world units at the current scale, and the surplus over the
		// canvas is split equally between both borders. For example, width 480 at scale 0.682
		// gives about 704, which widens borderx by 112.
		float xsize = (float)mCanvasWidth / (float)(mGraphicsModeScale*mViewScale);
		float ysize = (float)mCanvasHeight / (float)(mGraphicsModeScale*mViewScale);
		float xxtrapixels = xsize - (float)mCanvasWidth;
		float yxtrapixels = ysize - (float)mCanvasHeight;
		borderx += xxtrapixels / 2.0f;
		borderytop += yxtrapixels / 2.0f;
		borderybottom += yxtrapixels / 2.0f;
		
		if (mGraphicsMode == 0) {
			borderytop -= 40*(ysize/(float)mCanvasHeight);
			borderybottom -= 40*(ysize/(float)mCanvasHeight);
		} else if (mGraphicsMode == 1) {
			borderytop -= 30*(ysize/(float)mCanvasHeight);
			borderybottom -= 30*(ysize/(float)mCanvasHeight);
		} else {
			borderytop -= 20*(ysize/(float)mCanvasHeight);
			borderybottom -= 20*(ysize/(float)mCanvasHeight);
		}
		
		// The bottom border also gives up the reserved ADHEIGHT strip, converted to world units.
		borderybottom -= ADHEIGHT * (ysize/(float)mCanvasHeight);
		
		/* Control the scrolling */		
		if (mViewX < borderx)
			mViewX = borderx;
		else if ( mViewX > mGameWorldWidth - mCanvasWidth - borderx)
			mViewX = mGameWorldWidth - mCanvasWidth - borderx;
		
		if (mViewY < borderytop)
			mViewY = borderytop;
		else if ( mViewY > mGameWorldHeight - mCanvasHeight - borderybottom)
			mViewY = mGameWorldHeight - mCanvasHeight - borderybottom;
		
	}	
	
	/**
	 * The first box spans (x1,y1) to (x2,y2) and the second spans (x3,y3) to (x4,y4), with the
	 * smaller value first. Boxes whose edges only touch count as overlapping.
	 */
	private boolean BoundingBoxTest(float x1, float y1, float x2, float y2, 
			float x3, float y3, float x4, float y4)
	{
		if (y2 < y3) return false;
		if (y1 > y4) return false;
		if (x2 < x3) return false;
		if (x1 > x4) return false;
		return true;
	}
	
	/**
	 * The rotation is clamped to ±45 degrees at 90 degrees per second, so one sweep takes one
	 * second.
	 */
	private void updateFruitRotationAnimation(long mTime) {
		float amount_per_second = 90.0f;
		amount_per_second /= 1000.0f;
		float movement = amount_per_second * mTime;
		if (mFruitRotationDirection == 1) {
			mFruitRotation -= movement;
			if (mFruitRotation < -45.0f){
				mFruitRotation = -45.0f;			
				mFruitRotationDirection = 0;
			}
		} else {
			mFruitRotation += movement;
			if (mFruitRotation > 45.0f){
				mFruitRotation = 45.0f;
				mFruitRotationDirection = 1;
			}
		}
	}
	
	/**
	 * The saturation is clamped to 0..1 at 2 per second, so one sweep takes half a second.
	 */
	private void updateEndOfLevelAnimation(long mTime) {
		float amount_per_second = 2.0f;
		amount_per_second /= 1000.0f;
		float movement = amount_per_second * mTime;
		if (mEndOfLevelDirection == 1) {
			mEndOfLevelSaturation -= movement;
			if (mEndOfLevelSaturation < 0.0){
				mEndOfLevelSaturation = 0.0f;			
				mEndOfLevelDirection = 0;
			}
		} else {
			mEndOfLevelSaturation += movement;
			if (mEndOfLevelSaturation > 1.0){
				mEndOfLevelSaturation = 1.0f;
				mEndOfLevelDirection = 1;
			}
		}
	}	
	
	/**
	 * The pill scale flips direction only after passing 0.375 or 0.75 and is not clamped.
	 */
	private void updatePillAnimation(long mTime) {
		float units_to_scale_per_second = 1.0f;
		units_to_scale_per_second /= 1000.0f;
		float movement = units_to_scale_per_second * mTime;
		if (mPillScaleDirection == 1) {
			mPillScale -= movement;
			if (mPillScale < 0.375f) {
				mPillScaleDirection = 0;
			}
		} else {
			mPillScale += movement;
			if (mPillScale > 0.75f) {
				mPillScaleDirection = 1;
			}
		}		
	}

	private void setScreenFadeFrom(int red, int green, int blue, int alpha) {
		mFadeRed = red;
		mFadeGreen = green;
		mFadeBlue = blue;
		mFadeAlpha = alpha;
	}
	
	private float mFadeRed;
	private float mFadeGreen;
	private float mFadeBlue;
	private float mFadeAlpha;
	
	private float mXPac, mYPac;
	private float mViewX, mViewY, mViewScale, mViewRotation;
	
	/* graphics mode: 0 high, 1 medium, 2 low */
	private float mGraphicsMode;
	
	/**
	 * This is 50 dp in portrait and 0 in landscape.
	 */
	private int ADHEIGHT = 0;
	private float mGraphicsModeScale;
	
	private TexFont mTexFont = null;
}
