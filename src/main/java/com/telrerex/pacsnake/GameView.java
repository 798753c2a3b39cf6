/*
 * Runs a maze game in which the player steers a head through a 25 by 25 tile level, eating dots
 * that lengthen a trailing body, and that body then blocks the head's own path. Construction on
 * the UI thread allocates every array, sprite helper and sound and reads the saved high scores,
 * after which touch and D-pad callbacks only write shared input fields. Each GL frame, onDrawFrame
 * takes a clamped time step in updateEngineAnimation, advances play in updateAnimation while a
 * game runs unpaused, draws the loading, title or game screen, and then acts on the start,
 * next-level and next-life flags raised during that frame. doStart, doStartLevel and doStartLife
 * form a chain of resets; doStartLife rebuilds mGameMap from the level strings, and mGameBlockMap
 * through doMakeTileMaps, before anything draws them. Positions are world pixels at 64 per tile,
 * so dividing a coordinate by mTileSize gives its tile index.
 */
package com.telrerex.pacsnake;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as both the GL surface and its own renderer, so drawing callbacks arrive on the GL thread
 * while construction and input run on the UI thread.
 * <p>
 * The view is its own renderer and holds all game state. Maps are 25x25 squares.
 * <p>
 * A GLSurfaceView that is also its own renderer. updateAnimation steps the game state; positions
 * are in pixels and map tiles are 64 px.
 * <p>
 * The view is its own renderer, so onDrawFrame runs the game loop and all state is updated and
 * drawn on the GL thread.
 * <p>
 * The view acts as its own renderer, so game state and the GL drawing code share these fields
 * without any handoff between objects.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Pixels kept clear at the bottom of a portrait screen. onSurfaceChanged sets it to 50 times
     * the density scale when width <= height and to 0 otherwise; setScrollingPosition and the
     * status bar both subtract it.
     */
    private int ADHEIGHT = 0;
    /**
     * Milliseconds the loading countdown shows. mGameLoadTimer starts here, and onDrawFrame runs
     * no game logic until it reaches zero.
     */
    private static final int LOADINGTIME = 5000;
    /**
     * Milliseconds between advert requests. updateEngineAnimation counts mGameAdTimer down from
     * this value on every frame, title screen included.
     */
    private static final int ADTIME = 15000;
    /**
     * Full-screen colour quad drawn last by doDraw and doDrawTitle, so its fade colour tints
     * everything beneath it.
     */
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
    /**
     * Also indexes mHighScore and selects the extra-life scores, the dots needed per body segment
     * and whether the zoom button is offered.
     */
    public int mGameDifficulty = 1;  //0=Easy, 1=Medium, 2=Hard
    /**
     * 0 steers by swipes. 1 or 2 steer by the D-pad flags, as updateAnimation reads them. The
     * title menu's controls option sets it.
     */
    private int mGameControls = 0;
    /**
     * 0 lets StartMusic and StopMusic manage the MediaPlayer and also plays effects. 1 keeps the
     * effects but skips the player. 2 also silences every SoundPool effect.
     */
    private int mGameSound = 0;
    /* area limits */
    private float mGameWorldHeight;
    /**
     * World size in pixels: 25 tiles of 64 px gives 1600, which matches the constructor and
     * centres the view maths in setScrollingPosition.
     */
    private float mGameWorldWidth;
    /**
     * Runs 0..255 and is divided by 255 in doDraw. It falls during the last 2 s of a level and of
     * a death, fading the maze, dots, body and head together.
     */
    private float mWorldAlpha;  //Alpha value of everything
    /**
     * Overlay opacity 0..255. setScreenFadeFrom raises it for a flash, and updateFadeAnimation
     * drains it at 256 per second.
     */
    private float mFadeAlpha;
    private float mFadeRed;
    private float mFadeGreen;
    private float mFadeBlue;
    /**
     * The intro spin and grow run while mIntroTimer counts down from 5000 at the start of each
     * life. doDraw rotates by 360 minus this angle and scales by mIntroScale.
     */
    private float mIntroRotation;
    private float mIntroRotationSpeed;
    private float mIntroScale;
    private float mIntroScaleSpeed;
    private float mIntroTimer;
    private boolean mIntroFade1;
    /**
     * Extra world rotation in degrees applied by doDraw. It spins from 360 to 0 during a death and
     * is reset to 0 when the intro ends.
     */
    private float mDeathRotation;
    private float mDeathRotationSpeed;
    private float mPacRotation;
    /* graphics mode: 0 high, 1 medium, 2 low */
    private float mGraphicsMode;
    /**
     * Set in onSurfaceChanged together with mGraphicsMode, which is 0, 1 or 2 as the shorter
     * canvas side is at least 400, at least 300, or smaller. This scale is 0.55 times the mean of
     * width/400 and height/400, e.g. 800x480 gives (2 + 1.2) / 2 * 0.55 = 0.88.
     */
    private float mGraphicsModeScale;
    /**
     * Head scale now in use. updateAnimation moves it toward mPacWantedScale at 0.125 per second
     * and never lets it shrink below 1.2.
     */
    private float mPacScale;
    /**
     * 1 in normal play. While zoomed out it falls to 0.3; doDraw multiplies it into the world
     * scale.
     */
    private float mZoomScale;
    private float mPacWantedScale;
    private float mPacAlpha;
    /**
     * Set by pause() and by losing window focus. While set, onDrawFrame neither updates nor draws.
     */
    private boolean mPause = false;
    /**
     * True while the in-game menu is open. onDrawFrame keeps drawing but skips updateAnimation.
     */
    private boolean mGamePaused = false;
    /**
     * Milliseconds during which input, movement and dot eating are frozen. It is set to 7675 at
     * the start of each life, 7000 after the last dot, 2000 for an extra life and 100000 on death,
     * and updatePauseGhostsAndPac counts it down.
     */
    private float mPauseGhostsAndPac;
    /**
     * Distance the head really travelled on the frame it was stopped and snapped to a tile edge.
     * updateSnakeAnimation moves every segment by this amount on that frame.
     */
    private float mMovedBeforeStop;
    private long mPauseGameFor = 1000L;
    private boolean mRestartLevelKey;
    private boolean mRestartGameKey;
    /**
     * Multipliers applied to raw touch coordinates before any button or swipe test; both stay 1
     * here.
     */
    private float scaletouchx = 1.0f;
    private float scaletouchy = 1.0f;

    private Context context;  //Used for saving high scores

    //routine for trackball
    boolean mLastRightKey;
    /**
     * Latched D-pad direction. Each setter sets one flag and clears the other three, and a release
     * is ignored, so the last press stays in force until another direction is pressed.
     */
    boolean mLastLeftKey;
    boolean mLastDownKey;
    boolean mLastUpKey;

    // Level layouts, 25 x 25 tiles each
    static final CharSequence mMap1 =
            "                                                    mmmmmmmmmmmmmmmmmmmmm    m.........m.........m    m.mm.mmmm.m.mmmm.mm.m    m...................m    m.mmmm.mm.m.mm.mmmm.m    m.mmmm.mm.m.mm.mmmm.m    m.........m.........m    mmmm.m.mmmmmmm.m.mmmm       m.m         m.m      mmmmm.m ggggggg m.mmmmm llcccc.m gggpggg m.ccccrr mmmmm.m ggggggg m.mmmmm      m.m         m.m       mmmm.m.mmmmmmm.m.mmmm    m...................m    m.mmmm.mm.m.mm.mmmm.m    m.mmmm.mm.m.mm.mmmm.m    m.........m.........m    m.mm.mmmm.m.mmmm.mm.m    m...................m    mmmmmmmmmmmmmmmmmmmmm                                                    ";

    /**
     * Each map string holds 625 characters read row by row, 25 to a row, so square (x, y) is
     * character y*25+x, exactly as doStartLife copies them. 'l' and 'r' mark the two ends of a
     * wrap tunnel. Any character other than 'm' is open to movement, and doDraw draws only 'm',
     * '.', 'g' and 'p'.
     */
    static final CharSequence mMap2 =
            "                                                    mmmmmmmmmmmmmmmmmmmmm    m.........m.........m    m.mmmm.mm.m.mm.mmmm.m    m....m.mm.m.mm.m....m    m.mm.............mm.m    m.mm.mm.mmmmm.mm.mm.m    m.........m.........m    mmmm.mmmm.m.mmmm.mmmm       m.m         m.m      mmmmm.m ggggggg m.mmmmm llcccc.m gggpggg m.ccccrr mmmmm.m ggggggg m.mmmmm      m.m         m.m       mmmm.m.mmmmmmm.m.mmmm    m...................m    m.mm.m.mmm.mmm.m.mm.m    m....m.mmm.mmm.m....m    m.mm.m.........m.mm.m    m.mm.m.mmmmmmm.m.mm.m    m...................m    mmmmmmmmmmmmmmmmmmmmm                                                    ";


    /**
     * This layout and mMap4 place 'l' on the top row and 'r' on the bottom row, so updateAnimation
     * takes the column search when the head enters either end.
     */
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


    /**
     * Surface size in pixels from onSurfaceChanged, with mCanvasHeight beside it; both are 0 until
     * the first surface change. They feed the view clamps, the button rectangles and the
     * pixel-to-GL conversions.
     */
    private int mCanvasWidth = 0;
    /**
     * Length of every per-segment array. mSnakeSize, declared next, counts the live segments;
     * segment 0 follows the head and each later one follows the segment before it.
     */
    private final static int mMaxSnakeSize = 384;
    /* snake */
    private int mSnakeSize = 0;
    /**
     * The Max sizes dimension the map arrays, and the plain sizes bound every scan loop; all are
     * 25.
     */
    private static final int mGameMapMaxHeight = 25;
    private static final int mGameMapMaxWidth = 25;
    private static final int mGameMapHeight = 25;
    private static final int mGameMapWidth = 25;
    /**
     * Indexed [x][y] with one character per square. doStartLife refills it from a map string on
     * every life, which turns 'p' into 'g'; updateAnimation turns an eaten '.' into '-'.
     */
    private char[][] mGameMap;
    /**
     * Rebuilt on every unfrozen frame. It holds 's' on each tile covered by body segments from
     * index 3 onward, and the movement checks treat 's' like a wall.
     */
    private char[][] mSnakeMap;
    /**
     * Tiles are 64 px square, and a sprite is drawn at its top-left coordinate plus mHalfTileSize
     * so that it is centred on the tile.
     */
    private static final int mTileSize = 64;
    private static final int mHalfTileSize = 32;
    private float centreX;
    private float centreY;
    /**
     * Top-left world pixel of the visible area after clamping. doDraw negates these to get its
     * scroll.
     */
    private float mViewX;
    private float mViewY;
    /**
     * Extra scroll built up while zooming out and drained while zooming back in. updateAnimation
     * adds it to mViewX/mViewY after setScrollingPosition has recomputed them.
     */
    float mViewYOffset;
    private float mViewXOffset;
    /**
     * Tilt in degrees from the head's x position, and scale from its vertical distance to the
     * world centre; both are recomputed in setScrollingPosition every frame.
     */
    private float mViewRotation;
    private float mViewScale;
    /**
     * Top-left world pixel of the head. (int)(mXPac / mTileSize) is the column its left edge lies
     * in.
     */
    private float mXPac;
    private float mYPac;
    /**
     * Milliseconds until mPacWantedScale returns to 1.2 after a dot or a bonus made the head grow.
     */
    private float PacGrowTimer;
    /**
     * Dots on the map when the life started. It is the reference for medium-difficulty zoom
     * ("fewer than half left").
     */
    private int dots_on_level;
    /**
     * Bounds of the garden in tiles, found by doStartLife's row-major scan: the start is the first
     * 'g' met, and the ends are the largest x and y seen. All are -1 until a garden square is
     * read.
     */
    private int gardenstartx;
    private int gardenstarty;
    private int gardenendx;
    private int gardenendy;
    private float xpersecond;
    private float ypersecond;
    /**
     * Zoom speed in scale units per second, changed by zoomslowdownpersecond each second so the
     * zoom eases in and out.
     */
    private float zoompersecond;
    private float zoomslowdownpersecond;
    /**
     * Despite the name, these hold pixels per millisecond, since updateAnimation divides them by
     * 1000 when the zoom starts.
     */
    private float mScrollXPerSecond;
    private float mScrollYPerSecond;
    private float mZoomOutTimer;
    //Level maps use one character per square:
    //m=Maze wall
    //.=Dot
    //g=Garden
    //p=Player start position
    private short[][] mGameBlockMap;  //Block number used on shape graphic for each square

    /* flags */
    public boolean mGameStarted = false;

    /**
     * Segments still owed to the body. makeSnakeBigger adds as many as fit each frame and
     * subtracts only those it placed, so a blocked tail retries on later frames.
     */
    private int mSegmentsToAdd;
    /**
     * Counts down the milliseconds to the next advert request; see ADTIME.
     */
    private float mGameAdTimer = 0.0f;
    /* timer */
    private float mGameLoadTimer = 0.0f;
    /**
     * Per-segment world pixels, in the same top-left convention as mXPac.
     */
    private float[] mXSnake;
    private float[] mYSnake;
    /**
     * Per-segment opacity 0..255 and growth scale. A new segment starts at scale 0.1 and grows to
     * 1 while the head is alive; both shrink during a death.
     */
    private float[] mAlphaSnake;
    private float[] mScaleSnake;
    /**
     * Eight pulsing scales between about 0.9 and 1.1, shared round-robin by the segments through
     * start_segment so that a ripple runs down the body.
     */
    private float[] mScaleSnakeBody;
    private boolean[] mScaleSnakeBodyDirection;
    /**
     * Head direction. STOP means the head is blocked and the grace timer mExtraTime is running.
     */
    private int mGoDirection;
    private int mGoDirection2;
    private static final int STOP = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int UP = 3;
    private static final int DOWN = 4;
    /**
     * Start point of a pending swipe. -1 means no swipe is pending, so a release or a move makes
     * no new swipe.
     */
    private float mSwipeStartX;
    private float mSwipeStartY;
    private float mSwipeEndX;
    private float mSwipeEndY;
    /* gesture detection */
    private float mMinSwipeSizeX = 10;
    /**
     * Swipe thresholds in pixels, replaced in onSurfaceChanged by 1/7 and 1/5 of the screen's dots
     * per inch. A release needs at least the minimum, while a drag fires mid-gesture once it
     * passes the maximum.
     */
    private float mMaxSwipeSizeX = 100;
    private float mMinSwipeSizeY = 10;
    private float mMaxSwipeSizeY = 100;
    /**
     * Last recognised swipe. It is not cleared after use; it lasts until a new swipe, until
     * doStartLife resets it, or until key controls are chosen.
     */
    private int mSwipeDirection;
    private boolean mAddToSnake;
    /**
     * Last non-STOP direction of each segment. updateSnakeAnimation records it, and
     * updateAnimation restores the live directions from it when a stopped head moves again.
     * mSnakeGoDirection, declared next, holds the live directions.
     */
    private int[] mLastSnakeGoDirection;
    /* directions: 0 none, 1 left, 2 right, 3 up, 4 down */
    private int[] mSnakeGoDirection;
    /**
     * Per-segment orientation, set in updateAnimation from the segment's direction; it mirrors the
     * head's mPacRotation and scale pair.
     */
    private float[] mSnakeDirectionXScale;
    private float[] mSnakeDirectionYScale;
    private float[] mSnakeRotation;
    private float[] mSnakeFrame;
    /**
     * True while a finger is down. Buttons act on the frame where it becomes false while their
     * pressed flag is still set.
     */
    private boolean mTouchOn;
    /**
     * Last touch position in pixels. -9999 places it off-screen so that no button tests true.
     */
    private float mTouchScreenX;
    private float mTouchScreenY;
    private float mTouchTimer;
    /**
     * Last non-STOP head direction. A stopped head may restart in any direction except its
     * reverse, and doDraw uses it to face the head while stopped.
     */
    private int mLastGoDirection;
    private boolean mPauseButton1Pressed = false;
    private boolean mZoomButton1Pressed = false;
    private int mNoOfDots;  //Number of dots on the map
    /**
     * Reset per life; together with mDotsToGrowSnake it sets the wanted body length.
     */
    private int mNoOfDotsEaten;  //How many dots have we eaten
    /* window size information */
    private int mCanvasHeight = 0;
    private int mCanvasHeight2 = 0;

    private boolean mGameEditorStarted = false;
    /**
     * Head speed in pixels per second: 225 + 18 * (level - 1), capped at 375, so level 5 gives 297
     * and level 10 or later gives 375.
     */
    private float mLevelPacSpeed;
    /**
     * Holds pixels per second for both the head and the body, copied from mLevelPacSpeed in
     * doStartLife.
     */
    private float mGameSpeed;  //Speed multiplier
    // Media player for the background music
    private MediaPlayer mMusicMp = null;
    private int musicid;
    /**
     * Static, so every instance shares one pool; soundidnumber maps effect slots to the ids the
     * pool returned.
     */
    private static SoundPool mMusicSoundPool;
    /**
     * Dots eaten per extra body segment: 2.25, 2.0 or 1.75 by difficulty, minus 0.1 per level
     * after the first.
     */
    private float mDotsToGrowSnake;
    /**
     * Cycles 0..3 with the level; StartMusic reads it.
     */
    private int mMusicTrack;
    private int mLives;  //How many spare life's left
    private int mLevel;  //Current Level
    /**
     * Cycles 0..7 with the level and selects which map string doStartLife copies.
     */
    private int mLevelMap;  //Current level map for brick layouts
    /**
     * Animation frames as floats in [0, 8); drawing truncates them to int.
     */
    private float mPacFrame;
    private float mPacIconFrame;
    private float mPacDyingTimer;
    private boolean mPacDying;  //Is Pacman dying?
    /**
     * 0 means normal view, 2 zooming out, 1 zooming back in. mZoomActivate is the one-shot request
     * set on releasing the zoom button.
     */
    private int mZoomDirection;
    private boolean mZoomActivate;
    /**
     * Flips between 1 and 0 every half second once the level is cleared. doDraw multiplies it by
     * 64 to swap wall graphics, and it also drives mEndOfLevelSaturation.
     */
    private int mEndOfLevelDirection;
    private float mEndOfLevelTimer;  //Counter of time after dots all eaten
    private float mEndOfLevelSaturation;
    private float mPacDeathRotation;
    private float mPacDeathRotationSpeed;
    private boolean mButton1Pressed = false;
    private boolean mButton2Pressed = false;
    private boolean mButton3Pressed = false;
    private boolean mButton4Pressed = false;
    /**
     * Bonus points by mBonusType, which is level - 1 capped at 7.
     */
    private int[] mFruitScores;
    /**
     * Milliseconds left on each of the three score bursts. The [i][0..7] offsets are the pixel
     * positions of the burst's eight pieces relative to mOriginalFruitX/Y.
     */
    private float[] mFruitScoreTimer;
    private float[][] mFruitScoreX;
    private float[][] mFruitScoreY;
    private float[] mFruitScoreRotation;
    private float[] mFruitScoreScale;
    private float[] mFruitScoreAlpha;
    private int mFruitRotationDirection;
    private float mFruitRotation;
    /**
     * Where a bonus was picked up; the burst stays anchored there after the slot is freed.
     */
    private float[] mOriginalFruitX;
    private float[] mOriginalFruitY;
    private float[] mFruitAlpha;
    /**
     * Position of each of the three bonus slots, copied from one of the preset positions
     * mBonusX1..3 when the slot fills.
     */
    private float[] mBonusX;
    private float[] mBonusY;
    private float mBonusX1;
    private float mBonusX2;
    private float mBonusX3;
    private float mBonusY1;
    private float mBonusY2;
    private float mBonusY3;
    /**
     * 1 while the slot shows a bonus, 0 when it is free.
     */
    private int[] mBonusOn;
    private int mBonusType;
    /**
     * Remaining-dot counts at which a bonus appears: 60%, 35% and 10% of the level's dots, e.g.
     * 200 dots gives 120, 70 and 20.
     */
    private int mFruitDotsLeft1;
    private int mFruitDotsLeft2;
    private int mFruitDotsLeft3;
    /**
     * Grace time in ms after the head is blocked. It is 0 while moving, 125 when the body blocks,
     * 250 when a wall blocks with no side exit, and 99999 when a side exit is free. A stopped head
     * may restart only while it is above 0, and reaching 0 while stopped costs a life.
     */
    private float mExtraTime;
    /**
     * Cycles 0..3 to alternate the playback rate of the dot sound.
     */
    private int mDotSound;
    private boolean mScoreLoopButtonPressed = false;
    private float mPillScale;  //Scale of power pellet used on map
    private int mPillScaleDirection;
    float mFlashFrame;
    /**
     * Ten slots for the centred text effects; the sequences in updateAnimation use slots 0..3 and
     * clear all ten when they end.
     */
    private boolean[] mTextOn;
    private float[] mTextX;
    private float[] mTextY;
    private float[] mTextScale;
    private float[] mTextRotation;
    private float[] mTextAlpha;
    /**
     * Effect frame drawn by mEffectsOverlay: 0 after doStartLife, 1 for game over, 2 for an extra
     * life.
     */
    private int mTextFrame;
    /**
     * Countdowns in ms for the text sequences: mTextTimer for the start-of-life count, mTextTimer2
     * for game over, mTextTimer3 for an extra life. mTextTimer4 runs the game-over animation
     * without saving or score entry.
     */
    private float mTextTimer;
    private float mTextTimer2;
    private float mTextTimer3;
    private float mTextTimer4;
    /**
     * Wall-clock times of the last two frames; their difference, clamped, becomes mDiffTime.
     */
    private long mNowEngineAnimationTime;
    private long mLastEngineAnimationTime;
    /**
     * World pixel of the 'p' square, where each life begins.
     */
    private float mXPacStartLevel;
    private float mYPacStartLevel;
    /**
     * Mirror factors for the head sprite, set alongside mPacRotation from mGoDirection.
     */
    private float mPacDirectionXScale;
    private float mPacDirectionYScale;
    /**
     * View top-left that the zoom scrolls toward: the world centre minus half the canvas.
     */
    private float desiredX = 0.0f;
    private float desiredY = 0.0f;
    private float mScrollTimer = 0.0f;
    /**
     * Requests raised mid-frame and acted on at the end of onDrawFrame, after drawing: start a
     * game, go to the next level, start the next life.
     */
    private boolean mStartGameSwitch;
    private boolean mStartLevelSwitch;
    private boolean mStartLifeSwitch;
    private boolean mNextLevelKey;
    /**
     * One-shot guards so the death sound and flash fire on only one frame.
     */
    private boolean mPacDeathFade1;
    private boolean mPacDeathFade2;
    private boolean mPacDeathFade3;
    private boolean mPacDeathFade4;
    /**
     * True while the title menu is asking to confirm quitting; setKeyValueBack toggles it.
     */
    private boolean mQuitGameKey;
    public long mScore;  //Store the players score
    /**
     * Best score for each difficulty, loaded in the constructor and saved by savePreferences.
     */
    private long mHighScore[];
    private boolean show_BIG_ad = false;
    private boolean mStartGameKey;
    private boolean mStartGameKey2;
    /**
     * Ring index 0..7, advanced once per segment added. doDraw starts the pulse pattern at 7 -
     * start_segment, so existing segments keep their phase as the tail grows.
     */
    int start_segment;
    /**
     * Frame step in ms, at most 125; every rate in the update code is multiplied by it.
     */
    long mDiffTime;
    /**
     * Pool ids in load order: 0 intro, 1 death, 2 eatfood, 3 extraman, 4 eatpowerpill, 5
     * powerpillsiren.
     */
    private int[] soundidnumber;
    /**
     * 0..1. StartMusic sets it to 1, the end-of-level and game-over sequences lower it, and
     * updateAnimation passes it to the player as 1/8 on the left and 1/6 on the right.
     */
    private float mMusicVolume;
    /**
     * Scores that award the two extra lives. The Used flags make each award happen once per game,
     * and doStart clears them.
     */
    private long mExtraLife1Score;
    private long mExtraLife2Score;
    private boolean mExtraLifeUsed;  //Has an extra life been used (so can't be added twice)?
    private boolean mExtraLife2Used;
    public int mBIGSCORE = 0;

    private static final int IN = 1;
    private static final int OUT = 2;


    public boolean gameState = false;

    public GameView(Context context) {
        super(context);
        // The view registers itself as the renderer, so the GL callbacks below run on the GL
        // thread, while this constructor and the input callbacks run on the UI thread.
        this.setRenderer(this);
        requestFocus();
        setFocusableInTouchMode(true);
        this.context = context;
        // Must come before AllocateResources, which loads sounds into the SoundPool and the id
        // array created here.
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
        // Opens with a black screen that updateFadeAnimation clears over about one second, at 256
        // alpha per second.
        setScreenFadeFrom(0, 0, 0, 255);
        // 25 tiles times 64 px on each side.
        mGameWorldHeight = 1600;////Defines the properties of the world
        mGameWorldWidth = 1600;
        // Bonus points for bonus types 0..7; doStartLife picks the type from the level.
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
        // Off-screen coordinates, so no button registers a press before the first touch.
        mTouchScreenX = -9999;
        mTouchScreenY = -9999;
        mTouchTimer = 0;
        mPauseButton1Pressed = false;
        mZoomButton1Pressed = false;
        mScoreLoopButtonPressed = false;

        // Both times start equal, so the first frame's step is 0 ms.
        mNowEngineAnimationTime = System.currentTimeMillis();
        mLastEngineAnimationTime = System.currentTimeMillis();

        scaletouchy = 1f;
        scaletouchx = 1f;
        // The first advert is requested 15 s after construction, and game logic waits 5 s for the
        // loading countdown.
        mGameAdTimer = ADTIME;
        mGameLoadTimer = LOADINGTIME;

        // A fresh Preferences whose defaults become both the in-memory and the stored scores if
        // reading fails.
        Preferences preferences = new Preferences();
        // Any read failure, a missing file on first run included, clears this so the defaults are
        // written back.
        boolean loaded = true;
        String filename = "highscores.txt";
        // On first run the file does not exist, and openFileInput throws
        // FileNotFoundException, which the IOException catch handles. The streams close on every
        // path.
        try (FileInputStream fis = context.openFileInput(filename);
             ObjectInputStream in = new ObjectInputStream(fis)) {
            // The file holds one serialized Preferences object; a class mismatch lands in the
            // ClassNotFoundException branch.
            preferences = (Preferences) in.readObject();

        } catch (IOException ioe) {
            loaded = false;
            ioe.printStackTrace();
        } catch (ClassNotFoundException e) {
            loaded = false;
            e.printStackTrace();
        }

        // No saved high scores yet: write the defaults
        if (loaded == false) {
            // MODE_PRIVATE replaces the file, so the defaults overwrite anything unreadable.
            try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                 ObjectOutputStream out = new ObjectOutputStream(fos)) {
                out.writeObject(preferences);
                out.flush();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        // Index order 0 easy, 1 medium, 2 hard matches mGameDifficulty.
        mHighScore[0] = preferences.getHighscoreEasy();
        mHighScore[1] = preferences.getHighscoreMedium();
        mHighScore[2] = preferences.getHighscoreHard();

    }

	/**
	 * Writes the three best scores as a new Preferences object, replacing the file the constructor
	 * reads. It is called when the game-over sequence ends, and the longs are narrowed to int for
	 * the setters.
	 */
	public void savePreferences()
	{
		String filename = "highscores.txt";
		Preferences prefs = new Preferences();
		prefs.setHighScoreEasy((int)mHighScore[0]);
		prefs.setHighScoreMedium((int)mHighScore[1]);
		prefs.setHighScoreHard((int)mHighScore[2]);
		try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			 ObjectOutputStream out = new ObjectOutputStream(fos)) {
			out.writeObject(prefs);
	        out.flush();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}	
	}

    /**
     * Resets game-wide state for a new game at level 1 with 3 lives. onDrawFrame calls it after
     * drawing, when a start key or mStartGameSwitch was raised.
     */
    public void doStart()
	{
    	mPauseButton1Pressed=false;
        mZoomButton1Pressed=false;
    	mScoreLoopButtonPressed=false;
        // Score, lives and the extra-life flags persist across levels and lives; only this method
        // clears them.
        mScore = 0;
        mLives = 3;
        mLevel = 1;
        mExtraLifeUsed=false;
        mExtraLife2Used=false;
        // Continues the reset chain: the level resets the map and music, then the life resets
        // everything else.
        doStartLevel();
	}

    /**
     * Picks the layout and music for mLevel and then starts a life. Layouts repeat every 8 levels
     * and tracks every 4, so level 10 uses mMap2 and track 1.
     */
    public void doStartLevel()
	{
        // The subtraction loop below reduces the index modulo 8 for any level of 1 or more.
        mLevelMap=mLevel-1;
        while(mLevelMap>=8) mLevelMap=mLevelMap-8;

        mMusicTrack=mLevel-1;
        while(mMusicTrack>=4) mMusicTrack=mMusicTrack-4;
        // StartMusic resets mMusicVolume to 1, undoing the fade left by the previous level's
        // ending.
        StartMusic();
        
		// doStartLife rereads the map string, which restores every dot; it also runs after each
		// death, so eaten dots come back when a life is lost.
		doStartLife();
	}

    /**
     * Chooses a sprite block for every wall and garden square from its neighbours and stores it in
     * mGameBlockMap. Walls get 0..15 and garden squares 16..24; doDraw adds a per-level wall
     * offset and subtracts 16 for garden squares. The neighbour reads at x±1 and y±1 need every
     * 'm' and 'g' square to lie off the map's outer rows and columns, which the layouts keep.
     */
    public void doMakeTileMaps()
    {
        int x,y;
        char getchar;
        char charleft,charright,charup,chardown;
        boolean mset;

        //Choose a wall block for each maze wall square from its neighbouring walls
        for (y = 0; y < mGameMapHeight; y++)
        {
            for (x = 0; x < mGameMapWidth; x++)
            {
            	// In the wall pass, every later test is guarded by mset or chained by else, so the
            	// first rule that matches decides the block.
            	if(mGameMap[x][y]=='m')
            	{
	            	// 10 is both the block for a wall joined on all four sides and the fallback
	            	// when no rule below matches.
	            	mGameBlockMap[x][y] = 10;
	            	mset=false;

	            	// Only the zero- and four-way tests use these copies; later rules reread the
	            	// map directly.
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
	                        // End pieces need the whole facing column of three squares (beside,
	                        // above-beside, below-beside) to be free of walls. E.g. a horizontal
	                        // run's left end has no wall at x-1 on any of those three rows, giving
	                        // 11; the right end gives 12.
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
	                        // Open above and below but joined on both sides: a plain horizontal
	                        // segment.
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
	                        // Same idea vertically: nothing above or diagonally above gives the
	                        // top end (14), and nothing below or diagonally below gives the bottom
	                        // end (13).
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
	                        // Open left and right but joined above and below: a plain vertical
	                        // segment.
	                        mGameBlockMap[x][y] = 1;
	                        mset=true;
	                    }
	                }
	
	                //Choose bricks with 3 walls joining
	                if(!mset && mGameMap[x][y + 1]=='m' && mGameMap[x - 1][y]=='m' && mGameMap[x + 1][y]=='m')
	                {
	                    // T-pieces: 6 when joined below, left and right, and 7 when joined above,
	                    // left and right.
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
	                    // Corners joined downward: 2 is open to the left and above, 3 open to the
	                    // right and above. Blocks 4 and 5 below are the matching corners joined
	                    // upward.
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
	                    // Side pieces for the remaining mixes: 8 when the left is open, 9 when the
	                    // right is open. A square matching none keeps 10.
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

        // Garden pass. It tests neighbours only against 'g', because doStartLife has already
        // turned the start square 'p' into 'g' before this runs.
        for (y = 0; y < mGameMapHeight; y++)
        {
            for (x = 0; x < mGameMapWidth; x++)
            {
                // Corners are checked before edges. E.g. in a 7x3 garden the top-left square has
                // no 'g' to its left or above, so it gets 16, while the middle of the top row has
                // 'g' on both sides and takes 17.
                getchar = mGameMap[x][y];
            	
                //Set blocks for the garden
                if (getchar == 'g' || getchar == 'p')
                {
                    //Choose top left and top right corner blocks
                    if(mGameMap[x - 1][y]!='g' && mGameMap[x][y - 1]!='g')
                    {
                        // Block numbering runs row by row over a 3x3 frame: 16 17 18 on top, 19 20
                        // 21 in the middle, 22 23 24 on the bottom.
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
                        // Left and right edges require the whole neighbouring column of three
                        // squares to be non-garden.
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
                        // An interior square with garden on all sides.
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
     * Rebuilds the level from its map string and resets every per-life value: head position,
     * speed, timers, bonuses, body and text. It is called from doStartLevel and, after a death
     * with lives left, from onDrawFrame. The garden bounds found here set where bonuses appear,
     * and doMakeTileMaps needs the finished map.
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

        // worldx and worldy track the pixel corner of square (x, y), which is each index times 64.
        worldy = 0;
        gardenstartx=-1;
        gardenstarty=-1;
        gardenendx=-1;
        gardenendy=-1;
        // square walks the string in the same row-major order, reaching y*25+x at square (x, y).
        for (y = 0; y < mGameMapHeight; y++)
        {
            worldx = 0;
            for (x = 0; x < mGameMapWidth; x++)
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

                // The start square becomes ordinary garden so that the tile and drawing code see
                // one garden character.
                if (mGameMap[x][y] == 'p')
                {
                    mXPacStartLevel = worldx;
                    mYPacStartLevel = worldy;
                    mGameMap[x][y] = 'g';
                }
                else if (mGameMap[x][y] == '.')
                {
                    mNoOfDots = mNoOfDots + 1;
                }
                
                //Find the bounds of the garden
                if(mGameMap[x][y]=='g')
                {
                	// The first 'g' met in this row-major scan is the top-left of a rectangular
                	// garden; the maxima give its far corner.
                	if(gardenstartx==-1)
                	{
                		gardenstartx=x;
                		gardenstarty=y;
                	}
                	if(x>gardenendx) gardenendx=x;
                	if(y>gardenendy) gardenendy=y;
                }

                worldx += mTileSize;
                square++;
            }

            worldy += mTileSize;
        }

        // Needs the whole map loaded first, since each block depends on the neighbouring squares.
        doMakeTileMaps();

        // Remembers the starting dot count; mNoOfDots then counts down as dots are eaten.
        dots_on_level=mNoOfDots;

        // Drops any D-pad direction latched in the previous life.
        mLastDownKey=false;
        mLastUpKey=false;
        mLastRightKey=false;
        mLastLeftKey=false;
        
        //Hide all text on map
        for(counter=0;counter<10;counter++)
        {
        	// Stops any text sequence left over from the previous life.
        	mTextOn[counter]=false;
        }

        //Set up extra life scores
        if(mGameDifficulty==0)
        {
            // Extra lives come at 5000/15000 on easy, 7500/22500 on medium and 10000/30000 on
            // hard.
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
        // Bonus type follows the level and stays at the last type from level 8 on.
        if(mBonusType>7) mBonusType=7;

        //Get starting speed according to level
        mLevelPacSpeed=225;
        // E.g. level 3 gives 225 + 2 * 18 = 261 pixels per second.
        mLevelPacSpeed=mLevelPacSpeed+((mLevel-1)*18);
        if(mLevelPacSpeed>375) mLevelPacSpeed=375;  //so it doesn't keep getting faster

        //Set Pacman to starting position
        mXPac = mXPacStartLevel;
        // Both head and body move at this one speed.
        mYPac = mYPacStartLevel;

        //Set game speed according to level
        mGameSpeed = mLevelPacSpeed;
        
        // Undoes the fades left by a death or a level ending.
        mWorldAlpha=255; //fully visible
        mPacAlpha=255;

        mPacRotation = 0;
        // 1.2 is the resting head scale; dots and bonuses raise the wanted scale for 2 s.
        mPacScale = 1.2f;
        mPacWantedScale=1.2f;
        PacGrowTimer=0;
        mPacFrame = 0;
        mPacIconFrame = 0;
        // Every life starts moving right, with the reverse direction ruled out.
        mGoDirection = RIGHT;
        mLastGoDirection = RIGHT;
        mPacDying = false;
        mPacDyingTimer = 0;
        // 5000 starts the intro spin in updateAnimation; the exact value is checked there on the
        // first frame.
        mIntroTimer = 5000;
        mIntroFade1 = false;
        mEndOfLevelTimer = 0;

        // The dot pulse starts at mid-size and shrinking.
        mPillScale=0.5f;
        mPillScaleDirection=1;

        mDotSound = 0;

        //Set number of dots to grow snake
        if (mGameDifficulty == 0) mDotsToGrowSnake = 2.25f;
        else if (mGameDifficulty == 1) mDotsToGrowSnake = 2.00f;
        else mDotsToGrowSnake = 1.75f;

        // E.g. medium at level 3 gives 2.0 - 0.2 = 1.8 dots per segment.
        mDotsToGrowSnake=mDotsToGrowSnake-(mLevel-1)*0.1f;
        
        mEndOfLevelSaturation=1;
        mEndOfLevelDirection=1;

        // Places the view on the start square before the first frame is drawn.
        setScrollingPosition();
        
        mNowEngineAnimationTime=System.currentTimeMillis();
        mLastEngineAnimationTime=System.currentTimeMillis();

        // Green flash at full strength, fading over about a second.
        setScreenFadeFrom(127,255,127,255);
        
        mTextTimer=0;
        mTextTimer2=0;
        mTextTimer3=0;
        mTextTimer4=0;
        mTextFrame=0;
        
    	// Discards any touch or swipe left from the previous life, so the head does not turn at
    	// once.
    	mTouchScreenX=-9999;
    	mTouchScreenY=-9999;
    	mSwipeDirection=STOP; 
    	
    	mDeathRotation=0;
    	mPacDeathRotation=0;

        // Switches onDrawFrame from the title screen to the game.
        mGameStarted=true;
        
        int f;
        // Stops score bursts still running when the head died.
        for(f=0;f<3;f++) mFruitScoreTimer[f]=0;
        
        mNoOfDotsEaten = 0;
        // The body starts empty, with 3 segments owed, so makeSnakeBigger lays them out behind the
        // head on the first unfrozen frames.
        mSnakeSize = 0;
        mAddToSnake=true;
        mSegmentsToAdd=3;
        mFlashFrame=0;
        // Truncated counts, so the thresholds are whole numbers of remaining dots.
        mFruitDotsLeft1=(int)(mNoOfDots*0.6f);
        mFruitDotsLeft2=(int)(mNoOfDots*0.35f);
        mFruitDotsLeft3=(int)(mNoOfDots*0.1f);
        
    	float ran1x,ran2x,ran3x,ran1y,ran2y,ran3y;
    	// Math.random() lies in [0, 1), so scaling by the garden width or height and truncating
    	// gives an offset that stays inside the garden.
    	ran1x=(float)Math.random();
    	ran2x=(float)Math.random();
    	ran3x=(float)Math.random();
    	ran1y=(float)Math.random();
    	ran2y=(float)Math.random();
    	ran3y=(float)Math.random();
    	
    	// E.g. a garden spanning columns 9 to 15 multiplies by 7, so the offset is 0..6 and the x
    	// position is (9 + offset) * 64. The three positions may coincide.
    	ran1x=ran1x*(float)(gardenendx-gardenstartx+1);
    	ran2x=ran2x*(float)(gardenendx-gardenstartx+1);
    	ran3x=ran3x*(float)(gardenendx-gardenstartx+1);
    	ran1y=ran1y*(float)(gardenendy-gardenstarty+1);
    	ran2y=ran2y*(float)(gardenendy-gardenstarty+1);
    	ran3y=ran3y*(float)(gardenendy-gardenstarty+1);
    	
    	//Place the three bonuses at random squares within the garden bounds
    	mBonusX1=(gardenstartx+((int)ran1x))*mTileSize;
    	mBonusY1=(gardenstarty+((int)ran1y))*mTileSize;

    	mBonusX2=(gardenstartx+((int)ran2x))*mTileSize;
    	mBonusY2=(gardenstarty+((int)ran2y))*mTileSize;
    	
    	mBonusX3=(gardenstartx+((int)ran3x))*mTileSize;
    	mBonusY3=(gardenstarty+((int)ran3y))*mTileSize;
    	
        mExtraTime=0;

    	// No bonus is on screen at the start of a life.
    	for(atx=0;atx<3;atx++)
        {
            mBonusOn[atx] = 0;
            
        }

        mFruitRotation=0;
        mFruitRotationDirection=0;
        
    	// Freezes input and movement for 7675 ms, covering the 5000 ms intro and most of the 3000
    	// ms countdown that follows it.
    	mPauseGhostsAndPac=7675;
    	
    	// Spreads the eight pulse phases over one up-and-down cycle of the triangle wave, so
    	// neighbouring segments differ by about 0.05.
    	mScaleSnakeBody[0]=0.9f;
    	mScaleSnakeBody[1]=0.95f;
    	mScaleSnakeBody[2]=1.0f;
    	mScaleSnakeBody[3]=1.05f;
    	mScaleSnakeBody[4]=1.1f;
    	mScaleSnakeBody[5]=1.05f;
    	mScaleSnakeBody[6]=1.0f;
    	mScaleSnakeBody[7]=0.95f;
    	
    	// The first four phases are growing and the last four shrinking, matching the values
    	// above.
    	mScaleSnakeBodyDirection[0]=true;
    	mScaleSnakeBodyDirection[1]=true;
    	mScaleSnakeBodyDirection[2]=true;
    	mScaleSnakeBodyDirection[3]=true;
    	mScaleSnakeBodyDirection[4]=false;
    	mScaleSnakeBodyDirection[5]=false;
    	mScaleSnakeBodyDirection[6]=false;
    	mScaleSnakeBodyDirection[7]=false;
    	
    	// Resets the pulse ring and the zoom for the new life.
    	start_segment=0;
    	mZoomOutTimer=0;
    	mZoomScale=1;
    	mZoomDirection=0;
	}

    /**
     * Chooses three different garden squares for the preset bonus positions by drawing again until
     * each new square differs from those already taken. The loops end only if the garden holds at
     * least three squares.
     */
    private void addApple() {
    	// Pick first bonus apple position.
		float bonusX, bonusY;

		// Same truncated scaling as in doStartLife: a square inside the garden bounds.
		bonusX = (float) Math.random();
		bonusY = (float) Math.random();

		bonusX = bonusX * (gardenendx - gardenstartx + 1);
		bonusY = bonusY * (gardenendy - gardenstarty + 1);

		mBonusX1 = (gardenstartx + (int) bonusX) * mTileSize;
		mBonusY1 = (gardenstarty + (int) bonusY) * mTileSize;

		// Pick second bonus apple position.
		do {
			// Redrawn until it differs from the first position in x or in y.
			bonusX = (float) Math.random();
			bonusY = (float) Math.random();

			bonusX = bonusX * (gardenendx - gardenstartx + 1);
			bonusY = bonusY * (gardenendy - gardenstarty + 1);

			mBonusX2 = (gardenstartx + (int) bonusX) * mTileSize;
			mBonusY2 = (gardenstarty + (int) bonusY) * mTileSize;
		} while (mBonusX2 == mBonusX1 && mBonusY2 == mBonusY1);

		// Pick third bonus apple position.
		do {
			bonusX = (float) Math.random();
			bonusY = (float) Math.random();

			bonusX = bonusX * (gardenendx - gardenstartx + 1);
			bonusY = bonusY * (gardenendy - gardenstarty + 1);

			mBonusX3 = (gardenstartx + (int) bonusX) * mTileSize;
			mBonusY3 = (gardenstarty + (int) bonusY) * mTileSize;
		} while ((mBonusX3 == mBonusX1 && mBonusY3 == mBonusY1)
				|| (mBonusX3 == mBonusX2 && mBonusY3 == mBonusY2));
    }

    /**
     * Stops onDrawFrame; only regaining window focus clears mPause again.
     */
    public void pause() {
    	mPause = true;
    }

    /**
     * Works out this frame's step in ms from the wall clock, clamped to the range 0..125, then
     * advances the screen fade and the loading and advert timers. onDrawFrame calls it on every
     * unpaused frame, before any game logic.
     */
    private void updateEngineAnimation() {
    	mLastEngineAnimationTime = mNowEngineAnimationTime;
    	mNowEngineAnimationTime = System.currentTimeMillis();
    	
    	// If the clock moves backwards, the step becomes 0 instead of negative.
    	if (mNowEngineAnimationTime < mLastEngineAnimationTime) {
    		mLastEngineAnimationTime = mNowEngineAnimationTime;
    	}

    	mDiffTime = mNowEngineAnimationTime - mLastEngineAnimationTime;
    	// 125 milliseconds is equivalent to 8 frames per second.
    	if (mDiffTime > 125) {
    		// The clamp also bounds the head's move per frame to 375 px/s * 0.125 s, about 47 px,
    		// less than one 64 px tile, and the collision checks look only one tile ahead.
    		mDiffTime = 125;
    	}

    	// Runs on title, loading and game frames alike, so flashes fade on every screen.
    	updateFadeAnimation(mDiffTime);

		// Stops at exactly 0, since onDrawFrame tests for equality with zero.
		if (mGameLoadTimer > 0) {
			mGameLoadTimer -= mDiffTime;
			if (mGameLoadTimer < 0) {
				mGameLoadTimer = 0;
			}
		}

		// The request goes to GameActivity's handler, which handles it on the activity's side, off
		// this GL thread.
		mGameAdTimer -= mDiffTime;
		if (mGameAdTimer <= 0) {
			GameActivity.mDisplayAdHandler.sendEmptyMessage(0);

			// Request an advert again after 15 seconds.
			mGameAdTimer = ADTIME;
		}
    }

    /**
     * Drains the overlay alpha at 256 per second and stops at 0, so a full flash of 255 lasts
     * about one second and a dot flash of 31 about 120 ms.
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
     * Adds up to mSegmentsToAdd segments, each 56 px behind the current tail and opposite the
     * tail's direction, so segments overlap by 8 px. A candidate whose tile is a wall is skipped,
     * and the loop's later passes make the same check again, so a blocked tail leaves the
     * remainder owed for later frames.
     */
    private void makeSnakeBigger() {
		int counter;
		int testblockx, testblocky;
		float wantx, wanty;
		int added = 0;
		// Every pass retests the current tail, so one call can place several segments in a row.
		for (counter = 0; counter < mSegmentsToAdd; counter++) {
			// The first segment goes behind the head. E.g. a head at x 640 moving right puts it at
			// x 584. With mGoDirection STOP none of the four branches sets a position.
			if (mSnakeSize == 0) {
				if (mGoDirection == LEFT) {
					mXSnake[0] = mXPac + 56;
					mYSnake[0] = mYPac;
				} else if (mGoDirection == RIGHT) {
					mXSnake[0] = mXPac - 56;
					mYSnake[0] = mYPac;
				} else if (mGoDirection == UP) {
					mXSnake[0] = mXPac;
					mYSnake[0] = mYPac + 56;
				} else if (mGoDirection == DOWN) {
					mXSnake[0] = mXPac;
					mYSnake[0] = mYPac - 56;
				}

				// New segments copy the direction of what they follow and start small (0.1) and
				// opaque; updateAnimation grows them to full size.
				mSnakeGoDirection[0] = mGoDirection;
				mSnakeFrame[0] = 0;
				mAlphaSnake[0] = 255;
				mScaleSnake[0] = 0.1f;

				// Each addition advances the pulse ring so existing segments keep their phase.
				mSnakeSize++;
				added++;
				updateStartSegment();
			} else if (mSnakeGoDirection[mSnakeSize - 1] == LEFT) // the new segment goes east
			{
				// A segment moving left sits to the right of its parent, so the new tail goes 56
				// px further right.
				wantx = mXSnake[mSnakeSize - 1] + 56;
				wanty = mYSnake[mSnakeSize - 1];
				// The tile holding the candidate's top-left corner is the one tested against
				// walls.
				testblockx = (int) (wantx / mTileSize);
				testblocky = (int) (wanty / mTileSize);
				// Positions inside a wrap tunnel can leave the 0..24 range, and there is no map
				// square to test.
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
					// Only 'm' blocks here; dots, garden, body and tunnel squares all accept a
					// segment.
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
			} else if (mSnakeGoDirection[mSnakeSize - 1] == RIGHT) {
				// A right-moving tail gets its new segment 56 px to the left, e.g. a tail at x 584
				// gives 528, tested against tile 8.
				wantx = mXSnake[mSnakeSize - 1] - 56;
				wanty = mYSnake[mSnakeSize - 1];
				testblockx = (int) (wantx / mTileSize);
				testblocky = (int) (wanty / mTileSize);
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
			} else if (mSnakeGoDirection[mSnakeSize - 1] == UP) {
				// UP means decreasing y, so the new segment goes 56 px below a tail moving up.
				wantx = mXSnake[mSnakeSize - 1];
				wanty = mYSnake[mSnakeSize - 1] + 56;
				testblockx = (int) (wantx / mTileSize);
				testblocky = (int) (wanty / mTileSize);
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
			} else if (mSnakeGoDirection[mSnakeSize - 1] == DOWN) {
				// A tail moving down gets its new segment 56 px above it.
				wantx = mXSnake[mSnakeSize - 1];
				wanty = mYSnake[mSnakeSize - 1] - 56;
				testblockx = (int) (wantx / mTileSize);
				testblocky = (int) (wanty / mTileSize);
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
		// Only the segments actually placed are paid off; the rest stay owed.
		mSegmentsToAdd = mSegmentsToAdd - added;
    }

    /**
     * Advances the pulse ring index, wrapping 7 back to 0.
     */
    private void updateStartSegment() {
		start_segment = start_segment + 1;
		if (start_segment > 7) {
			start_segment = 0;
		}
    }

   	/**
   	 * Advances one frame of play: steering and collision, body following, growth, camera and zoom,
   	 * the text sequences, dot and bonus pickup, tunnels, death, intro and extra lives. onDrawFrame
   	 * calls it only when a game is running, unpaused and loaded, and mDiffTime from
   	 * updateEngineAnimation sets the amount of every change. Freezing through mPauseGhostsAndPac
   	 * skips steering, movement and pickups but lets animations and timers run.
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
   		
   		// Steering, movement and the stop test below run only while nothing is frozen.
   		if (mPauseGhostsAndPac == 0) {
   		
	   		// In swipe mode a swipe here only restarts a stopped head; turns while moving are
	   		// handled in the per-direction blocks further down. Restarting needs grace time left
	   		// and must not reverse the last direction.
	   		if (mGameControls == 0) {   			
	   			if (swipeDirection == LEFT) {
	            	// E.g. after a wall stop while moving right, a left swipe is refused, while an
	            	// up or down swipe restarts the head.
	            	if (mGoDirection == STOP && mLastGoDirection != RIGHT && mExtraTime > 0) {
	            		mGoDirection = LEFT;
	            		
	                    // updateSnakeAnimation set every segment to STOP, so their last directions
	                    // are restored for the body to resume along.
	                    for (int i=0;i<mSnakeSize;i++) { 
	                		mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
	                	}
	            		
	            	}         		
	           } else
	           if (swipeDirection == RIGHT) {
	            	if (mGoDirection == STOP && mLastGoDirection != LEFT && mExtraTime > 0) {
	            		
	                    for (int i=0;i<mSnakeSize;i++) { 
	                		mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
	                	}
	                    
	            		mGoDirection = RIGHT;	            		
	            	}            		            		            		
	           } else
		       if (swipeDirection == UP) {
		            if (mGoDirection == STOP && mLastGoDirection != DOWN && mExtraTime > 0) {
		            	
		                    for (int i=0;i<mSnakeSize;i++) { 
		                		mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
		                	}
		                    
		            		mGoDirection = UP;
		            }            		          
		        } else
		        if (swipeDirection == DOWN) {
		            if (mGoDirection == STOP && mLastGoDirection != UP && mExtraTime > 0) {
		            	
		                    for (int i=0;i<mSnakeSize;i++) { 
		                		mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
		                	}
		                    
		            		mGoDirection = DOWN;
		            }          		   			              		            
		        }
	   		} else {   					 
	   			// In key mode any stored swipe is dropped so that it cannot steer later.
	   			mSwipeDirection = STOP;	   		
	   		}
	   			
			// Key mode applies the same restart rule. A latched left or right key takes priority
			// over up or down.
			if ((mGameControls == 1 || mGameControls == 2)) {
				
				if (lastLeftKey || lastRightKey) {

					if (mGoDirection == STOP) {

						if (lastLeftKey) {

							if (mLastGoDirection != RIGHT && mExtraTime > 0) {
								mGoDirection = LEFT;

								for (int i = 0; i < mSnakeSize; i++) {
									mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
								}
							}

						} else if (lastRightKey) {

							if (mLastGoDirection != LEFT && mExtraTime > 0) {
								mGoDirection = RIGHT;

								for (int i = 0; i < mSnakeSize; i++) {
									mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
								}
							}

						}

					}

				} else {

					if (mGoDirection == STOP) {

						if (lastUpKey) {

							if (mLastGoDirection != DOWN && mExtraTime > 0) {
								mGoDirection = UP;

								for (int i = 0; i < mSnakeSize; i++) {
									mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
								}
							}

						} else if (lastDownKey) {

							if (mLastGoDirection != UP && mExtraTime > 0) {
								mGoDirection = DOWN;

								for (int i = 0; i < mSnakeSize; i++) {
									mSnakeGoDirection[i] = mLastSnakeGoDirection[i];
								}
							}

						}
					}

				}

			} else {
				// In swipe mode latched keys are cleared so they cannot steer through the turn
				// checks below.
				mLastRightKey = false;
				mLastLeftKey = false;
				mLastDownKey = false;
				mLastUpKey = false;
			}
			
	   		// The body map is rebuilt from scratch each frame, since the segments move.
	   		for(int y1 = 0; y1 < mGameMapHeight; y1++){
	              for(int x1 = 0; x1 < mGameMapWidth; x1++){
	            	  mSnakeMap[x1][y1] = 0;
	              }
	          }   		
	   		
	   		// Only segments from index 3 up to the one before the tail are marked. The three
	   		// nearest the head, within about 3 * 56 px of it, therefore never block the head.
	   		if (mSnakeSize > 3) {
		   		// Each segment marks the tiles under all four corners of its 64 px square (offsets
		   		// 0 and 63), so a segment straddling tiles blocks every tile it touches.
		   		for (int i=3;i<mSnakeSize - 1;i++) {
		   			float mTestPosX,mTestPosY;
		   			
		   			mTestPosX = mXSnake[i];
		   			mTestPosY = mYSnake[i];   			
		   			int testblockx = 	(int)(mTestPosX / mTileSize);
		   			int testblocky =    (int)(mTestPosY / mTileSize);   		   			 		   			   				   			
		        	// Clamping keeps positions inside a tunnel, which can lie outside 0..1599,
		        	// within the array.
		        	if (testblockx < 0) { testblockx = 0; }  
		        	if (testblockx > 24) { testblockx = 24; }
		        	if (testblocky < 0) { testblocky = 0; }    
		        	if (testblocky > 24) { testblocky = 24; }
		        	mSnakeMap[testblockx][testblocky] = 's';   		
		   			
		        	mTestPosX = mXSnake[i];
		   			mTestPosY = mYSnake[i];   	
		   			
		   			mTestPosX+=63;
		   			
		        	testblockx = 	(int)(mTestPosX / mTileSize);
		   			testblocky =    (int)(mTestPosY / mTileSize);   		   			 		   			   				   			
		        	if (testblockx < 0) { testblockx = 0; }  
		        	if (testblockx > 24) { testblockx = 24; }
		        	if (testblocky < 0) { testblocky = 0; }    
		        	if (testblocky > 24) { testblocky = 24; }
		        	mSnakeMap[testblockx][testblocky] = 's';  
		        	
		        	mTestPosX = mXSnake[i];
		   			mTestPosY = mYSnake[i];   
		   			
		   			mTestPosY+=63;
		   			
		        	testblockx = 	(int)(mTestPosX / mTileSize);
		   			testblocky =    (int)(mTestPosY / mTileSize);   		   			 		   			   				   			
		        	if (testblockx < 0) { testblockx = 0; }  
		        	if (testblockx > 24) { testblockx = 24; }
		        	if (testblocky < 0) { testblocky = 0; }    
		        	if (testblocky > 24) { testblocky = 24; }
		        	mSnakeMap[testblockx][testblocky] = 's';   		
		        	
		        	
		        	mTestPosX = mXSnake[i];
		   			mTestPosY = mYSnake[i];   
		   			
		   			mTestPosX+=63;
		   			mTestPosY+=63;
		   			
		        	testblockx = 	(int)(mTestPosX / mTileSize);
		   			testblocky =    (int)(mTestPosY / mTileSize);   		   			 		   			   				   			
		        	if (testblockx < 0) { testblockx = 0; }  
		        	if (testblockx > 24) { testblockx = 24; }
		        	if (testblocky < 0) { testblocky = 0; }    
		        	if (testblocky > 24) { testblocky = 24; }
		        	mSnakeMap[testblockx][testblocky] = 's';  
		   		}
	   		}
   		
   			// Scale change per ms: 0.125 per second, so growing from 1.2 to 1.4 takes 1.6 s.
   			float growpersecond = 0.125f;
   			growpersecond /= 1000;
   			   			
   		  	if (mPacWantedScale > mPacScale) { 
   				mPacScale+=((float)mDiffTime * growpersecond);
   				if (mPacScale > mPacWantedScale) {
   					mPacScale = mPacWantedScale;
   				}
   			} else
   			if (mPacWantedScale < mPacScale) {
   						// Shrinking stops at 1.2, the resting scale, even if the wanted scale is
   						// lower.
   						mPacScale-=((float)mDiffTime * growpersecond);
   						if (mPacScale < 1.2f) {
   							mPacScale = 1.2f;
   						}
   			}
   		  	
   		  	// When the grow timer runs out, the wanted scale returns to rest and the head then
   		  	// shrinks back.
   		  	if (PacGrowTimer >0) {
   		  		PacGrowTimer-=((float)mDiffTime);
   		  		if (PacGrowTimer <= 0) {
   		  			   mPacWantedScale = 1.2f;
   		   			   PacGrowTimer = 0;
   		  		}
   		  	}     		
   		                     		
   		    float movementpersecond = mGameSpeed;   		       		    	  
   		    movementpersecond /= 1000; // How many pixels per millisecond?   		    	  
   		    // Pixels to move this frame; e.g. 225 px/s over a 16 ms frame is 3.6 px.
   		    float move = (float)mDiffTime * movementpersecond;   		       		    	  
   		       		       		        		    	  
   		    // Moving left. A pending up or down input turns the head into the next open column,
   		    // and otherwise it keeps moving left until a wall or the body stops it.
   		    if (mGoDirection == LEFT) { 
		      	     boolean normal_left = true;	

		      	     // Up wins when both up and down are pending, because the down path is taken
		      	     // only when neither up source is active.
		      	     if (lastUpKey || lastDownKey || swipeDirection == UP || swipeDirection == DOWN) {
		      	       if ((!lastUpKey) && (swipeDirection != UP)) {		      
			      	     	if (lastDownKey || swipeDirection == DOWN) {		      	     		
			     	               // Check next square down is empty
			     	         	  			      	     		  		
			     	             int testblockx = 	(int)(mXPac / mTileSize);
			     	             // The square below the column the head's left edge is in; turning
			     	             // there needs it to be neither wall nor body.
			     	             int testblocky =    (int)(mYPac / mTileSize) + 1;  		 
			     	             		     	             		  
			     	             if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
		          				   if (mSnakeMap[testblockx][testblocky] != 's') {		          				   
					     	             // gapx is how far the head still is from that column's
					     	             // left edge.
					     	             float gapx = (mXPac - (float)testblockx * mTileSize);       				
					     	             
					     	             // The turn happens only on the frame the head reaches the
					     	             // column: it snaps onto it and spends the rest of the
					     	             // move going down. E.g. x 650 over column 10 (640) with a
					     	             // 12 px move gives x 640 and y + 2.
					     	             if (gapx <= move) {
							      	             mXPac-=gapx;
							      	             mYPac+=(move-gapx);  	
							      	             
							      	     	     mGoDirection = DOWN;								      	       	       
							      	             normal_left = false;						      	             
							      	             mExtraTime = 0;
					     	             }
		          				   }		      	
			     	             }
			      	     	}
		      	     } else {
		      	     	     // Check next square up is empty
		      	     		
		      	     		  int testblockx = 	(int)(mXPac / mTileSize);
		      	             // Same test for turning up, using the square above.
		      	             int testblocky =    (int)(mYPac / mTileSize) - 1; 
		      	    	   
		      	             if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {       		      	                 
		          				   if (mSnakeMap[testblockx][testblocky] != 's') {		      	    	    
				        	             float gapx = (mXPac - (float)testblockx * mTileSize);       				
				      
				        	             if (gapx <= move) {		             
						      	             mXPac-=gapx;
						      	             mYPac-=(move-gapx);  			      	  
						      	     	     mGoDirection = UP;
						      	             normal_left = false;	
						      	             mExtraTime = 0;
				        	             }                 
		          				   }
		      	             }
		      	    	 }
		      	       }
		      	     
		      	     // No turn this frame, so it tries to move straight on.
		      	     if (normal_left) {		      	     		      
			  		         
		                  // Check next square left is empty
			  		  
			  		 	  int testblockx = 	(int)((mXPac - move) / mTileSize);
			  		     // The tile the left edge would enter after this move.
			  		     int testblocky =    (int)(mYPac / mTileSize);  	
			  		           
			  		     // Squares holding 'm' or 'd' block, and 's' marks body tiles from this
			  		     // frame's body map.
			  		     if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
			  		    	 if (mSnakeMap[testblockx][testblocky] != 's') {
			  		    		 mXPac-=move;
			  		    		 mExtraTime = 0;
			  		    	 } else {
			  		    		 // Stopped by the body. The head snaps to the right edge of the
			  		    		 // blocked tile and gets 125 ms of grace.
			  		    		 float oldpos = mXPac;
			  		    		 // Stopped by the snake, snap to the edge of the blocked square
			  		    		 mXPac = (float)testblockx * mTileSize + mTileSize;
			  		    		 // mMovedBeforeStop is the real distance travelled, which the body
			  		    		 // copies this frame. E.g. x 644 moving 6 would enter tile 9, so x
			  		    		 // becomes 640 and it moved 4.
			  		    		 mMovedBeforeStop = oldpos - mXPac;
			  		    		 mGoDirection = STOP;
			  		    		 // Grace is set only if none is already counting.
			  		    		 if (mExtraTime == 0) {
			  		    			 mExtraTime = 125;
			  		    		 }
			  		    	 }
			  		     } else {
				             // Stopped by a wall, with the same snap as above.
				             float oldpos = mXPac;
				             // Stopped by the wall, snap to the edge of the blocked square
				             mXPac = (float)testblockx * mTileSize + mTileSize;
			                 mMovedBeforeStop = oldpos - mXPac;
				             mGoDirection = STOP;
				             // Looks for an open square directly above or below the head's new
				             // tile; with one, the player has 99999 ms to steer out, otherwise
				             // only 250 ms.
				             boolean can_escape = false;
				             
				             testblockx = 	(int)(mXPac / mTileSize);
				  		     testblocky =    (int)(mYPac / mTileSize) - 1;  	
				  		           
				  		     if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
				  		    	if (mSnakeMap[testblockx][testblocky] != 's') {
				  		    		can_escape = true;
				  		    	}
				  		     }	
				             
				             testblockx = 	(int)(mXPac / mTileSize);
				  		     testblocky =    (int)(mYPac / mTileSize) + 1;  	
				  		           
				  		     if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
				  		    	if (mSnakeMap[testblockx][testblocky] != 's') {
				  		    		can_escape = true;
				  		    	}				  		    	
				  		     }	
				             
		          			 // The long grace also makes the zoom button appear: doDraw shows it
		          			 // while grace lies between 250 and 99499, which is from 500 ms after
		          			 // the stop.
		          			 if (mExtraTime == 0) {
		          				 if (can_escape) {
		          					 mExtraTime = 99999;
		          				 } else {
		          					 mExtraTime = 250;	  
		          				 }
		          			 }
		                  }
		      	     }	     

		      } else if (mGoDirection == RIGHT) { 
		      	     
		      	 // Moving right mirrors the left case. Tests use the column to the right, (int)(x
		      	 // / 64) + 1, and the head snaps to its left edge when turning.
		      	 boolean normal_right = true;

	      		 if (lastUpKey || lastDownKey || swipeDirection == UP || swipeDirection == DOWN) {
	      			if ((!lastUpKey) && (swipeDirection != UP)) {	      	
		      	     	if (lastDownKey || swipeDirection == DOWN) {
		      	    		  // Check next square down is empty
		     	    	
		      	    		  int testblockx = 	(int)(mXPac / mTileSize) + 1;
		      	              // E.g. x 630 gives column 10; gapx = 640 - 630 = 10, so a move of 10
		      	              // or more turns down at x 640.
		      	              int testblocky =    (int)(mYPac / mTileSize) + 1;      	             		      	              
		      	              
		      	              if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {		      	            	  
		          				   if (mSnakeMap[testblockx][testblocky] != 's') {		      	            	  
				      	              float gapx = ((float)testblockx * mTileSize) - mXPac;
				
				      	              if (gapx <= move) {									      	                	 				      	              
				      	             	  mXPac+=gapx;
					      	      	      mYPac+=(move-gapx);		   					      	    
						      	          mGoDirection = DOWN;
					      	              normal_right = false;				      	                	
					      	              mExtraTime = 0;
					      	     	  }
		          				   }
		      	              }
		      	     	}
	      		 } else {
	      			  // Check next square up is empty
	      			
	      			  int testblockx = 	(int)(mXPac / mTileSize) + 1;
	      			  // Same test for turning up into the next column.
	      			  int testblocky =    (int)(mYPac / mTileSize) - 1;      	  
	      	    	   
	      			  if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
		          		   if (mSnakeMap[testblockx][testblocky] != 's') {   	    	               
						       float gapx = ((float)testblockx * mTileSize) - mXPac;       				           
						      
						       if (gapx <= move) {           	             
							      	             mXPac+=gapx;
							      	             mYPac-=(move-gapx);  	
							      	             
							      	     	     mGoDirection = UP;	    
							      	             normal_right = false;	
							      	             mExtraTime = 0;	
						    			       }
		          		   }
	      			  }      	    	 
	      		 }
	      	   }
	
	      	   if (normal_right) {	   
		  		         
	                  // Check next square right is empty
		  		  
		  		 	  	int testblockx = 	(int)((mXPac + move) / mTileSize) + 1;
		  		     	// The tile ahead is the one after the tile the moved left edge lands in;
		  		     	// e.g. x 510 moving 4 lands in tile 8 and tests tile 9.
		  		     	int testblocky =    (int)(mYPac / mTileSize);  	
		  		           
		  		     	if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
		  		     		if (mSnakeMap[testblockx][testblocky] != 's') {
		  		     			mXPac+=move;
		  		     			mExtraTime = 0;
		  		     		} else {
		  		     			// Stopped by the body: the head snaps to one tile before the
		  		     			// blocked one, e.g. 9 gives x 512.
		  		     			float oldpos = mXPac;
		  		     			// Stopped by the snake, snap to the edge of the blocked square
		  		     			mXPac = (float)testblockx * mTileSize - mTileSize;
		  		     			mMovedBeforeStop = mXPac - oldpos;
		  		     			mGoDirection = STOP;
		  		     			if (mExtraTime == 0) {
		  		     				mExtraTime = 125;
		  		     			}
		  		     		}
		  		     	} else {
				             float oldpos = mXPac;
				             // Stopped by the wall, snap to the edge of the blocked square
				             mXPac = (float)testblockx * mTileSize - mTileSize;
				             // Stopped by a wall; the distance travelled (2 px in the example
				             // above) feeds the body, and the side exits checked below are up and
				             // down.
				             mMovedBeforeStop = mXPac - oldpos; 
				             mGoDirection = STOP;	
				             boolean can_escape = false;
				             
				             testblockx = 	(int)(mXPac / mTileSize);
				  		     testblocky =    (int)(mYPac / mTileSize) - 1;  	
				  		           
				  		     if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
				  		    	 if (mSnakeMap[testblockx][testblocky] != 's') {
				  		    		can_escape = true;
				  		    	 }
				  		     }	
				             
				             testblockx = 	(int)(mXPac / mTileSize);
				  		     testblocky =    (int)(mYPac / mTileSize) + 1;  	
				  		           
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
		      	     
		     } else if (mGoDirection == UP) {	

		      	     // Moving up. Pending left or right turns into the next open row, and the
		      	     // checks here test only 'm', with no 'd'.
		      	     boolean normal_up = true;	 		   		      	         		               
		      	     
		      	   	// Left wins over right when both are pending, the same rule as up over down.
		      	   	if (lastLeftKey || lastRightKey || swipeDirection == LEFT || swipeDirection == RIGHT) {
		      	   		if ((!lastLeftKey) && (swipeDirection != LEFT)) {	 		      	    	
			      			if (lastRightKey || swipeDirection == RIGHT) {	  			
			      	    		// Check next square right is empty
			      	     	
					      	    int testblockx = 	(int)(mXPac / mTileSize) + 1;
					      	    // Row test for turning right: the square to the right in the row
					      	    // the head's top edge is in.
					      	    int testblocky =    (int)(mYPac / mTileSize);      	             		      	              
					      	              
					      	    if (mGameMap[testblockx][testblocky] != 'm') {			      	    	
		          				    if (mSnakeMap[testblockx][testblocky] != 's') {					      	              
							      	    // gapy is how far the head is below that row's top. E.g. y
							      	    // 650 in row 10 gives 10, so a move of 10 or more turns
							      	    // right at y 640.
							      	    float gapy = mYPac - ((float)testblocky * mTileSize);
							      	    	
							      	    if (gapy <= move) {									      	                	 				      	              
							      	    	mXPac+=(move-gapy);
							      	      	mYPac-=gapy;			      	      	
							      	      	
									      	mGoDirection = RIGHT;
									      	normal_up = false;					      	      
									      	mExtraTime = 0;
							      		}
		          				    }
			      	     	    }
			      	     }
			      	} else {			      			
				    	 // Check next square left is empty
				    	  	    	  	      	    
				    	int testblockx = 	(int)(mXPac / mTileSize) - 1;
				        // Same for turning left, using the square to the left.
				        int testblocky =    (int)(mYPac / mTileSize);  
				    	    	   	 
				    	if (mGameMap[testblockx][testblocky] != 'm') {				    	
		          				  if (mSnakeMap[testblockx][testblocky] != 's') {				    		  
	    					        float gapy = (mYPac - ((float)testblocky * mTileSize));       				
	
								    if (gapy <= move) {
									      	 mYPac-=gapy;
									      	 mXPac-=(move-gapy);  				      	 
									      	 
									      	 mGoDirection = LEFT;
									         normal_up = false;	
									         mExtraTime = 0;
								    }	
		          				  }
				    	}				    		
			      	
			    	}
		      	 }
		      	     
		       	 // No turn, so it moves straight up.
		       	 if (normal_up) {		      	     		      	
			  	         
		                  // Check next square up is empty
			  		  
			  		 	int testblockx = 	(int)(mXPac / mTileSize);
			  		     // The tile the top edge would enter.
			  		     int testblocky =    (int)((mYPac - move) / mTileSize);  	
			  		           
			  		    if (mGameMap[testblockx][testblocky] != 'm') {			  		    	
		          				  if (mSnakeMap[testblockx][testblocky] != 's') {
		                              mYPac-=move; 	
						              mExtraTime = 0;
		          				  } else {
				                      // Stopped by the body: snaps to the bottom edge of the
				                      // blocked tile with 125 ms of grace.
				                      float gapy = mYPac;
				                      
				                      // Stopped by the snake, snap to the edge of the blocked square
				                      
				                      mYPac = (float)testblocky * mTileSize + mTileSize;	                      
				                      // E.g. y 644 moving 6 enters tile 9, so y becomes 640 and
				                      // the body moves 4.
				                      mMovedBeforeStop = gapy - mYPac; 	                      
				                      
				                      mGoDirection = STOP;		
					          		  if (mExtraTime == 0) {
					          			mExtraTime = 125;
					          		  }
		          				  }
			  		    } else {
				                   // Stopped by a wall: same snap, with the side exits checked to
				                   // the left and right.
				                   float gapy = mYPac;
				                          
				                   // Stopped by the wall, snap to the edge of the blocked square
				                          
				                   mYPac = (float)testblocky * mTileSize + mTileSize;	                      
				                   mMovedBeforeStop = gapy - mYPac; 	                      
				                          
				                   mGoDirection = STOP;
				          		   
				          		   // As in the horizontal cases: 99999 ms with a free side square,
				          		   // otherwise 250 ms.
				          		   boolean can_escape = false;
				          		   
				          		   testblockx = 	(int)(mXPac / mTileSize) - 1;
				          		   testblocky = (int)(mYPac / mTileSize);  	
				        		   
				        		   if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {
				        			   if (mSnakeMap[testblockx][testblocky] != 's') {
				        		         can_escape = true;
				        			   }
				        		   }
				        		   
				        		   testblockx = (int)(mXPac / mTileSize) + 1;
				          		   testblocky = (int)(mYPac / mTileSize);  	
				        		   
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
			     
		     } else if (mGoDirection == DOWN) {	

		      	     // Moving down mirrors moving up; tests use the row below, (int)(y / 64) + 1.
		      	     boolean normal_down = true;	
		      	     
		      	    if (lastLeftKey || lastRightKey || swipeDirection == LEFT || swipeDirection == RIGHT) {		      	    	
		      	    	if ((!lastLeftKey) && (swipeDirection != LEFT)) {
			      	     	if (lastRightKey || swipeDirection == RIGHT) {		      	    	
			      	    		// Check next square right is empty
			      	    		  
			      	    		int testblockx = 	(int)(mXPac / mTileSize) + 1;
			      	            // E.g. y 630 gives row 10, and gapy = 640 - 630.
			      	            int testblocky =    (int)(mYPac / mTileSize) + 1;      	          
			      	    	   
			      	            if (mGameMap[testblockx][testblocky] != 'm') {			      	        
		          				    if (mSnakeMap[testblockx][testblocky] != 's') {					      	            	            	  				      		     
					      	            float gapy = ((float)testblocky * mTileSize) - (mYPac);       
					      	            
					      	            if (gapy <= move) {									      	                	 			      	            	 
								      	     mYPac+=gapy;
								      	     mXPac+=(move-gapy);	
								      	     
								      	     mGoDirection = RIGHT;						      	    
								      	     normal_down = false;	
								      	     mExtraTime = 0;
								    	 }
		          				    }
					      	      }
			      	     	}
		      	     	} else {
				  			  // Check next square left is empty
				  	    	  
				  	    	  int testblockx = 	(int)(mXPac / mTileSize) - 1;
				  	    	  // Turning left from downward motion, using the square to the left of
				  	    	  // the next row.
				  	    	  int testblocky =    (int)(mYPac / mTileSize) + 1;      	  
				  	    	   
				  	    	  if (mGameMap[testblockx][testblocky] != 'm') {				  	    		  
		          				   if (mSnakeMap[testblockx][testblocky] != 's') {					  	    		  
				  	                  float gapy = ((float)testblocky * mTileSize) - mYPac;       				
						       
				  	                  if (gapy <= move) {
							      	        mYPac+=gapy;
							      	        mXPac-=(move-gapy);  				      	 
							      	  	
							      	        mGoDirection = LEFT;
							      	      	normal_down = false;		
							      	      	mExtraTime = 0;
						    	          }
		          				   }
				  	    	  }				  	    		
			      	    }
	      	        }
	      	     
	      	        // No turn, so it moves straight down.
	      	        if (normal_down) {		      	     		      	
	  		         
	                  // Check next square down is empty
		  		  
		  		 	int testblockx = 	(int)(mXPac / mTileSize);
		  		    // The row after the one the moved top edge lands in; e.g. y 510 moving 4 tests
		  		    // row 9.
		  		    int testblocky =    (int)((mYPac + move) / mTileSize) + 1;  	
		  		           
		  		    if (mGameMap[testblockx][testblocky] != 'm') {		  		    	
		          				if (mSnakeMap[testblockx][testblocky] != 's') {		  		    		
		          				  mYPac+=move;	  
						          mExtraTime = 0;
		          				} else {
				                  // Stopped by the body: snaps one tile short of the blocked one,
				                  // e.g. y 512.
				                  float gapy = mYPac;
					                      
				                  // Stopped by the snake, snap to the edge of the blocked square
					                      
				                  mYPac = (float)testblocky * mTileSize - mTileSize;
				                                          
				                  mMovedBeforeStop = mYPac - gapy; 	                      
				                  mGoDirection = STOP;		
					          	  if (mExtraTime == 0) {
					          		  mExtraTime = 125;
					          	  }
		          			    }
		  		    } else {				    	
				                  float gapy = mYPac;
					                      
				                  // Stopped by the wall, snap to the edge of the blocked square
					                                             
				                  mYPac = (float)testblocky * mTileSize - mTileSize;	                  
				                                          
				                  // Stopped by a wall; the distance travelled (2 px in the
				                  // example) feeds the body.
				                  mMovedBeforeStop = mYPac - gapy; 	                      
				                  mGoDirection = STOP;
			          		  
				          		  boolean can_escape = false;
				          		   
				          		  testblockx = 	(int)(mXPac / mTileSize) - 1;
				          		  testblocky = (int)(mYPac / mTileSize);	 
				          		      	          		   
				        		  if (mGameMap[testblockx][testblocky] != 'm' && mGameMap[testblockx][testblocky] != 'd') {				        			  
				        		      if (mSnakeMap[testblockx][testblocky] != 's') {
				        		         can_escape = true;
				        		      }
				        		  }
				        		  
				        		  testblockx = (int)(mXPac / mTileSize) + 1;
				        		  testblocky = (int)(mYPac / mTileSize);  	
				          		           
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
       	     
   		     // The grace counter is decremented further down, so the first blocked frame never
   		     // kills. Death comes on the frame after grace reaches 0, e.g. about 125 ms after the
   		     // body blocks.
   		     if (mGoDirection == STOP) {  			     
   		    	 if (mExtraTime == 0) {
  		    		// Starting the death: one life is spent, the 5000 ms death animation begins
  		    		// and movement is frozen until doStartLife resets the freeze.
  		    		mLives--;
  		    	    mPacDying = true;
  		    	    mPacDyingTimer = 5000;
  		    	    mPauseGhostsAndPac = 100000;
  		    	    
  		    	    mPacDeathFade1 = false;
  		    	    mPacDeathFade2 = false;
  		    	    mPacDeathFade3 = false;
  		    	    mPacDeathFade4 = false;
  		    	    // Red flash; the death block further down repeats it on its first frame.
  		    	    setScreenFadeFrom(255, 63, 63, 255);
   		    	 }
   		     } else {
   		    	 // Only moving directions are recorded, so the restart rule can refuse a reversal.
   		    	 mLastGoDirection = mGoDirection;
   		     }
   		     
   		  
   		  }
   		  
   		// Follows the head for this frame; the body then moves toward the head's new position.
   		if (mGoDirection != STOP) {
   			mGoDirection2 = mGoDirection;
   		}
   		
        // Update the animation of each snake segment.
   		updateSnakeAnimation(mDiffTime);
		
   		mGoDirection2 = mGoDirection;
		
		// Called every frame, so owed segments keep being placed whenever the tail has room.
		makeSnakeBigger();    
   		
		// Recomputes the camera from the head; the zoom below then adds its offsets on top.
		setScrollingPosition();
		
		// ZOOM MODE STARTS HERE
		if (mGoDirection == STOP) {
			
			// A released zoom button starts a zoom out that targets the world centre, but only
			// while the head is stopped and not already zoomed.
			if (mZoomActivate && mZoomDirection != 2) {
			 	mZoomActivate = false;
			 	mZoomDirection = 2;
			 		
			 	desiredX = mGameWorldWidth/2f;
			 	desiredY = mGameWorldHeight/2f;
				
				// Converts the world centre into the top-left view position that centres it on
				// screen.
				desiredX-=(float)(mCanvasWidth/2);
				desiredY-=(float)(mCanvasHeight/2);
				
				float gapX = desiredX - mViewX;
				float gapY = desiredY - mViewY;
				  
				// Pixels per ms that cover the gap in 1.6 s.
				mScrollXPerSecond = gapX / 1.6f;   		    	  
				mScrollXPerSecond /= 1000; // How many pixels per millisecond?   			
				
				mScrollYPerSecond = gapY / 1.6f;   		    	  
				mScrollYPerSecond /= 1000; // How many pixels per millisecond?  				
				
				mViewXOffset = 0;
				mViewYOffset = 0;
				// The zoom out starts at 0.58 per second and slows by 0.2 per second squared.
				zoompersecond = 0.58f;
				zoomslowdownpersecond = 0.2f;
			}
			
		} else {
			// Moving again switches to zooming back in.
			if (mZoomDirection == 2) {
				mZoomDirection = 1;
			}
			mZoomOutTimer = 0;
		}		

		if (mZoomDirection == 2) { // ZOOM MODE
	        	
			// 0.3 is the furthest zoom; after that the scale and the speed stop changing.
			if (mZoomScale <= 0.3f) {
				mZoomScale = 0.3f;
			} else {				
				mZoomScale -= (zoompersecond / 1000) * mDiffTime;
	
				zoompersecond-= (zoomslowdownpersecond / 1000) * mDiffTime;
			}
			
			// The offset moves toward the target on each axis and stops exactly on it.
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
			
			// Maps zoom 0.3..1.0 onto 0..1 (1/0.7 = 1.4285713), so the tilt fades out and the
			// scale moves toward 1 as the zoom deepens.
			float zerotoone = (mZoomScale - 0.3f) * 1.4285713f;
			
			mViewRotation = mViewRotation * zerotoone;
			// setScrollingPosition set a fresh mViewScale this frame, so this adds once: nothing
			// at zoom 1 and 0.225 at zoom 0.3, capped at 1.
			mViewScale+= (1.0f - (0.225f * zerotoone + 0.775f));
			if (mViewScale > 1.0f) {
				mViewScale = 1.0f;
			}
		    // The offset is reapplied each frame because mViewX/Y are recomputed from the head
		    // before this point.
		    mViewX+=mViewXOffset;
		    mViewY+=mViewYOffset;
		} else if (mZoomDirection == 1) { // UNZOOM MODE
	        	
			// Zooming back in ends at 1, which returns the mode to normal.
			if (mZoomScale >= 1.0f) {
				mZoomScale = 1.0f;	
				mZoomDirection = 0;
			} else {				
				mZoomScale += (zoompersecond / 1000) * mDiffTime;
				zoompersecond+= (zoomslowdownpersecond / 1000) * mDiffTime;
			}
			
			// The offset shrinks toward 0 at the same per-ms rate it grew.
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

			// Maps zoom 0.4..1.0 onto 0..1 for the same tilt and scale blend while zooming back
			// in.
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
	   		// Grace runs down only while unfrozen, so pauses and text sequences do not use it up.
	   		if (mExtraTime > 0) {
	   			mExtraTime-=mDiffTime;
		   		if (mExtraTime < 0) {
		   			mExtraTime = 0;
		   		}
	   		}   		
   		}
   		
     	// Level-end sequence of 6000 ms, started when the last dot is eaten: the music fades at
     	// 0.25 per second, over 4 s from full.
     	if (mEndOfLevelTimer > 0) {
   			mEndOfLevelTimer-=mDiffTime;
   			
   			float volumepersecond = 0.25f;
   			volumepersecond /= 1000;
   			
   			float change = ((float)mDiffTime * volumepersecond);
   			mMusicVolume-=change;
   			if (mMusicVolume < 0) { mMusicVolume = 0; }
   			
   			// In the final 2000 ms the world and head fade at 128 alpha per second, about 2 s from
   			// 255 to 0.
   			if (mEndOfLevelTimer < 2000) {
   				float fadepersecond = 128f;
				fadepersecond /= 1000;
				float movement = (float)mDiffTime * fadepersecond;
				mWorldAlpha-=movement;	
				if (mWorldAlpha < 0) { mWorldAlpha = 0; }
				mPacAlpha-=movement;
				if (mPacAlpha < 0) { mPacAlpha = 0; }
   			}
   			
   			// onDrawFrame sees this flag after drawing, raises mLevel and starts the next level.
   			if (mEndOfLevelTimer <= 0) {  
   				mStartLevelSwitch = true;
			    mEndOfLevelTimer = 0; 
			} 
		  }    
     	
     	// Start-of-life count, begun when the intro ends: text slots appear every 500 ms at 3000,
     	// 2500, 2000 and 1500 ms left.
     	if (mTextTimer > 0) {   				 	 
				 	 
     		// Each slot starts centred at 3.5 scale and full opacity; the -32 offsets are undone
     		// by the +32 in doDraw.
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
					
				// The intro sound plays once, when the fourth slot appears.
				if (mGameSound != 2) {
					mMusicSoundPool.play(soundidnumber[0], 1.0f, 1.0f, 1, 0, 1.0f);        	  					
      	  		}
				
      	  	}
      	  	
    		// Active slots spin slowly (11.25 degrees per second), fade at 160 per second and grow
    		// by 6 scale units per second.
    		for (int t=0;t<10;t++) {   				 
    			if (mTextOn[t]) {	 
    			   	   	 
    	   			  float rotationspersecond = 11.25f;
    	   		      rotationspersecond /= 1000;
    	   			  float r = (float)mDiffTime * rotationspersecond;
    	   		
    	   			  mTextRotation[t]+=r;

    	   	          while (mTextRotation[t] > 360) {  			 
    	   			 	mTextRotation[t]-= 360;
    	   			  }
    	   		      
  	          			float alphapersecond = 160f;
  	          			alphapersecond /= 1000;
  	          			float movement = (float)mDiffTime * alphapersecond;
  	          			
  	          			mTextAlpha[t]-=movement;
  	          			if (mTextAlpha[t] < 0) { mTextAlpha[t] = 0; }
    	   		  
    	   		      float scalepercentpersecond = 6f;
    	   			  scalepercentpersecond /= 1000;
    	   			  movement = (float)mDiffTime * scalepercentpersecond;	
    	   			  
    	   			  mTextScale[t]+=movement;
    	   		   	 
    			}
    		}	      	  	
     	
	      	  	// When the count ends, every slot is hidden.
	      	  	mTextTimer-=mDiffTime;
	      	  	
		   		if (mTextTimer <= 0) {   
		   			mTextTimer = 0;
		   			
		   			for (int t=0;t<10;t++) {
		   				mTextOn[t] = false;
		   			}
				}
		  } 
    	
     	// Extra-life sequence of 2200 ms: three slots appear at 2200, 1700 and 1200 ms left,
     	// spinning faster (22.5 degrees per second) and fading at 192 per second.
     	if (mTextTimer3 > 0) {   				 	 
				 	 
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
	    			   	 float rotationspersecond = 22.5f;
	    	   		      	rotationspersecond /= 1000;
	    	   			  	float r = (float)mDiffTime * rotationspersecond;
	    	   		
	    	   			  	mTextRotation[t]+=r;
	    	   		
	    	   		   	  	while (mTextRotation[t] > 360) {  			 
	    	   		   		 mTextRotation[t]-= 360;
	    	   		      	}
	    	   		      
	  	          			float alphapersecond = 192f;
	  	          			alphapersecond /= 1000;
	  	          			float movement = (float)mDiffTime * alphapersecond;
	  	          			
	  	          			mTextAlpha[t]-=movement;
	  	          			if (mTextAlpha[t] < 0) { mTextAlpha[t] = 0; }
	    	   		  
	    	   		      	float scalepercentpersecond = 4f;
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
    	
    	 // Game-over sequence of 5000 ms, started when the last life is lost: four slots appear at
    	 // 4750, 4000, 3250 and 2500 ms left while the music fades at 0.2 per second.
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
      	  	
			// mMusicVolume reaches the player through setVolume at the end of this method.
			float volumepersecond = 0.2f;
			volumepersecond /= 1000;
			
			float change = ((float)mDiffTime * volumepersecond);
			mMusicVolume-=change;
			if (mMusicVolume < 0) { mMusicVolume = 0; }
			
			// The flag flips for every slot index, so slots 0 and 2 turn one way and slots 1 and 3
			// the other.
			boolean left = true;
			
    		for (int t=0;t<10;t++) {   				 
    			if (mTextOn[t]) {	 
    			   	 float rotationspersecond = 22.5f;
    	   		     rotationspersecond /= 1000;
    	   			 float r = (float)mDiffTime * rotationspersecond;
    	   		
    	   			 // The clockwise slots are kept at or below 360 by removing whole turns.
    	   			 if (left) {
	    	   			  mTextRotation[t]+=r;
	    	   		
	    	   		   	  while (mTextRotation[t] > 360) {  			 
	    	   		   		mTextRotation[t]-= 360;
	    	   		   	  }
    	   			 } else {
	    	   			  mTextRotation[t]-=r;
	    	   		
	    	   		   	  // The counter-rotating slots are kept at or above 360 by adding whole
	    	   		   	  // turns.
	    	   		   	  while (mTextRotation[t] < 360) {  			 
	    	   		   		mTextRotation[t]+= 360;
	    	   		   	  }	    	   				 
    	   			 }
    	   		      
  	          			float alphapersecond = 128f;
  	          			alphapersecond /= 1000;
  	          			float movement = (float)mDiffTime * alphapersecond;
  	          			
  	          			mTextAlpha[t]-=movement;
  	          			if (mTextAlpha[t] < 0) { mTextAlpha[t] = 0; }
    	   		  
    	   		      	float scalepercentpersecond = 3f;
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
      	  	
	   		// At the end play returns to the title screen, the high scores are saved and
	   		// GameActivity is asked, by message, to show score entry.
	   		if (mTextTimer2 <= 0) {   
	   			mTextTimer2 = 0;
	   			
	   			for (int t=0;t<10;t++) {
	   				mTextOn[t] = false;
	   			}
	   			
		   		// StopMusic releases the player only in sound mode 0.
		   		StopMusic();
		   		
				mGameStarted = false;			
				mQuitGameKey = false;
			
				mTitleMenuOverlay.resetAnimation();
				mPauseGameFor = 1000;
				
				setScreenFadeFrom(255, 255, 255, 31); 
				
				// mHighScore already holds any new best, updated every frame further down.
				savePreferences();

				GameActivity.mScoreloopEnterScoreHandler.sendEmptyMessage(0);   
				
			}
		} 
    	 
    	 
    	 // Same timings and motion as the game-over sequence, but it ends without saving or asking
    	 // for score entry.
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
          	  	
    			float volumepersecond = 0.2f;
    			volumepersecond /= 1000;
    			
    			float change = ((float)mDiffTime * volumepersecond);
    			mMusicVolume-=change;
    			if (mMusicVolume < 0) { mMusicVolume = 0; }
    			
    			boolean left = true;
    			
        		for (int t=0;t<10;t++) {   				 
        			if (mTextOn[t]) {	 
        			   	 float rotationspersecond = 22.5f;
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
        	   		      
      	          			float alphapersecond = 128f;
      	          			alphapersecond /= 1000;
      	          			float movement = (float)mDiffTime * alphapersecond;
      	          			
      	          			mTextAlpha[t]-=movement;
      	          			if (mTextAlpha[t] < 0) { mTextAlpha[t] = 0; }
        	   		  
        	   		      	float scalepercentpersecond = 3f;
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
     	
     	// Score bursts from bonus pickups: for 2250 ms each burst spins at 135 degrees per second,
     	// grows by 2 per second and flies apart at 200 px per second.
     	for (int i=0;i<3;i++) {
   		 	if (mFruitScoreTimer[i] > 0) { 
   		 		
   		 		mFruitScoreTimer[i]-=mDiffTime;
    			
        			float alpha_per_second = 192f;
        			alpha_per_second /= 1000;
        			float movement = (float)mDiffTime * alpha_per_second;
    	  			
    	  			// Alpha starts at 384 and falls 192 per second. doDraw caps it at 255, so the
    	  			// burst stays fully opaque for about 0.67 s and then fades out by 2 s.
    	  			mFruitScoreAlpha[i]-=movement;
    	  			if (mFruitScoreAlpha[i] < 0) { mFruitScoreAlpha[i] = 0; }
    	  		   
    		   		float scalepercentpersecond = 2f;
    			  	scalepercentpersecond /= 1000;
    			  	movement = (float)mDiffTime * scalepercentpersecond;	
    			  	
    			  	mFruitScoreScale[i]+=movement;
    			  	
    			  	float rotationspersecond = 135f;
	   		      	rotationspersecond /= 1000;
	   			 	movement = (float)mDiffTime * rotationspersecond;
	   	
	   			  	mFruitScoreRotation[i]+=movement;
	   			  	
	   			  	while (mFruitScoreRotation[i] > 360) {  			 
	   			  		mFruitScoreRotation[i]-= 360;
		   			}
    			  	
    			  	// Pieces 0..3 fly along the axes (left, right, up, down); pieces 4..7 fly
    			  	// diagonally.
    			  	float pixelspersecond = 200f;
    			    pixelspersecond /= 1000; // How many pixels per millisecond?   			    	   		
    			    movement = (float)mDiffTime * pixelspersecond;
    			    
    			    // Pieces 0..3 have one coordinate forced to 0 every frame, so after the first
    			    // update they sit on an axis.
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
	   		
	        // Pickups use the tile under the head's centre: each coordinate plus 32, divided by
	        // 64.
	        int testblockx = (int)((mXPac + mHalfTileSize) / mTileSize);
	        int testblocky =    (int)((mYPac + mHalfTileSize) / mTileSize);      
	
	        // Make sure it doesn't try and go off outside the map
	        if (testblockx < 1) { testblockx = 1; } else if (testblockx > 23) { testblockx = 23; }
	        // Clamped to 1..23, so the neighbour searches and map reads stay inside the array
	        // while the head is in a tunnel.
	        if (testblocky < 1) { testblocky = 1; } else if (testblocky > 23) { testblocky = 23; }   
	
	        // Check if square contains a dot
	        if (mGameMap[testblockx][testblocky] ==  '.') {
	        	
	    	   // '-' marks an eaten dot; doDraw skips it and movement treats it as open.
	    	   mGameMap[testblockx][testblocky] = '-'; 
	    	   // Each dot gives a faint white flash and 10 points.
	    	   setScreenFadeFrom(255, 255, 255, 31); 
	    	   mScore+=10;
	    	   
	    	   // A dot grows the head to 1.4 for 2 s, but does not cut short a larger bonus growth
	    	   // of 1.6.
	    	   if (mPacWantedScale <= 1.4f) {
	    		   mPacWantedScale = 1.4f;
	    		   PacGrowTimer = 2000;
	    	   }
	    	   

	    	   // The playback rate alternates 0.5, 0.5, 0.75, 0.75 over four dots at low volume.
	    	   if (mGameSound != 2) {
	    		   float pitch = (float)mNoOfDots / (float)dots_on_level;	    		    
	    		   pitch /= 8;
	    		    
	   		       float f = 0.5f - pitch;
	   		       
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
	    	   
	    	   // mNoOfDots counts the dots left on the map; mNoOfDotsEaten counts upward for
	    	   // growth.
	    	   mNoOfDots--;
	    	   mNoOfDotsEaten++;
	    	   
	    	   // Wanted body length: 2 plus one segment per mDotsToGrowSnake dots. E.g. 20 dots at
	    	   // 2.0 gives 12 segments, and the shortfall is added to the owed count.
	    	   int wantedSnakeSize = (int)(2 + ((float)mNoOfDotsEaten / mDotsToGrowSnake));
	    	   
	    	   if (wantedSnakeSize > mSnakeSize) {
	    		   mSegmentsToAdd+=(wantedSnakeSize - mSnakeSize);
	    	   }
	    	   
	           // Last dot: the 6000 ms level-end sequence starts and movement freezes for 7000 ms,
	           // so the level ends before play resumes.
	           if (mNoOfDots == 0) {
	        	    mEndOfLevelTimer = 6000; 
	        	    mPauseGhostsAndPac = 7000;
        	   }
	           
	           // When the remaining count hits a threshold, a bonus fills the first free slot at
	           // the matching preset position and fades in from 0.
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
	        	// Entering an 'l' while moving left or up: the head jumps to the matching 'r',
	        	// first searched for along the row and then down the column.
	        	boolean moved = false;
	        	if (mGoDirection == LEFT || mGoDirection == UP) {
	        		
	        		// Row search to the right; the head is placed one tile before the 'r' and
	        		// keeps moving left.
	        		for (int x=testblockx + 1;x<mGameMapWidth;x++) {
	        			if (mGameMap[x][testblocky] == 'r') {	        				 
	        				mXPac = (float)(x - 1) * mTileSize;
	        				mGoDirection = LEFT;
	        				moved = true;
	        	    	    setScreenFadeFrom(255, 255, 255, 255);
	        	    	    
	        	    	    // The body is dropped and its length added to the owed count, so it
	        	    	    // regrows behind the head at the new place.
	        	    	    int snakesize = mSnakeSize;
	        	    	    mSnakeSize = 0;
	        	    	    for (int newsnake=0;newsnake<snakesize;newsnake++) {
	        	    	    	mSegmentsToAdd++;
	        	    	    }
	        	    	    
	        				break;
	        			}
	        		}
	        		
	        		if (!moved) {
	        			
	        			// Column search downward, for layouts whose tunnel runs vertically; the
	        			// head lands one tile above the 'r' and keeps moving up.
	        			for (int y=testblocky + 1;y<mGameMapHeight;y++) {
		        			if (mGameMap[testblockx][y] == 'r') {		        				
		        				mYPac = (float)(y - 1) * mTileSize;
		        				mGoDirection = UP;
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
	        	// Entering an 'r' while moving right or down mirrors the case above: search left
	        	// along the row, then up the column, for the 'l'.
	        	boolean moved = false;
	        	if (mGoDirection == RIGHT || mGoDirection == DOWN) {
	        		
	        		// The head lands one tile after the 'l' and keeps moving right; the body is
	        		// rebuilt in the same way.
	        		for (int x=testblockx - 1;x>=0;x--) {
	        			if (mGameMap[x][testblocky] == 'l') {
	        				mXPac = (float)(x + 1) * mTileSize;
	        				mGoDirection = RIGHT;	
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
	        			
	        			// Vertical tunnel: the head lands one tile below the 'l' and keeps moving
	        			// down.
	        			for (int y=testblocky - 1;y>=0;y--) {
		        			if (mGameMap[testblockx][y] == 'l') {
		        				mYPac = (float)(y + 1) * mTileSize;
		        				mGoDirection = DOWN;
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
   		 
		   // Bonus pickup: a shown bonus is taken when its centre tile matches the head's centre
		   // tile. Unlike dots this is tested even while frozen, and at most one bonus is taken
		   // per frame.
		   for (int i=0;i<3;i++) {
			   if (mBonusOn[i] == 1) {				 
				 int testblockpacx = (int)((mXPac + mHalfTileSize) / mTileSize);
				 int testblockpacy =    (int)((mYPac + mHalfTileSize) / mTileSize);      
		
				 int testblockfruitx = (int)((mBonusX[i] + mHalfTileSize) / mTileSize);
				 int testblockfruity =    (int)((mBonusY[i] + mHalfTileSize) / mTileSize);     				 
			
				 if (testblockpacx == testblockfruitx && testblockpacy == testblockfruity) {
				   mBonusOn[i] = 0;
				   // Points depend on the bonus type of this level, not on the slot.
				   mScore+=mFruitScores[mBonusType];				   
				   
				   // A bonus grows the head to 1.6 for 2 s.
				   mPacWantedScale = 1.6f;
				   PacGrowTimer = 2000;
				   
			       setScreenFadeFrom(255, 255, 255, 255);
			       
			       if (mGameSound != 2) {
			    	   mMusicSoundPool.play(soundidnumber[4], 1.0f, 1.0f, 1, 0, 1.0f);
			       }
			       
			       // The burst is anchored where the bonus stood and starts half-turned at 180
			       // degrees.
			       mOriginalFruitX[i] = mBonusX[i];
			       mOriginalFruitY[i] = mBonusY[i];
			       mFruitScoreRotation[i] = 180f;
			       mFruitScoreTimer[i] = 2250f;
		    	   mFruitScoreAlpha[i] = 384;
		    	   mFruitScoreScale[i] = 0.75f;
		    	   
		    	   // Starting offsets of 128/3, about 42.7 px, for the axis pieces and 128 * 0.4 =
		    	   // 51.2 px for the diagonal ones.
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
   		 
   		    // Head orientation: horizontal directions use rotation 0, with left mirrored; vertical
   		    // ones use 90, with up mirrored.
   		    if (mGoDirection == RIGHT) {
	        	   mPacRotation = 0;
     		       mPacDirectionXScale = 1;
     		       mPacDirectionYScale = 1;
            } else if (mGoDirection == LEFT) {
               mPacRotation = 0;
     		   mPacDirectionXScale = -1;
     		   mPacDirectionYScale = 1;
            } else if (mGoDirection == DOWN) {
            	mPacRotation = 90;
     		    mPacDirectionXScale = 1;
     		    mPacDirectionYScale = 1;
            } else if (mGoDirection == UP) {
            	mPacRotation = 90;
     		    mPacDirectionXScale = -1;
     		    mPacDirectionYScale = 1;
     		 
             }
   		 
   		 // The same orientation rule is applied to each segment from its own direction.
   		 for (int i=0;i<mSnakeSize;i++) {
   			 
   			 if (mSnakeGoDirection[i] == RIGHT) {
	        	   mSnakeRotation[i] = 0;
	     		   mSnakeDirectionXScale[i] = 1;
	     		   mSnakeDirectionYScale[i] = 1;
	            } else if (mSnakeGoDirection[i] == LEFT) {
	               mSnakeRotation[i] = 0;
	     		   mSnakeDirectionXScale[i] = -1;
	     		   mSnakeDirectionYScale[i] = 1;
	            } else if (mSnakeGoDirection[i] == DOWN) {
	            	mSnakeRotation[i] = 90;
	     		    mSnakeDirectionXScale[i] = 1;
	     		    mSnakeDirectionYScale[i] = 1;
	            } else if (mSnakeGoDirection[i] == UP) {
	            	mSnakeRotation[i] = 90;
	     		    mSnakeDirectionXScale[i] = -1;
	     		    mSnakeDirectionYScale[i] = 1;
	     		 
	             }	            
		 }
   		 
   		 // Death animation over 5000 ms: spin, a staggered fade of the body, then a fade of the
   		 // world and head.
   		 if (mPacDyingTimer > 0) {
	  					
  		  
	  		 // The timer is still exactly 5000 only on the frame the death began, since the
	  		 // decrement comes later in this block; the guard flag makes these one-time setups run
	  		 // once.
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
   			
   			// Staggers the fade over the first 3000 ms: segment i starts fading once the timer
   			// falls below 5000 - i * 3000 / size. E.g. 10 segments start 300 ms apart.
   			float snakefadeinc = 3000 / mSnakeSize;
            float alphapersecond = 256f;
		    alphapersecond /= 1000;
		    
		    float scalepersecond = 1f;
		    scalepersecond /= 1000;
		    
		    float snakefadetimer = 5000;
		    
		    // Each fading segment shrinks at 1 per second and loses 256 alpha per second.
		    for (int i=0;i<mSnakeSize;i++) {
		    	if (mPacDyingTimer < snakefadetimer) {
				    mScaleSnake[i] -= mDiffTime * scalepersecond;
				    if (mScaleSnake[i] < 0) { mScaleSnake[i] = 0; }
				    
				    mAlphaSnake[i] -= mDiffTime * alphapersecond;
				    if (mAlphaSnake[i] < 0) { mAlphaSnake[i] = 0; }
		    	}
		    	snakefadetimer-=snakefadeinc;
		    }
		    
		    // After 100 ms the world rotation unwinds at its current speed, and the speed decays
		    // by its own value per second. Starting at 375 degrees per second, it reaches 0 after
		    // about 3.2 s.
		    if (mPacDyingTimer < 4900) {
		    	float rotatepersecond = mDeathRotationSpeed;
			    rotatepersecond /= 1000;
		    	mDeathRotation -= ((float)mDiffTime * rotatepersecond);
		    	if (mDeathRotation <= 0) {
		    		mDeathRotation = 0;
		    	}
		    	
		    	float slowdownpersecond = mDeathRotationSpeed;
			    slowdownpersecond /= 1000;
			    mDeathRotationSpeed -= ((float)mDiffTime * slowdownpersecond);
		    }
	  		 		  
  		  	// The head's own death spin follows the same curve.
  		  	if (mPacDyingTimer < 4900) {
  		  		float rotatepersecond = mPacDeathRotationSpeed;
			    rotatepersecond /= 1000;
		    	mPacDeathRotation -= ((float)mDiffTime * rotatepersecond);
		    	if (mPacDeathRotation <= 0) {
		    		mPacDeathRotation = 0;
		    	}
		    	
		    	float slowdownpersecond = mPacDeathRotationSpeed;
			    slowdownpersecond /= 1000;
			    mPacDeathRotationSpeed -= ((float)mDiffTime * slowdownpersecond);
		    }
  		 		  	
  		  	float fadepersecond = 128f;
  	  		fadepersecond /= 1000;
  	  		float movement = (float)mDiffTime * fadepersecond;
  		  	
  		  	
  		  	// Both the head and the world fade during the last 2000 ms.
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
  		  	
  		  	// When the death ends, a life remains if the count is above 0; onDrawFrame then
  		  	// restarts the life, otherwise the game-over sequence begins.
  		  	if (mPacDyingTimer <= 0) {  		  		
  		  		mPacDyingTimer = 0;
  		  		
  		  		if (mLives > 0) {
  		  			 mStartLifeSwitch = true;
  		  		} else {
  		  			mTextTimer2 = 5000;
  		  			mTextFrame = 1;
  		  		}
  		  	}
   		 } else {

   			    // Grow the snake segments back to full size
	   			float scalepersecond = 4f;
	   		    scalepersecond /= 1000;
	   		    
	   			// A new segment grows from 0.1 to full size in 225 ms at 4 per second.
	   			for (int i=0;i<mSnakeSize;i++) {
	   				if (mScaleSnake[i] < 1.0f) {
	   					  mScaleSnake[i]+=mDiffTime * scalepersecond;
	   					  if (mScaleSnake[i] > 1.0f) { mScaleSnake[i] = 1.0f; }	   					 		
	   				}
	   			}

   			 
   		 }
    	
    	 // Intro spin at the start of each life: the world turns from 360 degrees to 0 and grows
    	 // from 0.01 to full scale, with both speeds easing off.
    	 if (mIntroTimer > 0) {  
   		  
           // The timer equals 5000 only on the first frame after doStartLife, so the setup happens
           // once.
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
    		    
                // Growth starts at 1 per second and slows by 0.97 per second, so the scale reaches
                // 1 after roughly 3.3 s.
                float scaleatpercent = mIntroScaleSpeed;
       		    scaleatpercent /= 1000;
       		    mIntroScale += ((float)mDiffTime * scaleatpercent);
       		    if (mIntroScale >= 1.0f) {
       		    	mIntroScale = 1.0f;
       		    }
       		    
       		    float slowdownatpercent = (mIntroScaleSpeed * 0.97f);
       		    slowdownatpercent /= 1000;
       		    mIntroScaleSpeed -= ((float)mDiffTime * slowdownatpercent);
           }

           mIntroTimer-=mDiffTime;
  		  	
  		  	// The intro hands over to the start-of-life count and clears any death rotation.
  		  	if (mIntroTimer <= 0) {  		  		
  		  		mIntroTimer = 0;
  		  		
  		  		mDeathRotation = 0;
  		  		mTextTimer = 3000;
      		 }
   		 } 
    
        // Animation rates: 8 frames per second when stopped or dying, 10 when moving during a
        // freeze, 15 in normal play.
        float framespersecond = 8f;
        
        if (mGoDirection != STOP && !mPacDying) {
        	if (mPauseGhostsAndPac > 0) {	
        		framespersecond = 10f;        	
            } else {
               framespersecond = 15f;
            }
        }
        
        framespersecond /= 1000; // How many frames per millisecond?
      
        mPacFrame+= ((float)mDiffTime * framespersecond);         
           
        // Frames wrap within 0..8, so e.g. 15 fps cycles every 0.53 s.
        while (mPacFrame >= 8) {
        	mPacFrame-= 8;
  		}

           // Segments share the head's rate but keep their own phase.
           for (int i=0;i<mSnakeSize;i++) {
        	   
               mSnakeFrame[i]+= ((float)mDiffTime * framespersecond);         
               
               while (mSnakeFrame[i] >= 8) {
            	   mSnakeFrame[i]-= 8;
      		   }
    	   }
           
           // The status bar icon animates at 22 fps, always.
           framespersecond = 22f;
      	   framespersecond /= 1000; // How many frames per millisecond?
         
      	   mPacIconFrame+= ((float)mDiffTime * framespersecond);         
              
      	   while (mPacIconFrame >= 8) {
      			mPacIconFrame-= 8;
      	   }

     		// Bonus sprites fade in at 255 per second, so they are fully shown after 1 s.
     		framespersecond  = (float) 255;
        	   framespersecond /= 1000;
        	   
        	   for (int i=0;i<3;i++) {
            	   mFruitAlpha[i]+= ((float)mDiffTime * framespersecond);         
            	   if (mFruitAlpha[i] >= 255) {
            		   mFruitAlpha[i] = 255;
            	   }
        	   }   
        
           // Checks to see if the player has a new highscore.
           if (mScore > mHighScore[mGameDifficulty]) {
              // The best for the current difficulty follows the score live, so savePreferences
              // stores it without a comparison.
              mHighScore[mGameDifficulty] = mScore;
           }
           
           // Each threshold awards one life once per game, with the extra-life text, a 2000 ms
           // freeze and the extra-life sound.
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

        // Dot pulse, bonus sway, the level-end wall flash and the freeze countdown advance on
        // every frame, frozen or not.
        updatePillAnimation(mDiffTime);

        updateFruitRotationAnimation(mDiffTime);
	
        // mEndOfLevelTimer is non-zero only during the level-end sequence, so the wall flash runs
        // only then.
        if (mEndOfLevelTimer != 0) {  	
          updateEndOfLevelAnimation(mDiffTime);
        }
        
        updatePauseGhostsAndPac(mDiffTime);  
        
        if (mMusicMp != null) {
        	if (mGameSound == 0) {
        		// Volume goes to the player only when music is enabled and a player exists.
        		mMusicMp.setVolume((mMusicVolume / 8),(mMusicVolume / 6));
        	}
        }
 }

	/**
	 * The start flags are read and cleared by onDrawFrame after drawing; mNextLevelKey skips
	 * straight to the next level.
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

	/**
	 * Runs on the GL thread whenever a new GL context is made, so every sprite helper reloads its
	 * textures into that context.
	 */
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

	/**
	 * Runs on the GL thread when the surface size changes: it measures the display, sets the swipe
	 * thresholds, the ad margin, the graphics mode and scale, and the projection, and loads the
	 * font. onDrawFrame's sizes all come from here.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Keeps the aspect ratio below finite.
		if (height == 0) 
			height = 1; // To prevent divide by zero		
		
	    WindowManager mWindowManager;
	    Display mDisplay;

	    mWindowManager = (WindowManager) context
	            .getSystemService(Context.WINDOW_SERVICE);
	    mDisplay = mWindowManager.getDefaultDisplay();

	    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
	    mDisplay.getMetrics(mDisplayMetrics);

	    // xdpi and ydpi are dots per inch, so the swipe thresholds below are fractions of an inch:
	    // e.g. 320 dpi gives a 45.7 px minimum and a 64 px mid-drag trigger.
	    float mWidthPixels = mDisplayMetrics.xdpi;
	    float mHeightPixels = mDisplayMetrics.ydpi;
	    
	    int densityDpi = mDisplayMetrics.densityDpi;
	    // Density scale with 160 dpi as 1, e.g. 320 dpi gives 2 and so a 100 px ad margin.
	    float density = densityDpi / 160.0f;
	    
	    mMinSwipeSizeX = mWidthPixels / 7.0f;
	    mMaxSwipeSizeX = mWidthPixels / 5.0f;
	    mMinSwipeSizeY = mHeightPixels / 7.0f;
	    mMaxSwipeSizeY = mHeightPixels / 5.0f;	    
	    
	    // Only portrait orientation reserves the ad margin.
	    if (width <= height) {
	    	ADHEIGHT = (int)(50 * density);
	    } else
	    	ADHEIGHT = 0;
	    
		// mCanvasHeight2 is the height less the ad margin.
		mCanvasWidth = width;
        mCanvasHeight = height;
        mCanvasHeight2 = height - ADHEIGHT;
        
		// The graphics mode follows the shorter side, so e.g. 800x480 counts as 480 and is mode 0.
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
		
		// Both axes are averaged against a 400 px reference before the 0.55 factor.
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
		
		// The font is recreated on every size change, and a failed load is only logged.
		mTexFont = new TexFont(context, gl);
	    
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
		// the game has started, mGamePaused is clear and the load timer is zero.
		if (!mPause) {
			// The time step is taken even on title frames so that fades and the advert timer keep
			// running.
			updateEngineAnimation();
			/* update the game animation while a game is running */
			if (mGameStarted && mGamePaused == false && mGameLoadTimer == 0) {
				// Game logic runs before drawing, so each frame draws the state it just computed.
				updateAnimation();
			}	
				// Until a game starts, the loading countdown shows for its first 5 s and the title
				// after that.
				if (!mGameStarted) {
					if (mGameLoadTimer > 0) {
						doDrawLoading(gl);
					} else {
						doDrawTitle(gl);
					}
					
				} else {
					/*
					 * draw the object, this will perform the actual OpenGL ES
					 * calls
					 */
					doDraw(gl);				
					
				}
			
			
			// Requests are handled after drawing; the state they set up is drawn on the next
			// frame.
			if (mStartGameKey || mStartGameKey2) {
				mStartGameKey = false;
				mStartGameKey2 = false;
				doStart();
			}
			// Raised by the title menu's start button.
			if (mStartGameSwitch) {
				mStartGameSwitch = false;
				doStart();
			}
			// Raised when the level-end sequence finishes; the level number rises before the level
			// is set up.
			if (mStartLevelSwitch) {
				mStartLevelSwitch = false;
				mLevel++;
				doStartLevel();
			}
			if (mNextLevelKey) {
				mNextLevelKey = false;
				mLevel++;
				doStartLevel();
			}
			// Raised when a death finishes and lives remain.
			if (mStartLifeSwitch) {	
				mStartLifeSwitch = false;
				doStartLife();
			}
		}
	}

	/* draws the countdown shown while the game loads */
	private void doDrawLoading(GL10 gl) {
		// Only the countdown overlay is drawn, on a freshly cleared colour buffer.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glLoadIdentity();
		mCountDownOverlay.draw(gl, mCanvasWidth, mCanvasHeight, mGraphicsModeScale);
	}

	/**
	 * Pulses the eight shared body scales, then, unless play is frozen, moves each segment toward
	 * the one ahead of it, the head for segment 0, along its own direction. A segment that would
	 * pass its parent's line stops on it and spends the rest of the step on the other axis,
	 * turning toward the parent. Run each frame after the head has moved.
	 */
	private void updateSnakeAnimation(long mTime) {
		// Each pulse scale moves 0.1875 per second and turns back once it passes 1.1 or 0.9.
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
		
		// While frozen, the body stays still but keeps pulsing.
		if (mPauseGhostsAndPac != 0) return;
		
		float movementpersecond = mGameSpeed / 1000.0f;
		float movement;
		 
		// On the frame the head stopped, the body moves by the distance the head actually covered
		// before its snap, and so stays the same distance behind.
		if (mGoDirection == STOP)
			movement = mMovedBeforeStop;
		else
			movement = movementpersecond * mTime;

		// Segments update in order, so each follows its parent's position from this same frame.
		for (int snake_no=0; snake_no < mSnakeSize; snake_no++) {

			float parentx, parenty;
			
			// The head has no array entry, so segment 0 reads mXPac/mYPac.
			if (snake_no == 0) {
				parentx = mXPac;
				parenty = mYPac;
			} else {
				parentx = mXSnake[snake_no-1];
				parenty = mYSnake[snake_no-1];
			}
			
			if (mSnakeGoDirection[snake_no] == LEFT) {			
				// Moving left while the parent is still further left: a full step.
				if (parentx <= mXSnake[snake_no] - movement) 
					mXSnake[snake_no] -= movement;			
				else {
					// Otherwise it stops on the parent's x and turns toward the parent's y with
					// the rest of the step. E.g. 3 px short with a 5 px step gives 3 px across and
					// 2 px vertically. If the parent shares its y, the segment stays on its line.
					float moveleft = mXSnake[snake_no] - parentx;
					mXSnake[snake_no] -= moveleft;
					if (parenty < mYSnake[snake_no]) {
						mYSnake[snake_no] -= movement - moveleft;
						mSnakeGoDirection[snake_no] = UP;
					} else if (parenty > mYSnake[snake_no]) {
						mYSnake[snake_no] += movement - moveleft;
						mSnakeGoDirection[snake_no] = DOWN;
					}
				}
				
			} else if (mSnakeGoDirection[snake_no] == RIGHT) {			
				if (parentx >= mXSnake[snake_no] + movement) 
					mXSnake[snake_no] += movement;			
				else {
					float moveright = parentx - mXSnake[snake_no];
					mXSnake[snake_no] += moveright;
					if (parenty < mYSnake[snake_no]) {
						mYSnake[snake_no] -= movement - moveright;
						mSnakeGoDirection[snake_no] = UP;
					} else if (parenty > mYSnake[snake_no]) {
						mYSnake[snake_no] += movement - moveright;
						mSnakeGoDirection[snake_no] = DOWN;
					}
				}
				
			} else if (mSnakeGoDirection[snake_no] == UP) {			
				if (parenty <= mYSnake[snake_no] - movement) 
					mYSnake[snake_no] -= movement;			
				else {
					float moveup = mYSnake[snake_no] - parenty;
					mYSnake[snake_no] -= moveup;
					if (parentx < mXSnake[snake_no]) {
						mXSnake[snake_no] -= movement - moveup;
						mSnakeGoDirection[snake_no] = LEFT;
					} else if (parentx > mXSnake[snake_no]) {
						mXSnake[snake_no] += movement - moveup;
						mSnakeGoDirection[snake_no] = RIGHT;
					}
				}
				
			} else if (mSnakeGoDirection[snake_no] == DOWN) {			
				if (parenty >= mYSnake[snake_no] + movement) 
					mYSnake[snake_no] += movement;			
				else {
					float movedown = parenty - mYSnake[snake_no];
					mYSnake[snake_no] += movedown;
					if (parentx < mXSnake[snake_no]) {
						mXSnake[snake_no] -= movement - movedown;
						mSnakeGoDirection[snake_no] = LEFT;
					} else if (parentx > mXSnake[snake_no]) {
						mXSnake[snake_no] += movement - movedown;
						mSnakeGoDirection[snake_no] = RIGHT;
					}
				}			
			}					
			// The last moving direction is saved before any STOP is written, so updateAnimation
			// can restore it on a restart.
			if (mSnakeGoDirection[snake_no] != STOP)
				mLastSnakeGoDirection[snake_no] = mSnakeGoDirection[snake_no]; 
			// A stopped head stops every segment after this one move.
			if (mGoDirection == STOP)
				mSnakeGoDirection[snake_no] = STOP;
		}
	}

	/**
	 * Counts the freeze down by this frame's milliseconds and holds it at 0.
	 */
	private void updatePauseGhostsAndPac(float mTime) {
		if (mPauseGhostsAndPac > 0) {
			mPauseGhostsAndPac -= mTime;
			if (mPauseGhostsAndPac <= 0) mPauseGhostsAndPac = 0; 
		}
	}

	/**
	 * Computes the camera for the head: a tilt from the head's x, a scale from its vertical
	 * distance to the world centre, and a view position centred on the head but clamped so that
	 * borders stay in view. It runs at life start and every frame before the zoom adjustments.
	 */
	private void setScrollingPosition() {
		/* adjust Z-position based on snake's position*/
		mViewRotation = ((mXPac + mHalfTileSize) - (mGameWorldWidth/2.0f)) / 125.0f;

		// The tilt, set just above, is (head centre x - 800) / 125, ranging from about -6.4 to
		// +6.4 degrees across the world.
		float centrescreen = mGameWorldHeight / 2.0f;
		float centrepac = mYPac + mHalfTileSize;
		float dist;
		if (centrescreen >= centrepac) 
			dist = centrescreen - centrepac;
		else 
			dist = centrepac - centrescreen;
		
		// Scale is 0.775 at the vertical centre, rising by a quarter of the fractional distance,
		// so 0.9 at the top or bottom edge.
		dist = (dist / mGameWorldHeight) / 4.0f;		
		
		mViewScale = 0.775f + dist;
		if (mViewScale > 1.0f) mViewScale = 1.0f;
		
		
		/* adjust X/Y Position */
		mViewX = mXPac - mCanvasWidth/2 + mHalfTileSize;
		// Centres the head's tile in the canvas.
		mViewY = mYPac - mCanvasHeight/2 + mHalfTileSize;

		// Clamping margins start at 128 px and widen by half the extra world that a scale below 1
		// shows, so the clamped view never reaches past the map.
		float borderx = 128;
		float borderytop = 128;
		float borderybottom = 128;
		// World pixels visible at the current scale. E.g. 800 px at 0.88 * 0.775 = 0.682 shows
		// about 1173 px, so the x border becomes 128 + 186.5 = 314.5 and mViewX stays within
		// 314.5..485.5.
		float xsize = (float)mCanvasWidth / (mGraphicsModeScale*mViewScale);
		float ysize = (float)mCanvasHeight / (mGraphicsModeScale*mViewScale);
		float xxtrapixels = xsize - (float)mCanvasWidth;
		float yxtrapixels = ysize - (float)mCanvasHeight;
		borderx += xxtrapixels / 2.0f;
		borderytop += yxtrapixels / 2.0f;
		borderybottom += yxtrapixels / 2.0f;
		
		// The top and bottom margins shrink by the status bar height (40, 30 or 20 px) in world
		// units.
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
		
		// The bottom margin also gives way for the ad strip.
		borderybottom -= ADHEIGHT * (ysize/(float)mCanvasHeight);
		
		/* Control the scrolling */		
		if (mViewX < borderx)
			mViewX = borderx;
		else if ( mViewX > mGameWorldWidth - mCanvasWidth - borderx)
			mViewX = mGameWorldWidth - mCanvasWidth - borderx;
		
		// Vertical clamp: at most mGameWorldHeight - mCanvasHeight - borderybottom.
		if (mViewY < borderytop)
			mViewY = borderytop;
		else if ( mViewY > mGameWorldHeight - mCanvasHeight - borderybottom)
			mViewY = mGameWorldHeight - mCanvasHeight - borderybottom;
		
	}	

	/**
	 * Tests whether box (x1,y1)-(x2,y2) overlaps box (x3,y3)-(x4,y4), with edges that only touch
	 * counting as overlap. Each pair must be given min first.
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
	 * Sways the bonus sprites between -45 and +45 degrees at 90 degrees per second, one second per
	 * sweep.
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
	 * Swings the saturation between 1 and 0 at 2 per second, flipping direction at each end, so
	 * the direction flag doDraw uses to swap wall graphics changes every half second.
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
	 * Pulses the dot scale between about 0.375 and 0.75 at 1 per second, turning once a bound is
	 * passed.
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

	/**
	 * Starts a screen flash: components 0..255, after which updateFadeAnimation drains only the
	 * alpha.
	 */
	private void setScreenFadeFrom(int red, int green, int blue, int alpha) {
		mFadeRed = red;
		mFadeGreen = green;
		mFadeBlue = blue;
		mFadeAlpha = alpha;
	}

	/**
	 * Draws one game frame: the world (walls, dots, garden, bonuses, body, head and score bursts)
	 * under a shared transform, then text, status bar, buttons and the fade overlay in screen
	 * space. It also turns button touches into actions: pause on release, the in-game menu's
	 * choices and the zoom request.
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
	    
		// Clears depth too, though only 2D sprites are drawn.
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT
				| GL10.GL_DEPTH_BUFFER_BIT );


		gl.glLoadIdentity();	

		// Sprites take positions relative to the view's top-left.
		scrollx = -mViewX;
		scrolly = -mViewY;

		//centre world on the pac position and scale
		gl.glPushMatrix();
		

        // World transform: undo the aspect, scale by zoom, graphics mode, view and intro, apply
        // the intro and death spins, tilt around the head, then restore the aspect so that
        // rotations stay circular on a non-square screen.
        aspectRatio = (float)mCanvasWidth/(float)mCanvasHeight;
		    	
		gl.glScalef(((float)mCanvasHeight/(float)mCanvasWidth), 1.0f, 1.0f);
		
		// The intro scale starts at 0.01, so the world grows out of a point.
		gl.glScalef(mZoomScale*mGraphicsModeScale * mViewScale * mIntroScale, 
					mZoomScale*mGraphicsModeScale * mViewScale * mIntroScale,
					1.0f);
		
		// mIntroRotation counts down to 0, so this ends at 360 degrees, a full turn.
		gl.glRotatef((360.0f - mIntroRotation), 0.0f, 0.0f, 1.0f);
		
		gl.glRotatef(mDeathRotation, 0.0f, 0.0f, 1.0f);	
		
		// The head's centre converted to normalised -1..1 coordinates, the pivot for the tilt.
		float mX = mXPac+scrollx + mHalfTileSize;
		float mY = mYPac+scrolly + mHalfTileSize;

		float translatex = ( mX ) / ((float)mCanvasWidth/2.0f) - 1.0f;
		float translatey = ( mY ) / ((float)mCanvasHeight/2.0f) - 1.0f;

		// Translate, rotate, translate back: tilts the world around the head.
		gl.glTranslatef(-translatex, -translatey, 0.0f);
	    	
		gl.glRotatef(mViewRotation, 0.0f, 0.0f, 1.0f);
		
		gl.glTranslatef(translatex, translatey, 0.0f);

		// Restores the x scale removed by the first glScalef.
		gl.glScalef(aspectRatio, 1.0f, 1.0f);
		
		// Maze
		mWolrdAlphaGL = (mWorldAlpha/255.0f);	

		mMazeSprites.SetDrawStates( gl, mCanvasWidth, mCanvasHeight, mWolrdAlphaGL );		

		// Four wall graphics sets cycle with the map: mLevelMap 6 gives set 2, so 32 is added to
		// every block.
		levelblocks = mLevelMap;
		while( levelblocks >= 4 ){
			levelblocks = levelblocks - 4;
		}		

		// During the level end, 64 is added on alternate half seconds, switching to the flashing
		// walls.
		addmazeblock = 0;
		if( mEndOfLevelTimer != 0.0f ){
			addmazeblock = mEndOfLevelDirection * 64;		
		}
		
		worldy = 0;
		for (j=0; j<mGameMapHeight; j++) {							
			worldx = 0;
			for (i=0; i<mGameMapWidth; i++) {			
				getchar = mGameMap[i][j];						
				if( getchar == 'm' ){
					
					//wall
					block = mGameBlockMap[i][j];
					
					block += ( (short)(levelblocks)*(short)16) + (short)addmazeblock;
					// Each sprite is centred on its tile by the half-tile offset.
					mMazeSprites.draw(gl, worldx + (scrollx) + mHalfTileSize, worldy + (scrolly) + mHalfTileSize, block);						
			
					
				}				
				worldx += mTileSize;
			}
			worldy += mTileSize;
		}
		
		mMazeSprites.resetDrawStates(gl); //reset the drawing states


	
	
		// Dots
		mDotSprites.SetDrawStates( gl, mCanvasWidth, mCanvasHeight );
		
		
		worldy = 0;
		for (j=0; j<mGameMapHeight; j++) {
			
			worldx = 0;
			for (i=0; i<mGameMapWidth; i++) {			
				getchar = mGameMap[i][j];						
				if( getchar == '.' ){
					
					// Every remaining dot uses the shared pulse scale.
					mDotSprites.drawDot(gl, mHalfTileSize + (worldx+scrollx), mHalfTileSize + (worldy+scrolly), mPillScale, mWolrdAlphaGL);					
				}				
				worldx += mTileSize;
			}
			worldy += mTileSize;
		}
		
		mDotSprites.resetDrawStates(gl); //reset the drawing states
	
		// Garden
		mGardenSprites.SetDrawStates( gl, mCanvasWidth, mCanvasHeight );
		
		worldy = 0;
		for (j=0; j<mGameMapHeight; j++) {
			
			worldx = 0;
			for (i=0; i<mGameMapWidth; i++) {	
				
				getchar = mGameMap[i][j];						
				if (getchar == 'g' || getchar == 'p' ) {
					// Garden blocks 16..24 become sprite indices 0..8.
					block = mGameBlockMap[i][j];					
					block -= 16;
										
					mGardenSprites.drawGarden(gl, worldx+(scrollx)+mHalfTileSize, worldy+(scrolly)+mHalfTileSize, mWolrdAlphaGL, block);
				}
				worldx += mTileSize;
			}
			worldy += mTileSize;
		}
	 
		mGardenSprites.resetDrawStates(gl); //reset the drawing states
		
		
		for( i=0; i<3; i++){
			if( mBonusOn[i] == 1){
				//fruit
				worldx = (int)mBonusX[i];
				worldy = (int)mBonusY[i];
	
				// The bonus frame follows the level, capped at 7 like mBonusType.
				int frame =  mLevel - 1;
				if( frame > 7 ){
					frame = 7;
				}
	
				// A bonus fades in with its own alpha and out with the world.
				newalpha = (mFruitAlpha[i]/255.0f) * mWolrdAlphaGL;
				mFruitSprites.draw(gl, mCanvasWidth, mCanvasHeight, worldx+(scrollx)+mHalfTileSize, worldy+(scrolly)+mHalfTileSize, 1.25f, newalpha, frame, mFruitRotation );	
			} 
		}
		
		// The body is drawn from tail to head, so nearer segments overlap farther ones; snakecolor
		// rises from 0.5 + 0.5/n at the tail to 1.0 at segment 0.
		color_increment = 0.5f / (float)mSnakeSize;
		snakecolor = 0.5f ;
		// Pulse index of the tail, stepping forward for each segment drawn; it wraps at 8 because
		// start_segment advanced once per segment added.
		int current_segment = 7 - start_segment;
		for( i=mSnakeSize; i>0; i--){
			j = i - 1;
			
			snakecolor += color_increment;
			// Brightness follows the pulse: scale 1.1 gives 1.05 and 0.9 gives 0.95.
			intensity = (1.0f - mScaleSnakeBody[current_segment])/2.0f;
			intensity = 1.0f - intensity;
			float mRed = intensity;
			float mGreen = intensity;
			float mBlue = intensity;
			// Green is reduced by 1 - snakecolor, nearly 0.5 at the tail and 0 at segment 0, so
			// the colour shifts along the body.
			mGreen -= (1.0f - snakecolor);
			
			newalpha = (mWorldAlpha/255.0f);
			newalpha *= (mAlphaSnake[j]/255.0f);
			
			// The scale also follows alpha, so fading segments shrink as well.
			newscale = newalpha;
			
			// A stopped segment is drawn facing its last direction.
			if( mSnakeGoDirection[j] != STOP ){
				draw_direction = mSnakeGoDirection[j];
			} else {
				draw_direction = mLastSnakeGoDirection[j];
			}
		
			// Size combines the head scale, the fade, the grow-in and the pulse.
			mPacBodySprites.draw(gl, mCanvasWidth, mCanvasHeight, mXSnake[j]+(scrollx)+mHalfTileSize, mYSnake[j]+(scrolly)+mHalfTileSize, mPacScale*newscale*mScaleSnake[j]*mScaleSnakeBody[current_segment], mRed, mGreen, mBlue, newalpha, 0, draw_direction);		
			
			current_segment++;
			if( current_segment > 7 ){
				current_segment = 0;
			}
		}
		
		// The stopped head faces its last moving direction.
		if( mGoDirection != STOP ){
			draw_direction = mGoDirection;
		} else {
			draw_direction = mLastGoDirection;
		}
		newalpha = (mWorldAlpha/255.0f);
		newscale = newalpha;
		float rotation = 0.0f;
			//pac, snake bits
			if( mPacDyingTimer > 0 ){
				// While dying, the head turns further as the world fades: 360 - 360.9 * alpha.
				rotation = (360.0f - (360.9f * newalpha));
			}
			mPacSprites.draw(gl, mCanvasWidth, mCanvasHeight, mXPac+(scrollx)+mHalfTileSize, mYPac+(scrolly)+mHalfTileSize, mPacScale*newscale*1.1f, newalpha, (int)mPacFrame, draw_direction, rotation);					
	
			for( i=0; i<3; i ++ ){
				if( mFruitScoreTimer[i] > 0 ){
					
					// The burst alpha starts above 255 and is capped here, which holds it opaque
					// at first.
					float getalpha = mFruitScoreAlpha[i];
					if( getalpha > 255.0f ){
						getalpha = 255.0f;
					}
					
					if( (int)getalpha != 0 ){
					
						// Burst sprites use frame 4 + bonus type.
						int offset = mBonusType;
							
						gl.glPushMatrix();		
						
						// The burst pivots around the pickup's centre.
						float mRX = (mOriginalFruitX[i]+(scrollx)+mHalfTileSize);
						float mRY = (mOriginalFruitY[i]+(scrolly)+mHalfTileSize);
						
						// The axis pieces rotate one way around the pivot while each sprite turns
						// the opposite way.
						doRotate(gl, mRX, mRY, mFruitScoreRotation[i]);	
						
						for( j=0; j<4; j++){
											
							mScoreEffectsSprites.draw(
									gl, mCanvasWidth, mCanvasHeight, 
									mFruitScoreX[i][j]+(mOriginalFruitX[i])+(scrollx)+mHalfTileSize, 
									mFruitScoreY[i][j]+(mOriginalFruitY[i])+(scrolly)+mHalfTileSize, 
									mFruitScoreScale[i],
									(360.0f - mFruitScoreRotation[i]),
									(getalpha/255.0f),
									4+offset			
							);
						}
						
						gl.glPopMatrix();
						
						// The diagonal pieces rotate the other way, giving two counter-turning
						// rings.
						gl.glPushMatrix();
							
						mRX = (mOriginalFruitX[i]+(scrollx)+mHalfTileSize);
						mRY = (mOriginalFruitY[i]+(scrolly)+mHalfTileSize);
						
						doRotate(gl, mRX, mRY, (360.0f - mFruitScoreRotation[i]));	
						
						for( j=4; j<8; j++){
					
							mScoreEffectsSprites.draw(
									gl, mCanvasWidth, mCanvasHeight, 
									mFruitScoreX[i][j]+(mOriginalFruitX[i])+(scrollx)+mHalfTileSize, 
									mFruitScoreY[i][j]+(mOriginalFruitY[i])+(scrolly)+mHalfTileSize, 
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
				
		// Back to screen space for the text and interface.
		gl.glPopMatrix();
		
		
		
		// text, score, paclive bits
		
	    for( i=0; i<10; i++){
	    	if( mTextOn[i] == true ){
	    		
	    		if( (int)mTextAlpha[i] != 0 ){
					// Text positions were stored minus 32, so adding 32 centres the effect.
					mEffectsOverlay.draw(gl, mCanvasWidth, mCanvasHeight, mTextX[i]+32.0f, mTextY[i]+32.0f, mTextScale[i]*mGraphicsModeScale, mTextRotation[i], (mTextAlpha[i]/255.0f), mTextFrame);				
	    		}
	    	}
	    }
		  
	    // Pause sits top right and zoom top left, in squares of 64, 48 or 32 px by graphics mode,
	    // just below the status bar.
	    float pauseButton1LeftX;
		float pauseButton1RightX;
		float pauseButton1TopY;
		float pauseButton1BottomY1;
		float zoomButton1LeftX;
		float zoomButton1RightX;
		float zoomButton1TopY;
		float zoomButton1BottomY;
		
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
			// While a finger is down, the pause button counts as pressed if the touch lies inside
			// it.
			if (mTouchScreenX > pauseButton1LeftX && mTouchScreenX < pauseButton1RightX) {
				if( mTouchScreenY > pauseButton1TopY && mTouchScreenY < pauseButton1BottomY1){
					mPauseButton1Pressed = true;	
				} else {
					mPauseButton1Pressed = false;
				}				
			} else {
				mPauseButton1Pressed = false;
			}
				
			// Zoom is offered on easy always, on medium once fewer than half the dots remain, and
			// never on hard; the head must be stopped with no zoom already running.
			if( mGameDifficulty == 0 || ((mGameDifficulty == 1) && (mNoOfDots < dots_on_level/2 ))){	
				if( mGoDirection == STOP ){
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
		
		
		
		// Buttons fire on release: a pause press opens the menu and stops the music, and a zoom
		// press asks updateAnimation to zoom out.
		if( mTouchOn == false ){
			if( mPauseButton1Pressed == true ){
				if( mGamePaused == false ){
					mGamePaused = true;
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
		
		// Text scales with the canvas height against 400 px.
		float normal_height = 400.0f;
		
		float text_scale;
		text_scale = (float)mCanvasHeight / normal_height; 
		mTexFont.SetScale(text_scale);
		if( mGraphicsMode == 0.0f ){
			statusbarsize = 40.0f;
		} else if(mGraphicsMode == 1.0f ){
			statusbarsize = 30.0f;
		} else {
			statusbarsize = 20.0f;
		}
		
		
		// The status bar gets the lives, the animated icon frame, the score, the best score for
		// this difficulty, the level and the ad margin.
		mStatusBarOverlay.draw( gl, mCanvasWidth, mCanvasHeight, statusbarsize, mLives,(int)mPacFrame, mScore, mHighScore[mGameDifficulty] , mLevel, ADHEIGHT);

				
		// While unpaused the pause icon is drawn, dimmer while pressed; while paused the menu is
		// drawn and handled instead.
		if(mGamePaused == false ){
			//pause button
			if( mPauseButton1Pressed == false ){
				mIconSprites.draw(gl, mCanvasWidth, mCanvasHeight, pauseButton1LeftX, pauseButton1RightX, pauseButton1TopY, pauseButton1BottomY1, 0.75f, 1);	
			} else {
				mIconSprites.draw(gl, mCanvasWidth, mCanvasHeight, pauseButton1LeftX, pauseButton1RightX, pauseButton1TopY, pauseButton1BottomY1, 0.5f, 1);	
			}
			
	
		} else {
			
			// The menu reads the touch state to register presses; its button event reports a
			// choice.
			mInGameMenuOverlay.draw(gl, mCanvasWidth, mCanvasHeight, mTouchOn, mTouchScreenX, mTouchScreenY);
			
			//if button of menu pressed then take action
			if( mInGameMenuOverlay.getButtonEvent() == true ){
				
				// Button 0 quits to the title, 1 continues and 2 switches sound.
				if( mInGameMenuOverlay.getWhichButtonPressed() == 0 ){
					//quit button			
					mGameStarted = false;
					// Clearing mGameStarted sends onDrawFrame back to the title screen.
					mQuitGameKey = false;
	
					setScreenFadeFrom(255, 255, 255, 255);
					
					mTitleMenuOverlay.resetAnimation();
					
					mInGameMenuOverlay.resetAnimation();
					mGamePaused = false;
	
				} else if( mInGameMenuOverlay.getWhichButtonPressed() == 1 ){
					//continue button			
	
					mInGameMenuOverlay.resetAnimation();
					mGamePaused = false;
				
				} else if( mInGameMenuOverlay.getWhichButtonPressed() == 2 ){
					//sound button selected
					int soundbut;
					// Option 0 keeps the effects (mode 1) and any other option mutes them (mode
					// 2); neither choice sets mode 0.
					soundbut = mInGameMenuOverlay.getWhichOptionPresed();
					if( soundbut == 0 ){
						mGameSound = 1;
					} else {
						mGameSound = 2;
					}				
				}
			}
		}	
		
	 
	 
		//zoom button	
	    if( (mGameDifficulty == 0 || ((mGameDifficulty == 1) && (mNoOfDots < dots_on_level/2 ))) && mGoDirection == STOP && mZoomDirection == 0 && mPacDyingTimer == 0 ){
	 
			// Shown only for a wall stop with a side exit, from 500 ms after the stop (grace below
			// 99499) until grace falls to 250.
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
	    
	    // The flash overlay is drawn last so it tints the whole frame.
	    mFadeScreenOverlay.setColour(mFadeRed/255.0f, mFadeGreen/255.0f, mFadeBlue/255.0f, mFadeAlpha/255.0f);
		mFadeScreenOverlay.draw(gl);
	    
	   
	}

	/**
	 * Rotates what follows by angle degrees around a pixel point. The point becomes -1..1
	 * coordinates with y flipped, the aspect is undone so the turn is circular, then restored, and
	 * the transform moves back. E.g. the centre of an 800x480 canvas maps to (0, 0).
	 */
	private void doRotate(final GL10 gl, final float mX,
						  final float mY, final float angle) {
		// Width over height and its inverse, used to undo and redo the aspect around the rotation.
		final float wNormal = (float) mCanvasWidth / (float) mCanvasHeight;
		final float hNormal = (float) mCanvasHeight / (float) mCanvasWidth;
		final float mSelectedS = mX
				/ ((float) (mCanvasWidth) / 2.0f) - 1.0f;
		final float mSelectedT = mY
				/ ((float) (mCanvasHeight) / 2.0f) - 1.0f;
		// The y sign is flipped because screen y grows downward while GL y grows upward.
		gl.glTranslatef(mSelectedS, -mSelectedT, 0.0f);
		gl.glScalef(hNormal, 1.0f, 1.0f);
		gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
		gl.glScalef(wNormal, 1.0f, 1.0f);
		gl.glTranslatef(-mSelectedS, mSelectedT, 0.0f);
	}

	/**
	 * Draws the title screen: countdown overlay, title menu, the scoreboard icon and the fade. It
	 * also handles menu choices and the scoreboard button.
	 */
	private void doDrawTitle(GL10 gl) {

		// clear the view
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();

		// The countdown overlay is drawn on the title screen as well as while loading.
		mCountDownOverlay.draw(gl, mCanvasWidth, mCanvasHeight,
				mGraphicsModeScale);

		mTitleMenuOverlay.draw(gl, mCanvasWidth, mCanvasHeight, mTouchOn,
				mQuitGameKey, mTouchScreenX, mTouchScreenY);
		// Button 0 starts a game or, when quitting is being confirmed, resets the options and asks
		// GameActivity to quit. Button 1 sets the difficulty and button 2 the controls.
		if (mTitleMenuOverlay.getButtonEvent()) {
			if (mTitleMenuOverlay.getWhichButtonPressed() == 0) {
				// Quitting restores the defaults (medium difficulty, swipe controls, sound mode 1)
				// and clears every pending start flag before the message is sent.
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
					// The game starts at the end of onDrawFrame, after this frame is drawn.
					mStartGameSwitch = true;
				}
			} else if (mTitleMenuOverlay.getWhichButtonPressed() == 1) {
				mGameDifficulty = mTitleMenuOverlay.getWhichOptionPresed();
			} else if (mTitleMenuOverlay.getWhichButtonPressed() == 2) {
				mGameControls = mTitleMenuOverlay.getWhichOptionPresed();
			}
		}

		// The scoreboard button uses the same corner and sizes as the in-game pause button.
		float mButtonLeft, mButtonRight, mButtonTop, mButtonBottom;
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

		// It is pressed while the finger is inside it and fires on release by sending an empty
		// message to GameActivity.mScoreloopDisplayScoresHandler.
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

		// Drawn at full brightness, icon index 0.
		mIconSprites.draw(gl, mCanvasWidth, mCanvasHeight, mButtonLeft,
				mButtonRight, mButtonTop, mButtonBottom, 1.0f, 0);

		mFadeScreenOverlay.setColour(mFadeRed / 255.0f, mFadeGreen / 255.0f,
				mFadeBlue / 255.0f, mFadeAlpha / 255.0f);
		mFadeScreenOverlay.draw(gl);
	}

	/**
	 * Creates every array and helper object with its fixed size. The constructor calls it before
	 * AllocateResources and before any update or draw, since those assume every array exists.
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

		// Per-segment arrays hold mMaxSnakeSize (384) entries; the bonus, burst and text arrays
		// are sized for 3 bonus slots, 8 burst pieces and 10 text slots.
		mSnakeGoDirection = new int[mMaxSnakeSize];
		mLastSnakeGoDirection = new int[mMaxSnakeSize];
		mXSnake = new float[mMaxSnakeSize];
		mYSnake = new float[mMaxSnakeSize];
		mSnakeRotation = new float[mMaxSnakeSize];
		mSnakeDirectionXScale = new float[mMaxSnakeSize];
		mSnakeDirectionYScale = new float[mMaxSnakeSize];
		mSnakeFrame = new float[mMaxSnakeSize];
		mAlphaSnake = new float[mMaxSnakeSize];
		mScaleSnake = new float[mMaxSnakeSize];
		mScaleSnakeBody = new float[8];
		mScaleSnakeBodyDirection = new boolean[8];

		// Up to 8 effects can play at once on the music stream.
		mMusicSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		// Room for 100 ids; AllocateResources fills the first six.
		soundidnumber = new int[100];

		// Map arrays are indexed [x][y].
		mGameMap = new char[mGameMapMaxWidth][mGameMapMaxHeight];
		mSnakeMap = new char[mGameMapMaxWidth][mGameMapMaxHeight];
		mGameBlockMap = new short[mGameMapMaxWidth][mGameMapMaxHeight];

		// One best score per difficulty.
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
	 * Loads the six sound effects into the shared pool; the order of the loads fixes the
	 * soundidnumber indices the game code plays.
	 */
	public void AllocateResources() {

		context.getResources();
		// soundidindex fills soundidnumber from 0 in load order.
		int soundidindex = 0;

		// SoundPool.load returns an id; the sound finishes loading in the background.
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

	/**
	 * Releases the music player in sound mode 0; other modes leave it untouched.
	 */
	private void StopMusic() {
		if (mGameSound == 0) {
			if (mMusicMp != null) {
				mMusicMp.release();
				mMusicMp = null;
			}
		}
	}

	/**
	 * Resets the music volume to full, so the fade left by a level end or game over is undone, and
	 * releases any previous player in sound mode 0.
	 */
	private void StartMusic() {
		mMusicVolume = 1.0f;
		if (mGameSound == 0) {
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

	/**
	 * Latches a left press: sets left and clears the other three, so only one direction is ever
	 * latched. A release (false) changes nothing, and the three setters below follow the same
	 * rule.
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

	/**
	 * Acts on release only. During a game the Back key does nothing here; on the title it toggles
	 * the quit confirmation and resets the menu animation.
	 */
	public void setKeyValueBack(boolean mKey) {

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

	/**
	 * Handles a finger going down or up. Down stores the touch and the swipe start; up turns the
	 * drag into a swipe if it was long enough along its dominant axis, then clears the start.
	 */
	public void setScreenTouch(boolean mTouch, float mX, float mY) {
		float xx, yy;

		// Coordinates are scaled before they are stored or compared.
		xx = mX * scaletouchx;
		yy = mY * scaletouchy;

		mTouchOn = mTouch;
		mTouchScreenX = xx;
		mTouchScreenY = yy;

		//Swipe direction --------------------------------------------------------------------------------
		if (mTouch) {
			// A press starts a new possible swipe.
			mSwipeStartX = xx;
			mSwipeStartY = yy;
		}
		if (!mTouch) {
			// A start of -1 means a mid-drag swipe already fired, so the release adds nothing.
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
				// The dominant axis must be strictly larger and meet the minimum. E.g. with a 45
				// px minimum, a drag of 60 px right and 10 px down becomes RIGHT, while 30 px
				// right is ignored.
				if ((Postivediffx > Postivediffy) && (Postivediffx >= mMinSwipeSizeX)) {
					//Horizontal swipe
					if (diffX >= 0)
						mSwipeDirection = RIGHT;
					else
						mSwipeDirection = LEFT;
				}
				// Equal horizontal and vertical distances match neither test, so no swipe is
				// recorded.
				if ((Postivediffy > Postivediffx) && (Postivediffy >= mMinSwipeSizeY)) {
					//Vertical swipe
					if (diffY >= 0)
						mSwipeDirection = DOWN;
					else
						mSwipeDirection = UP;
				}
				// Clears the start so later moves cannot fire again.
				mSwipeStartX = -1;
				mSwipeStartY = -1;
				mSwipeEndX = -1;
				mSwipeEndY = -1;
			}
		}
		//Swipe ----------------------------------------------------------------------------------------
	}

	/**
	 * Handles finger movement: once the drag from the start passes the larger threshold it fires a
	 * swipe at once and clears the start, so the turn does not wait for the release.
	 */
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

			// Horizontal needs the larger distance and at least the maximum size; vertical, below,
			// wins ties and needs strictly more than its maximum.
			if ((Postivediffx > Postivediffy) && (Postivediffx >= mMaxSwipeSizeX)) {
				//Horizontal swipe
				mSwipeStartX = -1;
				mSwipeStartY = -1;
				mSwipeEndX = -1;
				mSwipeEndY = -1;
				if (diffX >= 0)
					mSwipeDirection = RIGHT;
				else
					mSwipeDirection = LEFT;
			}
			if ((Postivediffy >= Postivediffx) && (Postivediffy > mMaxSwipeSizeY)) {
				//Vertical swipe
				mSwipeStartX = -1;
				mSwipeStartY = -1;
				mSwipeEndX = -1;
				mSwipeEndY = -1;
				if (diffY >= 0)
					mSwipeDirection = DOWN;
				else
					mSwipeDirection = UP;
			}
		}
		//Swipe ----------------------------------------------------------------------------------------

	}

	/**
	 * Losing focus stops all updating and drawing through mPause. Regaining it resumes, and the
	 * 125 ms clamp in updateEngineAnimation keeps the time away from becoming one large step.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Music pauses on focus loss and resumes on focus gain, unless mGamePaused is set.
		if (!hasFocus) {
			// The music pauses only if the pause menu has not already released it.
			mPause = true;
			if (!mGamePaused) {
				if (mMusicMp != null) {
					mMusicMp.pause();
				}
			}
		} else {
			// Focus is requested again so the D-pad keys reach this view.
			requestFocus();
			setFocusableInTouchMode(true);
			if (!mGamePaused) {
				if (mMusicMp != null) {
					mMusicMp.start();
				}
			}
			mPause = false;
		}
	}

	/**
	 * D-pad arrows latch a direction and are consumed. Centre is consumed with no effect, and
	 * other keys go to the default handling.
	 */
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

	/**
	 * Down and up drive button presses and swipes; every other action, such as a move, updates the
	 * touch position for mid-drag swipes and is also passed to the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean value = true;
		switch (event.getAction()) {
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

	/**
	 * Passes through so GLSurfaceView pauses its render thread with the activity.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Passes through so GLSurfaceView resumes its render thread.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Releases the static effects pool; the view does not call this itself, so its owner must, and
	 * after it no effect can play.
	 */
	public void onDestroy() {
		mMusicSoundPool.release();
	}
}
