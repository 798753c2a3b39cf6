/*
 * Draws textured square sprites for maze blocks using OpenGL ES 1.x fixed-function calls. The
 * constructor packs one shared quad and its texture coordinates into native-order buffers.
 * loadGLTextures then decodes 128 drawable bitmaps and uploads each one to its own mipmapped
 * texture, so it must run on the thread that owns the GL context before any drawing. Each frame,
 * SetDrawStates enables the vertex and texture arrays and stores the canvas size and scale
 * factors. draw is then called once per sprite with canvas-pixel coordinates and a texture index,
 * and resetDrawStates turns the client arrays off again. draw depends on the fields SetDrawStates
 * fills, so calling it before SetDrawStates divides by the still-zero half sizes.
 */
package com.telrerex.pacsnake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * One instance owns the 128 texture names and the shared quad; every GL call goes through the GL10
 * passed in, so the object holds no context of its own.
 */
public class MazeSprites {
	
	/**
	 * GL texture names from glGenTextures; the array index is the texture_no given to draw, laid
	 * out as eight groups of sixteen blocks as described in loadGLTextures.
	 */
	private int[] textures = new int[128];
	/**
	 * Pixel width of each decoded bitmap, stored under the same index as its texture while
	 * loading.
	 */
	private int[] textureWidth = new int[128];
	/**
	 * Pixel height, kept in step with textureWidth by the same loop.
	 */
	private int[] textureHeight = new int[128];
    /**
     * Corners of a 2 by 2 square centred on the origin, three floats (x, y, z) each, ordered
     * bottom-left, top-left, bottom-right, top-right so that a four-vertex triangle strip covers
     * it with two triangles.
     */
    private float[] vertices = {       			    
			-1.0f,-1.0f, 0.0f,
			-1.0f, 1.0f, 0.0f,
			 1.0f,-1.0f, 0.0f,
			 1.0f, 1.0f, 0.0f,
	};
    /**
     * One (s, t) pair per vertex above, in the same order; bottom-left gets t = 1 and top-left t =
     * 0, which puts the bitmap's first row at the top of the quad because GLUtils uploads row 0 at
     * t = 0.
     */
    private float[] texture = {        	
    		// Mapping coordinates for the vertices
    		0.0f, 1.0f,
    		0.0f, 0.0f,
    		1.0f, 1.0f,
    		1.0f, 0.0f
    };
    /**
     * Direct buffer so GL can read it from native memory; its position must be 0 when it is handed
     * to glVertexPointer.
     */
    private FloatBuffer vertexBuffer;	// buffer holding the vertices
    private FloatBuffer textureBuffer;	// buffer holding the texture coordinates
	/**
	 * Canvas size in pixels, overwritten each time SetDrawStates runs.
	 */
	float mCanvasWidth;
	float mCanvasHeight;
	/**
	 * Half sizes that draw divides by to map pixels into the -1..1 range; they stay zero until
	 * SetDrawStates runs.
	 */
	float mHalfCanvasWidth;
	float mHalfCanvasHeight;
	/**
	 * Factor applied to the 2-unit quad; 68 divided by the canvas size makes each sprite 68 pixels
	 * across (worked in SetDrawStates).
	 */
	float scalex;
	float scaley;
    
    /**
     * Builds the two float buffers once; they live as long as the object and are reused by every
     * draw call.
     */
    public MazeSprites(){		           		       
		// a float is 4 bytes, therefore we multiply the number of 
		// vertices with 4.
		ByteBuffer vByteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		ByteBuffer tByteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		// Native byte order is required because GL reads these buffers as raw memory in the
		// platform's own float layout.
		vByteBuffer.order(ByteOrder.nativeOrder());
		tByteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = vByteBuffer.asFloatBuffer();
		// After put the position sits at the end, 12; the rewind on the next line moves it back so
		// GL reads from the first float.
		vertexBuffer.put(vertices);
		((Buffer) vertexBuffer).position(0);
		textureBuffer = tByteBuffer.asFloatBuffer();
		textureBuffer.put(texture);
		((Buffer) textureBuffer).position(0);
	}    
	
	/**
	 * Generates all 128 texture names in one call, then for each index binds it, sets filtering
	 * and clamping, decodes the matching drawable and uploads it. The GL context must be current
	 * on the calling thread.
	 */
	public void loadGLTextures(GL10 gl, Context context) {
	    // loading texture
		gl.glGenTextures(128, textures, 0);
		// A single Bitmap reference is reused; each loop pass replaces it and recycles the
		// previous decode after uploading it.
		Bitmap bmp = null;
		for(int i=0; i<128; i++){
			// The parameter calls below act on whichever texture is bound, so the bind has to come
			// first.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);
	
			// create linear mipmapped texture
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR_MIPMAP_LINEAR);
			// Magnification uses plain linear filtering; the mipmaps only come into play when a
			// sprite is drawn smaller than its bitmap.
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);
	
			// clamp texture coordinates at the edges
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE);
			// Clamping on both axes keeps linear filtering from pulling in texels from the
			// opposite edge at the quad's borders.
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE);
		
			// Index = 16 × group + block number, where the group selects the drawable suffix: 0 c,
			// 1 none, 2 d, 3 b, 4 cbw, 5 bw, 6 dbw, 7 bbw. For example, 37 = 2 × 16 + 5 gives
			// block05d. In the four bw groups the sixteenth entry (79, 95, 111, 127) loads
			// block15c, block15, block15d and block15b, the same images as 15, 31, 47 and 63.
			if (i == 0)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block00c);
			else if (i == 1)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block01c);
			else if (i == 2)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block02c);
			else if (i == 3)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block03c);
			else if (i == 4)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block04c);
			else if (i == 5)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block05c);
			else if (i == 6)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block06c);
			else if (i == 7)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block07c);
			else if (i == 8)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block08c);
			else if (i == 9)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block09c);
			else if (i == 10)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block10c);
			else if (i == 11)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block11c);
			else if (i == 12)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block12c);
			else if (i == 13)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block13c);
			else if (i == 14)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block14c);
			else if (i == 15)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block15c);
			else if (i == 16)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block00);
			else if (i == 17)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block01);
			else if (i == 18)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block02);
			else if (i == 19)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block03);
			else if (i == 20)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block04);
			else if (i == 21)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block05);
			else if (i == 22)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block06);
			else if (i == 23)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block07);
			else if (i == 24)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block08);
			else if (i == 25)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block09);
			else if (i == 26)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block10);
			else if (i == 27)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block11);
			else if (i == 28)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block12);
			else if (i == 29)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block13);
			else if (i == 30)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block14);
			else if (i == 31)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block15);
			else if (i == 32)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block00d);
			else if (i == 33)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block01d);
			else if (i == 34)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block02d);
			else if (i == 35)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block03d);
			else if (i == 36)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block04d);
			else if (i == 37)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block05d);
			else if (i == 38)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block06d);
			else if (i == 39)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block07d);
			else if (i == 40)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block08d);
			else if (i == 41)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block09d);
			else if (i == 42)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block10d);
			else if (i == 43)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block11d);
			else if (i == 44)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block12d);
			else if (i == 45)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block13d);
			else if (i == 46)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block14d);
			else if (i == 47)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block15d);
			else if (i == 48)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block00b);
			else if (i == 49)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block01b);
			else if (i == 50)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block02b);
			else if (i == 51)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block03b);
			else if (i == 52)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block04b);
			else if (i == 53)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block05b);
			else if (i == 54)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block06b);
			else if (i == 55)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block07b);
			else if (i == 56)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block08b);
			else if (i == 57)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block09b);
			else if (i == 58)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block10b);
			else if (i == 59)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block11b);
			else if (i == 60)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block12b);
			else if (i == 61)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block13b);
			else if (i == 62)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block14b);
			else if (i == 63)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block15b);
			else if (i == 64)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block00cbw);
			else if (i == 65)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block01cbw);
			else if (i == 66)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block02cbw);
			else if (i == 67)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block03cbw);
			else if (i == 68)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block04cbw);
			else if (i == 69)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block05cbw);
			else if (i == 70)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block06cbw);
			else if (i == 71)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block07cbw);
			else if (i == 72)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block08cbw);
			else if (i == 73)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block09cbw);
			else if (i == 74)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block10cbw);
			else if (i == 75)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block11cbw);
			else if (i == 76)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block12cbw);
			else if (i == 77)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block13cbw);
			else if (i == 78)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block14cbw);
			else if (i == 79)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block15c);
			else if (i == 80)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block00bw);
			else if (i == 81)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block01bw);
			else if (i == 82)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block02bw);
			else if (i == 83)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block03bw);
			else if (i == 84)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block04bw);
			else if (i == 85)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block05bw);
			else if (i == 86)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block06bw);
			else if (i == 87)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block07bw);
			else if (i == 88)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block08bw);
			else if (i == 89)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block09bw);
			else if (i == 90)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block10bw);
			else if (i == 91)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block11bw);
			else if (i == 92)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block12bw);
			else if (i == 93)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block13bw);
			else if (i == 94)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block14bw);
			else if (i == 95)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block15);
			else if (i == 96)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block00dbw);
			else if (i == 97)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block01dbw);
			else if (i == 98)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block02dbw);
			else if (i == 99)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block03dbw);
			else if (i == 100)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block04dbw);
			else if (i == 101)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block05dbw);
			else if (i == 102)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block06dbw);
			else if (i == 103)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block07dbw);
			else if (i == 104)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block08dbw);
			else if (i == 105)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block09dbw);
			else if (i == 106)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block10dbw);
			else if (i == 107)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block11dbw);
			else if (i == 108)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block12dbw);
			else if (i == 109)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block13dbw);
			else if (i == 110)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block14dbw);
			else if (i == 111)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block15d);
			else if (i == 112)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block00bbw);
			else if (i == 113)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block01bbw);
			else if (i == 114)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block02bbw);
			else if (i == 115)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block03bbw);
			else if (i == 116)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block04bbw);
			else if (i == 117)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block05bbw);
			else if (i == 118)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block06bbw);
			else if (i == 119)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block07bbw);
			else if (i == 120)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block08bbw);
			else if (i == 121)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block09bbw);
			else if (i == 122)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block10bbw);
			else if (i == 123)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block11bbw);
			else if (i == 124)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block12bbw);
			else if (i == 125)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block13bbw);
			else if (i == 126)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block14bbw);
			else if (i == 127)
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.block15b);
			
			// decodeResource returns null when it cannot decode a resource; this line then throws,
			// which ends the loop and leaves the later textures unloaded.
			textureWidth[i] = bmp.getWidth();
			textureHeight[i] = bmp.getHeight();
	 
			// let the driver build the mipmaps when the image is uploaded
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
			// Because GL_GENERATE_MIPMAP is set just before, the driver builds the lower mip
			// levels from this level-0 upload, which the mipmapped minification filter needs.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);	
			// texImage2D has already copied the pixels into GL, so the Java-side bitmap memory is
			// freed at once; bmp must not be used again after this.
			bmp.recycle();
		}
		
	}	
	
	/**
	 * Prepares GL state for a batch of draw calls and records the canvas size they convert from.
	 * Call it once per frame, or whenever w or h change, before any draw.
	 */
	public void SetDrawStates(GL10 gl, int w, int h, float guiAlpha){
        // The client arrays are switched on here and off in resetDrawStates, so each batch of
        // draws should sit between that pair of calls.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);				// Enable Vertex Buffer
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);	    // Enable Texture Buffer
        // Enable the texture state
        gl.glEnable(GL10.GL_TEXTURE_2D);
        
		// disable the transparency-blending
		gl.glDisable(GL10.GL_BLEND);
        
		// point to our buffers
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		// Both pointers are read when glDrawArrays runs, so the buffers must keep position 0 for
		// as long as they are in use.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		
		// Under the default GL_MODULATE texture environment this colour multiplies each texel, so
		// guiAlpha dims RGB (0 gives black, 1 leaves it unchanged) while alpha stays 1. With
		// blending off, this fades sprites towards black rather than making them transparent.
		gl.glColor4f(guiAlpha, guiAlpha, guiAlpha, 1.0f);
		
		mCanvasWidth = w;
		mCanvasHeight = h;
		// Integer division happens before widening to float, so an odd width such as 481 gives
		// 240, not 240.5.
		mHalfCanvasWidth = w / 2;
		mHalfCanvasHeight = h / 2;
		// The quad spans 2 units of -1..1 space, and 2 units equal w pixels when the projection
		// maps -1..1 onto the whole canvas. Scaling by 68 / w makes the quad 136 / w units, which
		// is 68 pixels. For w = 480, scalex is about 0.1417 and the sprite reaches 34 pixels on
		// each side of its centre.
		scalex = 68.0f / mCanvasWidth;
		scaley = 68.0f / mCanvasHeight;
	}
	
	/**
	 * Disables only the client arrays; GL_TEXTURE_2D stays enabled and blending stays off for
	 * whatever is drawn next.
	 */
	public void resetDrawStates(GL10 gl){
        // Disable the client state before leaving
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
    
    /**
     * Draws one 68-pixel sprite centred on canvas point (mX, mY), with y growing downward, using
     * texture texture_no. texture_no must be 0..127 or the array lookup throws. It uses the scale
     * and half sizes from the last SetDrawStates call.
     */
    public void draw(GL10 gl, float mX, float mY, int texture_no) {
    	// Saves the current matrix so the translate and scale below do not build up across
    	// sprites; the pop at the end restores it.
    	gl.glPushMatrix();
		float translatex = 0.0f;
		float translatey = 0.0f;

		// convert canvas coordinates to normalized device coordinates
		translatex = (mX / mHalfCanvasWidth) - 1.0f;
		// Pixel to -1..1 conversion: with a half width of 240, mX = 0 gives -1, 240 gives 0 and
		// 480 gives 1.
		translatey = (mY / mHalfCanvasHeight) - 1.0f;
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture_no]);
		// y is negated because canvas y grows downward while GL y grows upward: mY = 0 maps to +1,
		// the top edge.
		gl.glTranslatef(translatex, -translatey, 0.0f);
		
		// Issued after the translation, so it acts on the vertices first: the quad shrinks about
		// its own centre and then moves, which keeps its centre on the translated point.
		gl.glScalef(scalex, scaley, 1.0f);
		
		// 12 floats divided by 3 gives 4 vertices, which form the strip's two triangles.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
		
		// reset the previous view by popping the saved state back out
		gl.glPopMatrix();
    }
}
