/*
 * Draws a game status overlay with OpenGL ES 1.0: a translucent bar at the top and bottom of the
 * screen, a row of life icons, a row of level icons and yellow score and high-score text.
 * loadGLTextures must run once with a live GL context before draw, because it creates the three
 * fonts and the 18 textures that draw reads. Each frame, draw copies the canvas size,
 * calcDimensions turns it into pixel rectangles, and the draw helpers map those rectangles onto
 * one shared quad. The score values are turned into char arrays and printed with the font that
 * matches the bar size.
 */
package com.telrerex.pacsnake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class StatusBarOverlay {

	/**
	 * Three font sizes; draw picks one by matching barsize to 20, 30 or 40.
	 */
	private TexFont mTexFontLow;
	private TexFont mTexFontMedium;
	private TexFont mTexFontHigh;
	
	/**
	 * Set by draw on every frame before calcDimensions and the draw helpers read it.
	 */
	private int mCanvasWidth;
	private int mCanvasHeight;
		
	/**
	 * Rectangles in pixels, with y growing downward from the top edge; calcDimensions fills them.
	 */
	private float Button1LeftX = 0;
	private float Button1RightX = 0;
	private float Button1TopY = 0;
	private float Button1BottomY = 0;
	
	private float Button2LeftX = 0;
	private float Button2RightX = 0;
	private float Button2TopY = 0;
	private float Button2BottomY = 0;

	private float PacLeftX = 0;
	private float PacRightX = 0;
	private float PacTopY = 0;
	private float PacBottomY = 0;

	private float FruitLeftX = 0;
	private float FruitRightX = 0;
	private float FruitTopY = 0;
	private float FruitBottomY = 0;
	
	/**
	 * Texture slots: 0 and 1 are the two bars, 2 to 9 are life-icon frames, 10 to 17 are level
	 * icons.
	 */
	private int[] textures = new int[18];
	private int[] textureWidth = new int[18];
	private int[] textureHeight = new int[18];
	  
	/**
	 * Six digit characters of the score, and "HI:" followed by six digits of the high score.
	 */
	private char[] mPlayerScore = new char[6];
	private char[] mPlayerHighScore = new char[9];
	
	/**
	 * A 2x2 quad from -1 to 1 drawn as a triangle strip; the texture coordinates give t = 0 to the
	 * top edge, so the bitmap's top row lands at the top.
	 */
	private float vertices[] = { -1.0f , -1.0f , 0.0f, -1.0f , 1.0f , 0.0f, 1.0f , -1.0f , 0.0f, 1.0f , 1.0f , 0.0f };
	private float texture[] = { 0.0f , 1.0f, 0.0f , 0.0f, 1.0f , 1.0f, 1.0f , 0.0f  };
	
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;

	public StatusBarOverlay() 
	{
		
		// GL reads vertex data outside the Java heap, so the buffers are direct, 4 bytes per
		// float, and in native byte order.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		ByteBuffer textureBBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		
		byteBuffer.order(ByteOrder.nativeOrder());
		textureBBuffer.order(ByteOrder.nativeOrder());
		
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		((Buffer) vertexBuffer).position(0);
				
		textureBuffer = textureBBuffer.asFloatBuffer();
		textureBuffer.put(texture);
		((Buffer) textureBuffer).position(0);
		  
	}
  
	public void loadGLTextures(GL10 gl, Context context) 
    {
		Bitmap bitmap = null;

        mTexFontLow = new TexFont(context, gl);
        mTexFontMedium = new TexFont(context, gl);
        mTexFontHigh = new TexFont(context, gl);
        
		// A font that fails to load is only logged, and the method carries on.
		try {
			mTexFontLow.LoadFont("Tahoma20.bff",gl);
		} catch (IOException e) {
			e.printStackTrace();
		}	
		try {
			mTexFontMedium.LoadFont("Tahoma30.bff",gl);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			mTexFontHigh.LoadFont("Tahoma40.bff",gl);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Each of the 18 names is bound in turn, given linear filtering and filled from its
		// bitmap; slots 0 and 1 both get the status bar image.
		gl.glGenTextures(18, textures, 0);
		
        for(int count = 0; count < 18; count++) 
        {
        	gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[count]);

            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

    		if(count == 0)
    		  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.statusbar);
    		else if(count == 1)
    		  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.statusbar);
    		  
    		if(count == 2)
    	      bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cheese1a);
    		else if(count == 3)
      	      bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cheese2b);
    		else if(count == 4)
        	  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cheese3b);
    	 	else if(count == 5)
      	      bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cheese4b);
    		else if(count == 6)
      	      bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cheese5b);
    		else if(count == 7)
        	  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cheese4b);
    		else if(count == 8)
          	  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cheese3b);
    		else if(count == 9)
          	  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cheese2b);
    		else if(count == 10)
      	      bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bonus1status);
    		else if(count == 11)
          	  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bonus2status);
    		else if(count == 12)
          	  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bonus3status);
    		else if(count == 13)
          	  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bonus4status);
    		else if(count == 14)
          	  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bonus5status);
    		else if(count == 15)
          	  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bonus6status);
    		else if(count == 16)
          	  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bonus7status);
    		else if(count == 17)
          	  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bonus8status);
    		
    		// The sizes are stored before recycle, since the bitmap can't be read after it is
    		// freed.
    		textureWidth[count] = bitmap.getWidth();
  		  	textureHeight[count] = bitmap.getHeight();
   
    		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    		
            // GL keeps its own copy after texImage2D, so the bitmap is freed at once.
            bitmap.recycle();
        }
    }	
			
	/**
	 * Example with a 480x800 canvas, barsize 30 and adsize 50: the top bar spans y 0 to 30, the
	 * bottom bar spans y 720 to 750, life icons start at x 0 to 30 and level icons start at x 450
	 * to 480, both at y 720 to 750.
	 */
	private void calcDimensions(float barsize, float adsize)
	{
		Button1LeftX = 0; 
		Button1RightX = mCanvasWidth;
		Button1TopY = 0;
		Button1BottomY = Button1TopY + barsize;

		Button2LeftX = 0;
		Button2RightX = mCanvasWidth;
		Button2BottomY = (mCanvasHeight - (adsize));
		Button2TopY = Button2BottomY - barsize;
		
		PacLeftX = 0; 
		PacRightX = barsize;
		PacTopY = (mCanvasHeight) - barsize - adsize;
		PacBottomY = (mCanvasHeight) - adsize;

		FruitLeftX = mCanvasWidth - barsize; 
		FruitRightX = mCanvasWidth; 
		FruitTopY = (mCanvasHeight) - barsize - adsize;
		FruitBottomY = (mCanvasHeight) - adsize;
	}
	
	/**
	 * The rectangles must be computed before any helper draws. A barsize other than 20, 30 or 40
	 * draws bars and icons but no text.
	 */
	public void draw(	GL10 gl, int mCW, int mCH, float barsize, int pacLives, int pacFrame, long score, long highscore, 
			          	int level, int adsize ) 
	{
		mCanvasWidth = mCW;
		mCanvasHeight = mCH;
		
		calcDimensions(barsize,adsize);
		
		drawoverlays(gl);
		drawlivesleft(gl,barsize,pacLives, pacFrame);
		drawfruits(gl,barsize,level);
		
		makeScoreText(score);
		makeHighScoreText(highscore);
  
        if(barsize == 20) {
        	mTexFontLow.SetPolyColor(1.0f,1.0f,0.0f);
            // The score goes a quarter bar width in from the left, and the high score starts at
            // mid-width.
            mTexFontLow.PrintAt(gl, mPlayerScore, (int)barsize/4, (int)(mCanvasHeight-barsize),6);   
        	mTexFontLow.PrintAt(gl, mPlayerHighScore, mCanvasWidth/2, (int)(mCanvasHeight-barsize),9);
        }       
        else if(barsize == 30) {
        	mTexFontMedium.SetPolyColor(1.0f,1.0f,0.0f);
        	mTexFontMedium.PrintAt(gl, mPlayerScore, (int)barsize/4, (int)(mCanvasHeight-barsize),6); 
        	mTexFontMedium.PrintAt(gl, mPlayerHighScore, mCanvasWidth/2, (int)(mCanvasHeight-barsize),9);
        }
        else if(barsize == 40) {
        	mTexFontHigh.SetPolyColor(1.0f,1.0f,0.0f);
        	mTexFontHigh.PrintAt(gl, mPlayerScore, (int)barsize/4, (int)(mCanvasHeight-barsize),6);  
        	mTexFontHigh.PrintAt(gl, mPlayerHighScore, mCanvasWidth/2, (int)(mCanvasHeight-barsize),9);
        }
       
	}	
	
	private void drawoverlays(GL10 gl) 
	{
    	// The outer push and pop keep the caller's matrix unchanged after both bars are drawn.
    	gl.glPushMatrix();
    	
    	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2,GL10.GL_FLOAT, 0, textureBuffer); 

		//Button1
		gl.glPushMatrix();
		
		// The quad is 2 units wide, so scaling it by width/canvas gives the rectangle's share of
		// the -1..1 range. The centre is divided by half the canvas (integer division) and shifted
		// by -1. Example, bottom bar on 800 px: centre 735, 735/400-1 = 0.8375, negated to -0.8375
		// because screen y grows down.
		float scaleX = (Button1RightX - Button1LeftX) / (float)mCanvasWidth;
		float scaleY =  (Button1BottomY - Button1TopY)/ (float)mCanvasHeight;

		float translateX = ((Button1LeftX + ((Button1RightX-Button1LeftX)/2)) / (float)(mCanvasWidth/2))-1;
		float translateY = ((Button1TopY + ((Button1BottomY-Button1TopY)/2)) / (float)(mCanvasHeight/2))-1;

		
		// An alpha of 0.66 with the blend function set above makes the bars translucent.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 0.66f);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

		gl.glTranslatef(translateX,-translateY,0.0f);			
		gl.glScalef(scaleX, scaleY, 1.0f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
		
		gl.glPopMatrix();
		
		//Button2
		gl.glPushMatrix();
		
		scaleX = (Button2RightX - Button2LeftX) / (float)mCanvasWidth;
		scaleY =  (Button2BottomY - Button2TopY)/ (float)mCanvasHeight;

		translateX = ((Button2LeftX + ((Button2RightX-Button2LeftX)/2)) / (float)(mCanvasWidth/2))-1;
		translateY = ((Button2TopY + ((Button2BottomY-Button2TopY)/2)) / (float)(mCanvasHeight/2))-1;
		
		gl.glColor4f(1.0f, 1.0f, 1.0f, 0.66f);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);

		gl.glTranslatef(translateX,-translateY,0.0f);			
		gl.glScalef(scaleX, scaleY, 1.0f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
		
		gl.glPopMatrix();

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glPopMatrix();
	}
	
	/**
	 * Draws pacLives copies of one frame, starting at the bottom-left rectangle and stepping right
	 * by barsize; zero or negative lives draw nothing.
	 */
	private void drawlivesleft(GL10 gl, float barsize, int pacLives, int pacFrame) 
	{
		
		float DrawLeftX = PacLeftX; 
		float DrawRightX = PacRightX;
		float DrawTopY = PacTopY;
		float DrawBottomY = PacBottomY;
	  
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2,GL10.GL_FLOAT, 0, textureBuffer); 
			
		for(int count=0;count<pacLives;count++) 
		{	
			gl.glPushMatrix();
			
			float scaleX = (DrawRightX - DrawLeftX) / (float)mCanvasWidth;
			float scaleY =  (DrawBottomY - DrawTopY)/ (float)mCanvasHeight;

			float translateX = (((DrawLeftX + ((DrawRightX-DrawLeftX)/2)) / (float)(mCanvasWidth/2))-1);
			float translateY = (((DrawTopY + ((DrawBottomY-DrawTopY)/2)) / (float)(mCanvasHeight/2))-1);
			
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			
			// Every life uses the same texture, pacFrame + 2, so frames 0 to 7 map to slots 2 to
			// 9.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[pacFrame+2]);

			gl.glTranslatef(translateX,-translateY,0.0f);			
			gl.glScalef(scaleX, scaleY, 1.0f);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
			
			gl.glPopMatrix();
			
			//Move the drawing cords
			DrawLeftX = DrawLeftX + barsize; 
			DrawRightX = DrawRightX + barsize;
		}
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);	
		
	}
	
	/**
	 * Draws one icon per level, starting at the bottom-right rectangle and stepping left by
	 * barsize; icon i uses slot 10 + i.
	 */
	private void drawfruits(GL10 gl, float barsize, int level) 
	{
		
		float DrawLeftX = FruitLeftX; 
		float DrawRightX = FruitRightX;
		float DrawTopY = FruitTopY;
		float DrawBottomY = FruitBottomY;
	
		// Capping at 8 keeps count + 10 within the 18 texture slots; level 3, for example, draws
		// slots 10, 11 and 12 from the right edge leftward.
		if (level > 8)
		    level = 8;
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2,GL10.GL_FLOAT, 0, textureBuffer); 
			
		for(int count=0;count<level;count++) 
		{	
			gl.glPushMatrix();
			
			float scaleX = (DrawRightX - DrawLeftX) / (float)mCanvasWidth;
			float scaleY =  (DrawBottomY - DrawTopY)/ (float)mCanvasHeight;

			float translateX = (((DrawLeftX + ((DrawRightX-DrawLeftX)/2)) / (float)(mCanvasWidth/2))-1);
			float translateY = (((DrawTopY + ((DrawBottomY-DrawTopY)/2)) / (float)(mCanvasHeight/2))-1);
			
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[count+10]);

			gl.glTranslatef(translateX,-translateY,0.0f);			
			gl.glScalef(scaleX, scaleY, 1.0f);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
			
			gl.glPopMatrix();
			
			//Move the drawing cords
			DrawLeftX = DrawLeftX - barsize; 
			DrawRightX = DrawRightX - barsize;
		}
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);	
		
	}
	
	/**
	 * Writes six digits, most significant first, with leading zeros. Adding 48 turns a digit into
	 * its ASCII character. Example: 1234 gives 0,0,1,2,3,4, so "001234".
	 */
	private void makeScoreText(long mScore)  //Converts to and array of chars for the textfont object
	{
	    // The long is narrowed to int before the digits are taken.
	    int test = (int) mScore;
	    int devider = 100000;
	    int get = 0;
	    
	    for (int count = 0;count<6;count++) //Score
	    {
	      get = (test / devider);
	      mPlayerScore[count] = (char) (48 + get);
	      test = test - (get * devider);
	      devider = devider / 10;
	    }  
	}
	
	/**
	 * Writes the "HI:" prefix and then uses the same six-digit method as makeScoreText at indexes
	 * 3 to 8. Example: 56789 gives "HI:056789".
	 */
	private void makeHighScoreText(long mHighScore)  //Converts to and array of chars for the textfont object
	{
	    mPlayerHighScore[0] = 'H';
	    mPlayerHighScore[1] = 'I';
	    mPlayerHighScore[2] = ':';
	    int test = (int) mHighScore;
	    int devider = 100000;
	    int get = 0;
	    
	    for (int count = 3;count<9;count++) //Score
	    {
	      get = (test / devider);
	      mPlayerHighScore[count] = (char) (48 + get);
	      test = test - (get * devider);
	      devider = devider / 10;
	    }  
	}  

}
