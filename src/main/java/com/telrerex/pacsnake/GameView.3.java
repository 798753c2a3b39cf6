package com.telrerex.pacsnake;
import android.opengl.GLSurfaceView;

public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private char[][] mGameMap;
	int start_segment;
	private float mBonusX1, mBonusY1, mBonusX2, mBonusY2, mBonusX3, mBonusY3;
	private float mXPac, mYPac, mFadeAlpha;
	private int gardenstartx, gardenstarty, gardenendx, gardenendy;
	private float[] mXSnake, mYSnake, mSnakeFrame, mAlphaSnake, mScaleSnake;
	private int mSegmentsToAdd, mGoDirection, mSnakeSize, mSnakeGoDirection[];
	private long mNowEngineAnimationTime, mLastEngineAnimationTime;
	long mDiffTime;

	private boolean mPause = false;
	private float mGameAdTimer = 0;	
	private float mGameLoadTimer = 0;


    /**
     * Places three apples on distinct 64-pixel garden cells, with gardenstartx..gardenendx
     * inclusive. For example, start 2 and end 5 give random*4 in [0,4), cells 2..5 and x pixels
     * 128..320. The garden must hold at least three cells, or a retry loop below never ends.
     */
    private void addApple() {
    	// Pick first bonus apple position.
		float bonusX, bonusY;

		bonusX = (float) Math.random();
		bonusY = (float) Math.random();

		// The +1 makes the end cell reachable; the int cast truncates, so the product never
		// reaches that bound.
		bonusX = bonusX * (gardenendx - gardenstartx + 1);
		bonusY = bonusY * (gardenendy - gardenstarty + 1);

		mBonusX1 = (gardenstartx + (int) bonusX) * 64;
		mBonusY1 = (gardenstarty + (int) bonusY) * 64;

		// Pick second bonus apple position.
		do {
			bonusX = (float) Math.random();
			bonusY = (float) Math.random();

			bonusX = bonusX * (gardenendx - gardenstartx + 1);
			bonusY = bonusY * (gardenendy - gardenstarty + 1);

			mBonusX2 = (gardenstartx + (int) bonusX) * 64;
			mBonusY2 = (gardenstarty + (int) bonusY) * 64;
		} while (mBonusX2 == mBonusX1 && mBonusY2 == mBonusY1);

		// Pick third bonus apple position.
		do {
			bonusX = (float) Math.random();
			bonusY = (float) Math.random();

			bonusX = bonusX * (gardenendx - gardenstartx + 1);
			bonusY = bonusY * (gardenendy - gardenstarty + 1);

			mBonusX3 = (gardenstartx + (int) bonusX) * 64;
			mBonusY3 = (gardenstarty + (int) bonusY) * 64;
		} while ((mBonusX3 == mBonusX1 && mBonusY3 == mBonusY1)
				|| (mBonusX3 == mBonusX2 && mBonusY3 == mBonusY2));
    }

    public void pause() {
    	mPause = true;
    }

    /**
     * Advances the frame clock and drives the fade, load and ad timers by the elapsed
     * milliseconds.
     */
    private void updateEngineAnimation() {
    	mLastEngineAnimationTime = mNowEngineAnimationTime;
    	mNowEngineAnimationTime = System.currentTimeMillis();
    	
    	// If the wall clock steps backwards, the elapsed time becomes 0 rather than negative.
    	if (mNowEngineAnimationTime < mLastEngineAnimationTime) {
    		mLastEngineAnimationTime = mNowEngineAnimationTime;
    	}

    	mDiffTime = mNowEngineAnimationTime - mLastEngineAnimationTime;
    	// 125 milliseconds is equivalent to 8 frames per second.
    	if (mDiffTime > 125) {
    		mDiffTime = 125;
    	}

    	updateFadeAnimation(mDiffTime);

		if (mGameLoadTimer > 0) {
			mGameLoadTimer -= mDiffTime;
			if (mGameLoadTimer < 0) {
				mGameLoadTimer = 0;
			}
		}

		// The ad timer starts at 0, so the first update already requests an advert.
		mGameAdTimer -= mDiffTime;
		if (mGameAdTimer <= 0) {
			GameActivity.mDisplayAdHandler.sendEmptyMessage(0);

			// Request an advert again after 15 seconds.
			mGameAdTimer = 15000;
		}
    }

    /**
     * Alpha drops by 0.256 per millisecond, so 255 fades out in about one second, at most 32 per
     * capped 125 ms step.
     */
    private void updateFadeAnimation(long time) {
		if (mFadeAlpha > 0) {
			float speed = 256;
			speed = speed / 1000; // alpha per millisecond
			mFadeAlpha -= speed * time;
			if (mFadeAlpha < 0) {
				mFadeAlpha = 0;
			}
		}
    }

    /**
     * Adds up to mSegmentsToAdd segments, each 56 pixels from the last one along that segment's
     * direction. Segments blocked by an 'm' tile stay pending for a later call.
     */
    private void makeSnakeBigger() {
		int counter;
		int testblockx, testblocky;
		float wantx, wanty;
		int added = 0;
		for (counter = 0; counter < mSegmentsToAdd; counter++) {
			// The first segment is placed relative to the pac position and direction instead of a
			// previous segment.
			if (mSnakeSize == 0) {
				if (mGoDirection == 1) {
					mXSnake[0] = mXPac + 56;
					mYSnake[0] = mYPac;
				} else if (mGoDirection == 2) {
					mXSnake[0] = mXPac - 56;
					mYSnake[0] = mYPac;
				} else if (mGoDirection == 3) {
					mXSnake[0] = mXPac;
					mYSnake[0] = mYPac + 56;
				} else if (mGoDirection == 4) {
					mXSnake[0] = mXPac;
					mYSnake[0] = mYPac - 56;
				}

				mSnakeGoDirection[0] = mGoDirection;
				mSnakeFrame[0] = 0;
				mAlphaSnake[0] = 255;
				mScaleSnake[0] = 0.1f;

				mSnakeSize++;
				added++;
				updateStartSegment();
			} else if (mSnakeGoDirection[mSnakeSize - 1] == 1) // East
			{
				wantx = mXSnake[mSnakeSize - 1] + 56;
				wanty = mYSnake[mSnakeSize - 1];
				// The cast truncates toward zero, so small negative coordinates such as -10 land
				// on tile 0 and are still checked.
				testblockx = (int) (wantx / 64);
				testblocky = (int) (wanty / 64);
				// The map is 25 by 25 tiles, indexed 0 to 24.
				if (testblockx < 0 || testblockx > 24 || testblocky < 0 || testblocky > 24) {
					// Off the map there is no tile to check.
					mXSnake[mSnakeSize] = wantx;
					mYSnake[mSnakeSize] = wanty;
					mSnakeGoDirection[mSnakeSize] = mSnakeGoDirection[mSnakeSize - 1];
					mSnakeFrame[mSnakeSize] = 0;
					mAlphaSnake[mSnakeSize] = 255;
					mScaleSnake[mSnakeSize] = 0.1f;

					mSnakeSize++;
					added++;
					updateStartSegment();
				} else {
					if (mGameMap[testblockx][testblocky] != 'm') {
						mXSnake[mSnakeSize] = wantx;
						mYSnake[mSnakeSize] = wanty;
						mSnakeGoDirection[mSnakeSize] = mSnakeGoDirection[mSnakeSize - 1];
						mSnakeFrame[mSnakeSize] = 0;
						mAlphaSnake[mSnakeSize] = 255;
						mScaleSnake[mSnakeSize] = 0.1f;

						mSnakeSize++;
						added++;
						updateStartSegment();
					}
				}
			} else if (mSnakeGoDirection[mSnakeSize - 1] == 2) {
				wantx = mXSnake[mSnakeSize - 1] - 56;
				wanty = mYSnake[mSnakeSize - 1];
				testblockx = (int) (wantx / 64);
				testblocky = (int) (wanty / 64);
				if (testblockx < 0 || testblockx > 24 || testblocky < 0 || testblocky > 24) {
					// Off the map there is no tile to check.
					mXSnake[mSnakeSize] = wantx;
					mYSnake[mSnakeSize] = wanty;
					mSnakeGoDirection[mSnakeSize] = mSnakeGoDirection[mSnakeSize - 1];
					mSnakeFrame[mSnakeSize] = 0;
					mAlphaSnake[mSnakeSize] = 255;
					mScaleSnake[mSnakeSize] = 0.1f;

					mSnakeSize++;
					added++;
					updateStartSegment();
				} else {
					if (mGameMap[testblockx][testblocky] != 'm') {
						mXSnake[mSnakeSize] = wantx;
						mYSnake[mSnakeSize] = wanty;
						mSnakeGoDirection[mSnakeSize] = mSnakeGoDirection[mSnakeSize - 1];
						mSnakeFrame[mSnakeSize] = 0;
						mAlphaSnake[mSnakeSize] = 255;
						mScaleSnake[mSnakeSize] = 0.1f;

						mSnakeSize++;
						added++;
						updateStartSegment();
					}
				}
			} else if (mSnakeGoDirection[mSnakeSize - 1] == 3) {
				wantx = mXSnake[mSnakeSize - 1];
				wanty = mYSnake[mSnakeSize - 1] + 56;
				testblockx = (int) (wantx / 64);
				testblocky = (int) (wanty / 64);
				if (testblockx < 0 || testblockx > 24 || testblocky < 0 || testblocky > 24) {
					// Off the map there is no tile to check.
					mXSnake[mSnakeSize] = wantx;
					mYSnake[mSnakeSize] = wanty;
					mSnakeGoDirection[mSnakeSize] = mSnakeGoDirection[mSnakeSize - 1];
					mSnakeFrame[mSnakeSize] = 0;
					mAlphaSnake[mSnakeSize] = 255;
					mScaleSnake[mSnakeSize] = 0.1f;

					mSnakeSize++;
					added++;
					updateStartSegment();
				} else {
					if (mGameMap[testblockx][testblocky] != 'm') {
						mXSnake[mSnakeSize] = wantx;
						mYSnake[mSnakeSize] = wanty;
						mSnakeGoDirection[mSnakeSize] = mSnakeGoDirection[mSnakeSize - 1];
						mSnakeFrame[mSnakeSize] = 0;
						mAlphaSnake[mSnakeSize] = 255;
						mScaleSnake[mSnakeSize] = 0.1f;

						mSnakeSize++;
						added++;
						updateStartSegment();
					}
				}
			} else if (mSnakeGoDirection[mSnakeSize - 1] == 4) {
				wantx = mXSnake[mSnakeSize - 1];
				wanty = mYSnake[mSnakeSize - 1] - 56;
				testblockx = (int) (wantx / 64);
				testblocky = (int) (wanty / 64);
				if (testblockx < 0 || testblockx > 24 || testblocky < 0 || testblocky > 24) {
					// Off the map there is no tile to check.
					mXSnake[mSnakeSize] = wantx;
					mYSnake[mSnakeSize] = wanty;
					mSnakeGoDirection[mSnakeSize] = mSnakeGoDirection[mSnakeSize - 1];
					mSnakeFrame[mSnakeSize] = 0;
					mAlphaSnake[mSnakeSize] = 255;
					mScaleSnake[mSnakeSize] = 0.1f;

					mSnakeSize++;
					added++;
					updateStartSegment();
				} else {
					if (mGameMap[testblockx][testblocky] != 'm') {
						mXSnake[mSnakeSize] = wantx;
						mYSnake[mSnakeSize] = wanty;
						mSnakeGoDirection[mSnakeSize] = mSnakeGoDirection[mSnakeSize - 1];
						mSnakeFrame[mSnakeSize] = 0;
						mAlphaSnake[mSnakeSize] = 255;
						mScaleSnake[mSnakeSize] = 0.1f;

						mSnakeSize++;
						added++;
						updateStartSegment();
					}
				}
			}
		}
		// Only the segments actually placed are removed from the pending count.
		mSegmentsToAdd = mSegmentsToAdd - added;
    }

    /**
     * Cycles through 0..7, one step per added segment.
     */
    private void updateStartSegment() {
		start_segment = start_segment + 1;
		if (start_segment > 7) {
			start_segment = 0;
		}
    }
}
