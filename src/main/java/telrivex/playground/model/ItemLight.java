package telrivex.playground.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.util.Log;

public class ItemLight {

	public int bitmap;
	private int x;
	private int y;
	public boolean show;
	public int sound;
	public Resources r;
	private boolean touched;
	
	public ItemLight(int drawable, int drawx, int drawy, int s, Resources res){
		bitmap=drawable;
		x=drawx;
		y=drawy;
		show=true;
		sound=s;
		r=res;
	}

	public int getBitmap() {
		return bitmap;
	}

	public void setBitmap(int bitmap) {
		this.bitmap = bitmap;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}
	
	public void playSound(Context c){
		MediaPlayer mp = MediaPlayer.create(c, sound);
		// each call has its own player, freed once the sound has played
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();
	}
	
	public void draw(Canvas canvas){
	  Bitmap b = BitmapFactory.decodeResource(r, bitmap);
	  	// The bitmap is centred on (x, y): a 100-pixel-wide image at x=200 spans 150 to 250.
	  	if(show && !b.isRecycled())
	  		canvas.drawBitmap(b, x-(b.getWidth()/2), y-(b.getHeight()/2), null);
	  }
		
	/**
	 * Afterwards neither draw method paints the item until show is set true again.
	 */
	public void hide(){
		show=false;
		setX(0);
		setY(0);
	}
		
	public void draw(Canvas canvas, int dx, int dy){

	  Bitmap b = BitmapFactory.decodeResource(r, bitmap);
	  // Position changes only while shown, so a hidden item stays at (0, 0).
	  if(show){
		  setX(dx);
		  setY(dy);
		if(!b.isRecycled())
			canvas.drawBitmap(b, x-(b.getWidth()/2), y-(b.getHeight()/2), null);
	  }
	  }
	
	public void handleActionDown(int eventX, int eventY) {		
		  Bitmap b = BitmapFactory.decodeResource(r, bitmap);
		    // Hit box matches the centred drawing area and includes its edges, so a touch exactly
		    // on the border counts. A hidden item is not drawn, so it is never touched.
		    if (show && eventX >= (x - b.getWidth()/2) && (eventX <= (x + b.getWidth()/2))) {
		        // Hit test vertically 
		        if (eventY >= (y - b.getHeight()/2) && (eventY <= (y + b.getHeight()/2))) { 
		        	setTouched(true);
		            Log.d(" "+eventX, " "+eventY);
		            Log.d(" "+x, " "+y);
		        } else {
		        	// Outside the item vertically
		        	setTouched(false);
		        }
		      } else {
		          setTouched(false);
		      }
	}

	
}
