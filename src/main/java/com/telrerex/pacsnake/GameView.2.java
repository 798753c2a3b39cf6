package com.telrerex.pacsnake;

import android.content.Context;
import android.opengl.GLSurfaceView;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * The view is its own renderer and holds all game state. Maps are 25x25 squares.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer{

	public int mGameDifficulty = 1;  //0=Easy, 1=Medium, 2=Hard
	
	private Context context;  //Used for saving high scores
	
	private float mWorldAlpha;  //Alpha value of everything
	
	public long mScore;  //Store the players score
    /**
     * One entry per difficulty, indexed by mGameDifficulty.
     */
    private long[] mHighScore;
    
	private int mLives; //How many spare life's left    
    private int mLevel;  //Current Level
    private int mLevelMap;  //Current level map for brick layouts
    private int mBonusType;
    private boolean mExtraLifeUsed;  //Has an extra life been used (so can't be added twice)?
    private boolean mExtraLife2Used;
    private long mExtraLife1Score;
    private long mExtraLife2Score;

    private int mMusicTrack;
    private int mDotSound;

    private boolean mPauseButton1Pressed = false;
    private boolean mZoomButton1Pressed = false;
    private boolean mScoreLoopButtonPressed = false;
    public boolean mGameStarted = false;
    private int mSnakeSize = 0;

    private boolean[] mTextOn;
    private float mTextTimer;
    private float mTextTimer2;
    private float mTextTimer3;
    private float mTextTimer4;
    private int mTextFrame;
    
    static final CharSequence mMap1;
    static final CharSequence mMap2;
    static final CharSequence mMap3;
    static final CharSequence mMap4;
    static final CharSequence mMap5;
    static final CharSequence mMap6;
    static final CharSequence mMap7;
    static final CharSequence mMap8;
	
	//Level maps use one character per square:
	//m=Maze wall
	//.=Dot
	//g=Garden
	//p=Player start position
	private short[][] mGameBlockMap;  //Block number used on shape graphic for each square
	/**
	 * Indexed [x][y] over 25x25 squares.
	 */
	private char[][] mGameMap;
	
	private float mGameSpeed;  //Speed multiplier

	private float mEndOfLevelTimer;  //Counter of time after dots all eaten
	private float mEndOfLevelSaturation;
	private int mEndOfLevelDirection;

    private int mNoOfDots;  //Number of dots on the map
    private int mNoOfDotsEaten;  //How many dots have we eaten    
    private float mDotsToGrowSnake;
    private float mXPac, mXPacStartLevel;
    private int mGoDirection, mLastGoDirection;
    private float mYPac, mYPacStartLevel;
    private float mPacRotation, mDeathRotation;
    private float mPacAlpha;
    private float mPacFrame;
    private float mPacIconFrame;
    private float mLevelPacSpeed;
    private float mZoomScale;
    private int mZoomDirection;
    private float mZoomOutTimer;
    private float PacGrowTimer;
    private float mPacScale,mPacWantedScale;
    private boolean mPacDying;  //Is Pacman dying?
    private float mPacDyingTimer;
    private float mPacDeathRotation;
    float mFlashFrame;
    private float mPillScale;//Scale of power pellet used on map
    private int mPillScaleDirection;
    private boolean mIntroFade1;
    
    private float[] mFruitScoreTimer;

    private int mBonusOn[];
    private float mExtraTime;
    
    private int mFruitDotsLeft1;
    private int mFruitDotsLeft2;
    private int mFruitDotsLeft3;
    private float mIntroTimer, mPauseGhostsAndPac;
	private float mTouchScreenX,mTouchScreenY;
    
	private float mFruitRotation;
	private int mFruitRotationDirection;
	
	private int gardenstartx,gardenstarty,gardenendx,gardenendy;
	
	private float mBonusX1,mBonusY1,mBonusX2,mBonusY2,mBonusX3,mBonusY3;

	private int mSwipeDirection;
	
	private float[] mScaleSnakeBody;
	private boolean[] mScaleSnakeBodyDirection;
	
	private boolean mAddToSnake;
	private int mSegmentsToAdd;
	boolean mLastDownKey,mLastUpKey,mLastRightKey,mLastLeftKey;
	
	int start_segment;	
	private int dots_on_level;

	private long mNowEngineAnimationTime,mLastEngineAnimationTime;
	
	public void savePreferences()
	{
		String filename = "highscores.txt";
		Preferences prefs = new Preferences();
		// High scores are indexed by difficulty (0 easy, 1 medium, 2 hard). The (int) cast keeps
		// only the low 32 bits, so a score above 2147483647 would be stored wrapped.
		prefs.setHighScoreEasy((int)mHighScore[0]);
		prefs.setHighScoreMedium((int)mHighScore[1]);
		prefs.setHighScoreHard((int)mHighScore[2]);
		try {
			// MODE_PRIVATE replaces any existing file of this name.
			FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			// writeObject needs Preferences to be Serializable. Otherwise it throws
			// NotSerializableException, an IOException that lands in the catch below.
			out.writeObject(prefs);
	        out.flush();
	        out.close();
		} catch (IOException ioe) {
			// A failed write is only logged, and the high scores are left unsaved.
			ioe.printStackTrace();
		}	
	}

    /**
     * Resets the whole game. mLevel must be set before doStartLevel, which derives the map and
     * music from it.
     */
    public void doStart()
	{
    	mPauseButton1Pressed=false;
        mZoomButton1Pressed=false;
    	mScoreLoopButtonPressed=false;
        mScore = 0;
        mLives = 3;
        mLevel = 1;
        mExtraLifeUsed=false;
        mExtraLife2Used=false;
        doStartLevel();
	}

    /**
     * Picks the map and music for mLevel, then starts a life on that map.
     */
    public void doStartLevel()
	{
        mLevelMap=mLevel-1;
        while(mLevelMap>=8) mLevelMap=mLevelMap-8;

        mMusicTrack=mLevel-1;
        while(mMusicTrack>=4) mMusicTrack=mMusicTrack-4;
        StartMusic();
        
		doStartLife();
	}

    
    
    /**
     * Picks a wall tile for each 'm' square from its neighbouring walls. It then picks a garden
     * tile for each 'g' square from its neighbouring garden squares.
     */
    public void doMakeTileMaps()
    {
        int x,y;
        char getchar;
        char charleft,charright,charup,chardown;
        boolean mset;

        //Choose a wall block for each maze wall square from its neighbouring walls
        for (y = 0; y < 25; y++)
        {
            for (x = 0; x < 25; x++)
            {
            	if(mGameMap[x][y]=='m')
            	{
	            	// Tile 10 is the fallback when no rule below matches. Each rule is guarded by
	            	// mset, so the first match wins and the order of the checks decides the tile.
	            	mGameBlockMap[x][y] = 10;
	            	mset=false;

	            	// All four neighbours are read without a bounds check, so a wall square in row
	            	// 0 or column 0 reads index -1 and throws; maps must keep walls off the outer
	            	// edge.
	            	charleft=mGameMap[x-1][y];
	            	charright=mGameMap[x+1][y];
	            	charup=mGameMap[x][y-1];
	            	chardown=mGameMap[x][y+1];
	                
	                 //Choose bricks with 0 walls joining
	                if(mGameMap[x][y - 1]!='m'
	                        && mGameMap[x][y + 1]!='m'
	                        && mGameMap[x - 1][y]!='m'
	                        && mGameMap[x + 1][y]!='m')
	                {
	                    mGameBlockMap[x][y] = 15;
	                    mset=true;
	                }
	
	                //Choose bricks with 4 walls joining
	                if(!mset &&
	                    charup=='m' &&
	                    chardown=='m' &&
	                    charleft=='m' &&
	                    charright=='m')
	                {
	                    mGameBlockMap[x][y] = 10;
	                    mset=true;
	                }

	                //No walls above or below
	                if (mGameMap[x][y - 1]!='m'
	                    && mGameMap[x][y + 1]!='m')
	                {
	                      //Choose end bricks joining only to the right or only to the left
	                    if(!mset)
	                    {
	                        if(mGameMap[x - 1][y]!='m' && mGameMap[x - 1][y - 1]!='m' && mGameMap[x - 1][y + 1]!='m')
	                        {
	                            mGameBlockMap[x][y] = 11;
	                            mset=true;
	                        }
	
	                        if(!mset && mGameMap[x + 1][y]!='m' && mGameMap[x + 1][y - 1]!='m' && mGameMap[x + 1][y + 1]!='m')
	                        {
	                            mGameBlockMap[x][y] = 12;
	                            mset=true;
	                        }
	                    }
	                        //Choose bricks with 2 walls joining left and right
	                    if(!mset)
	                    {
	                        mGameBlockMap[x][y] = 0;
	                        mset=true;
	                    }
	                }
	                else if (mGameMap[x - 1][y]!='m'
	                    && mGameMap[x + 1][y]!='m')
	                {
	                      //Choose end bricks joining only downwards or only upwards
	                    if(!mset)
	                    {
	                        if(mGameMap[x][y - 1]!='m' && mGameMap[x - 1][y - 1]!='m' && mGameMap[x + 1][y - 1]!='m')
	                        {
	                            mGameBlockMap[x][y] = 14;
	                            mset=true;
	                        }
	
	                        if(!mset && mGameMap[x][y + 1]!='m' && mGameMap[x - 1][y + 1]!='m' && mGameMap[x + 1][y + 1]!='m')
	                        {
	                            mGameBlockMap[x][y] = 13;
	                            mset=true;
	                        }
	                    }
	                    //Choose bricks with 2 walls joining top and bottom
	                    if(!mset)
	                    {
	                        mGameBlockMap[x][y] = 1;
	                        mset=true;
	                    }
	                }
	
	                //Choose bricks with 3 walls joining
	                if(!mset && mGameMap[x][y + 1]=='m' && mGameMap[x - 1][y]=='m' && mGameMap[x + 1][y]=='m')
	                {
	                    mGameBlockMap[x][y] = 6;
	                    mset=true;
	                }
	
	                if(!mset && mGameMap[x][y - 1]=='m' && mGameMap[x - 1][y]=='m' && mGameMap[x + 1][y]=='m')
	                {
	                    mGameBlockMap[x][y] = 7;
	                    mset=true;
	                }

	                //Choose corner bricks joining below
	                if(!mset && mGameMap[x - 1][y]!='m'
	                    && mGameMap[x][y - 1]!='m'
	                    && mGameMap[x][y + 1]=='m')
	                {
	                    mGameBlockMap[x][y] = 2;
	                    mset=true;
	                }
	                else
	                if(!mset && mGameMap[x + 1][y]!='m'
	                    && mGameMap[x][y - 1]!='m'
	                    && mGameMap[x][y + 1]=='m')
	                {
	                    mGameBlockMap[x][y] = 3;
	                    mset=true;
	                }
	                else
	                //Choose corner bricks joining above
	                if(!mset && mGameMap[x - 1][y]!='m'
	                    && mGameMap[x][y + 1]!='m'
	                    && mGameMap[x][y - 1]=='m')
	                {
	                    mGameBlockMap[x][y] = 4;
	                    mset=true;
	                }
	                else
	                if(!mset && mGameMap[x + 1][y]!='m'
	                    && mGameMap[x][y + 1]!='m'
	                    && mGameMap[x][y - 1]=='m')
	                {
	                    mGameBlockMap[x][y] = 5;
	                    mset=true;
	                }
	                else
	                //Choose bricks with no wall to the left
	                if(!mset && mGameMap[x - 1][y]!='m')
	                {
	                    mGameBlockMap[x][y] = 8;
	                    mset=true;
	                }
	                else
	                //Choose bricks with no wall to the right
	                if(!mset && mGameMap[x + 1][y]!='m')
	                {
	                    mGameBlockMap[x][y] = 9;
	                }
            	}
            }
        }

        for (y = 0; y < 25; y++)
        {
            for (x = 0; x < 25; x++)
            {
                getchar = mGameMap[x][y];
            	
                //Set blocks for the garden
                if (getchar == 'g' || getchar == 'p')
                {
                    //Choose top left and top right corner blocks
                    if(mGameMap[x - 1][y]!='g' && mGameMap[x][y - 1]!='g')
                    {
                        mGameBlockMap[x][y] = 16;
                    }
                    else if (mGameMap[x + 1][y]!='g' && mGameMap[x][y - 1]!='g')
                    {
                        mGameBlockMap[x][y] = 18;
                    }
                    else
                    //Choose bottom left and bottom right corner blocks
                    if (mGameMap[x - 1][y]!='g' && mGameMap[x][y + 1]!='g')
                    {
                        mGameBlockMap[x][y] = 22;
                    }
                    else if (mGameMap[x + 1][y]!='g' && mGameMap[x][y + 1]!='g')
                    {
                        mGameBlockMap[x][y] = 24;
                    }
                    else
                    //Choose left and right edge blocks
                    if(mGameMap[x - 1][y]!='g' && mGameMap[x - 1][y - 1]!='g'&& mGameMap[x - 1][y + 1]!='g')
                    {
                        mGameBlockMap[x][y] = 19;
                    }
                    else
                    if (mGameMap[x + 1][y]!='g' && mGameMap[x + 1][y - 1]!='g' && mGameMap[x + 1][y + 1]!='g')
                    {
                        mGameBlockMap[x][y] = 21;
                    }
                    else
                    //Choose top edge block
                    if (mGameMap[x][y - 1]!='g')
                    {
                        mGameBlockMap[x][y] = 17;
                    }
                    else
                    //Choose bottom edge block
                    if (mGameMap[x][y + 1]!='g')
                    {
                        mGameBlockMap[x][y] = 23;
                    }
                    else
                    //Choose plain square (joins all)
                    {
                        mGameBlockMap[x][y] = 20;
                    }
                }
                else
                if (getchar == 'p')
                {
                    //Choose plain square (joins all)
                    mGameBlockMap[x][y] = 20;
                }
            }
        }
    }

    /**
     * Reloads the map from its string, so every dot returns. It then resets the player, timers and
     * bonuses from mLevel and mGameDifficulty.
     */
    public void doStartLife()
	{
        int atx,x,y;
        int counter;
        int square;
        float worldx; float worldy;

        square = 0;

        //Count number of dots on map
        mNoOfDots = 0;

        worldy = 0;
        gardenstartx=-1;
        gardenstarty=-1;
        gardenendx=-1;
        gardenendy=-1;
        for (y = 0; y < 25; y++)
        {
            worldx = 0;
            for (x = 0; x < 25; x++)
            {
                //Read level map and store into map array
                if (mLevelMap == 0) mGameMap[x][y] = mMap1.charAt(square);
                else if (mLevelMap == 1) mGameMap[x][y] = mMap2.charAt(square);
                else if (mLevelMap == 2) mGameMap[x][y] = mMap3.charAt(square);
                else if (mLevelMap == 3) mGameMap[x][y] = mMap4.charAt(square);
                else if (mLevelMap == 4) mGameMap[x][y] = mMap5.charAt(square);
                else if (mLevelMap == 5) mGameMap[x][y] = mMap6.charAt(square);
                else if (mLevelMap == 6) mGameMap[x][y] = mMap7.charAt(square);
                else if (mLevelMap == 7) mGameMap[x][y] = mMap8.charAt(square);

                if (mGameMap[x][y] == 'p')
                {
                    mXPacStartLevel = worldx;
                    mYPacStartLevel = worldy;
                    // The start square becomes garden, so it counts towards the garden bounds and
                    // gets a garden tile.
                    mGameMap[x][y] = 'g';
                }
                else if (mGameMap[x][y] == '.')
                {
                    mNoOfDots = mNoOfDots + 1;
                }
                
                //Find the bounds of the garden
                if(mGameMap[x][y]=='g')
                {
                	// The start corner is the first 'g' met in the scan, which is the leftmost one
                	// in the topmost garden row. The end values are the largest x and y seen, so
                	// the bounds form a rectangle.
                	if(gardenstartx==-1)
                	{
                		gardenstartx=x;
                		gardenstarty=y;
                	}
                	if(x>gardenendx) gardenendx=x;
                	if(y>gardenendy) gardenendy=y;
                }

                // Each square is 64 world units, so square (3,2) starts at world (192,128).
                worldx += 64;
                square++;
            }

            worldy += 64;
        }

        // Must run after the whole map is loaded, because tile choice reads neighbouring squares.
        doMakeTileMaps();

        dots_on_level=mNoOfDots;

        mLastDownKey=false;
        mLastUpKey=false;
        mLastRightKey=false;
        mLastLeftKey=false;
        
        //Hide all text on map
        for(counter=0;counter<10;counter++)
        {
        	mTextOn[counter]=false;
        }

        //Set up extra life scores
        if(mGameDifficulty==0)
        {
            // On every difficulty the second extra life needs three times the score of the first.
            // A difficulty outside 0..2 keeps the previous values.
            mExtraLife1Score=5000;
            mExtraLife2Score=15000;
        }

        if(mGameDifficulty==1)
        {
            mExtraLife1Score=7500;
            mExtraLife2Score=22500;
        }

        if(mGameDifficulty==2)
        {
            mExtraLife1Score=10000;
            mExtraLife2Score=30000;
        }

        //Get bonus type
        mBonusType=mLevel-1;
        // Levels 8 and beyond all use bonus type 7.
        if(mBonusType>7) mBonusType=7;

        //Get starting speed according to level
        mLevelPacSpeed=225;
        // Speed rises by 18 per level: level 9 gives 225+144=369, and from level 10 on it is
        // capped at 375.
        mLevelPacSpeed=mLevelPacSpeed+((mLevel-1)*18);
        if(mLevelPacSpeed>375) mLevelPacSpeed=375;  //so it doesn't keep getting faster

        //Set Pacman to starting position
        mXPac = mXPacStartLevel;
        mYPac = mYPacStartLevel;

        //Set game speed according to level
        mGameSpeed = mLevelPacSpeed;
        
        mWorldAlpha=255; //fully visible
        mPacAlpha=255;

        mPacRotation = 0;
        mPacScale = 1.2f;
        mPacWantedScale=1.2f;
        PacGrowTimer=0;
        mPacFrame = 0;
        mPacIconFrame = 0;
        mGoDirection = 2;
        mLastGoDirection = 2;
        mPacDying = false;
        mPacDyingTimer = 0;
        mIntroTimer = 5000;
        mIntroFade1 = false;
        mEndOfLevelTimer = 0;

        mPillScale=0.5f;
        mPillScaleDirection=1;

        mDotSound = 0;

        //Set number of dots to grow snake
        if (mGameDifficulty == 0) mDotsToGrowSnake = 2.25f;
        else if (mGameDifficulty == 1) mDotsToGrowSnake = 2.00f;
        else mDotsToGrowSnake = 1.75f;

        // Drops by 0.1 per level with no lower bound here. Example: medium at level 5 gives
        // 2.00-0.4=1.6.
        mDotsToGrowSnake=mDotsToGrowSnake-(mLevel-1)*0.1f;
        
        mEndOfLevelSaturation=1;
        mEndOfLevelDirection=1;

        setScrollingPosition();
        
        // Both timestamps start equal, so the first frame measures almost no elapsed time.
        mNowEngineAnimationTime=System.currentTimeMillis();
        mLastEngineAnimationTime=System.currentTimeMillis();

        setScreenFadeFrom(127,255,127,255);
        
        mTextTimer=0;
        mTextTimer2=0;
        mTextTimer3=0;
        mTextTimer4=0;
        mTextFrame=0;
        
    	mTouchScreenX=-9999;
    	mTouchScreenY=-9999;
    	mSwipeDirection=0; 
    	
    	mDeathRotation=0;
    	mPacDeathRotation=0;

        mGameStarted=true;
        
        int f;
        for(f=0;f<3;f++) mFruitScoreTimer[f]=0;
        
        mNoOfDotsEaten = 0;
        mSnakeSize = 0;
        mAddToSnake=true;
        mSegmentsToAdd=3;
        mFlashFrame=0;
        // Thresholds are 60%, 35% and 10% of the dots, truncated: 243 dots give 145, 85 and 24.
        mFruitDotsLeft1=(int)(mNoOfDots*0.6f);
        mFruitDotsLeft2=(int)(mNoOfDots*0.35f);
        mFruitDotsLeft3=(int)(mNoOfDots*0.1f);
        
    	float ran1x,ran2x,ran3x,ran1y,ran2y,ran3y;
    	ran1x=(float)Math.random();
    	ran2x=(float)Math.random();
    	ran3x=(float)Math.random();
    	ran1y=(float)Math.random();
    	ran2y=(float)Math.random();
    	ran3y=(float)Math.random();
    	
    	// Math.random() is in [0,1), so after truncation each offset runs from 0 to width-1.
    	// Example: garden columns 10..14 give width 5 and offsets 0..4. With no 'g' on the map
    	// every bound stays -1, the width is 1, and each bonus lands at -64.
    	ran1x=ran1x*(float)(gardenendx-gardenstartx+1);
    	ran2x=ran2x*(float)(gardenendx-gardenstartx+1);
    	ran3x=ran3x*(float)(gardenendx-gardenstartx+1);
    	ran1y=ran1y*(float)(gardenendy-gardenstarty+1);
    	ran2y=ran2y*(float)(gardenendy-gardenstarty+1);
    	ran3y=ran3y*(float)(gardenendy-gardenstarty+1);
    	
    	//Place the three bonuses at random squares within the garden bounds
    	mBonusX1=(gardenstartx+((int)ran1x))*64;
    	mBonusY1=(gardenstarty+((int)ran1y))*64;

    	mBonusX2=(gardenstartx+((int)ran2x))*64;
    	mBonusY2=(gardenstarty+((int)ran2y))*64;
    	
    	mBonusX3=(gardenstartx+((int)ran3x))*64;
    	mBonusY3=(gardenstarty+((int)ran3y))*64;
    	
        mExtraTime=0;

    	for(atx=0;atx<3;atx++)
        {
            mBonusOn[atx] = 0;
            
        }

        mFruitRotation=0;
        mFruitRotationDirection=0;
        
    	mPauseGhostsAndPac=7675;
    	
    	// Scales rise to 1.1 at entry 4 and fall again. The direction flags below mark entries 0-3
    	// as growing and 4-7 as shrinking, matching where each entry sits in that cycle.
    	mScaleSnakeBody[0]=0.9f;
    	mScaleSnakeBody[1]=0.95f;
    	mScaleSnakeBody[2]=1.0f;
    	mScaleSnakeBody[3]=1.05f;
    	mScaleSnakeBody[4]=1.1f;
    	mScaleSnakeBody[5]=1.05f;
    	mScaleSnakeBody[6]=1.0f;
    	mScaleSnakeBody[7]=0.95f;
    	
    	mScaleSnakeBodyDirection[0]=true;
    	mScaleSnakeBodyDirection[1]=true;
    	mScaleSnakeBodyDirection[2]=true;
    	mScaleSnakeBodyDirection[3]=true;
    	mScaleSnakeBodyDirection[4]=false;
    	mScaleSnakeBodyDirection[5]=false;
    	mScaleSnakeBodyDirection[6]=false;
    	mScaleSnakeBodyDirection[7]=false;
    	
    	start_segment=0;
    	mZoomOutTimer=0;
    	mZoomScale=1;
    	mZoomDirection=0;
	}

}
