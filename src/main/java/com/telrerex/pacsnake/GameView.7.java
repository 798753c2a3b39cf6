package com.telrerex.pacsnake;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import javax.microedition.khronos.opengles.GL10;

public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer {

	private float[] mAlphaSnake;
	private int[] mBonusOn;
	private float[] mBonusX;
	private float[] mBonusY;
	private float mFadeAlpha;
	private float mFadeBlue;
	private float mFadeGreen;
	private float mFadeRed;
	private float[] mFruitAlpha;
	private float[] mFruitScoreAlpha;
	private float[] mFruitScoreRotation;
	private float[] mFruitScoreScale;
	private float[] mFruitScoreTimer;
	private float[][] mFruitScoreX;
	private float[][] mFruitScoreY;
	private int[] mFruitScores;
	private short[][] mGameBlockMap;
	private char[][] mGameMap;
	private float mGraphicsMode;
	private long[] mHighScore;
	private int[] mLastSnakeGoDirection;
	private int mMusicTrack;
	private float mMusicVolume;
	private float[] mScaleSnake;
	private float[] mScaleSnakeBody;
	private float[] mSnakeDirectionXScale;
	private float[] mSnakeDirectionYScale;
	private float[] mSnakeFrame;
	private int[] mSnakeGoDirection;
	private char[][] mSnakeMap;
	private float[] mSnakeRotation;
	private float[] mTextAlpha;
	private boolean[] mTextOn;
	private float[] mTextRotation;
	private float[] mTextScale;
	private float[] mTextX;
	private float[] mTextY;
	private float[] mXSnake;
	private float[] mYSnake;
	private int[] soundidnumber;

	private float mGraphicsModeScale;

	private ScreenOverlay mFadeScreenOverlay = null;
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
	private StatusBarOverlay mStatusBarOverlay = null;
	private IconSprites mIconSprites = null;
	private CountDown mCountDownOverlay = null;


	public int mGameDifficulty = 1;
	private int mGameControls = 0;
	private int mGameSound = 0;

	private float scaletouchx = 1.0f;
	private float scaletouchy = 1.0f;

	private boolean mQuitGameKey;

	private Context context;

	private boolean mTouchOn;
	private float mTouchScreenX;
	private float mTouchScreenY;


	private void doRotate(final GL10 gl, final float mX,
						  final float mY, final float angle) {
		// Maps a pixel point to the -1..1 view range; with a width of 800, mX 600 gives 600/400 -
		// 1 = 0.5. Y is negated below because screen Y grows downward.
		final float wNormal = (float) mCanvasWidth / (float) mCanvasHeight;
		final float hNormal = (float) mCanvasHeight / (float) mCanvasWidth;
		final float mSelectedS = mX
				/ ((float) (mCanvasWidth) / 2.0f) - 1.0f;
		final float mSelectedT = mY
				/ ((float) (mCanvasHeight) / 2.0f) - 1.0f;
		// GL applies these in reverse to each vertex: move the pivot to the origin, stretch X by
		// width/height, rotate, undo the stretch, move back. Without the two scales a rotation on
		// a non-square canvas would skew the sprite.
		gl.glTranslatef(mSelectedS, -mSelectedT, 0.0f);
		gl.glScalef(hNormal, 1.0f, 1.0f);
		gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
		gl.glScalef(wNormal, 1.0f, 1.0f);
		gl.glTranslatef(-mSelectedS, mSelectedT, 0.0f);
	}

	private void doDraw2(GL10 gl) {

		// clear the view
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();

		mCountDownOverlay.draw(gl, mCanvasWidth, mCanvasHeight,
				mGraphicsModeScale);

		mTitleMenuOverlay.draw(gl, mCanvasWidth, mCanvasHeight, mTouchOn,
				mQuitGameKey, mTouchScreenX, mTouchScreenY);
		if (mTitleMenuOverlay.getButtonEvent()) {
			if (mTitleMenuOverlay.getWhichButtonPressed() == 0) {
				// While the quit prompt is showing, button 0 restores the default settings, clears
				// every start and level flag, and asks the activity to quit. Otherwise it starts
				// the game.
				if (mQuitGameKey) {
					mGameDifficulty = 1;
					mGameControls = 0;
					mGameSound = 1;
					mTitleMenuOverlay.resetDefaults();
					mInGameMenuOverlay.resetDefaults();
					mStartGameKey2 = false;
					mStartGameKey = false;
					mStartGameSwitch = false;
					mStartLevelSwitch = false;
					mStartLifeSwitch = false;
					mNextLevelKey = false;
					mQuitGameKey = false;
					GameActivity.mQuitGameHandler.sendEmptyMessage(0);
				} else {
					mStartGameSwitch = true;
				}
			} else if (mTitleMenuOverlay.getWhichButtonPressed() == 1) {
				mGameDifficulty = mTitleMenuOverlay.getWhichOptionPresed();
			} else if (mTitleMenuOverlay.getWhichButtonPressed() == 2) {
				mGameControls = mTitleMenuOverlay.getWhichOptionPresed();
			}
		}

		float mButtonLeft, mButtonRight, mButtonTop, mButtonBottom;
		// Icon box size follows the graphics mode: 64 px for mode 0, 48 for mode 1, 32 for any
		// other value. It always sits against the right edge.
		if (mGraphicsMode == 0.0f) {
			mButtonLeft = (float) mCanvasWidth - 64.0f;
			mButtonRight = (float) mCanvasWidth;
			mButtonTop = 48.0f;
			mButtonBottom = 112.0f;
		} else if (mGraphicsMode == 1.0f) {
			mButtonLeft = (float) mCanvasWidth - 48.0f;
			mButtonRight = (float) mCanvasWidth;
			mButtonTop = 36.0f;
			mButtonBottom = 84.0f;
		} else {
			mButtonLeft = (float) mCanvasWidth - 32.0f;
			mButtonRight = (float) mCanvasWidth;
			mButtonTop = 24.0f;
			mButtonBottom = 56.0f;
		}

		// The icon's handler fires only on release, and only when the last touch before the
		// release was inside the box. Edges are excluded because the tests are strict.
		if (mTouchOn) {
			if (mTouchScreenX > mButtonLeft && mTouchScreenX < mButtonRight) {
				if (mTouchScreenY > mButtonTop && mTouchScreenY < mButtonBottom
						) {
					mScoreLoopButtonPressed = true;
				} else {
					mScoreLoopButtonPressed = false;
				}
			} else {
				mScoreLoopButtonPressed = false;
			}
		} else {
			if (mScoreLoopButtonPressed) {
				GameActivity.mScoreloopDisplayScoresHandler
						.sendEmptyMessage(0);
				mScoreLoopButtonPressed = false;
			}
		}

		mIconSprites.draw(gl, mCanvasWidth, mCanvasHeight, mButtonLeft,
				mButtonRight, mButtonTop, mButtonBottom, 1.0f, 0);

		// Fade components are held as 0..255 and scaled to the 0..1 range GL expects.
		mFadeScreenOverlay.setColour(mFadeRed / 255.0f, mFadeGreen / 255.0f,
				mFadeBlue / 255.0f, mFadeAlpha / 255.0f);
		mFadeScreenOverlay.draw(gl);
	}

	private float[] mOriginalFruitX = null;
	private float[] mOriginalFruitY = null;


	private int mSwipeDirection;
	private float mSwipeStartX, mSwipeStartY, mSwipeEndX, mSwipeEndY;

	private boolean[] mScaleSnakeBodyDirection;
	private boolean mScoreLoopButtonPressed = false;

	public boolean mGameStarted = false;

	private float mMinSwipeSizeX = 10.0f;
	private float mMaxSwipeSizeX = 100.0f;
	private float mMinSwipeSizeY = 10.0f;
	private float mMaxSwipeSizeY = 100.0f;
	private int mCanvasHeight = 0, mCanvasWidth = 0;

	// Media player for the background music
	private MediaPlayer mMusicMp = null;

	private int musicid;
	private static SoundPool mMusicSoundPool;


	/**
	 * Must run before AllocateResources and before any drawing, because both use the pool, arrays
	 * and overlays made here. The snake holds at most 384 segments, and the maps are 25 by 25
	 * cells.
	 */
	public void AllocateMemory() {
		mBonusOn = new int[3];
		mBonusX = new float[3];
		mBonusY = new float[3];
		mFruitAlpha = new float[3];
		mOriginalFruitX = new float[3];
		mOriginalFruitY = new float[3];
		mFruitScoreRotation = new float[3];
		mFruitScoreTimer = new float[3];
		mFruitScoreAlpha = new float[3];
		mFruitScoreScale = new float[3];
		mFruitScoreX = new float[3][8];
		mFruitScoreY = new float[3][8];

		mSnakeGoDirection = new int[384];
		mLastSnakeGoDirection = new int[384];
		mXSnake = new float[384];
		mYSnake = new float[384];
		mSnakeRotation = new float[384];
		mSnakeDirectionXScale = new float[384];
		mSnakeDirectionYScale = new float[384];
		mSnakeFrame = new float[384];
		mAlphaSnake = new float[384];
		mScaleSnake = new float[384];
		mScaleSnakeBody = new float[8];
		mScaleSnakeBodyDirection = new boolean[8];

		// Up to 8 sounds can play at once. The pool is static, so a second instance replaces the
		// first one's pool.
		mMusicSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		soundidnumber = new int[100];

		mGameMap = new char[25][25];
		mSnakeMap = new char[25][25];
		mGameBlockMap = new short[25][25];

		mHighScore = new long[3];

		mTextOn = new boolean[10];
		mTextX = new float[10];
		mTextY = new float[10];
		mTextRotation = new float[10];
		mTextScale = new float[10];
		mTextAlpha = new float[10];

		mFruitScores = new int[8];

		mFadeScreenOverlay = new ScreenOverlay();
		mTitleMenuOverlay = new MenuOverlay();
		mInGameMenuOverlay = new MenuOverlay2();
		mEffectsOverlay = new EffectsOverlay();
		mMazeSprites = new MazeSprites();
		mDotSprites = new DotSprites();
		mGardenSprites = new GardenSprites();
		mFruitSprites = new FruitSprites();
		mPacSprites = new PacSprites();
		mPacBodySprites = new PacBodySprites();
		mScoreEffectsSprites = new ScoreEffectsSprites();
		mStatusBarOverlay = new StatusBarOverlay();
		mIconSprites = new IconSprites();
		mCountDownOverlay = new CountDown();
	}

	/**
	 * Sound IDs are stored in load order: 0 intro, 1 death, 2 eat food, 3 extra man, 4 power pill,
	 * 5 siren.
	 */
	public void AllocateResources() {

		context.getResources();
		int soundidindex = 0;

		musicid = mMusicSoundPool.load(context, R.raw.intro, 1);
		soundidnumber[soundidindex++] = musicid;

		musicid = mMusicSoundPool.load(context, R.raw.death, 1);
		soundidnumber[soundidindex++] = musicid;

		musicid = mMusicSoundPool.load(context, R.raw.eatfood, 1);
		soundidnumber[soundidindex++] = musicid;

		musicid = mMusicSoundPool.load(context, R.raw.extraman, 1);
		soundidnumber[soundidindex++] = musicid;

		musicid = mMusicSoundPool.load(context, R.raw.eatpowerpill, 1);
		soundidnumber[soundidindex++] = musicid;

		musicid = mMusicSoundPool.load(context, R.raw.powerpillsiren, 1);
		soundidnumber[soundidindex++] = musicid;

	}


	private void StopMusic() {
		// Music is handled only when mGameSound is 0.
		if (mGameSound == 0) {
			if (mMusicMp != null) {
				mMusicMp.release();
				mMusicMp = null;
			}
		}
	}

	private void StartMusic() {
		mMusicVolume = 1.0f;
		if (mGameSound == 0) {
			// Releases any current player before a new track is chosen, so only one player is held
			// at a time.
			if (mMusicMp != null) {
				mMusicMp.release();
				mMusicMp = null;
			}

			if (mMusicTrack == 0) {
			} else if (mMusicTrack == 1) {
			} else if (mMusicTrack == 2) {
			}

		}

	}

	//routine for trackball
	boolean mLastLeftKey = false;
	boolean mLastRightKey = false;
	boolean mLastUpKey = false;
	boolean mLastDownKey = false;

	/**
	 * Only a press changes state; releases are ignored, so the last direction stays active.
	 * Exactly one of the four flags is true after any press.
	 */
	public void setKeyValueLeft(boolean mLeftKey) {

		if (mLeftKey) {
			if (mLastLeftKey != true) {
				mLastLeftKey = true;
				mLastRightKey = false;
				mLastUpKey = false;
				mLastDownKey = false;
			}
		}
	}

	public void setKeyValueRight(boolean mRightKey) {
		if (mRightKey) {
			if (mLastRightKey != true) {
				mLastRightKey = true;
				mLastLeftKey = false;
				mLastUpKey = false;
				mLastDownKey = false;
			}
		}
	}

	public void setKeyValueUp(boolean mUpKey) {
		if (mUpKey) {
			if (mLastUpKey != true) {
				mLastUpKey = true;
				mLastLeftKey = false;
				mLastRightKey = false;
				mLastDownKey = false;
			}
		}
	}

	public void setKeyValueDown(boolean mDownKey) {
		if (mDownKey) {
			if (mLastDownKey != true) {
				mLastDownKey = true;
				mLastLeftKey = false;
				mLastRightKey = false;
				mLastUpKey = false;
			}
		}
	}


	private boolean mStartGameKey2;
	private boolean mStartGameKey, mStartGameSwitch, mStartLevelSwitch, mStartLifeSwitch, mNextLevelKey;

	public void setKeyValueBack(boolean mKey) {

		// Acts on release. Back toggles the quit prompt only on the title screen, and either way
		// it restarts the menu animation and sets a 50-step pause.
		if (mKey == false) {
			if (mGameStarted) {

			} else {
				if (mQuitGameKey) {
					mQuitGameKey = false;
					mTitleMenuOverlay.resetAnimation();
					mPauseGameFor = 50;
				} else {
					mQuitGameKey = true;
					mTitleMenuOverlay.resetAnimation();
					mPauseGameFor = 50;
				}
			}
		}
	}

	public void setScreenTouch(boolean mTouch, float mX, float mY) {
		float xx, yy;

		xx = mX * scaletouchx;
		yy = mY * scaletouchy;

		mTouchOn = mTouch;
		mTouchScreenX = xx;
		mTouchScreenY = yy;

		//Swipe direction --------------------------------------------------------------------------------
		if (mTouch) {
			mSwipeStartX = xx;
			mSwipeStartY = yy;
		}
		// The end point is measured against the last down or move position, since every move
		// overwrites the start. -1 in the start fields means no swipe is pending.
		if (!mTouch) {
			if (mSwipeStartX != -1 && mSwipeStartY != -1) {
				mSwipeEndX = xx;
				mSwipeEndY = yy;
				float diffX, Postivediffx, diffY, Postivediffy;
				diffX = (mSwipeEndX - mSwipeStartX);
				Postivediffx = diffX;
				if (Postivediffx < 0)
					Postivediffx = -Postivediffx;
				diffY = (mSwipeEndY - mSwipeStartY);
				Postivediffy = diffY;
				if (Postivediffy < 0)
					Postivediffy = -Postivediffy;
				// Direction codes are 1 left, 2 right, 3 up, 4 down. From (100,100) to (130,105):
				// |dx| 30 beats |dy| 5 and reaches the minimum of 10, so the result is 2. Equal
				// |dx| and |dy| set nothing.
				if ((Postivediffx > Postivediffy) && (Postivediffx >= mMinSwipeSizeX)) {
					//Horizontal swipe
					if (diffX >= 0)
						mSwipeDirection = 2;
					else
						mSwipeDirection = 1;
				}
				if ((Postivediffy > Postivediffx) && (Postivediffy >= mMinSwipeSizeY)) {
					//Vertical swipe
					if (diffY >= 0)
						mSwipeDirection = 4;
					else
						mSwipeDirection = 3;
				}
				// Clears the pending swipe so a later release cannot report it again.
				mSwipeStartX = -1;
				mSwipeStartY = -1;
				mSwipeEndX = -1;
				mSwipeEndY = -1;
			}
		}
		//Swipe ----------------------------------------------------------------------------------------
	}

	public void setScreenTouch(float mX, float mY) {
		float xx, yy;

		xx = mX * scaletouchx;
		yy = mY * scaletouchy;
		mTouchScreenX = xx;
		mTouchScreenY = yy;

		//Swipe direction --------------------------------------------------------------------------------
		if (mSwipeStartX != -1 && mSwipeStartY != -1) {
			float diffX, Postivediffx, diffY, Postivediffy;
			diffX = (mTouchScreenX - mSwipeStartX);
			Postivediffx = diffX;
			if (Postivediffx < 0)
				Postivediffx = -Postivediffx;
			diffY = (mTouchScreenY - mSwipeStartY);
			Postivediffy = diffY;
			if (Postivediffy < 0)
				Postivediffy = -Postivediffy;

			if ((Postivediffx > Postivediffy) && (Postivediffx >= mMaxSwipeSizeX)) {
				//Horizontal swipe
				mSwipeStartX = -1;
				mSwipeStartY = -1;
				mSwipeEndX = -1;
				mSwipeEndY = -1;
				if (diffX >= 0)
					mSwipeDirection = 2;
				else
					mSwipeDirection = 1;
			}
			// Unlike the release path, a tie between |dx| and |dy| counts as vertical here. Both
			// checks can pass in one call, and the vertical result then wins.
			if ((Postivediffy >= Postivediffx) && (Postivediffy > mMaxSwipeSizeY)) {
				//Vertical swipe
				mSwipeStartX = -1;
				mSwipeStartY = -1;
				mSwipeEndX = -1;
				mSwipeEndY = -1;
				if (diffY >= 0)
					mSwipeDirection = 4;
				else
					mSwipeDirection = 3;
			}
		}
		//Swipe ----------------------------------------------------------------------------------------

	}

	private boolean mPause = false;
	private boolean mPause2 = false;

	private long mPauseGameFor = 1000;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Music pauses on focus loss and resumes on focus gain, unless mPause2 is set.
		if (!hasFocus) {
			mPause = true;
			if (!mPause2) {
				if (mMusicMp != null) {
					mMusicMp.pause();
				}
			}
		} else {
			// Focus is claimed again so D-pad keys keep reaching onKeyDown.
			requestFocus();
			setFocusableInTouchMode(true);
			if (!mPause2) {
				if (mMusicMp != null) {
					mMusicMp.start();
				}
			}
			mPause = false;
		}
	}

	@Override
	public boolean onKeyDown(int mKeyCode, KeyEvent mEvent) {
		boolean value = true;
		if (mKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			setKeyValueLeft(true);
		} else if (mKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			setKeyValueRight(true);
		} else if (mKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
			setKeyValueUp(true);
		} else if (mKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			setKeyValueDown(true);
		} else if (mKeyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

		} else {
			// Keys other than the D-pad go to the base class so the system still handles them.
			value = super.onKeyDown(mKeyCode, mEvent);
		}
		return value;
	}

	@Override
	public boolean onKeyUp(int mKeyCode, KeyEvent mEvent) {
		boolean value = true;
		if (mKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			setKeyValueLeft(false);
		} else if (mKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			setKeyValueRight(false);
		} else if (mKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
			setKeyValueUp(false);
		} else if (mKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			setKeyValueDown(false);
		} else if (mKeyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

		} else {
			value = super.onKeyUp(mKeyCode, mEvent);
		}
		return value;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean value = true;
		switch (event.getAction()) {
			// Down and up are consumed here; every other action is treated as a drag and also
			// passed to the base class.
			case MotionEvent.ACTION_DOWN:
				setScreenTouch(true, event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_UP:
				setScreenTouch(false, event.getX(), event.getY());
				break;
			default:
				setScreenTouch(event.getX(), event.getY());
				value = super.onTouchEvent(event);
				break;
		}
		return value;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Releases the shared static pool. Sound calls after this must not use it.
	 */
	public void onDestroy() {
		mMusicSoundPool.release();
	}
}
