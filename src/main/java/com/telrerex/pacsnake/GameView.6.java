package com.telrerex.pacsnake;

import android.opengl.GLSurfaceView;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view acts as its own renderer, so game state and the GL drawing code share these fields
 * without any handoff between objects.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer {

	public long mScore;
	private int dots_on_level;
	
	private boolean mTouchOn;
	private float mTouchScreenX;
	private float mTouchScreenY;
	
	private float mFadeRed;
	private float mFadeGreen;
	private float mFadeBlue;
	private float mFadeAlpha;
	private ScreenOverlay mFadeScreenOverlay = null;
	
	private MenuOverlay  mTitleMenuOverlay = null;
	private MenuOverlay2 mInGameMenuOverlay = null;
	private EffectsOverlay mEffectsOverlay = null;

	private MazeSprites mMazeSprites = null;
	private DotSprites mDotSprites = null;
	private GardenSprites mGardenSprites = null;
	private FruitSprites mFruitSprites = null;
	private PacSprites mPacSprites = null;
	private PacBodySprites mPacBodySprites = null;
	private ScoreEffectsSprites mScoreEffectsSprites = null;
	private StatusBarOverlay mStatusBarOverlay = null;
	private IconSprites mIconSprites = null;
	private TexFont mTexFont = null;
	
	private float mXPac;
	private float mYPac;
	
	private char mGameMap[][];
	private short mGameBlockMap[][];
	
	public int mGameDifficulty = 1;
	private int mGameSound = 0;
	
	private float[] mXSnake;
	private float[] mYSnake;
	private float[] mScaleSnake;
	private float[] mScaleSnakeBody;
	private float[] mAlphaSnake;
	int start_segment;
	
	private int mSnakeSize = 0;
	
	private int mGoDirection;
	private int mLastGoDirection;
	private float mPacFrame;
	private int mLives;
	private int mLevel;
	private float mPacDyingTimer;
	private float mIntroRotation;
	private float mIntroScale;
	private float mDeathRotation;
	private float mPacScale;
	private float mPauseGhostsAndPac;
	private float mExtraTime;
	private int mSnakeGoDirection[];
	private int mLastSnakeGoDirection[];
	
	private int mZoomDirection;
	private boolean mZoomActivate;
	private float mZoomScale;
	private float mPillScale;
	private float mGraphicsMode;
	private float mGraphicsModeScale;
	private int mLevelMap;
	private float mWorldAlpha;
	private float[] mBonusX;
	private float[] mBonusY;
	private int[] mBonusOn;
	private int mBonusType;
	private float[] mFruitAlpha;
	private float mFruitRotation;

	private float mEndOfLevelTimer;
	private int mEndOfLevelDirection;
	private float[] mTextAlpha;
	private float[] mTextRotation;
	private float[] mTextX;
	private float[] mTextY;
	private float[] mTextScale;
	private boolean[] mTextOn;
	private int mTextFrame;

	private float mViewX;
	private float mViewY;
	private float mViewScale;
	private float mViewRotation;

	private float[] mFruitScoreX[];
	private float[] mFruitScoreY[];
	private float[] mFruitScoreTimer;
	private float[] mFruitScoreAlpha;
	private float[] mFruitScoreRotation;
	private float[] mFruitScoreScale;
	private float[] mOriginalFruitX;
	private float[] mOriginalFruitY;
	
	private int mNoOfDots;
	
	private boolean mQuitGameKey;
	private boolean mPause2 = false;
	private boolean mPauseButton1Pressed = false;
	private boolean mZoomButton1Pressed = false;
	
	public boolean mGameStarted = false;
	
	private int mCanvasHeight = 0;
	private int mCanvasWidth = 0;
	
	private int ADHEIGHT = 0;
		
	private long[] mHighScore;

	/**
	 * Draws one frame and also handles the pause and zoom buttons and the in-game menu, so game
	 * state changes during drawing. The world is drawn under one pushed matrix, then the HUD in
	 * screen space, and the fade overlay last so it covers everything.
	 */
	private void doDraw(GL10 gl)
	{
		int i,j;
		int worldx;
		int worldy;
		int addmazeblock;
		char getchar;
		int draw_direction;
		short block;
		
		float aspectRatio;

	    float newalpha;
	    float newscale;
	    float mWolrdAlphaGL;
	    float color_increment;
	    float snakecolor;
	    float intensity;
	   

	    int levelblocks;

	    float scrollx, scrolly;
	    
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT
				| GL10.GL_DEPTH_BUFFER_BIT );


		gl.glLoadIdentity();	

		scrollx = -mViewX;
		scrolly = -mViewY;

		//centre world on the pac position and scale
		gl.glPushMatrix();
		

        aspectRatio = (float)mCanvasWidth/(float)mCanvasHeight;
		    	
		// This x squeeze is undone by the aspectRatio scale at the end of the chain, so the
		// rotations between them act in height-normalised space and sprites are not sheared when
		// rotated.
		gl.glScalef(((float)mCanvasHeight/(float)mCanvasWidth), 1.0f, 1.0f);
		
		gl.glScalef(mZoomScale*mGraphicsModeScale * mViewScale * mIntroScale, 
					mZoomScale*mGraphicsModeScale * mViewScale * mIntroScale,
					1.0f);
		
		gl.glRotatef((360.0f - mIntroRotation), 0.0f, 0.0f, 1.0f);
		
		gl.glRotatef(mDeathRotation, 0.0f, 0.0f, 1.0f);	
		
		float mX = mXPac+scrollx + 32.0f;
		float mY = mYPac+scrolly + 32.0f;

		// Converts the pac position to the -1..1 range, e.g. mX 400 on an 800-wide canvas gives 0.
		float translatex = ( mX ) / ((float)mCanvasWidth/2.0f) - 1.0f;
		float translatey = ( mY ) / ((float)mCanvasHeight/2.0f) - 1.0f;

		// The translate, rotate, translate-back sequence makes mViewRotation pivot on a point
		// taken from the pac position instead of the origin.
		gl.glTranslatef(-translatex, -translatey, 0.0f);
	    	
		gl.glRotatef(mViewRotation, 0.0f, 0.0f, 1.0f);
		
		gl.glTranslatef(translatex, translatey, 0.0f);

		gl.glScalef(aspectRatio, 1.0f, 1.0f);
		
		// Maze
		mWolrdAlphaGL = (mWorldAlpha/255.0f);	

		mMazeSprites.SetDrawStates( gl, mCanvasWidth, mCanvasHeight, mWolrdAlphaGL );		

		// Reduces mLevelMap modulo 4 when it is non-negative, e.g. 6 becomes 2, to pick one of
		// four tile sets spaced 16 blocks apart.
		levelblocks = mLevelMap;
		while( levelblocks >= 4 ){
			levelblocks = levelblocks - 4;
		}		

		addmazeblock = 0;
		if( mEndOfLevelTimer != 0.0f ){
			// During the end-of-level timer the block index moves a further 64, past all four
			// sets, e.g. set 2, block 3, direction 1 gives 3 + 32 + 64 = 99.
			addmazeblock = mEndOfLevelDirection * 64;		
		}
		
		worldy = 0;
		// The map is 25 by 25 cells indexed [column][row], each 64 units wide; the +32 centres a
		// sprite in its cell.
		for (j=0; j<25; j++) {							
			worldx = 0;
			for (i=0; i<25; i++) {			
				getchar = mGameMap[i][j];						
				if( getchar == 'm' ){
					
					//wall
					block = mGameBlockMap[i][j];
					
					block += ( (short)(levelblocks)*(short)16) + (short)addmazeblock;
					mMazeSprites.draw(gl, worldx + (scrollx) + 32.0f, worldy + (scrolly) + 32.0f, block);						
			
					
				}				
				worldx += 64;
			}
			worldy += 64;
		}
		
		mMazeSprites.resetDrawStates(gl); //reset the drawing states


	
	
		// Dots
		mDotSprites.SetDrawStates( gl, mCanvasWidth, mCanvasHeight );
		
		
		worldy = 0;
		for (j=0; j<25; j++) {
			
			worldx = 0;
			for (i=0; i<25; i++) {			
				getchar = mGameMap[i][j];						
				if( getchar == (char)'.' ){
					
					mDotSprites.drawDot(gl, 32.0f + (worldx+scrollx), 32.0f + (worldy+scrolly), mPillScale, mWolrdAlphaGL);					
				}				
				worldx += 64;
			}
			worldy += 64;
		}
		
		mDotSprites.resetDrawStates(gl); //reset the drawing states
	
		// Garden
		mGardenSprites.SetDrawStates( gl, mCanvasWidth, mCanvasHeight );
		
		worldy = 0;
		for (j=0; j<25; j++) {
			
			worldx = 0;
			for (i=0; i<25; i++) {	
				
				getchar = mGameMap[i][j];						
				if (getchar == (char)'g' || getchar == (char)'p' ) {
					block = mGameBlockMap[i][j];					
					// Garden blocks are stored 16 above the garden sprite index.
					block -= 16;
										
					mGardenSprites.drawGarden(gl, worldx+(scrollx)+32.0f, worldy+(scrolly)+32.0f, mWolrdAlphaGL, block);
				}
				worldx += 64;
			}
			worldy += 64;
		}
	 
		mGardenSprites.resetDrawStates(gl); //reset the drawing states
		
		
		for( i=0; i<3; i++){
			if( mBonusOn[i] == 1){
				//fruit
				worldx = (int)mBonusX[i];
				worldy = (int)mBonusY[i];
	
				int frame =  mLevel - 1;
				// Levels above 8 all reuse fruit frame 7.
				if( frame > 7 ){
					frame = 7;
				}
	
				newalpha = (mFruitAlpha[i]/255.0f) * mWolrdAlphaGL;
				mFruitSprites.draw(gl, mCanvasWidth, mCanvasHeight, worldx+(scrollx)+32.0f, worldy+(scrolly)+32.0f, 1.25f, newalpha, frame, mFruitRotation );	
			} 
		}
		
		// Green rises from 0.5 toward 1.0 from tail to head, e.g. size 4 gives 0.625, 0.75, 0.875,
		// 1.0. When the size is 0 the division is never used because the loop does not run.
		color_increment = 0.5f / (float)mSnakeSize;
		snakecolor = 0.5f ;
		// current_segment cycles 0 to 7 through mScaleSnakeBody, starting at an offset set by
		// start_segment.
		int current_segment = 7 - start_segment;
		// Segments are drawn from the tail to the head, so nearer segments overlap later ones.
		for( i=mSnakeSize; i>0; i--){
			j = i - 1;
			
			snakecolor += color_increment;
			// intensity = (1 + s) / 2, e.g. a body scale of 0.6 gives 0.8.
			intensity = (1.0f - mScaleSnakeBody[current_segment])/2.0f;
			intensity = 1.0f - intensity;
			float mRed = intensity;
			float mGreen = intensity;
			float mBlue = intensity;
			mGreen -= (1.0f - snakecolor);
			
			newalpha = (mWorldAlpha/255.0f);
			newalpha *= (mAlphaSnake[j]/255.0f);
			
			newscale = newalpha;
			
			// A direction of 0 means stopped, so the last direction keeps the sprite facing the
			// way it moved.
			if( mSnakeGoDirection[j] != 0 ){
				draw_direction = mSnakeGoDirection[j];
			} else {
				draw_direction = mLastSnakeGoDirection[j];
			}
		
			mPacBodySprites.draw(gl, mCanvasWidth, mCanvasHeight, mXSnake[j]+(scrollx)+32.0f, mYSnake[j]+(scrolly)+32.0f, mPacScale*newscale*mScaleSnake[j]*mScaleSnakeBody[current_segment], mRed, mGreen, mBlue, newalpha, 0, draw_direction);		
			
			current_segment++;
			if( current_segment > 7 ){
				current_segment = 0;
			}
		}
		
		if( mGoDirection != 0 ){
			draw_direction = mGoDirection;
		} else {
			draw_direction = mLastGoDirection;
		}
		newalpha = (mWorldAlpha/255.0f);
		newscale = newalpha;
		float rotation = 0.0f;
			//pac, snake bits
			if( mPacDyingTimer > 0 ){
				// The spin follows world alpha, e.g. alpha 0.5 gives 179.55 degrees.
				rotation = (360.0f - (360.9f * newalpha));
			}
			mPacSprites.draw(gl, mCanvasWidth, mCanvasHeight, mXPac+(scrollx)+32.0f, mYPac+(scrolly)+32.0f, mPacScale*newscale*1.1f, newalpha, (int)mPacFrame, draw_direction, rotation);					
	
			for( i=0; i<3; i ++ ){
				if( mFruitScoreTimer[i] > 0 ){
					
					float getalpha = mFruitScoreAlpha[i];
					// Alpha can exceed 255 and is clamped; a value that truncates to 0 skips the
					// drawing entirely.
					if( getalpha > 255.0f ){
						getalpha = 255.0f;
					}
					
					if( (int)getalpha != 0 ){
					
						int offset = mBonusType;
							
						// Each group of four score sprites rotates the opposite way around the
						// fruit's original position. Each group gets its own push and pop so the
						// rotations do not add up.
						gl.glPushMatrix();		
						
						float mRX = (mOriginalFruitX[i]+(scrollx)+32.0f);
						float mRY = (mOriginalFruitY[i]+(scrolly)+32.0f);
						
						doRotate(gl, mRX, mRY, mFruitScoreRotation[i]);	
						
						for( j=0; j<4; j++){
											
							mScoreEffectsSprites.draw(
									gl, mCanvasWidth, mCanvasHeight, 
									mFruitScoreX[i][j]+(mOriginalFruitX[i])+(scrollx)+32.0f, 
									mFruitScoreY[i][j]+(mOriginalFruitY[i])+(scrolly)+32.0f, 
									mFruitScoreScale[i],
									(360.0f - mFruitScoreRotation[i]),
									(getalpha/255.0f),
									4+offset			
							);
						}
						
						gl.glPopMatrix();
						
						gl.glPushMatrix();
							
						mRX = (mOriginalFruitX[i]+(scrollx)+32.0f);
						mRY = (mOriginalFruitY[i]+(scrolly)+32.0f);
						
						doRotate(gl, mRX, mRY, (360.0f - mFruitScoreRotation[i]));	
						
						for( j=4; j<8; j++){
					
							mScoreEffectsSprites.draw(
									gl, mCanvasWidth, mCanvasHeight, 
									mFruitScoreX[i][j]+(mOriginalFruitX[i])+(scrollx)+32.0f, 
									mFruitScoreY[i][j]+(mOriginalFruitY[i])+(scrolly)+32.0f, 
										mFruitScoreScale[i],
										mFruitScoreRotation[i],
										(getalpha/255.0f),
										4+offset			
									);
						}
						
						gl.glPopMatrix();	
						
					}
			
				}
			}
				
		// Popped before the text and HUD so they are drawn without the world zoom and rotation.
		gl.glPopMatrix();
		
		
		
		// text, score, paclive bits
		
	    for( i=0; i<10; i++){
	    	if( mTextOn[i] == true ){
	    		
	    		if( (int)mTextAlpha[i] != 0 ){
					mEffectsOverlay.draw(gl, mCanvasWidth, mCanvasHeight, mTextX[i]+32.0f, mTextY[i]+32.0f, mTextScale[i]*mGraphicsModeScale, mTextRotation[i], (mTextAlpha[i]/255.0f), mTextFrame);				
	    		}
	    	}
	    }
		  
	    float pauseButton1LeftX;
		float pauseButton1RightX;
		float pauseButton1TopY;
		float pauseButton1BottomY1;
		float zoomButton1LeftX;
		float zoomButton1RightX;
		float zoomButton1TopY;
		float zoomButton1BottomY;
		
		// Button size and top offset shrink with the graphics mode (64, 48, 32). Any mode other
		// than 0 or 1 uses the smallest size.
		if( mGraphicsMode == 0.0f){
			// pause button top right
			pauseButton1LeftX = mCanvasWidth-64.0f;
			pauseButton1RightX = mCanvasWidth;
			pauseButton1TopY = 48.0f;
			pauseButton1BottomY1 = 112.0f;
			
			// zoom button top left
			zoomButton1LeftX = 0.0f;
			zoomButton1RightX = 64.0f;
			zoomButton1TopY = 48.0f;
			zoomButton1BottomY = 112.0f;
			
		} else if( mGraphicsMode == 1.0f ){
			
			pauseButton1LeftX = mCanvasWidth-48.0f;
			pauseButton1RightX = mCanvasWidth;
			pauseButton1TopY = 36.0f;
			pauseButton1BottomY1 = 84.0f;
			
			zoomButton1LeftX = 0.0f;
			zoomButton1RightX = 48.0f;
			zoomButton1TopY = 36.0f;
			zoomButton1BottomY = 84.0f;
		
		} else {
			pauseButton1LeftX = mCanvasWidth-32.0f;
			pauseButton1RightX = mCanvasWidth;
			pauseButton1TopY = 24.0f;
			pauseButton1BottomY1 = 56.0f;
		
			zoomButton1LeftX = 0.0f;
			zoomButton1RightX = 32.0f;
			zoomButton1TopY = 24.0f;
			zoomButton1BottomY = 56.0f;
		}		
		

		
		//check if user pressed pause button
		if( mTouchOn == true ){
			// While touched, the pressed flag only tracks whether the finger is inside the button,
			// and edges do not count. The action fires on release, so sliding off cancels it.
			if (mTouchScreenX > pauseButton1LeftX && mTouchScreenX < pauseButton1RightX) {
				if( mTouchScreenY > pauseButton1TopY && mTouchScreenY < pauseButton1BottomY1){
					mPauseButton1Pressed = true;	
				} else {
					mPauseButton1Pressed = false;
				}				
			} else {
				mPauseButton1Pressed = false;
			}
				
			// Zoom is allowed at any time on difficulty 0. On difficulty 1 it needs fewer than
			// half the dots left, using integer division, e.g. 201 dots gives fewer than 100. The
			// pac must also be stopped and no zoom may be running.
			if( mGameDifficulty == 0 || ((mGameDifficulty == 1) && (mNoOfDots < dots_on_level/2 ))){	
				if( mGoDirection == 0 ){
					if( mZoomDirection == 0 ){
						if (mTouchScreenX > zoomButton1LeftX && mTouchScreenX < zoomButton1RightX) {
							if( mTouchScreenY > zoomButton1TopY && mTouchScreenY < zoomButton1BottomY){
								mZoomButton1Pressed = true;	
							} else {
								mZoomButton1Pressed = false;
							}
						} else {
							mZoomButton1Pressed = false;
						}
					} else {
						mZoomButton1Pressed = false;
					}
				} else {
					mZoomButton1Pressed = false;
				}
			} else {
				mZoomButton1Pressed = false;
			}
		}
		
		
		
		if( mTouchOn == false ){
			if( mPauseButton1Pressed == true ){
				// StopMusic is called only when first entering pause.
				if( mPause2 == false ){
					mPause2 = true;
					StopMusic();
				}
				mPauseButton1Pressed = false;
			}
			if( mZoomButton1Pressed == true ){
				mZoomActivate = true;
				mZoomButton1Pressed = false;
			}
		}			
	 
	    //draw status bar along top of screen	
		float statusbarsize;
		
		float normal_height = 400.0f;
		
		float text_scale;
		// Text scales against a 400-unit-high reference, e.g. a height of 800 gives 2.0.
		text_scale = (float)mCanvasHeight / normal_height; 
		mTexFont.SetScale(text_scale);
		if( mGraphicsMode == 0.0f ){
			statusbarsize = 40.0f;
		} else if(mGraphicsMode == 1.0f ){
			statusbarsize = 30.0f;
		} else {
			statusbarsize = 20.0f;
		}
		
		
		// High scores are kept per difficulty.
		mStatusBarOverlay.draw( gl, mCanvasWidth, mCanvasHeight, statusbarsize, mLives,(int)mPacFrame, mScore, mHighScore[mGameDifficulty] , mLevel, ADHEIGHT);

				
		if(mPause2 == false ){
			//pause button
			if( mPauseButton1Pressed == false ){
				mIconSprites.draw(gl, mCanvasWidth, mCanvasHeight, pauseButton1LeftX, pauseButton1RightX, pauseButton1TopY, pauseButton1BottomY1, 0.75f, 1);	
			} else {
				// The pressed state is shown by passing 0.5 instead of 0.75.
				mIconSprites.draw(gl, mCanvasWidth, mCanvasHeight, pauseButton1LeftX, pauseButton1RightX, pauseButton1TopY, pauseButton1BottomY1, 0.5f, 1);	
			}
			
	
		} else {
			
			mInGameMenuOverlay.draw(gl, mCanvasWidth, mCanvasHeight, mTouchOn, mTouchScreenX, mTouchScreenY);
			
			//if button of menu pressed then take action
			if( mInGameMenuOverlay.getButtonEvent() == true ){
				
				if( mInGameMenuOverlay.getWhichButtonPressed() == 0 ){
					//quit button			
					mGameStarted = false;
					mQuitGameKey = false;
	
					setScreenFadeFrom(255, 255, 255, 255);
					
					mTitleMenuOverlay.resetAnimation();
					
					mInGameMenuOverlay.resetAnimation();
					mPause2 = false;
	
				} else if( mInGameMenuOverlay.getWhichButtonPressed() == 1 ){
					//continue button			
	
					mInGameMenuOverlay.resetAnimation();
					mPause2 = false;
				
				} else if( mInGameMenuOverlay.getWhichButtonPressed() == 2 ){
					//sound button selected
					int soundbut;
					soundbut = mInGameMenuOverlay.getWhichOptionPresed();
					// Option 0 sets mGameSound to 1, and any other option sets it to 2.
					if( soundbut == 0 ){
						mGameSound = 1;
					} else {
						mGameSound = 2;
					}				
				}
			}
		}	
		
	 
	 
		//zoom button	
	    if( (mGameDifficulty == 0 || ((mGameDifficulty == 1) && (mNoOfDots < dots_on_level/2 ))) && mGoDirection == 0 && mZoomDirection == 0 && mPacDyingTimer == 0 ){
	 
			// The zoom icon is shown only while mExtraTime is strictly between 250 and 99499 and
			// nothing is paused.
			if( mExtraTime > 250 && mExtraTime < 99499.0f){
				if( mPauseGhostsAndPac == 0 ){
					
					if( mZoomButton1Pressed == false ){
						mIconSprites.draw(gl, mCanvasWidth, mCanvasHeight, zoomButton1LeftX, zoomButton1RightX, zoomButton1TopY, zoomButton1BottomY, 0.75f, 2);	
					} else {
						mIconSprites.draw(gl, mCanvasWidth, mCanvasHeight, zoomButton1LeftX, zoomButton1RightX, zoomButton1TopY, zoomButton1BottomY, 0.5f, 2);	
					}
				}
			}
	    }
	    
	    // Fade components are kept in 0..255 and converted to 0..1 here.
	    mFadeScreenOverlay.setColour(mFadeRed/255.0f, mFadeGreen/255.0f, mFadeBlue/255.0f, mFadeAlpha/255.0f);
		mFadeScreenOverlay.draw(gl);
	    
	   
	}
}
