package com.telrerex.pacsnake;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;

/**
 * A GLSurfaceView that is also its own renderer. updateAnimation steps the game state; positions
 * are in pixels and map tiles are 64 px.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer {

	/**
	 * Static, so one SoundPool is shared by every GameView.
	 */
	private static SoundPool mMusicSoundPool;

	private float PacGrowTimer;
	private int dots_on_level;
	private float[] mAlphaSnake;
	private int[] mBonusOn;
	private int mBonusType;
	private float[] mBonusX;
	private float mBonusX1;
	private float mBonusX2;
	private float mBonusX3;
	private float[] mBonusY;
	private float mBonusY1;
	private float mBonusY2;
	private float mBonusY3;
	private float mDeathRotation;
	private float mDeathRotationSpeed;
	long mDiffTime;
	private int mDotSound;
	private float mDotsToGrowSnake;
	private float mEndOfLevelTimer;
	private long mExtraLife1Score;
	private long mExtraLife2Score;
	private boolean mExtraLife2Used;
	private boolean mExtraLifeUsed;
	private float mExtraTime;
	private float[] mFruitAlpha;
	private int mFruitDotsLeft1;
	private int mFruitDotsLeft2;
	private int mFruitDotsLeft3;
	private float[] mFruitScoreAlpha;
	private float[] mFruitScoreRotation;
	private float[] mFruitScoreScale;
	private float[] mFruitScoreTimer;
	private float[][] mFruitScoreX;
	private float[][] mFruitScoreY;
	private int[] mFruitScores;
	private char[][] mGameMap;
	private float mGameSpeed;
	private int mGoDirection;
	private int mGoDirection2;
	private long[] mHighScore;
	private boolean mIntroFade1;
	private float mIntroRotation;
	private float mIntroRotationSpeed;
	private float mIntroScale;
	private float mIntroScaleSpeed;
	private float mIntroTimer;
	private int mLastGoDirection;
	private int[] mLastSnakeGoDirection;
	private int mLives;
	private float mMovedBeforeStop;
	private float mMusicVolume;
	private int mNoOfDots;
	private int mNoOfDotsEaten;
	private float[] mOriginalFruitX;
	private float[] mOriginalFruitY;
	private float mPacAlpha;
	private boolean mPacDeathFade1;
	private boolean mPacDeathFade2;
	private boolean mPacDeathFade3;
	private boolean mPacDeathFade4;
	private float mPacDeathRotation;
	private float mPacDeathRotationSpeed;
	private float mPacDirectionXScale;
	private float mPacDirectionYScale;
	private boolean mPacDying;
	private float mPacDyingTimer;
	private float mPacFrame;
	private float mPacIconFrame;
	private float mPacRotation;
	private float mPacScale;
	private float mPacWantedScale;
	private float mPauseGhostsAndPac;
	private float[] mScaleSnake;
	public long mScore;
	private float mScrollXPerSecond;
	private float mScrollYPerSecond;
	private int mSegmentsToAdd;
	private float[] mSnakeDirectionXScale;
	private float[] mSnakeDirectionYScale;
	private float[] mSnakeFrame;
	private int[] mSnakeGoDirection;
	private char[][] mSnakeMap;
	private float[] mSnakeRotation;
	private int mSwipeDirection;
	private float[] mTextAlpha;
	private int mTextFrame;
	private boolean[] mTextOn;
	private float[] mTextRotation;
	private float[] mTextScale;
	private float mTextTimer;
	private float mTextTimer2;
	private float mTextTimer3;
	private float mTextTimer4;
	private float[] mTextX;
	private float[] mTextY;
	private float mViewRotation;
	private float mViewScale;
	private float mViewX;
	private float mViewXOffset;
	private float mViewY;
	float mViewYOffset;
	private float mWorldAlpha;
	private float mXPac;
	private float[] mXSnake;
	private float mYPac;
	private float[] mYSnake;
	private boolean mZoomActivate;
	private int mZoomDirection;
	private float mZoomOutTimer;
	private float mZoomScale;
	private int[] soundidnumber;
	private float zoompersecond;
	private float zoomslowdownpersecond;

	private MenuOverlay mTitleMenuOverlay = null;

   	public int mGameDifficulty = 1;

   	private int mGameControls = 0;
   	private int mGameSound = 0;
   	private long mPauseGameFor = 1000L;

   	public boolean mGameStarted = false;

   	private int mSnakeSize = 0;
   	
   	private int mCanvasHeight = 0;
   	private int mCanvasWidth = 0;
   	
   	private MediaPlayer mMusicMp = null;  
   	
   	private float desiredX = 0;
   	private float desiredY = 0;

   	private boolean mStartLevelSwitch;
   	private boolean mStartLifeSwitch;
   	private boolean mQuitGameKey;
   	private float mGameWorldHeight;
   	private float mGameWorldWidth;
   	
   	boolean mLastRightKey;
   	boolean mLastLeftKey;
   	boolean mLastDownKey;
   	boolean mLastUpKey;
   	
   	/**
   	 * Advances the game by mDiffTime milliseconds in this order: input, Pac movement, the
   	 * stop-and-die check, snake, zoom, timed text, fruit, death and intro effects. Some checks
   	 * rely on this order, such as the death and intro setups that match only on the frame their
   	 * timers were set.
   	 */
   	private void updateAnimation() {

   		boolean lastUpKey;
   		boolean lastDownKey;
   		boolean lastLeftKey;
   		boolean lastRightKey;
   		int swipeDirection;
   		
   		// Take a consistent copy of the input state
   		synchronized (this) {
   		
   			lastUpKey = mLastUpKey;
   			lastDownKey = mLastDownKey;
   			lastLeftKey = mLastLeftKey;
   			lastRightKey = mLastRightKey;
   			
   			swipeDirection = mSwipeDirection; 
   			
   		}
   		
   		if (mPauseGhostsAndPac == 0) {
   		
	   		if (mGameControls == 0) {   			
	   			if (swipeDirection == 1) {
	            	// Directions are 0 stopped, 1 left (x falls), 2 right, 3 up (y falls) and 4
	            	// down. A swipe only restarts a stopped Pac, only while mExtraTime is above
	            	// zero, and never in the reverse of mLastGoDirection. For example, a swipe
	            	// left after moving right is ignored.
	            	if (mGoDirection == 0 && mLastGoDirection != 2 && mExtraTime > 0) {
	            		mGoDirection = 1;
	            		
	                    for (int i=0;i<mSnakeSize;i++) { 
	                		// Segments resume with the directions they had when Pac stopped, which
	                		// were saved in mLastSnakeGoDirection.
	                		mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
	                	}
	            		
	            	}         		
	           } else
	           if (swipeDirection == 2) {
	            	if (mGoDirection == 0 && mLastGoDirection != 1 && mExtraTime > 0) {
	            		
	                    for (int i=0;i<mSnakeSize;i++) { 
	                		mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
	                	}
	                    
	            		mGoDirection = 2;	            		
	            	}            		            		            		
	           } else
		       if (swipeDirection == 3) {
		            if (mGoDirection == 0 && mLastGoDirection != 4 && mExtraTime > 0) {
		            	
		                    for (int i=0;i<mSnakeSize;i++) { 
		                		mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
		                	}
		                    
		            		mGoDirection = 3;
		            }            		          
		        } else
		        if (swipeDirection == 4) {
		            if (mGoDirection == 0 && mLastGoDirection != 3 && mExtraTime > 0) {
		            	
		                    for (int i=0;i<mSnakeSize;i++) { 
		                		mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
		                	}
		                    
		            		mGoDirection = 4;
		            }          		   			              		            
		        }
	   		} else {   					 
	   			// With key controls any recorded swipe is discarded, so it cannot act if the
	   			// controls change back to swiping.
	   			mSwipeDirection = 0;	   		
	   		}
	   			
			if ((mGameControls == 1 || mGameControls == 2)) {
				
				// Left and right keys take priority; up and down are read only when neither is
				// held.
				if (lastLeftKey || lastRightKey) {

					if (mGoDirection == 0) {

						if (lastLeftKey) {

							if (mLastGoDirection != 2 && mExtraTime > 0) {
								mGoDirection = 1;

								for (int i = 0; i < mSnakeSize; i++) {
									mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
								}
							}

						} else if (lastRightKey) {

							if (mLastGoDirection != 1 && mExtraTime > 0) {
								mGoDirection = 2;

								for (int i = 0; i < mSnakeSize; i++) {
									mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
								}
							}

						}

					}

				} else {

					if (mGoDirection == 0) {

						if (lastUpKey) {

							if (mLastGoDirection != 4 && mExtraTime > 0) {
								mGoDirection = 3;

								for (int i = 0; i < mSnakeSize; i++) {
									mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
								}
							}

						} else if (lastDownKey) {

							if (mLastGoDirection != 3 && mExtraTime > 0) {
								mGoDirection = 4;

								for (int i = 0; i < mSnakeSize; i++) {
									mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
								}
							}

						}
					}

				}

			} else {
				// With swipe controls the key flags are cleared, so old presses cannot apply
				// later.
				mLastRightKey = false;
				mLastLeftKey = false;
				mLastDownKey = false;
				mLastUpKey = false;
			}
			
	   		// The snake occupancy map is rebuilt from scratch every frame as 25 by 25 tiles.
	   		for(int y1 = 0; y1 < 25; y1++){
	              for(int x1 = 0; x1 < 25; x1++){
	            	  mSnakeMap[x1][y1] = 0;
	              }
	          }   		
	   		
	   		if (mSnakeSize > 3) {
		   		// Only segments 3 to mSnakeSize - 2 are marked, so the first three and the last
		   		// never block Pac. With 4 segments or fewer nothing is marked.
		   		for (int i=3;i<mSnakeSize - 1;i++) {
		   			float mTestPosX,mTestPosY;
		   			
		   			mTestPosX = mXSnake[i];
		   			mTestPosY = mYSnake[i];   			
		   			// A segment is 64 px square, so its four corners (offsets 0 and 63) are marked
		   			// to cover every tile it overlaps. A segment at x 100, y 64 marks tiles x 1
		   			// and 2 in row 1. Indices are clamped to 0..24 so off-map positions stay
		   			// inside the array.
		   			int testblockx = 	(int)(mTestPosX / 64);
		   			int testblocky =    (int)(mTestPosY / 64);   		   			 		   			   				   			
		        	if (testblockx < 0) { testblockx = 0; }  
		        	if (testblockx > 24) { testblockx = 24; }
		        	if (testblocky < 0) { testblocky = 0; }    
		        	if (testblocky > 24) { testblocky = 24; }
		        	mSnakeMap[testblockx][testblocky] = 's';   		
		   			
		        	mTestPosX = mXSnake[i];
		   			mTestPosY = mYSnake[i];   	
		   			
		   			mTestPosX+=63;
		   			
		        	testblockx = 	(int)(mTestPosX / 64);
		   			testblocky =    (int)(mTestPosY / 64);   		   			 		   			   				   			
		        	if (testblockx < 0) { testblockx = 0; }  
		        	if (testblockx > 24) { testblockx = 24; }
		        	if (testblocky < 0) { testblocky = 0; }    
		        	if (testblocky > 24) { testblocky = 24; }
		        	mSnakeMap[testblockx][testblocky] = 's';  
		        	
		        	mTestPosX = mXSnake[i];
		   			mTestPosY = mYSnake[i];   
		   			
		   			mTestPosY+=63;
		   			
		        	testblockx = 	(int)(mTestPosX / 64);
		   			testblocky =    (int)(mTestPosY / 64);   		   			 		   			   				   			
		        	if (testblockx < 0) { testblockx = 0; }  
		        	if (testblockx > 24) { testblockx = 24; }
		        	if (testblocky < 0) { testblocky = 0; }    
		        	if (testblocky > 24) { testblocky = 24; }
		        	mSnakeMap[testblockx][testblocky] = 's';   		
		        	
		        	
		        	mTestPosX = mXSnake[i];
		   			mTestPosY = mYSnake[i];   
		   			
		   			mTestPosX+=63;
		   			mTestPosY+=63;
		   			
		        	testblockx = 	(int)(mTestPosX / 64);
		   			testblocky =    (int)(mTestPosY / 64);   		   			 		   			   				   			
		        	if (testblockx < 0) { testblockx = 0; }  
		        	if (testblockx > 24) { testblockx = 24; }
		        	if (testblocky < 0) { testblocky = 0; }    
		        	if (testblocky > 24) { testblocky = 24; }
		        	mSnakeMap[testblockx][testblocky] = 's';  
		   		}
	   		}
   		
   			// Pac's scale eases toward mPacWantedScale at 0.125 per second, so going from 1.2 to
   			// 1.4 takes 1.6 s.
   			float growpersecond = (float)(0.125f);
   			growpersecond /= 1000;
   			   			
   		  	if (mPacWantedScale > mPacScale) { 
   				mPacScale+=((float)mDiffTime * growpersecond);
   				if (mPacScale > mPacWantedScale) {
   					mPacScale = mPacWantedScale;
   				}
   			} else
   			if (mPacWantedScale < mPacScale) {
   						mPacScale-=((float)mDiffTime * growpersecond);
   						// Shrinking stops at 1.2, the resting scale that PacGrowTimer restores.
   						if (mPacScale < 1.2f) {
   							mPacScale = 1.2f;
   						}
   			}
   		  	
   		  	// Once the 2000 ms set when a dot or fruit is eaten runs out, the wanted scale drops
   		  	// back to 1.2.
   		  	if (PacGrowTimer >0) {
   		  		PacGrowTimer-=((float)mDiffTime);
   		  		if (PacGrowTimer <= 0) {
   		  			   mPacWantedScale = 1.2f;
   		   			   PacGrowTimer = 0;
   		  		}
   		  	}     		
   		                     		
   		    // mGameSpeed is in pixels per second. At 200 px/s and a 16 ms frame, Pac moves 3.2 px.
   		    float movementpersecond = mGameSpeed;   		       		    	  
   		    movementpersecond /= 1000; // How many pixels per millisecond?   		    	  
   		    float move = (float)mDiffTime * movementpersecond;   		       		    	  
   		       		       		        		    	  
   		    if (mGoDirection == 1) { 
		      	     boolean normal_left = true;	

		      	     // Cornering while moving left: a held up or down key or swipe turns Pac into
		      	     // the column it is crossing when that tile is open in both maps. Up wins over
		      	     // down.
		      	     if (lastUpKey || lastDownKey || swipeDirection == 3 || swipeDirection == 4) {
		      	       if ((!lastUpKey) && (swipeDirection != 3)) {		      
			      	     	if (lastDownKey || swipeDirection == 4) {		      	     		
			     	               // Check next square down is empty
			     	         	  			      	     		  		
			     	             int testblockx = 	(int)(mXPac / 64);
			     	             int testblocky =    (int)(mYPac / 64) + 1;  		 
			     	             		     	             		  
			     	             if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
		          				   if (mSnakeMap[testblockx][testblocky] != 's') {		          				   
					     	             // gapx is the distance back to the left edge of Pac's
					     	             // current column. The turn happens only when that edge is
					     	             // reached within this frame's move, and the leftover move
					     	             // is spent in the new direction. For example, x 130 with
					     	             // move 5 gives gapx 2, x 128 and y + 3.
					     	             float gapx = (mXPac - (float)testblockx * 64);       				
					     	             
					     	             if (gapx <= move) {
							      	             mXPac-=gapx;
							      	             mYPac+=(move-gapx);  	
							      	             
							      	     	     mGoDirection = 4;								      	       	       
							      	             normal_left = false;						      	             
							      	             // Moving clears the stop allowance, so the next stop
							      	             // starts a fresh one.
							      	             mExtraTime = 0;
					     	             }
		          				   }		      	
			     	             }
			      	     	}
		      	     } else {
		      	     	     // Check next square up is empty
		      	     		
		      	     		  int testblockx = 	(int)(mXPac / 64);
		      	             int testblocky =    (int)(mYPac / 64) - 1; 
		      	    	   
		      	             if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {       		      	                 
		          				   if (mSnakeMap[testblockx][testblocky] != 's') {		      	    	    
				        	             float gapx = (mXPac - (float)testblockx * 64);       				
				      
				        	             if (gapx <= move) {		             
						      	             mXPac-=gapx;
						      	             mYPac-=(move-gapx);  			      	  
						      	     	     mGoDirection = 3;
						      	             normal_left = false;	
						      	             mExtraTime = 0;
				        	             }                 
		          				   }
		      	             }
		      	    	 }
		      	       }
		      	     
		      	     if (normal_left) {		      	     		      
			  		         
		                  // Check next square left is empty
			  		  
			  		 	  int testblockx = 	(int)((mXPac - move) / 64);
			  		     int testblocky =    (int)(mYPac / 64);  	
			  		           
			  		     if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
			  		    	 if (mSnakeMap[testblockx][testblocky] != 's') {
			  		    		 mXPac-=move;
			  		    		 mExtraTime = 0;
			  		    	 } else {
			  		    		 float oldpos = mXPac;
			  		    		 // Stopped by the snake, snap to the edge of the blocked square
			  		    		 mXPac = (float)testblockx * 64 + 64;
			  		    		 mMovedBeforeStop = oldpos - mXPac;
			  		    		 mGoDirection = 0;
			  		    		 // The allowance is set only when it is zero, so pressing against
			  		    		 // the snake every frame does not keep refreshing it.
			  		    		 if (mExtraTime == 0) {
			  		    			 mExtraTime = 125;
			  		    		 }
			  		    	 }
			  		     } else {
				             float oldpos = mXPac;
				             // Stopped by the wall, snap to the edge of the blocked square
				             mXPac = (float)testblockx * 64 + 64;
			                 mMovedBeforeStop = oldpos - mXPac;
				             mGoDirection = 0;
				             // After hitting a wall, the tiles above and below are checked. If
				             // either is open, Pac gets 99999 ms (about 100 s) to turn; otherwise
				             // it gets only 250 ms before the death check fires.
				             boolean can_escape = false;
				             
				             testblockx = 	(int)(mXPac / 64);
				  		     testblocky =    (int)(mYPac / 64) - 1;  	
				  		           
				  		     if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
				  		    	if (mSnakeMap[testblockx][testblocky] != 's') {
				  		    		can_escape = true;
				  		    	}
				  		     }	
				             
				             testblockx = 	(int)(mXPac / 64);
				  		     testblocky =    (int)(mYPac / 64) + 1;  	
				  		           
				  		     if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
				  		    	if (mSnakeMap[testblockx][testblocky] != 's') {
				  		    		can_escape = true;
				  		    	}				  		    	
				  		     }	
				             
		          			 // Set only when zero, so a later frame stopped at the same wall keeps
		          			 // the time already running down.
		          			 if (mExtraTime == 0) {
		          				 if (can_escape) {
		          					 mExtraTime = 99999;
		          				 } else {
		          					 mExtraTime = 250;	  
		          				 }
		          			 }
		                  }
		      	     }	     

		      } else if (mGoDirection == 2) { 
		      	     
		      	 boolean normal_right = true;

	      		 if (lastUpKey || lastDownKey || swipeDirection == 3 || swipeDirection == 4) {
	      			if ((!lastUpKey) && (swipeDirection != 3)) {	      	
		      	     	if (lastDownKey || swipeDirection == 4) {
		      	    		  // Check next square down is empty
		     	    	
		      	    		  int testblockx = 	(int)(mXPac / 64) + 1;
		      	              int testblocky =    (int)(mYPac / 64) + 1;      	             		      	              
		      	              
		      	              if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {		      	            	  
		          				   if (mSnakeMap[testblockx][testblocky] != 's') {		      	            	  
				      	              // Moving right, testblockx is the column to the right of
				      	              // Pac, so gapx is the distance forward to that column's left
				      	              // edge. For example, x 120 gives column 2 and gapx 8.
				      	              float gapx = ((float)testblockx * 64) - mXPac;
				
				      	              if (gapx <= move) {									      	                	 				      	              
				      	             	  mXPac+=gapx;
					      	      	      mYPac+=(move-gapx);		   					      	    
						      	          mGoDirection = 4;
					      	              normal_right = false;				      	                	
					      	              mExtraTime = 0;
					      	     	  }
		          				   }
		      	              }
		      	     	}
	      		 } else {
	      			  // Check next square up is empty
	      			
	      			  int testblockx = 	(int)(mXPac / 64) + 1;
	      			  int testblocky =    (int)(mYPac / 64) - 1;      	  
	      	    	   
	      			  if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
		          		   if (mSnakeMap[testblockx][testblocky] != 's') {   	    	               
						       float gapx = ((float)testblockx * 64) - mXPac;       				           
						      
						       if (gapx <= move) {           	             
							      	             mXPac+=gapx;
							      	             mYPac-=(move-gapx);  	
							      	             
							      	     	     mGoDirection = 3;	    
							      	             normal_right = false;	
							      	             mExtraTime = 0;	
						    			       }
		          		   }
	      			  }      	    	 
	      		 }
	      	   }
	
	      	   if (normal_right) {	   
		  		         
	                  // Check next square right is empty
		  		  
		  		 	  	int testblockx = 	(int)((mXPac + move) / 64) + 1;
		  		     	int testblocky =    (int)(mYPac / 64);  	
		  		           
		  		     	if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
		  		     		if (mSnakeMap[testblockx][testblocky] != 's') {
		  		     			mXPac+=move;
		  		     			mExtraTime = 0;
		  		     		} else {
		  		     			float oldpos = mXPac;
		  		     			// Stopped by the snake, snap to the edge of the blocked square
		  		     			mXPac = (float)testblockx * 64 - 64;
		  		     			mMovedBeforeStop = mXPac - oldpos;
		  		     			mGoDirection = 0;
		  		     			if (mExtraTime == 0) {
		  		     				mExtraTime = 125;
		  		     			}
		  		     		}
		  		     	} else {
				             float oldpos = mXPac;
				             // Stopped by the wall, snap to the edge of the blocked square
				             mXPac = (float)testblockx * 64 - 64;
				             mMovedBeforeStop = mXPac - oldpos; 
				             mGoDirection = 0;	
				             boolean can_escape = false;
				             
				             testblockx = 	(int)(mXPac / 64);
				  		     testblocky =    (int)(mYPac / 64) - 1;  	
				  		           
				  		     if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
				  		    	 if (mSnakeMap[testblockx][testblocky] != 's') {
				  		    		can_escape = true;
				  		    	 }
				  		     }	
				             
				             testblockx = 	(int)(mXPac / 64);
				  		     testblocky =    (int)(mYPac / 64) + 1;  	
				  		           
				  		     if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
				  		    	 if (mSnakeMap[testblockx][testblocky] != 's') {
				  		    		can_escape = true;				  		    	 
				  		    	 }
				  		     }	
				             
		          			 if (mExtraTime == 0) {
		          				 if (can_escape) {
		          					 mExtraTime = 99999;
		          				 } else {
		          					 mExtraTime = 250;	  
		          				 }
		          			 }
		                  }
		      	     }
		      	     
		     } else if (mGoDirection == 3) {	

		      	     boolean normal_up = true;	 		   		      	         		               
		      	     
		      	   	if (lastLeftKey || lastRightKey || swipeDirection == 1 || swipeDirection == 2) {
		      	   		if ((!lastLeftKey) && (swipeDirection != 1)) {	 		      	    	
			      			if (lastRightKey || swipeDirection == 2) {	  			
			      	    		// Check next square right is empty
			      	     	
					      	    int testblockx = 	(int)(mXPac / 64) + 1;
					      	    int testblocky =    (int)(mYPac / 64);      	             		      	              
					      	              
					      	    if (mGameMap[testblockx][testblocky] != 'm') {			      	    	
		          				    if (mSnakeMap[testblockx][testblocky] != 's') {					      	              
							      	    // Moving up, gapy is the distance to the top edge of Pac's
							      	    // current row. The turn happens only if that edge is
							      	    // reached this frame.
							      	    float gapy = mYPac - ((float)testblocky * 64);
							      	    	
							      	    if (gapy <= move) {									      	                	 				      	              
							      	    	mXPac+=(move-gapy);
							      	      	mYPac-=gapy;			      	      	
							      	      	
									      	mGoDirection = 2;
									      	normal_up = false;					      	      
									      	mExtraTime = 0;
							      		}
		          				    }
			      	     	    }
			      	     }
			      	} else {			      			
				    	 // Check next square left is empty
				    	  	    	  	      	    
				    	int testblockx = 	(int)(mXPac / 64) - 1;
				        int testblocky =    (int)(mYPac / 64);  
				    	    	   	 
				    	if (mGameMap[testblockx][testblocky] != 'm') {				    	
		          				  if (mSnakeMap[testblockx][testblocky] != 's') {				    		  
	    					        float gapy = (mYPac - ((float)testblocky * 64));       				
	
								    if (gapy <= move) {
									      	 mYPac-=gapy;
									      	 mXPac-=(move-gapy);  				      	 
									      	 
									      	 mGoDirection = 1;
									         normal_up = false;	
									         mExtraTime = 0;
								    }	
		          				  }
				    	}				    		
			      	
			    	}
		      	 }
		      	     
		       	 if (normal_up) {		      	     		      	
			  	         
		                  // Check next square up is empty
			  		  
			  		 	int testblockx = 	(int)(mXPac / 64);
			  		     int testblocky =    (int)((mYPac - move) / 64);  	
			  		           
			  		    if (mGameMap[testblockx][testblocky] != 'm') {			  		    	
		          				  if (mSnakeMap[testblockx][testblocky] != 's') {
		                              mYPac-=move; 	
						              mExtraTime = 0;
		          				  } else {
				                      float gapy = mYPac;
				                      
				                      // Stopped by the snake, snap to the edge of the blocked square
				                      
				                      mYPac = (float)testblocky * 64 + 64;	                      
				                      mMovedBeforeStop = gapy - mYPac; 	                      
				                      
				                      mGoDirection = 0;		
					          		  if (mExtraTime == 0) {
					          			mExtraTime = 125;
					          		  }
		          				  }
			  		    } else {
				                   float gapy = mYPac;
				                          
				                   // Stopped by the wall, snap to the edge of the blocked square
				                          
				                   mYPac = (float)testblocky * 64 + 64;	                      
				                   mMovedBeforeStop = gapy - mYPac; 	                      
				                          
				                   mGoDirection = 0;
				          		   
				          		   boolean can_escape = false;
				          		   
				          		   testblockx = 	(int)(mXPac / 64) - 1;
				          		   testblocky = (int)(mYPac / 64);  	
				        		   
				        		   if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
				        			   if (mSnakeMap[testblockx][testblocky] != 's') {
				        		         can_escape = true;
				        			   }
				        		   }
				        		   
				        		   testblockx = (int)(mXPac / 64) + 1;
				          		   testblocky = (int)(mYPac / 64);  	
				        		   
				        		   if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {				        			   
				        			   if (mSnakeMap[testblockx][testblocky] != 's') {
				        				 can_escape = true;
				        			   }
				        		   }
				        		   
					       	       if (mExtraTime == 0) {
					       	    	if (can_escape) {
					       	    		mExtraTime = 99999;
					       	    	} else {
					       	    		mExtraTime = 250;
					       	    	}
					       	   	   }
					  }
			     }
			     
		     } else if (mGoDirection == 4) {	

		      	     boolean normal_down = true;	
		      	     
		      	    if (lastLeftKey || lastRightKey || swipeDirection == 1 || swipeDirection == 2) {		      	    	
		      	    	if ((!lastLeftKey) && (swipeDirection != 1)) {
			      	     	if (lastRightKey || swipeDirection == 2) {		      	    	
			      	    		// Check next square right is empty
			      	    		  
			      	    		int testblockx = 	(int)(mXPac / 64) + 1;
			      	            int testblocky =    (int)(mYPac / 64) + 1;      	          
			      	    	   
			      	            if (mGameMap[testblockx][testblocky] != 'm') {			      	        
		          				    if (mSnakeMap[testblockx][testblocky] != 's') {					      	            	            	  				      		     
					      	            float gapy = ((float)testblocky * 64) - (mYPac);       
					      	            
					      	            if (gapy <= move) {									      	                	 			      	            	 
								      	     mYPac+=gapy;
								      	     mXPac+=(move-gapy);	
								      	     
								      	     mGoDirection = 2;						      	    
								      	     normal_down = false;	
								      	     mExtraTime = 0;
								    	 }
		          				    }
					      	      }
			      	     	}
		      	     	} else {
				  			  // Check next square left is empty
				  	    	  
				  	    	  int testblockx = 	(int)(mXPac / 64) - 1;
				  	    	  int testblocky =    (int)(mYPac / 64) + 1;      	  
				  	    	   
				  	    	  if (mGameMap[testblockx][testblocky] != 'm') {				  	    		  
		          				   if (mSnakeMap[testblockx][testblocky] != 's') {					  	    		  
				  	                  float gapy = ((float)testblocky * 64) - mYPac;       				
						       
				  	                  if (gapy <= move) {
							      	        mYPac+=gapy;
							      	        mXPac-=(move-gapy);  				      	 
							      	  	
							      	        mGoDirection = 1;
							      	      	normal_down = false;		
							      	      	mExtraTime = 0;
						    	          }
		          				   }
				  	    	  }				  	    		
			      	    }
	      	        }
	      	     
	      	        if (normal_down) {		      	     		      	
	  		         
	                  // Check next square down is empty
		  		  
		  		 	int testblockx = 	(int)(mXPac / 64);
		  		    // The +1 tests the tile Pac's bottom side would enter, since y is its top
		  		    // edge.
		  		    int testblocky =    (int)((mYPac + move) / 64) + 1;  	
		  		           
		  		    if (mGameMap[testblockx][testblocky] != 'm') {		  		    	
		          				if (mSnakeMap[testblockx][testblocky] != 's') {		  		    		
		          				  mYPac+=move;	  
						          mExtraTime = 0;
		          				} else {
				                  float gapy = mYPac;
					                      
				                  // Stopped by the snake, snap to the edge of the blocked square
					                      
				                  mYPac = (float)testblocky * 64 - 64;
				                                          
				                  mMovedBeforeStop = mYPac - gapy; 	                      
				                  mGoDirection = 0;		
					          	  if (mExtraTime == 0) {
					          		  mExtraTime = 250;
					          	  }
		          			    }
		  		    } else {				    	
				                  float gapy = mYPac;
					                      
				                  // Stopped by the wall, snap to the edge of the blocked square
					                                             
				                  mYPac = (float)testblocky * 64 - 64;	                  
				                                          
				                  mMovedBeforeStop = mYPac - gapy; 	                      
				                  mGoDirection = 0;
			          		  
				          		  boolean can_escape = false;
				          		   
				          		  testblockx = 	(int)(mXPac / 64) - 1;
				          		  testblocky = (int)(mYPac / 64);	 
				          		      	          		   
				        		  if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {				        			  
				        		      if (mSnakeMap[testblockx][testblocky] != 's') {
				        		         can_escape = true;
				        		      }
				        		  }
				        		  
				        		  testblockx = (int)(mXPac / 64) + 1;
				        		  testblocky = (int)(mYPac / 64);  	
				          		           
				        		  if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {				        			 
				        			  if (mSnakeMap[testblockx][testblocky] != 's') {
				        			     can_escape = true;
				        			  }
				        		  }
				        		   
					       	      if (mExtraTime == 0) {
					       	    	if (can_escape) {
					       	    		mExtraTime = 99999;
					       	    	} else {
					       	    		mExtraTime = 250;
					       	    	}
					       	   	  }
		  		    }
		  		  }
		      	     
		      }
       	     
   		     // Stopping is survivable only while mExtraTime is above zero. Once it has counted
   		     // down to 0 with Pac still stopped, a life is lost. mPauseGhostsAndPac is set to
   		     // 100000 ms, which halts input and movement for the death sequence.
   		     if (mGoDirection == 0) {  			     
   		    	 if (mExtraTime == 0) {
  		    		// mLives is decremented here, at the start of the death sequence. Whether play
  		    		// restarts or the game ends is decided when mPacDyingTimer runs out.
  		    		mLives--;
  		    	    mPacDying = true;
  		    	    mPacDyingTimer = 5000;
  		    	    mPauseGhostsAndPac = 100000;
  		    	    
  		    	    mPacDeathFade1 = false;
  		    	    mPacDeathFade2 = false;
  		    	    mPacDeathFade3 = false;
  		    	    mPacDeathFade4 = false;
  		    	    setScreenFadeFrom(255, 63, 63, 255);
   		    	 }
   		     } else {
   		    	 // The last moving direction is kept for the no-reverse rule when Pac restarts.
   		    	 mLastGoDirection = mGoDirection;
   		     }
   		     
   		  
   		  }
   		  
   		if (mGoDirection != 0) {
   			mGoDirection2 = mGoDirection;
   		}
   		
        // Update the animation of each snake segment.
   		updateSnakeAnimation(mDiffTime);
		
   		mGoDirection2 = mGoDirection;
		
		makeSnakeBigger();    
   		
		setScrollingPosition();
		
		// ZOOM MODE STARTS HERE
		if (mGoDirection == 0) {
			
			// When Pac stops, the view zooms out once toward the world centre. The flag is
			// cleared, so this runs again only after mZoomActivate is set true again.
			if (mZoomActivate && mZoomDirection != 2) {
			 	mZoomActivate = false;
			 	mZoomDirection = 2;
			 		
			 	// The desired view origin centres the world on the canvas. A world 1600 wide on an
			 	// 800 canvas gives desiredX 400.
			 	desiredX = ((float)(mGameWorldWidth)/2f);
			 	desiredY = ((float)(mGameWorldHeight)/2f);
				
				desiredX-=(float)(mCanvasWidth/2);
				desiredY-=(float)(mCanvasHeight/2);
				
				float gapX = desiredX - mViewX;
				float gapY = desiredY - mViewY;
				  
				// The speeds are set so the offset covers the gap in 1.6 s. A 320 px gap gives 200
				// px/s, which is 0.2 px/ms.
				mScrollXPerSecond = (float)(gapX) / 1.6f;   		    	  
				mScrollXPerSecond /= 1000; // How many pixels per millisecond?   			
				
				mScrollYPerSecond = (float)(gapY) / 1.6f;   		    	  
				mScrollYPerSecond /= 1000; // How many pixels per millisecond?  				
				
				mViewXOffset = 0;
				mViewYOffset = 0;
				// The zoom starts at 0.58 per second and slows by 0.2 per second each second.
				zoompersecond = 0.58f;
				zoomslowdownpersecond = 0.2f;
			}
			
		} else {
			// Moving again turns a zoom-out into a zoom-back.
			if (mZoomDirection == 2) {
				mZoomDirection = 1;
			}
			mZoomOutTimer = 0;
		}		

		if (mZoomDirection == 2) { // ZOOM MODE
	        	
			// The zoom stops at 0.3. Because zoompersecond falls each frame, the zoom-out eases
			// off as it goes.
			if (mZoomScale <= 0.3f) {
				mZoomScale = 0.3f;
			} else {				
				mZoomScale -= (zoompersecond / 1000) * mDiffTime;
	
				zoompersecond-= (zoomslowdownpersecond / 1000) * mDiffTime;
			}
			
			// The sign of the speed decides the direction, and the offset stops exactly at
			// desiredX - mViewX instead of passing it.
			if (mScrollXPerSecond >= 0) {
				mViewXOffset+=(mScrollXPerSecond * (float)mDiffTime);
				if (mViewXOffset + mViewX >= desiredX) {
					mViewXOffset = desiredX - mViewX;
				}				
			} else {				
				mViewXOffset+=(mScrollXPerSecond * (float)mDiffTime);				
				if (mViewXOffset + mViewX <= desiredX) {
					mViewXOffset = desiredX - mViewX;
				}				
			}
			
			if (mScrollYPerSecond >= 0) {
				mViewYOffset+=(mScrollYPerSecond * (float)mDiffTime);
				if (mViewYOffset + mViewY >= desiredY) {
					mViewYOffset = desiredY - mViewY;
				}				
			} else {				
				mViewYOffset+=(mScrollYPerSecond * (float)mDiffTime);				
				if (mViewYOffset + mViewY <= desiredY) {
					mViewYOffset = desiredY - mViewY;
				}				
			}		
			
			// Maps mZoomScale 0.3..1.0 to 0..1 (1.4285713 is 1 / 0.7), so 0.65 gives 0.5.
			// mViewScale then gains 0.225 * (1 - zerotoone) per frame and is capped at 1.0; at
			// full zoom nothing is added.
			float zerotoone = (mZoomScale - 0.3f) * 1.4285713f;
			
			mViewRotation = mViewRotation * zerotoone;
			mViewScale+= (1.0f - (0.225f * zerotoone + 0.775f));
			if (mViewScale > 1.0f) {
				mViewScale = 1.0f;
			}
		    mViewX+=mViewXOffset;
		    mViewY+=mViewYOffset;
		} else if (mZoomDirection == 1) { // UNZOOM MODE
	        	
			if (mZoomScale >= 1.0f) {
				mZoomScale = 1.0f;	
				mZoomDirection = 0;
			} else {				
				mZoomScale += (zoompersecond / 1000) * mDiffTime;
				zoompersecond+= (zoomslowdownpersecond / 1000) * mDiffTime;
			}
			
			// The offsets return toward zero from either side and are clamped there, so they
			// cannot cross it.
			if (mViewXOffset > 0) {
				mViewXOffset-=(mScrollXPerSecond * (float)mDiffTime);
				if (mViewXOffset < 0) {
					mViewXOffset = 0;
				}				
			} else
			if (mViewXOffset < 0) {				
				mViewXOffset-=(mScrollXPerSecond * (float)mDiffTime);				
				if (mViewXOffset > 0) {
					mViewXOffset = 0;
				}				
			}
			
		    if (mViewYOffset > 0) {
				mViewYOffset-=(mScrollYPerSecond * (float)mDiffTime);
				if (mViewYOffset < 0) {
					mViewYOffset = 0;
				}				
			} else
			if (mViewYOffset < 0) {				
				mViewYOffset-=(mScrollYPerSecond * (float)mDiffTime);				
				if (mViewYOffset > 0) {
					mViewYOffset = 0;
				}				
			}			

			// Here the mapping is 0.4..1.0 to 0..1 (1.666666 is 1 / 0.6).
			float zerotoone = ((mZoomScale - 0.4f) * 1.666666f);
			
			mViewRotation = mViewRotation * zerotoone;
			mViewScale+= (1.0f - (0.225f * zerotoone + 0.775f));
			if (mViewScale > 1.0f) {
				mViewScale = 1.0f;
			}
			mViewX+=mViewXOffset;
		    mViewY+=mViewYOffset;
		}	
		// ZOOM MODE ENDS HERE
		   
   		if (mPauseGhostsAndPac == 0) {
	   		// The stop allowance runs down only while play is not paused.
	   		if (mExtraTime > 0) {
	   			mExtraTime-=mDiffTime;
		   		if (mExtraTime < 0) {
		   			mExtraTime = 0;
		   		}
	   		}   		
   		}
   		
     	// The end-of-level phase runs 6000 ms and the music fades 0.25 per second. In the last
     	// 2000 ms, world and Pac alpha drop 128 per second, so 255 reaches 0 in about 2 s. When
     	// the phase ends, mStartLevelSwitch asks for the next level.
     	if (mEndOfLevelTimer > 0) {
   			mEndOfLevelTimer-=mDiffTime;
   			
   			float volumepersecond = (float)(0.25f);
   			volumepersecond /= 1000;
   			
   			float change = ((float)mDiffTime * volumepersecond);
   			mMusicVolume-=change;
   			if (mMusicVolume < 0) { mMusicVolume = 0; }
   			
   			if (mEndOfLevelTimer < 2000) {
   				float fadepersecond = (float)(128f);
				fadepersecond /= 1000;
				float movement = (float)mDiffTime * fadepersecond;
				mWorldAlpha-=movement;	
				if (mWorldAlpha < 0) { mWorldAlpha = 0; }
				mPacAlpha-=movement;
				if (mPacAlpha < 0) { mPacAlpha = 0; }
   			}
   			
   			if (mEndOfLevelTimer <= 0) {  
   				mStartLevelSwitch = true;
			    mEndOfLevelTimer = 0; 
			} 
		  }    
     	
     	if (mTextTimer > 0) {   				 	 
				 	 
     		// Countdown text: slots 0 to 3 appear 500 ms apart, at 3000, 2500, 2000 and 1500 ms
     		// left. The sound plays with the fourth.
     		if (mTextTimer <= 3000 && !mTextOn[0]) {		 	 
       			mTextOn[0] = true;
       			mTextX[0] = (float)(mCanvasWidth/2) - 32f;
       			mTextY[0] = (float)(mCanvasHeight/2) - 32f;
       			mTextRotation[0] = 0;
       			mTextScale[0] = 3.5f;		 	 			 	 			
				mTextAlpha[0] = 255f;
     		}
    		
      	  	if (mTextTimer <= 2500 && !mTextOn[1]) {
      	  		mTextOn[1] = true;
       			mTextX[1] = (float)(mCanvasWidth/2) - 32f;
       			mTextY[1] = (float)(mCanvasHeight/2)- 32f;
       			mTextRotation[1] = 0;
       			mTextScale[1] = 3.5f; 	
				mTextAlpha[1] = 255f;
      	  	}
      	  	
      	  	if (mTextTimer <= 2000 && !mTextOn[2]) {
          		mTextOn[2] = true;
           		mTextX[2] = (float)(mCanvasWidth/2) - 32f;
           		mTextY[2] = (float)(mCanvasHeight/2)- 32f;
           		mTextRotation[2] = 0;
           		mTextScale[2] = 3.5f;
				mTextAlpha[2] = 255f;
      	  	}
      	  	
      	  	if (mTextTimer <= 1500 && !mTextOn[3]) {
          		mTextOn[3] = true;
           		mTextX[3] = (float)(mCanvasWidth/2) - 32f;
           		mTextY[3] = (float)(mCanvasHeight/2)- 32f;
           		mTextRotation[3] = 0;
           		mTextScale[3] = 3.5f;	
				mTextAlpha[3] = 255f;
					
				// Sound effects are skipped whenever mGameSound is 2; every play call in this
				// method checks this.
				if (mGameSound != 2) {
					mMusicSoundPool.play(soundidnumber[0], 1.0f, 1.0f, 1, 0, 1.0f);        	  					
      	  		}
				
      	  	}
      	  	
    		for (int t=0;t<10;t++) {   				 
    			if (mTextOn[t]) {	 
    			   	   	 
    	   			  float rotationspersecond = (float)(11.25f);
    	   		      rotationspersecond /= 1000;
    	   			  float r = (float)mDiffTime * rotationspersecond;
    	   		
    	   	          while (mTextRotation[t] > 360) {  			 
    	   			 	mTextRotation[t]-= 360;
    	   			  }
    	   		      
  	          			// Alpha falls 160 per second, so a slot at 255 fades out in about 1.6 s.
  	          			float alphapersecond = (float)(160f);
  	          			alphapersecond /= 1000;
  	          			float movement = (float)mDiffTime * alphapersecond;
  	          			
  	          			mTextAlpha[t]-=movement;
  	          			if (mTextAlpha[t] < 0) { mTextAlpha[t] = 0; }
    	   		  
    	   		      float scalepercentpersecond = (float)(6f);
    	   			  scalepercentpersecond /= 1000;
    	   			  movement = (float)mDiffTime * scalepercentpersecond;	
    	   			  
    	   			  mTextScale[t]+=movement;
    	   		   	 
    			}
    		}	      	  	
     	
	      	  	mTextTimer-=mDiffTime;
	      	  	
		   		// When the timer ends, all ten slots are cleared, including ones this block never
		   		// turned on.
		   		if (mTextTimer <= 0) {   
		   			mTextTimer = 0;
		   			
		   			for (int t=0;t<10;t++) {
		   				mTextOn[t] = false;
		   			}
				}
		  } 
    	
     	if (mTextTimer3 > 0) {   				 	 
				 	 
	     		// Extra-life text: three slots 500 ms apart at 2200, 1700 and 1200 ms left, each
	     		// spinning 22.5 degrees per second and fading 192 per second.
	     		if (mTextTimer3 <= 2200 && !mTextOn[0]) {		 	 
	       			mTextOn[0] = true;
	       			mTextX[0] = (float)(mCanvasWidth/2) - 32f;
	       			mTextY[0] = (float)(mCanvasHeight/2) - 32f;
	       			mTextRotation[0] = 0;
	       			mTextScale[0] = 6.5f;		 	 			 	 			
					mTextAlpha[0] = 255f;
	     		}
	    		
	      	  	if (mTextTimer3 <= 1700 && !mTextOn[1]) {
	      	  		mTextOn[1] = true;
	       			mTextX[1] = (float)(mCanvasWidth/2) - 32f;
	       			mTextY[1] = (float)(mCanvasHeight/2)- 32f;
	       			mTextRotation[1] = 0;
	       			mTextScale[1] = 6.5f;		 	 			 	 			
					mTextAlpha[1] = 255f;
	      	  	}
	      	  	
	      	  	if (mTextTimer3 <= 1200 && !mTextOn[2]) {
	          		mTextOn[2] = true;
	           		mTextX[2] = (float)(mCanvasWidth/2) - 32f;
	           		mTextY[2] = (float)(mCanvasHeight/2)- 32f;
	           		mTextRotation[2] = 0;
	           		mTextScale[2] = 6.5f;
					mTextAlpha[2] = 255f;
	      	  	}
	      	  	
	      	  	
	    		for (int t=0;t<10;t++) {   				 
	    			if (mTextOn[t]) {	 
	    			   	 float rotationspersecond = (float)(22.5f);
	    	   		      	rotationspersecond /= 1000;
	    	   			  	float r = (float)mDiffTime * rotationspersecond;
	    	   		
	    	   			  	mTextRotation[t]+=r;
	    	   		
	    	   		   	  	while (mTextRotation[t] > 360) {  			 
	    	   		   		 mTextRotation[t]-= 360;
	    	   		      	}
	    	   		      
	  	          			float alphapersecond = (float)(192f);
	  	          			alphapersecond /= 1000;
	  	          			float movement = (float)mDiffTime * alphapersecond;
	  	          			
	  	          			mTextAlpha[t]-=movement;
	  	          			if (mTextAlpha[t] < 0) { mTextAlpha[t] = 0; }
	    	   		  
	    	   		      	float scalepercentpersecond = (float)(4f);
	    	   			  	scalepercentpersecond /= 1000;
	    	   			  	movement = (float)mDiffTime * scalepercentpersecond;	
	    	   			  
	    	   			  	mTextScale[t]+=movement;
	    	   	 
	    			}
	    		}   	
	      	  	
	    		mTextTimer3-=mDiffTime;
	      	  	
		   		if (mTextTimer3 <= 0) {   
		   			mTextTimer3 = 0;
		   			
		   			for (int t=0;t<10;t++) {
		   				mTextOn[t] = false;
		   			}
				}
			} 
    	
    	 // Game-over text: four slots 750 ms apart starting at 4750 ms left, while the music fades
    	 // 0.2 per second.
    	 if (mTextTimer2 > 0) {   	    			     
    	     
        	if (mTextTimer2 <= 4750 && !mTextOn[0]) {		 	 
        		mTextOn[0] = true;
        		mTextX[0] = (float)(mCanvasWidth/2) - 32f;
        		mTextY[0] = (float)(mCanvasHeight/2)- 32f;
        		mTextRotation[0] = 0;
        		mTextScale[0] = 6.5f;		 	 			 	 			
        		mTextAlpha[0] = 255f;
        	}
    		
      	  	if (mTextTimer2 <= 4000 && !mTextOn[1]) {
      	  		mTextOn[1] = true;
       			mTextX[1] = (float)(mCanvasWidth/2) - 32f;
       			mTextY[1] = (float)(mCanvasHeight/2)- 32f;
       			mTextRotation[1] = 0;
       			mTextScale[1] = 6.5f;		 	 			 	 			
				mTextAlpha[1] = 255f;
      	  	}
      	  	
      	  	if (mTextTimer2 <= 3250 && !mTextOn[2]) {
          		mTextOn[2] = true;
           		mTextX[2] = (float)(mCanvasWidth/2) - 32f;
           		mTextY[2] = (float)(mCanvasHeight/2)- 32f;
           		mTextRotation[2] = 0;
           		mTextScale[2] = 6.5f;
				mTextAlpha[2] = 255f;
      	  	}
      	  	
      	  	if (mTextTimer2 <= 2500 && !mTextOn[3]) {
          		mTextOn[3] = true;
           		mTextX[3] = (float)(mCanvasWidth/2) - 32f;
           		mTextY[3] = (float)(mCanvasHeight/2)- 32f;
           		mTextRotation[3] = 0;
           		mTextScale[3] = 6.5f;	
				mTextAlpha[3] = 255f;
      	  	}
      	  	
			float volumepersecond = (float)(0.2f);
			volumepersecond /= 1000;
			
			float change = ((float)mDiffTime * volumepersecond);
			mMusicVolume-=change;
			if (mMusicVolume < 0) { mMusicVolume = 0; }
			
			// left flips for every slot index, including inactive ones, so even slots turn one way
			// and odd slots the other.
			boolean left = true;
			
    		for (int t=0;t<10;t++) {   				 
    			if (mTextOn[t]) {	 
    			   	 float rotationspersecond = (float)(22.5f);
    	   		     rotationspersecond /= 1000;
    	   			 float r = (float)mDiffTime * rotationspersecond;
    	   		
    	   			 if (left) {
	    	   			  mTextRotation[t]+=r;
	    	   		
	    	   		   	  while (mTextRotation[t] > 360) {  			 
	    	   		   		mTextRotation[t]-= 360;
	    	   		   	  }
    	   			 } else {
	    	   			  mTextRotation[t]-=r;
	    	   		
	    	   		   	  while (mTextRotation[t] < 360) {  			 
	    	   		   		mTextRotation[t]+= 360;
	    	   		   	  }	    	   				 
    	   			 }
    	   		      
  	          			float alphapersecond = (float)(128f);
  	          			alphapersecond /= 1000;
  	          			float movement = (float)mDiffTime * alphapersecond;
  	          			
  	          			mTextAlpha[t]-=movement;
  	          			if (mTextAlpha[t] < 0) { mTextAlpha[t] = 0; }
    	   		  
    	   		      	float scalepercentpersecond = (float)(3f);
    	   			  	scalepercentpersecond /= 1000;
    	   			  	movement = (float)mDiffTime * scalepercentpersecond;	
    	   			  
    	   			  	mTextScale[t]+=movement;
    	   	 
    			}
    			
    			if (left) {
    				left = false;
    			} else {
    				left = true;
    			}
    		}   	
     	
    		mTextTimer2-=mDiffTime;
      	  	
	   		if (mTextTimer2 <= 0) {   
	   			mTextTimer2 = 0;
	   			
	   			for (int t=0;t<10;t++) {
	   				mTextOn[t] = false;
	   			}
	   			
		   		// The game ends here: music stops, the title menu restarts, preferences are saved
		   		// and an empty message goes to GameActivity's score handler. mHighScore is updated
		   		// at the end of every call, so it already holds this score.
		   		StopMusic();
		   		
				mGameStarted = false;			
				mQuitGameKey = false;
			
				mTitleMenuOverlay.resetAnimation();
				mPauseGameFor = 1000;
				
				setScreenFadeFrom(255, 255, 255, 31); 
				
				savePreferences();

				GameActivity.mScoreloopEnterScoreHandler.sendEmptyMessage(0);   
				
			}
		} 
    	 
    	 
    	 // This runs the same sequence as the game-over text above, but ends without saving
    	 // preferences or sending the score message.
    	 if (mTextTimer4 > 0) {   	    			     
        	     
            	if (mTextTimer4 <= 4750 && !mTextOn[0]) {		 	 
            		mTextOn[0] = true;
            		mTextX[0] = (float)(mCanvasWidth/2) - 32f;
            		mTextY[0] = (float)(mCanvasHeight/2)- 32f;
            		mTextRotation[0] = 0;
            		mTextScale[0] = 6.5f;		 	 			 	 			
            		mTextAlpha[0] = 255f;
            	}
        		
          	  	if (mTextTimer4 <= 4000 && !mTextOn[1]) {
          	  		mTextOn[1] = true;
           			mTextX[1] = (float)(mCanvasWidth/2) - 32f;
           			mTextY[1] = (float)(mCanvasHeight/2)- 32f;
           			mTextRotation[1] = 0;
           			mTextScale[1] = 6.5f;		 	 			 	 			
    				mTextAlpha[1] = 255f;
          	  	}
          	  	
          	  	if (mTextTimer4 <= 3250 && !mTextOn[2]) {
              		mTextOn[2] = true;
               		mTextX[2] = (float)(mCanvasWidth/2) - 32f;
               		mTextY[2] = (float)(mCanvasHeight/2)- 32f;
               		mTextRotation[2] = 0;
               		mTextScale[2] = 6.5f;
    				mTextAlpha[2] = 255f;
          	  	}
          	  	
          	  	if (mTextTimer4 <= 2500 && !mTextOn[3]) {
              		mTextOn[3] = true;
               		mTextX[3] = (float)(mCanvasWidth/2) - 32f;
               		mTextY[3] = (float)(mCanvasHeight/2)- 32f;
               		mTextRotation[3] = 0;
               		mTextScale[3] = 6.5f;	
    				mTextAlpha[3] = 255f;
          	  	}
          	  	
    			float volumepersecond = (float)(0.2f);
    			volumepersecond /= 1000;
    			
    			float change = ((float)mDiffTime * volumepersecond);
    			mMusicVolume-=change;
    			if (mMusicVolume < 0) { mMusicVolume = 0; }
    			
    			boolean left = true;
    			
        		for (int t=0;t<10;t++) {   				 
        			if (mTextOn[t]) {	 
        			   	 float rotationspersecond = (float)(22.5f);
        	   		     rotationspersecond /= 1000;
        	   			 float r = (float)mDiffTime * rotationspersecond;
        	   		
        	   			 if (left) {
    	    	   			  mTextRotation[t]+=r;
    	    	   		
    	    	   		   	  while (mTextRotation[t] > 360) {  			 
    	    	   		   		mTextRotation[t]-= 360;
    	    	   		   	  }
        	   			 } else {
    	    	   			  mTextRotation[t]-=r;
    	    	   		
    	    	   		   	  while (mTextRotation[t] < 360) {  			 
    	    	   		   		mTextRotation[t]+= 360;
    	    	   		   	  }	    	   				 
        	   			 }
        	   		      
      	          			float alphapersecond = (float)(128f);
      	          			alphapersecond /= 1000;
      	          			float movement = (float)mDiffTime * alphapersecond;
      	          			
      	          			mTextAlpha[t]-=movement;
      	          			if (mTextAlpha[t] < 0) { mTextAlpha[t] = 0; }
        	   		  
        	   		      	float scalepercentpersecond = (float)(3f);
        	   			  	scalepercentpersecond /= 1000;
        	   			  	movement = (float)mDiffTime * scalepercentpersecond;	
        	   			  
        	   			  	mTextScale[t]+=movement;
        	   	 
        			}
        			
        			if (left) {
        				left = false;
        			} else {
        				left = true;
        			}
        		}   	
         	
        		mTextTimer4-=mDiffTime;
          	  	
    	   		if (mTextTimer4 <= 0) {   
    	   			mTextTimer4 = 0;
    	   			
    	   			for (int t=0;t<10;t++) {
    	   				mTextOn[t] = false;
    	   			}
    	   			
    		   		StopMusic();
    		   		
    				mGameStarted = false;			
    				mQuitGameKey = false;
    			
    				mTitleMenuOverlay.resetAnimation();
    				mPauseGameFor = 1000;
    				
    				setScreenFadeFrom(255, 255, 255, 31);
    			}
    		} 
     	
     	for (int i=0;i<3;i++) {
   		 	if (mFruitScoreTimer[i] > 0) { 
   		 		
   		 		// Each fruit sends out eight score particles at 200 px/s. Particles 0 to 3 move
   		 		// along the axes (left, right, up, down) with the other coordinate pinned to 0;
   		 		// particles 4 to 7 move along the diagonals.
   		 		mFruitScoreTimer[i]-=mDiffTime;
    			
        			float alpha_per_second = (float)(192f);
        			alpha_per_second /= 1000;
        			float movement = (float)mDiffTime * alpha_per_second;
    	  			
    	  			mFruitScoreAlpha[i]-=movement;
    	  			if (mFruitScoreAlpha[i] < 0) { mFruitScoreAlpha[i] = 0; }
    	  		   
    		   		float scalepercentpersecond = (float)(2f);
    			  	scalepercentpersecond /= 1000;
    			  	movement = (float)mDiffTime * scalepercentpersecond;	
    			  	
    			  	mFruitScoreScale[i]+=movement;
    			  	
    			  	float rotationspersecond = (float)(135f);
	   		      	rotationspersecond /= 1000;
	   			 	movement = (float)mDiffTime * rotationspersecond;
	   	
	   			  	mFruitScoreRotation[i]+=movement;
	   			  	
	   			  	while (mFruitScoreRotation[i] > 360) {  			 
	   			  		mFruitScoreRotation[i]-= 360;
		   			}
    			  	
    			  	float pixelspersecond = (float)(200f);
    			    pixelspersecond /= 1000; // How many pixels per millisecond?   			    	   		
    			    movement = (float)mDiffTime * pixelspersecond;
    			    
    			    mFruitScoreX[i][0]-=movement;
    			    mFruitScoreY[i][0]=0;
    			    
    			    mFruitScoreX[i][1]+=movement;
    			    mFruitScoreY[i][1]=0;
    			    
    			    mFruitScoreX[i][2]=0;
    			    mFruitScoreY[i][2]-=movement;
    			    
    			    mFruitScoreX[i][3]=0;
    			    mFruitScoreY[i][3]+=movement;
    			    
    			    mFruitScoreX[i][4]-=movement;
    			    mFruitScoreY[i][4]-=movement;
    			    
    			    mFruitScoreX[i][5]+=movement;
    			    mFruitScoreY[i][5]-=movement;
    			    
    			    mFruitScoreX[i][6]-=movement;
    			    mFruitScoreY[i][6]+=movement;
    			    
    			    mFruitScoreX[i][7]+=movement;
    			    mFruitScoreY[i][7]+=movement; 			    
    			    
   		 		if (mFruitScoreTimer[i] <= 0) {
   		 			mFruitScoreTimer[i] = 0;
   		 			
   		 		}
   		 	}
   		}
     	
     	
   		 if (mPauseGhostsAndPac == 0) {
	   		
	        // The tile under Pac's centre (x + 32) is tested. Clamping to 1..23 keeps the test off
	        // the border ring.
	        int testblockx = (int)((mXPac + 32) / 64);
	        int testblocky =    (int)((mYPac + 32) / 64);      
	
	        // Make sure it doesn't try and go off outside the map
	        if (testblockx < 1) { testblockx = 1; } else if (testblockx > 23) { testblockx = 23; }
	        if (testblocky < 1) { testblocky = 1; } else if (testblocky > 23) { testblocky = 23; }   
	
	        // Check if square contains a dot
	        if (mGameMap[testblockx][testblocky] ==  '.') {
	        	
	    	   // A dot tile becomes '-', so each dot is eaten only once.
	    	   mGameMap[testblockx][testblocky] = '-'; 
	    	   setScreenFadeFrom(255, 255, 255, 31); 
	    	   mScore+=10;
	    	   
	    	   if (mPacWantedScale <= 1.4f) {
	    		   mPacWantedScale = 1.4f;
	    		   PacGrowTimer = 2000;
	    	   }
	    	   

	    	   if (mGameSound != 2) {
	    		   float pitch = (float)mNoOfDots / (float)dots_on_level;	    		    
	    		   pitch /= 8;
	    		    
	   		       float f = 0.5f - pitch;
	   		       
		           // mDotSound cycles 0..3, so successive dots play at rate 0.5 twice and then
		           // 0.75 twice.
		           if (mDotSound == 0) { mMusicSoundPool.play(soundidnumber[2], 0.1f, 0.1f, 1, 0, 0.5f); }
		      	   else
		      	   if (mDotSound == 1) { mMusicSoundPool.play(soundidnumber[2], 0.1f, 0.1f, 1, 0, 0.5f); }
		      	   else
		      	   if (mDotSound == 2) { mMusicSoundPool.play(soundidnumber[2], 0.1f, 0.1f, 1, 0, 0.75f); }
		      	   else
		           if (mDotSound == 3) { mMusicSoundPool.play(soundidnumber[2], 0.1f, 0.1f, 1, 0, 0.75f); }
		       		
		           mDotSound++;
		           
		           if (mDotSound >= 4) {
		              mDotSound = 0;
		           }
	    	   }
	    	   
	    	   mNoOfDots--;
	    	   mNoOfDotsEaten++;
	    	   
	    	   // The target length is 2 plus one segment per mDotsToGrowSnake dots, truncated: 12
	    	   // dots eaten at 5 per segment gives 4. Growth is only ever queued here; the snake
	    	   // is never shortened.
	    	   int wantedSnakeSize = (int)(2 + ((float)mNoOfDotsEaten / mDotsToGrowSnake));
	    	   
	    	   if (wantedSnakeSize > mSnakeSize) {
	    		   mSegmentsToAdd+=(wantedSnakeSize - mSnakeSize);
	    	   }
	    	   
	           // The 7000 ms pause outlasts the 6000 ms end-of-level fade, so nothing moves before
	           // the level switch.
	           if (mNoOfDots == 0) {
	        	    mEndOfLevelTimer = 6000; 
	        	    mPauseGhostsAndPac = 7000;
        	   }
	           
	           // A fruit appears when the remaining dots equal a threshold. It goes into the first
	           // free of the three slots and is dropped if all are busy. Only one threshold can
	           // fire per dot.
	           if (mNoOfDots ==  mFruitDotsLeft1) { // Put a bonus fruit on screen
	        	   
	        	   for (int i=0;i<3;i++) {	        	   
		        	   if (mBonusOn[i] == 0) {    	   
		        		   mBonusOn[i] = 1;
		        		   mFruitAlpha[i] = 0;
		        		   
		        		   mBonusX[i] = mBonusX1;
		   		       	   mBonusY[i] = mBonusY1;
		        		   
		        		  break;
		        	   }
	        	   }
	           } else
      		   if (mNoOfDots ==  mFruitDotsLeft2) { // Put a bonus fruit on screen
      			   
      		   	for (int i=0;i<3;i++) {
      			   if (mBonusOn[i] == 0) {    	   
	        		   mBonusOn[i] = 1;
	        		   mFruitAlpha[i] = 0;
	        		   
	        		   mBonusX[i] = mBonusX2;
			       	   mBonusY[i] = mBonusY2;
	        		   
	        		   break;
		           }
      		   	}
           	   } else
     		   if (mNoOfDots ==  mFruitDotsLeft3) { // Put a bonus fruit on screen
		        	   
		        for (int i=0;i<3;i++) {	        	   
		           if (mBonusOn[i] == 0) {    	   
	        		   mBonusOn[i] = 1;
	        		   mFruitAlpha[i] = 0;

	        		   mBonusX[i] = mBonusX3;
			       	   mBonusY[i] = mBonusY3;
	        		   
	        		   break;
		           }
		        }
	       	  }

	        } else if (mGameMap[testblockx][testblocky] == 'l') {
	        	// Warp tiles: on an 'l' while moving left or up, Pac jumps to the tile before the
	        	// next 'r' to the right in its row, or failing that, below it in its column. It
	        	// then moves away from that 'r'. The snake is emptied and its whole length is
	        	// queued again, so it regrows behind Pac.
	        	boolean moved = false;
	        	if (mGoDirection == 1 || mGoDirection == 3) {
	        		
	        		for (int x=testblockx + 1;x<25;x++) {
	        			if (mGameMap[x][testblocky] == 'r') {	        				 
	        				mXPac = (float)(x - 1) * 64f;
	        				mGoDirection = 1;
	        				moved = true;
	        	    	    setScreenFadeFrom(255, 255, 255, 255);
	        	    	    
	        	    	    int snakesize = mSnakeSize;
	        	    	    mSnakeSize = 0;
	        	    	    for (int newsnake=0;newsnake<snakesize;newsnake++) {
	        	    	    	mSegmentsToAdd++;
	        	    	    }
	        	    	    
	        				break;
	        			}
	        		}
	        		
	        		if (!moved) {
	        			
	        			for (int y=testblocky + 1;y<25;y++) {
		        			if (mGameMap[testblockx][y] == 'r') {		        				
		        				mYPac = (float)(y - 1) * 64f;
		        				mGoDirection = 3;
		            	    	setScreenFadeFrom(255, 255, 255, 255);
		            	    	
		            	    	 int snakesize = mSnakeSize;
		     	    	    	 mSnakeSize = 0;		     	    	    
		     	    	    	 for (int newsnake=0;newsnake<snakesize;newsnake++) {
		     	    	    		mSegmentsToAdd++;
		     	    	    	 }
		     	    	    
		        				break;
		        			}
		        		}		        		
	        		}
	        	}
	        } else if (mGameMap[testblockx][testblocky] == 'r') {
	        	// Mirror of the 'l' case for moving right or down: search left along the row, then
	        	// up the column, for an 'l'.
	        	boolean moved = false;
	        	if (mGoDirection == 2 || mGoDirection == 4) {
	        		
	        		for (int x=testblockx - 1;x>=0;x--) {
	        			if (mGameMap[x][testblocky] == 'l') {
	        				mXPac = (float)(x + 1) * 64f;
	        				mGoDirection = 2;	
	        				moved = true;
	        	    	    setScreenFadeFrom(255, 255, 255, 255);
	        	    	    
	        	    	    int snakesize = mSnakeSize;
	        	    	    mSnakeSize = 0;
	        	    	    for (int newsnake=0;newsnake<snakesize;newsnake++) {
	        	    	    	mSegmentsToAdd++;
	        	    	    }
	        	    	    
	        				break;
	        			}
	        		}
	        		
	        		if (!moved) {
	        			
	        			for (int y=testblocky - 1;y>=0;y--) {
		        			if (mGameMap[testblockx][y] == 'l') {
		        				mYPac = (float)(y + 1) * 64f;
		        				mGoDirection = 4;
		            		    setScreenFadeFrom(255, 255, 255, 255);
		            		        	    
		            		    int snakesize = mSnakeSize;
		         	    	    mSnakeSize = 0;
		         	    	    for (int newsnake=0;newsnake<snakesize;newsnake++) {
		         	    	    	mSegmentsToAdd++;
		         	    	    }	    	    
		         	    	    
		        				break;
		        			}
		        		}
	        		}
	        	}
	        }
   		 
   		 }
   		 
		   // A fruit is caught when Pac's and the fruit's centre tiles match. The score comes from
		   // mBonusType, which all three slots share. The break means at most one fruit is caught
		   // per frame.
		   for (int i=0;i<3;i++) {
			   if (mBonusOn[i] == 1) {				 
				 int testblockpacx = (int)((mXPac + 32f) / 64);
				 int testblockpacy =    (int)((mYPac + 32f) / 64);      
		
				 int testblockfruitx = (int)((mBonusX[i] + 32f) / 64);
				 int testblockfruity =    (int)((mBonusY[i] + 32f) / 64);     				 
			
				 if (testblockpacx == testblockfruitx && testblockpacy == testblockfruity) {
				   mBonusOn[i] = 0;
				   mScore+=mFruitScores[mBonusType];				   
				   
				   mPacWantedScale = 1.6f;
				   PacGrowTimer = 2000;
				   
			       setScreenFadeFrom(255, 255, 255, 255);
			       
			       if (mGameSound != 2) {
			    	   mMusicSoundPool.play(soundidnumber[4], 1.0f, 1.0f, 1, 0, 1.0f);
			       }
			       
			       mOriginalFruitX[i] = mBonusX[i];
			       mOriginalFruitY[i] = mBonusY[i];
			       mFruitScoreRotation[i] = 180f;
			       mFruitScoreTimer[i] = 2250f;
		    	   // Alpha starts at 384 and loses 192 per second. It stays above 255 for about
		    	   // 0.67 s and reaches 0 at 2 s, inside the 2250 ms timer.
		    	   mFruitScoreAlpha[i] = 384;
		    	   mFruitScoreScale[i] = 0.75f;
		    	   
		    	   mFruitScoreX[i][0] = -128f * 0.33333333f;
		    	   mFruitScoreY[i][0] = -128f * 0.33333333f;
		    	   mFruitScoreX[i][1] =  128f * 0.33333333f;
		    	   mFruitScoreY[i][1] = -128f * 0.33333333f;
			       mFruitScoreX[i][2] = -128f * 0.33333333f;
			       mFruitScoreY[i][2] = -128f * 0.33333333f;
			       mFruitScoreX[i][3] =  128f * 0.33333333f;
			       mFruitScoreY[i][3] =  128f * 0.33333333f;
	    	   
			       mFruitScoreX[i][4] = -128f * 0.4f;
			       mFruitScoreY[i][4] = -128f * 0.4f;
			       mFruitScoreX[i][5] =  128f * 0.4f;
			       mFruitScoreY[i][5] = -128f * 0.4f;
			       mFruitScoreX[i][6] = -128f * 0.4f;
			       mFruitScoreY[i][6] =  128f * 0.4f;
			       mFruitScoreX[i][7] =  128f * 0.4f;
			       mFruitScoreY[i][7] =  128f * 0.4f;
					   
				   break;
				 }
		 	   }
		     }   
   		 
   		    // Left and up are drawn mirrored (x scale -1), and up and down are rotated 90 degrees.
   		    // While stopped, the last pose stays.
   		    if (mGoDirection == 2) {
	        	   mPacRotation = 0;
     		       mPacDirectionXScale = 1;
     		       mPacDirectionYScale = 1;
            } else if (mGoDirection == 1) {
               mPacRotation = 0;
     		   mPacDirectionXScale = -1;
     		   mPacDirectionYScale = 1;
            } else if (mGoDirection == 4) {
            	mPacRotation = 90;
     		    mPacDirectionXScale = 1;
     		    mPacDirectionYScale = 1;
            } else if (mGoDirection == 3) {
            	mPacRotation = 90;
     		    mPacDirectionXScale = -1;
     		    mPacDirectionYScale = 1;
     		 
             }
   		 
   		 for (int i=0;i<mSnakeSize;i++) {
   			 
   			 if (mSnakeGoDirection[i] == 2) {
	        	   mSnakeRotation[i] = 0;
	     		   mSnakeDirectionXScale[i] = 1;
	     		   mSnakeDirectionYScale[i] = 1;
	            } else if (mSnakeGoDirection[i] == 1) {
	               mSnakeRotation[i] = 0;
	     		   mSnakeDirectionXScale[i] = -1;
	     		   mSnakeDirectionYScale[i] = 1;
	            } else if (mSnakeGoDirection[i] == 4) {
	            	mSnakeRotation[i] = 90;
	     		    mSnakeDirectionXScale[i] = 1;
	     		    mSnakeDirectionYScale[i] = 1;
	            } else if (mSnakeGoDirection[i] == 3) {
	            	mSnakeRotation[i] = 90;
	     		    mSnakeDirectionXScale[i] = -1;
	     		    mSnakeDirectionYScale[i] = 1;
	     		 
	             }	            
		 }
   		 
   		 if (mPacDyingTimer > 0) {
	  					
  		  
	  		 // mPacDyingTimer is set to exactly 5000 by the death check above and is only
	  		 // decremented further down this method. So this exact float comparison matches on
	  		 // that first frame only, and the flag stops a second match.
	  		 if (mPacDyingTimer == 5000 && !mPacDeathFade1) {		  
	  			mDeathRotation = 360;  
	  			mDeathRotationSpeed = 375;
	  			
	  			mPacDeathRotation = 360;  
	  			mPacDeathRotationSpeed = 375;
	  		  
	  			
				if (mGameSound != 2) {
			    	mMusicSoundPool.play(soundidnumber[1], 1.0f, 1.0f, 1, 0, 1.0f);       
				}
				
				
	  			setScreenFadeFrom(255, 63, 63, 255);
	  			mPacDeathFade1 = true;
	  		 }
   			
   			// Segments fade one after another, each starting snakefadeinc ms after the previous
   			// one. With 6 segments the step is 500 ms, so segment 5 starts at 2500 ms left. This
   			// is integer division, so 7 segments give 428.
   			float snakefadeinc = 3000 / mSnakeSize;
            float alphapersecond = (float)(256f);
		    alphapersecond /= 1000;
		    
		    float scalepersecond = (float)(1f);
		    scalepersecond /= 1000;
		    
		    float snakefadetimer = 5000;
		    
		    for (int i=0;i<mSnakeSize;i++) {
		    	if (mPacDyingTimer < snakefadetimer) {
				    mScaleSnake[i] -= mDiffTime * scalepersecond;
				    if (mScaleSnake[i] < 0) { mScaleSnake[i] = 0; }
				    
				    mAlphaSnake[i] -= mDiffTime * alphapersecond;
				    if (mAlphaSnake[i] < 0) { mAlphaSnake[i] = 0; }
		    	}
		    	snakefadetimer-=snakefadeinc;
		    }
		    
		    // The spin starts 100 ms into the death. Its speed loses its own value per second, a
		    // decay of about 63% each second. From 360 degrees at 375 per second, the rotation
		    // reaches 0 after about 3.2 s.
		    if (mPacDyingTimer < 4900) {
		    	float rotatepersecond = (float)mDeathRotationSpeed;
			    rotatepersecond /= 1000;
		    	mDeathRotation -= ((float)mDiffTime * rotatepersecond);
		    	if (mDeathRotation <= 0) {
		    		mDeathRotation = 0;
		    	}
		    	
		    	float slowdownpersecond = (float)mDeathRotationSpeed;
			    slowdownpersecond /= 1000;
			    mDeathRotationSpeed -= ((float)mDiffTime * slowdownpersecond);
		    }
	  		 		  
  		  	if (mPacDyingTimer < 4900) {
  		  		float rotatepersecond = (float)mPacDeathRotationSpeed;
			    rotatepersecond /= 1000;
		    	mPacDeathRotation -= ((float)mDiffTime * rotatepersecond);
		    	if (mPacDeathRotation <= 0) {
		    		mPacDeathRotation = 0;
		    	}
		    	
		    	float slowdownpersecond = (float)mPacDeathRotationSpeed;
			    slowdownpersecond /= 1000;
			    mPacDeathRotationSpeed -= ((float)mDiffTime * slowdownpersecond);
		    }
  		 		  	
  		  	float fadepersecond = (float)(128f);
  	  		fadepersecond /= 1000;
  	  		float movement = (float)mDiffTime * fadepersecond;
  		  	
  		  	
  		  	// Pac and the world fade out in the last 2000 ms at 128 per second.
  		  	if (mPacDyingTimer < 2000) {
  		  		mPacAlpha-=movement;
  
  		  		if (mPacAlpha <= 0) {
  		  			mPacAlpha = 0;
                }
  		  	}
  		  	    		  	 
  		  	if (mPacDyingTimer < 2000) {
  		  		mWorldAlpha-=movement;
  
  		  		if (mWorldAlpha <= 0) {
  		  			mWorldAlpha = 0;
               }
  		  	}
  		  	    	
  		  	
  		  	mPacDyingTimer-=mDiffTime;
  		  	
  		  	if (mPacDyingTimer <= 0) {  		  		
  		  		mPacDyingTimer = 0;
  		  		
  		  		// With lives left, a restart is requested; otherwise the 5000 ms game-over text
  		  		// starts.
  		  		if (mLives > 0) {
  		  			 mStartLifeSwitch = true;
  		  		} else {
  		  			mTextTimer2 = 5000;
  		  			mTextFrame = 1;
  		  		}
  		  	}
   		 } else {

   			    // Grow the snake segments back to full size
	   			float scalepersecond = (float)(4f);
	   		    scalepersecond /= 1000;
	   		    
	   			for (int i=0;i<mSnakeSize;i++) {
	   				if (mScaleSnake[i] < 1.0f) {
	   					  mScaleSnake[i]+=mDiffTime * scalepersecond;
	   					  if (mScaleSnake[i] > 1.0f) { mScaleSnake[i] = 1.0f; }	   					 		
	   				}
	   			}

   			 
   		 }
    	
    	 if (mIntroTimer > 0) {  
   		  
           // This is the same first-frame match as the death setup, so mIntroTimer must be set to
           // exactly 5000 for the intro to start.
           if (mIntroTimer == 5000 && !mIntroFade1) {		  
     			mIntroRotation = 360; 
     			mIntroRotationSpeed = 375;
     			mIntroScale = 0.01f;
     			mIntroScaleSpeed = 1.0f;

     			setScreenFadeFrom(255, 63, 63, 255);
     			mIntroFade1 = true;
           }

           if (mIntroTimer < 4900) {
        	    float rotatepersecond = mIntroRotationSpeed;
    		    rotatepersecond /= 1000;
        		mIntroRotation -= ((float)mDiffTime * rotatepersecond);
        		if (mIntroRotation <= 0) {
        			mIntroRotation = 0;
        		}
        	
        		float slowdownpersecond = mIntroRotationSpeed;
    		    slowdownpersecond /= 1000;
    		    mIntroRotationSpeed -= ((float)mDiffTime * slowdownpersecond);
    		    
                float scaleatpercent = mIntroScaleSpeed;
       		    scaleatpercent /= 1000;
       		    mIntroScale += ((float)mDiffTime * scaleatpercent);
       		    if (mIntroScale >= 1.0f) {
       		    	mIntroScale = 1.0f;
       		    }
       		    
       		    // The scale speed loses 97% of itself per second, so the scale-in slows as it
       		    // nears 1.0.
       		    float slowdownatpercent = (mIntroScaleSpeed * 0.97f);
       		    slowdownatpercent /= 1000;
       		    mIntroScaleSpeed -= ((float)mDiffTime * slowdownatpercent);
           }

           mIntroTimer-=mDiffTime;
  		  	
  		  	if (mIntroTimer <= 0) {  		  		
  		  		mIntroTimer = 0;
  		  		
  		  		mDeathRotation = 0;
  		  		// The intro hands over to the 3000 ms countdown text.
  		  		mTextTimer = 3000;
      		 }
   		 } 
    
        // Frames cycle through 0..8. The rate is 8 per second when stopped or dying, 10 while
        // moving during a pause, and 15 while moving. Snake segments share Pac's rate.
        float framespersecond = 8f;
        
        if (mGoDirection != 0 && !mPacDying) {
        	if (mPauseGhostsAndPac > 0) {	
        		framespersecond = 10f;        	
            } else {
               framespersecond = 15f;
            }
        }
        
        framespersecond /= 1000; // How many frames per millisecond?
      
        mPacFrame+= ((float)mDiffTime * framespersecond);         
           
        while (mPacFrame >= 8) {
        	mPacFrame-= 8;
  		}

           for (int i=0;i<mSnakeSize;i++) {
        	   
               mSnakeFrame[i]+= ((float)mDiffTime * framespersecond);         
               
               while (mSnakeFrame[i] >= 8) {
            	   mSnakeFrame[i]-= 8;
      		   }
    	   }
           
           framespersecond = (float) 22f;
      	   framespersecond /= 1000; // How many frames per millisecond?
         
      	   mPacIconFrame+= ((float)mDiffTime * framespersecond);         
              
      	   while (mPacIconFrame >= 8) {
      			mPacIconFrame-= 8;
      	   }

     		framespersecond  = (float) 255;
        	   framespersecond /= 1000;
        	   
        	   for (int i=0;i<3;i++) {
            	   // Fruit alpha rises 255 per second, so a fruit reset to 0 is fully shown after
            	   // 1 s.
            	   mFruitAlpha[i]+= ((float)mDiffTime * framespersecond);         
            	   if (mFruitAlpha[i] >= 255) {
            		   mFruitAlpha[i] = 255;
            	   }
        	   }   
        
           // Checks to see if the player has a new highscore.
           if (mScore > mHighScore[mGameDifficulty]) {
              mHighScore[mGameDifficulty] = mScore;
           }
           
           // Each extra-life threshold pays out once, and each starts a 2200 ms text and pauses
           // play for 2000 ms. If both are reached in the same frame, the second sets the same
           // text and pause again.
           if (mScore >= mExtraLife1Score && !mExtraLifeUsed) {
              mExtraLifeUsed = true;
              mLives++;
              
              mTextTimer3 = 2200;
              
              mTextFrame = 2;
              mPauseGhostsAndPac = 2000;
              
              if (mGameSound != 2) {
                 mMusicSoundPool.play(soundidnumber[3], 1.0f, 1.0f, 1, 0, 1.0f);                    
              }   
            }

            if (mScore >= mExtraLife2Score && !mExtraLife2Used) {
               mExtraLife2Used = true;
               mLives++;
               
               mTextTimer3 = 2200;
               
               mTextFrame = 2;
               mPauseGhostsAndPac = 2000;
               
               if (mGameSound != 2) {
                  mMusicSoundPool.play(soundidnumber[3], 1.0f, 1.0f, 1, 0, 1.0f);                    
               }               
            }            

        updatePillAnimation(mDiffTime);

        updateFruitRotationAnimation(mDiffTime);
	
        if (mEndOfLevelTimer != 0) {  	
          updateEndOfLevelAnimation(mDiffTime);
        }
        
        updatePauseGhostsAndPac(mDiffTime);  
        
        if (mMusicMp != null) {
        	if (mGameSound == 0) {
        		// Volume is applied only in sound mode 0, with the left channel at mMusicVolume /
        		// 8 and the right at / 6.
        		mMusicMp.setVolume((mMusicVolume / 8),(mMusicVolume / 6));
        	}
        }
 }
    
}
