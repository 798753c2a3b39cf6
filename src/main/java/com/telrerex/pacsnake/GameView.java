package com.telrerex.pacsnake;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Acts as both the GL surface and its own renderer, so drawing callbacks arrive on the GL thread
 * while construction and input run on the UI thread.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private int ADHEIGHT = 0;
    /**
     * Starting value of mGameLoadTimer; the constructor copies it in at startup.
     */
    private static final int LOADINGTIME = 5000;
    /**
     * Starting value of mGameAdTimer; the constructor copies it in at startup.
     */
    private static final int ADTIME = 15000;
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
    private TexFont mTexFont = null;
    public int mGameDifficulty = 1;
    private int mGameControls = 0;
    private int mGameSound = 0;
    private float mGameWorldHeight;
    private float mGameWorldWidth;
    private float mWorldAlpha;
    private float mFadeAlpha;
    private float mFadeRed;
    private float mFadeGreen;
    private float mFadeBlue;
    private float mIntroRotation;
    private float mIntroRotationSpeed;
    private float mIntroScale;
    private float mIntroScaleSpeed;
    private float mIntroTimer;
    private boolean mIntroFade1;
    private float mDeathRotation;
    private float mDeathRotationSpeed;
    private float mPacRotation;
    private float mGraphicsMode;
    private float mGraphicsModeScale;
    private float mPacScale;
    private float mZoomScale;
    private float mPacWantedScale;
    private float mPacAlpha;
    private boolean mPause = false;
    private boolean mPause2 = false;
    private float mPauseGhostsAndPac;
    private float mMovedBeforeStop;
    private long mPauseGameFor = 1000L;
    private boolean mRestartLevelKey;
    private boolean mRestartGameKey;
    private float scaletouchx = 1.0f;
    private float scaletouchy = 1.0f;

    private Context context;

    boolean mLastRightKey;
    boolean mLastLeftKey;
    boolean mLastDownKey;
    boolean mLastUpKey;

    // Level layouts, 25 x 25 tiles each
    static final CharSequence mMap1 =
            "                                                    mmmmmmmmmmmmmmmmmmmmm    m.........m.........m    m.mm.mmmm.m.mmmm.mm.m    m...................m    m.mmmm.mm.m.mm.mmmm.m    m.mmmm.mm.m.mm.mmmm.m    m.........m.........m    mmmm.m.mmmmmmm.m.mmmm       m.m         m.m      mmmmm.m ggggggg m.mmmmm llcccc.m gggpggg m.ccccrr mmmmm.m ggggggg m.mmmmm      m.m         m.m       mmmm.m.mmmmmmm.m.mmmm    m...................m    m.mmmm.mm.m.mm.mmmm.m    m.mmmm.mm.m.mm.mmmm.m    m.........m.........m    m.mm.mmmm.m.mmmm.mm.m    m...................m    mmmmmmmmmmmmmmmmmmmmm                                                    ";

    /**
     * Every map string is read as 25 rows of 25 characters with no separators, so adding or
     * dropping one character shifts every later row by one column.
     */
    static final CharSequence mMap2 =
            "                                                    mmmmmmmmmmmmmmmmmmmmm    m.........m.........m    m.mmmm.mm.m.mm.mmmm.m    m....m.mm.m.mm.m....m    m.mm.............mm.m    m.mm.mm.mmmmm.mm.mm.m    m.........m.........m    mmmm.mmmm.m.mmmm.mmmm       m.m         m.m      mmmmm.m ggggggg m.mmmmm llcccc.m gggpggg m.ccccrr mmmmm.m ggggggg m.mmmmm      m.m         m.m       mmmm.m.mmmmmmm.m.mmmm    m...................m    m.mm.m.mmm.mmm.m.mm.m    m....m.mmm.mmm.m....m    m.mm.m.........m.mm.m    m.mm.m.mmmmmmm.m.mm.m    m...................m    mmmmmmmmmmmmmmmmmmmmm                                                    ";


    static final CharSequence mMap3 =
            "            l                       mlm             mmmmmmmm mcm mmmmmmmm    m......m mcm m......m    m.m.mm.m mcm m.mm.m.m    m.m.mm.mmmcmmm.mm.m.m    m...mm.........mm...m    m.m.mm.mmm.mmm.mm.m.m    m.m...............m.m    m.m.mm.mmmmmmm.mm.m.m    m.m.mm         mm.m.m    m..... ggggggg .....m    mmmmmm gggpggg mmmmmm    m..... ggggggg .....m    m.m.mm         mm.m.m    m.m.mm.mmmmmmm.mm.m.m    m.m...............m.m    m.m.mm.mmm.mmm.mm.m.m    m...mm.........mm...m    m.m.mm.mmmcmmm.mm.m.m    m.m.mm.m mcm m.mm.m.m    m......m mcm m......m    mmmmmmmm mcm mmmmmmmm             mrm                       r            ";


    static final CharSequence mMap4 =
            "            l                       mlm             mmmmmmmm mcm mmmmmmmm    m......m mcm m......m    m.m.mm.m mcm m.mm.m.m    m.m.mm.mmmcmmm.mm.m.m    m.m...............m.m    m.mm.m.mmm.mmm.m.mm.m    m....m.m     m.m....m    m.mm...m ggg m...mm.m    m.mm.m.m ggg m.m.mm.m    m....m.. ggg ..m....m    mmmm.mmm gpg mmm.mmmm    m....m.. ggg ..m....m    m.mm.m.m ggg m.m.mm.m    m.mm...m ggg m...mm.m    m....m.m  f  m.m....m    m.mmmm.mmm.mmm.mmmm.m    m.m...............m.m    m.m.mm.mmmcmmm.mm.m.m    m.m.mm.m mcm m.mm.m.m    m......m mcm m......m    mmmmmmmm mcm mmmmmmmm             mrm                       r            ";

    static final CharSequence mMap5 =
            "                                                    mmmmmmmmmmmmmmmmmmmmm    m.........m.........m    m.mm.mmmm.m.mmmm.mm.m    m...................m    m.mmmm.mm.m.mm.mmmm.m    m.mmmm.mm.m.mm.mmmm.m    m.........m.........m    mmmm.m.mmmmmmm.m.mmmm    m....m         m....m    m.mm.m ggggggg m.mm.m    m.mm.m gggpggg m.mm.m    m.mm.m ggggggg m.mm.m    m....m         m....m    mmmm.m.mmmmmmm.m.mmmm    m...................m    m.mmmm.mm.m.mm.mmmm.m    m.mmmm.mm.m.mm.mmmm.m    m.........m.........m    m.mm.mmmm.m.mmmm.mm.m    m...................m    mmmmmmmmmmmmmmmmmmmmm                                                    ";

    static final CharSequence mMap6 =
            "                                                    mmmmmmmmmmmmmmmmmmmmm    m.........m.........m    m.mmmm.mm.m.mm.mmmm.m    m....m.mm.m.mm.m....m    m.mm.............mm.m    m.mm.mm.mmmmm.mm.mm.m    m.........m.........m    mmmm.mmmm.m.mmmm.mmmm    m....m         m....m    m.mm.m ggggggg m.mm.m    m....m gggpggg m....m    m.mm.m ggggggg m.mm.m    m....m         m....m    mmmm.m.mmmmmmm.m.mmmm    m...................m    m.mm.m.mmm.mmm.m.mm.m    m....m.mmm.mmm.m....m    m.mm.m.........m.mm.m    m.mm.m.mmmmmmm.m.mm.m    m...................m    mmmmmmmmmmmmmmmmmmmmm                                                    ";

    static final CharSequence mMap7 =
            "                                                    mmmmmmmmmmmmmmmmmmmmm    m...................m    m.m.mm.mmm.mmm.mm.m.m    m.m.mm.mmm.mmm.mm.m.m    m...mm.........mm...m    m.m.mm.mmm.mmm.mm.m.m    m.m...............m.m    m.m.mm.mmmmmmm.mm.m.m    m.m.mm         mm.m.m    m..... ggggggg .....m    mmmmmm gggpggg mmmmmm    m..... ggggggg .....m    m.m.mm         mm.m.m    m.m.mm.mmmmmmm.mm.m.m    m.m...............m.m    m.m.mm.mmm.mmm.mm.m.m    m...mm.........mm...m    m.m.mm.mmm.mmm.mm.m.m    m.m.mm.mmm.mmm.mm.m.m    m...................m    mmmmmmmmmmmmmmmmmmmmm                                                    ";

    static final CharSequence mMap8 =
            "                                                    mmmmmmmmmmmmmmmmmmmmm    m...................m    m.m.mm.m.mmm.m.mm.m.m    m.m.mm.m.mmm.m.mm.m.m    m.m...............m.m    m.mm.m.mmm.mmm.m.mm.m    m....m.m     m.m....m    m.mm...m ggg m...mm.m    m.mm.m.m ggg m.m.mm.m    m....m.. ggg ..m....m    mmmm.mmm gpg mmm.mmmm    m....m.. ggg ..m....m    m.mm.m.m ggg m.m.mm.m    m.mm...m ggg m...mm.m    m....m.m  f  m.m....m    m.mmmm.mmm.mmm.mmmm.m    m.m...............m.m    m.m.mm.m.mmm.m.mm.m.m    m.m.mm.m.mmm.m.mm.m.m    m...................m    mmmmmmmmmmmmmmmmmmmmm                                                    ";


    private int mCanvasWidth = 0;
    private final static int mMaxSnakeSize = 384;
    private int mSnakeSize = 0;
    /**
     * The four map dimensions are kept equal to the 25 x 25 layout of the map strings above.
     */
    private static final int mGameMapMaxHeight = 25;
    private static final int mGameMapMaxWidth = 25;
    private static final int mGameMapHeight = 25;
    private static final int mGameMapWidth = 25;
    private char[][] mGameMap;
    private char[][] mSnakeMap;
    /**
     * World size follows from this: 25 tiles x 64 = 1600, which matches mGameWorldWidth and
     * mGameWorldHeight set in the constructor. Changing it without changing those breaks that
     * match.
     */
    private static final int mTileSize = 64;
    /**
     * Must stay half of mTileSize (64 / 2 = 32).
     */
    private static final int mHalfTileSize = 32;
    private float centreX;
    private float centreY;
    private float mViewX;
    private float mViewY;
    float mViewYOffset;
    private float mViewXOffset;
    private float mViewRotation;
    private float mViewScale;
    private float mXPac;
    private float mYPac;
    private float PacGrowTimer;
    private int dots_on_level;
    private int gardenstartx;
    private int gardenstarty;
    private int gardenendx;
    private int gardenendy;
    private float xpersecond;
    private float ypersecond;
    private float zoompersecond;
    private float zoomslowdownpersecond;
    private float mScrollXPerSecond;
    private float mScrollYPerSecond;
    private float mZoomOutTimer;
    private short[][] mGameBlockMap;

    public boolean mGameStarted = false;

    private int mSegmentsToAdd;
    private float mGameAdTimer = 0.0f;
    private float mGameLoadTimer = 0.0f;
    private float[] mXSnake;
    private float[] mYSnake;
    private float[] mAlphaSnake;
    private float[] mScaleSnake;
    private float[] mScaleSnakeBody;
    private boolean[] mScaleSnakeBodyDirection;
    private int mGoDirection;
    private int mGoDirection2;
    /**
     * Direction codes 0 to 4 are stored in int fields and arrays such as mSnakeGoDirection, so
     * each value must stay distinct.
     */
    private static final int STOP = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int UP = 3;
    private static final int DOWN = 4;
    private float mSwipeStartX;
    private float mSwipeStartY;
    private float mSwipeEndX;
    private float mSwipeEndY;
    private float mMinSwipeSizeX = 10;
    private float mMaxSwipeSizeX = 100;
    private float mMinSwipeSizeY = 10;
    private float mMaxSwipeSizeY = 100;
    private int mSwipeDirection;
    private boolean mAddToSnake;
    private int[] mLastSnakeGoDirection;
    private int[] mSnakeGoDirection;
    private float[] mSnakeDirectionXScale;
    private float[] mSnakeDirectionYScale;
    private float[] mSnakeRotation;
    private float[] mSnakeFrame;
    private boolean mTouchOn;
    private float mTouchScreenX;
    private float mTouchScreenY;
    private float mTouchTimer;
    private int mLastGoDirection;
    private boolean mPauseButton1Pressed = false;
    private boolean mZoomButton1Pressed = false;
    private int mNoOfDots;
    private int mNoOfDotsEaten;
    private int mCanvasHeight = 0;
    private int mCanvasHeight2 = 0;

    private boolean mGameEditorStarted = false;
    private float mLevelPacSpeed;
    private float mGameSpeed;
    private MediaPlayer mMusicMp = null;
    private int musicid;
    /**
     * Static, so one pool is shared by every GameView instance and lives beyond any single view.
     */
    private static SoundPool mMusicSoundPool;
    private float mDotsToGrowSnake;
    private int mMusicTrack;
    private int mLives;
    private int mLevel;
    private int mLevelMap;
    private float mPacFrame;
    private float mPacIconFrame;
    private float mPacDyingTimer;
    private boolean mPacDying;
    private int mZoomDirection;
    private boolean mZoomActivate;
    private int mEndOfLevelDirection;
    private float mEndOfLevelTimer;
    private float mEndOfLevelSaturation;
    private float mPacDeathRotation;
    private float mPacDeathRotationSpeed;
    private boolean mButton1Pressed = false;
    private boolean mButton2Pressed = false;
    private boolean mButton3Pressed = false;
    private boolean mButton4Pressed = false;
    private int[] mFruitScores;
    private float[] mFruitScoreTimer;
    private float[][] mFruitScoreX;
    private float[][] mFruitScoreY;
    private float[] mFruitScoreRotation;
    private float[] mFruitScoreScale;
    private float[] mFruitScoreAlpha;
    private int mFruitRotationDirection;
    private float mFruitRotation;
    private float[] mOriginalFruitX;
    private float[] mOriginalFruitY;
    private float[] mFruitAlpha;
    private float[] mBonusX;
    private float[] mBonusY;
    private float mBonusX1;
    private float mBonusX2;
    private float mBonusX3;
    private float mBonusY1;
    private float mBonusY2;
    private float mBonusY3;
    private int[] mBonusOn;
    private int mBonusType;
    private int mFruitDotsLeft1;
    private int mFruitDotsLeft2;
    private int mFruitDotsLeft3;
    private float mExtraTime;
    private int mDotSound;
    private boolean mScoreLoopButtonPressed = false;
    private float mPillScale;
    private int mPillScaleDirection;
    float mFlashFrame;
    private boolean[] mTextOn;
    private float[] mTextX;
    private float[] mTextY;
    private float[] mTextScale;
    private float[] mTextRotation;
    private float[] mTextAlpha;
    private int mTextFrame;
    private float mTextTimer;
    private float mTextTimer2;
    private float mTextTimer3;
    private float mTextTimer4;
    private long mNowEngineAnimationTime;
    private long mLastEngineAnimationTime;
    private float mXPacStartLevel;
    private float mYPacStartLevel;
    private float mPacDirectionXScale;
    private float mPacDirectionYScale;
    private float desiredX = 0.0f;
    private float desiredY = 0.0f;
    private float mScrollTimer = 0.0f;
    private boolean mStartGameSwitch;
    private boolean mStartLevelSwitch;
    private boolean mStartLifeSwitch;
    private boolean mNextLevelKey;
    private boolean mPacDeathFade1;
    private boolean mPacDeathFade2;
    private boolean mPacDeathFade3;
    private boolean mPacDeathFade4;
    private boolean mQuitGameKey;
    public long mScore;
    private long mHighScore[];
    private boolean show_BIG_ad = false;
    private boolean mStartGameKey;
    private boolean mStartGameKey2;
    int start_segment;
    long mDiffTime;
    private int[] soundidnumber;
    private float mMusicVolume;
    private long mExtraLife1Score;
    private long mExtraLife2Score;
    private boolean mExtraLifeUsed;
    private boolean mExtraLife2Used;
    public int mBIGSCORE = 0;

    /**
     * IN and OUT must stay distinct from each other.
     */
    private static final int IN = 1;
    private static final int OUT = 2;


    public boolean gameState = false;

    /**
     * Builds the view, allocates its storage and resources, resets input and menu flags, and loads
     * the high scores, writing a default file on first run.
     */
    public GameView(Context context) {
        super(context);
        this.setRenderer(this);
        requestFocus();
        setFocusableInTouchMode(true);
        this.context = context;
        // Must run before the mFruitScores and mHighScore writes below, because those arrays are
        // declared without initialisers and would otherwise be null.
        AllocateMemory();
        AllocateResources();
        mGameDifficulty = 1;
        mGameControls = 0;
        mGameSound = 0;
        mStartGameKey2 = false;
        mStartGameKey = false;
        mStartGameSwitch = false;
        mStartLevelSwitch = false;
        mStartLifeSwitch = false;
        mNextLevelKey = false;
        mQuitGameKey = false;
        setScreenFadeFrom(0, 0, 0, 255);
        // 1600 = 25 tiles x 64 pixels, the full map size in world units.
        mGameWorldHeight = 1600;////Defines the properties of the world
        mGameWorldWidth = 1600;
        // Eight fruit values, so mFruitScores needs at least indexes 0 to 7.
        mFruitScores[0] = 100;
        mFruitScores[1] = 300;
        mFruitScores[2] = 500;
        mFruitScores[3] = 700;
        mFruitScores[4] = 1000;
        mFruitScores[5] = 2000;
        mFruitScores[6] = 3000;
        mFruitScores[7] = 5000;
        mLastRightKey = false;
        mLastLeftKey = false;
        mLastDownKey = false;
        mLastUpKey = false;
        mTouchOn = false;
        // Far outside any canvas, so the stored touch position matches no on-screen location until
        // a real touch replaces it.
        mTouchScreenX = -9999;
        mTouchScreenY = -9999;
        mTouchTimer = 0;
        mPauseButton1Pressed = false;
        mZoomButton1Pressed = false;
        mScoreLoopButtonPressed = false;

        // Both times start equal, so the first frame's elapsed time starts near zero rather than
        // the full time since the epoch.
        mNowEngineAnimationTime = System.currentTimeMillis();
        mLastEngineAnimationTime = System.currentTimeMillis();

        scaletouchy = 1f;
        scaletouchx = 1f;
        // Both timers start from their full values at startup.
        mGameAdTimer = ADTIME;
        mGameLoadTimer = LOADINGTIME;

        // Keeps its default values if the read below fails, and those defaults become the starting
        // high scores.
        Preferences preferences = new Preferences();
        boolean loaded = true;
        String filename = "highscores.txt";
        try {
            // On first run the file does not exist, and openFileInput throws
            // FileNotFoundException, which the IOException catch handles.
            FileInputStream fis = context.openFileInput(filename);
            ObjectInputStream in = new ObjectInputStream(fis);
            preferences = (Preferences) in.readObject();
            in.close();

        } catch (IOException ioe) {
            // This also happens for an unreadable or incompatible saved object, which then gets
            // overwritten with defaults below, so earlier scores are lost.
            loaded = false;
            ioe.printStackTrace();
        } catch (ClassNotFoundException e) {
            // Same path as an I/O failure: the saved scores are replaced with defaults.
            loaded = false;
            e.printStackTrace();
        }

        // No saved high scores yet: write the defaults
        if (loaded == false) {
            try {
                // MODE_PRIVATE keeps the file to this app and replaces any existing file with that
                // name. A failed write is only logged, so defaults are used again on the next
                // start.
                FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                ObjectOutputStream out = new ObjectOutputStream(fos);
                out.writeObject(preferences);
                out.flush();
                out.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        // The slots follow the order easy, medium, hard (indexes 0, 1, 2), so mHighScore needs at
        // least three entries.
        mHighScore[0] = preferences.getHighscoreEasy();
        mHighScore[1] = preferences.getHighscoreMedium();
        mHighScore[2] = preferences.getHighscoreHard();

    }
}
