/*
 * Hosts the game: a full-screen GameView with a MoPub banner overlaid along the bottom, plus
 * Scoreloop leaderboard and score submission. onCreate builds four static Handlers on the UI
 * thread, so other code can post messages that quit, reload the ad, show the leaderboard or submit
 * the score on that thread. Lifecycle calls and back-key presses are forwarded to the GameView. A
 * submitted score comes back through onScoreSubmit, which opens the result overlay.
 */
package com.telrerex.pacsnake;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubView;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;

public class GameActivity extends Activity implements OnScoreSubmitObserver
{
	/**
	 * Null until onCreate runs, so a message cannot be sent through these before then.
	 */
	public static Handler mQuitGameHandler = null;
	public static Handler mDisplayAdHandler = null;
	public static Handler mScoreloopDisplayScoresHandler = null;
	public static Handler mScoreloopEnterScoreHandler = null;
	/**
	 * Set when the leaderboard opens, so the back-key release that returns from it is not passed
	 * to the game.
	 */
	public boolean mIgnoreBackButton = false;
	public GameView mGameView = null;
	public MoPubView mAdView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);

	    // Keep the orientation fixed, ignoring the sensor
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	    
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    	    
	    mGameView = new GameView(this);
	    mAdView = new MoPubView(this);
	    FrameLayout frameLayout = new FrameLayout(this);
		// FrameLayout stacks its children, so the ad, added second, lies over the bottom edge of
		// the game view rather than beside it.
		FrameLayout.LayoutParams adsParams = 
		          new FrameLayout.LayoutParams(
		          FrameLayout.LayoutParams.FILL_PARENT,
		          FrameLayout.LayoutParams.WRAP_CONTENT);
		adsParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		
		frameLayout.addView(mGameView, 
          new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.FILL_PARENT,
              FrameLayout.LayoutParams.FILL_PARENT));
		frameLayout.addView(mAdView, adsParams);
		
		setContentView(frameLayout);

	    mAdView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
	    mAdView.loadAd();	    
	    
	    // Submitted scores come back through onScoreSubmit.
	    ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
	    
		// Each Handler binds to the looper of the thread that creates it, here the UI thread, so
		// handleMessage runs there whatever thread sends the message.
		mQuitGameHandler = new Handler() 
		{
			  public void handleMessage(Message msg) 
			  {
			    quitGame();
			  }
		};
		
		mDisplayAdHandler = new Handler() 
		{
			  public void handleMessage(Message msg) 
			  {
			    updateAd();
			  }
		};
		
		mScoreloopDisplayScoresHandler = new Handler() 
		{
			  public void handleMessage(Message msg) 
			  {
			    showScoreLoop();
			  }
		};
		
		mScoreloopEnterScoreHandler = new Handler() 
		{
			  public void handleMessage(Message msg) 
			  {
			    enterScoreLoopScore();
			  }
		};		
	}

	public void quitGame()
	{
		// Sends the whole task to the background; the activity is not finished here.
		this.moveTaskToBack(true);
	}

	public void updateAd()
	{
		mAdView.loadAd();
	}	
	
	public void showScoreLoop()
	{
		Intent mIntent = new Intent(this, LeaderboardsScreenActivity.class);
		mIntent.putExtra("mode", 1);    
		startActivity(mIntent);
		// Lets onKeyUp swallow the back release that comes back from the leaderboard screen.
		mIgnoreBackButton = true;
	}
	
	public void enterScoreLoopScore()
	{
		if (mGameView!=null)		
		{
			double test_score = 0;
			// mScore is widened to a double and handed to onGamePlayEnded with the current
			// difficulty.
			test_score = mGameView.mScore;
			ScoreloopManagerSingleton.get().onGamePlayEnded(test_score, mGameView.mGameDifficulty);
		}
	}

	public void onScoreSubmit(final int status, final Exception error)
	{
	    // The result overlay opens for every status, whether or not error is null.
	    Intent i = new Intent(this, ShowResultOverlayActivity.class);
	    startActivity(i);
	}	
		
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		if (mGameView!=null)
			mGameView.onDestroy();

		if (mAdView!=null)
			mAdView.destroy();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		if (mGameView!=null)
			mGameView.onResume();
	}

	@Override
	protected void onPause() 
	{

		super.onPause();
		
		if (mGameView!=null)
			mGameView.onPause();
	}
	
	//receive the back button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) 
	{
	    if(keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	if (mGameView!=null)
	    	{
	    		mGameView.setKeyValueBack(true);
	    	}
	        // Returning true consumes the back key, so the activity's default back handling does
	        // not run; the game only sees the pressed flag.
	        return true;
	    }   
	    return super.onKeyDown(keyCode, msg);
	}		
	
	//receive release of the back button
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) 
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	//ignore all the back button events if the ScoreLoop was visible
	    	if (!mIgnoreBackButton)
	    	{
	    		if (mGameView!=null)
	    			mGameView.setKeyValueBack(false);
	    	}
	    	else
	    	{
	    		// Only one release is swallowed: clearing the flag here lets the next back release
	    		// reach the game again.
	    		mIgnoreBackButton = false;
	    	}
	        return true;
	    } 
	    return super.onKeyUp(keyCode, msg);
	}	
}
