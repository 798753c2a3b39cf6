package com.telrerex.pacsnake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A bitmap font: LoadFont draws the printable ASCII characters (32..126) of a font asset into one
 * texture, 16 cells a row, at the pixel height that the asset's name gives (Tahoma30.bff is 30 px,
 * a name with no number 20 px). PrintAt draws text as one textured quad per character.
 */
public class TexFont {
	private static final int FIRST_CHAR = 32;
	private static final int LAST_CHAR = 126;
	private static final int CELLS_PER_ROW = 16;

	private Context mContext;
	private int[] mTexture = new int[1];
	private boolean mLoaded = false;
	private int mCellWidth;
	private int mCellHeight;
	private int mTextureWidth;
	private int mTextureHeight;
	private float[] mCharWidth = new float[LAST_CHAR - FIRST_CHAR + 1];
	private float mScale = 1.0f;
	private float mRed = 1.0f;
	private float mGreen = 1.0f;
	private float mBlue = 1.0f;

	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;

	public TexFont(Context context, GL10 gl)
	{
		mContext = context;
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * 3 * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(4 * 2 * 4);
		byteBuffer2.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuffer2.asFloatBuffer();
	}

	/**
	 * Throws IOException when the asset can't be opened.
	 */
	public void LoadFont(String assetName, GL10 gl) throws IOException
	{
		InputStream in = mContext.getAssets().open(assetName);
		in.close();
		Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), assetName);

		String digits = assetName.replaceAll("[^0-9]", "");
		mCellHeight = digits.length() > 0 ? Integer.parseInt(digits) : 20;

		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		// The text size is set so that ascent and descent fill the cell.
		paint.setTextSize(mCellHeight);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float fontHeight = metrics.descent - metrics.ascent;
		if (fontHeight > 0)
			paint.setTextSize(mCellHeight * mCellHeight / fontHeight);
		metrics = paint.getFontMetrics();

		mCellWidth = 1;
		char[] one = new char[1];
		for (int c = FIRST_CHAR; c <= LAST_CHAR; c++) {
			one[0] = (char) c;
			mCharWidth[c - FIRST_CHAR] = paint.measureText(one, 0, 1);
			mCellWidth = Math.max(mCellWidth, (int) Math.ceil(mCharWidth[c - FIRST_CHAR]));
		}

		int rows = (LAST_CHAR - FIRST_CHAR) / CELLS_PER_ROW + 1;
		mTextureWidth = powerOfTwo(mCellWidth * CELLS_PER_ROW);
		mTextureHeight = powerOfTwo(mCellHeight * rows);
		Bitmap bitmap = Bitmap.createBitmap(mTextureWidth, mTextureHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int c = FIRST_CHAR; c <= LAST_CHAR; c++) {
			one[0] = (char) c;
			int cell = c - FIRST_CHAR;
			float x = (cell % CELLS_PER_ROW) * mCellWidth;
			float y = (cell / CELLS_PER_ROW) * mCellHeight - metrics.ascent;
			canvas.drawText(one, 0, 1, x, y, paint);
		}

		gl.glGenTextures(1, mTexture, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		mLoaded = true;
	}

	private static int powerOfTwo(int size)
	{
		int result = 1;
		while (result < size)
			result *= 2;
		return result;
	}

	public void SetScale(float scale)
	{
		mScale = scale;
	}

	public void SetPolyColor(float red, float green, float blue)
	{
		mRed = red;
		mGreen = green;
		mBlue = blue;
	}

	/**
	 * Draws length characters of text left to right from pixel (x, y), counted from the
	 * bottom-left of the view; the text stands one cell height times the scale above y.
	 * Characters outside 32..126 leave a space.
	 */
	public void PrintAt(GL10 gl, char[] text, int x, int y, int length)
	{
		int[] viewport = new int[4];
		gl.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);
		float halfWidth = viewport[2] / 2.0f;
		float halfHeight = viewport[3] / 2.0f;
		if (!mLoaded || halfWidth <= 0 || halfHeight <= 0)
			return;

		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture[0]);
		gl.glColor4f(mRed, mGreen, mBlue, 1.0f);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

		float penX = x;
		float top = y + mCellHeight * mScale;
		for (int i = 0; i < length && i < text.length; i++) {
			int cell = text[i] - FIRST_CHAR;
			if (cell < 0 || cell > LAST_CHAR - FIRST_CHAR)
				cell = 0;
			float width = mCharWidth[cell] * mScale;

			float left = penX / halfWidth - 1.0f;
			float right = (penX + width) / halfWidth - 1.0f;
			float bottom = y / halfHeight - 1.0f;
			float upper = top / halfHeight - 1.0f;
			vertexBuffer.put(new float[] { left, bottom, 0, left, upper, 0, right, bottom, 0, right, upper, 0 });
			vertexBuffer.position(0);

			float s0 = (float) ((cell % CELLS_PER_ROW) * mCellWidth) / mTextureWidth;
			float s1 = s0 + mCharWidth[cell] / mTextureWidth;
			float t0 = (float) ((cell / CELLS_PER_ROW) * mCellHeight) / mTextureHeight;
			float t1 = t0 + (float) mCellHeight / mTextureHeight;
			// Bitmap rows are uploaded top row first, so t grows downward in the cell.
			textureBuffer.put(new float[] { s0, t1, s0, t0, s1, t1, s1, t0 });
			textureBuffer.position(0);

			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			penX += width;
		}

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glPopMatrix();
	}
}
