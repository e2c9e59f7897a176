/*
 * Runs a touch-driven animal sound board on a SurfaceView, with fifteen items that each carry a
 * picture and a sound, plus a list of background drawables. The constructor builds the items and
 * both lists and creates a MainFourthThread bound to this panel's holder. The surface callbacks
 * start that thread and stop it. update reshuffles items and backgrounds at most once every 15
 * seconds and flags the first twelve items as shown, and onDraw paints the first background and
 * those twelve items in a three-column grid. A touch-down hit-tests the items and plays the
 * touched item's sound, and the first move after it plays a separate slide sound chosen from the
 * same touched flags.
 */
package telrivex.playground;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import telrivex.playground.model.ItemLight;

import com.norrinor.mob.telrivex.R;

import java.util.ArrayList;
import java.util.Collections;

public class MainGameFourthPanel extends SurfaceView implements SurfaceHolder.Callback {
	private ItemLight item0;
	private ItemLight item1;
	private ItemLight item2;
	private ItemLight item3;
	private ItemLight item4;
	private ItemLight item5;
	private ItemLight item6;
	private ItemLight item7;
	private ItemLight item8;
	private ItemLight item9;
	private ItemLight item10;
	private ItemLight item11;
	private ItemLight item12;
	private ItemLight item13;
	private ItemLight item14;
	private ItemLight bubble;
	private ItemLight cloud;
	private ItemLight monster;
	private ItemLight box;
	/**
	 * The single player for the last sound started. Each new sound releases it first, and
	 * surfaceDestroyed releases it and sets it to null.
	 */
	MediaPlayer mp;
	// set once a slide has started its sound, until the next touch
	private boolean slideSoundStarted;
	public int score;
	/**
	 * Time in milliseconds of the last shuffle. Because it starts at 0, the first update call
	 * shuffles at once.
	 */
	private long mLastUpdate;
	/**
	 * Drawable IDs for backgrounds. Only index 0 is drawn, so shuffling this list is what picks
	 * the background.
	 */
	ArrayList<Integer> bgList;
	/**
	 * Holds the same objects as item0 to item14, so the show flags that update sets through this
	 * list are the ones onTouchEvent reads through the fields. Its order decides grid placement.
	 */
	ArrayList<ItemLight> newList;
	private static final String TAG = MainGameFourthPanel.class.getSimpleName();
	/**
	 * Replaced in surfaceCreated after a surface is recreated, so it always refers to the loop for
	 * the current surface.
	 */
	private MainFourthThread thread;

	public MainGameFourthPanel(Context context) {
		super(context);
		// adding the callback (this) to the surface holder to intercept events
		getHolder().addCallback(this);
		// instantiate the ItemLight pictures
		
		// first row
		item0 = new ItemLight(R.drawable.button_rabbit, 0, 0,R.raw.rrabbit,getResources());
		item1 = new ItemLight(R.drawable.button_owl, 0, 0,R.raw.oowl,getResources());
		item2 = new ItemLight(R.drawable.button_peacock, 0, 0,R.raw.ppeacock,getResources());
		// second row
		item3 = new ItemLight(R.drawable.button_zebra, 0, 0,R.raw.zzebra,getResources());
		item4 = new ItemLight(R.drawable.button_giraffe, 0, 0,R.raw.ggiraffe,getResources());
		item5 = new ItemLight(R.drawable.button_ostrich, 0, 0,R.raw.oostrich,getResources());
		// third row
		item6 = new ItemLight(R.drawable.button_cow, 0, 0,R.raw.ccow,getResources());
		item7 = new ItemLight(R.drawable.button_hippo, 0, 0,R.raw.hhippo,getResources());
		item8 = new ItemLight(R.drawable.button_cat, 0, 0,R.raw.ccat,getResources());
		// 4th row
		item9 = new ItemLight(R.drawable.button_elephant, 0, 0,R.raw.eelephant,getResources());
		item10 = new ItemLight(R.drawable.button_dino, 0, 0,R.raw.ddino,getResources());
		item11 = new ItemLight(R.drawable.button_goat, 0, 0,R.raw.ggoat,getResources());
		// 5th row
		item12 = new ItemLight(R.drawable.button_lion, 0, 0,R.raw.llion,getResources());
		item13 = new ItemLight(R.drawable.button_leopard, 0, 0,R.raw.lleopard,getResources());
		item14 = new ItemLight(R.drawable.button_llama, 0, 0,R.raw.llama,getResources());
		// ArrayList for background images
		bgList = new ArrayList<Integer>();
		bgList.add (R.drawable.swamp);
		bgList.add( R.drawable.fossil_cave);
		bgList.add( R.drawable.flowers_bg);
		bgList.add( R.drawable.meadow);
		bgList.add( R.drawable.desert_bg);
		bgList.add( R.drawable.bear);
		bgList.add( R.drawable.bee);
		bgList.add( R.drawable.bees);
		bgList.add( R.drawable.bees3);
		bgList.add( R.drawable.blackswan);
		bgList.add( R.drawable.boar);
		bgList.add( R.drawable.butterfly);
		bgList.add( R.drawable.capybara);
		bgList.add( R.drawable.cat);
		bgList.add( R.drawable.cat3);
		bgList.add( R.drawable.caterpillar);
		bgList.add( R.drawable.caterpillar3);
		bgList.add( R.drawable.chimpanzee);
		bgList.add( R.drawable.chinchilla);
		bgList.add( R.drawable.chinchilla3);
		bgList.add( R.drawable.cocroach);
		bgList.add( R.drawable.cow);
		bgList.add( R.drawable.cows);
		bgList.add( R.drawable.coyote);
		bgList.add( R.drawable.crocodile);
		bgList.add( R.drawable.deer);
		bgList.add( R.drawable.deer3);
		bgList.add( R.drawable.dog);
		bgList.add( R.drawable.dolphin);
		bgList.add( R.drawable.dolphin2);
		bgList.add( R.drawable.dolphin3);
		bgList.add( R.drawable.donkey);
		bgList.add( R.drawable.donkey3);
		bgList.add( R.drawable.duck);
		bgList.add( R.drawable.duck2);
		bgList.add( R.drawable.elephant);
		bgList.add( R.drawable.elephant2);
		bgList.add( R.drawable.flamingo);
		bgList.add( R.drawable.giraffe);
		bgList.add( R.drawable.goose);
		bgList.add( R.drawable.goose3);
		bgList.add( R.drawable.grasshoper2);
		bgList.add( R.drawable.grasshopper);
		bgList.add( R.drawable.hawk);
		bgList.add( R.drawable.hawk3);
		bgList.add( R.drawable.hen);
		bgList.add( R.drawable.hippo);
		bgList.add( R.drawable.hornbill);
		bgList.add( R.drawable.horse_in_green);
		bgList.add( R.drawable.horse);
		bgList.add( R.drawable.horse2);
		bgList.add( R.drawable.jaguar);
		bgList.add( R.drawable.jellyfish);
		bgList.add( R.drawable.kangaroo);
		bgList.add( R.drawable.kangaroo3);
		bgList.add( R.drawable.lamb);
		bgList.add( R.drawable.lemur);
		bgList.add( R.drawable.lemur3);
		bgList.add( R.drawable.leopard);
		bgList.add( R.drawable.lion);
		bgList.add( R.drawable.lion2);
		bgList.add( R.drawable.lion3);
		bgList.add( R.drawable.llama);
		bgList.add( R.drawable.llama2);
		bgList.add( R.drawable.marmot);
		bgList.add( R.drawable.marmot3);
		bgList.add( R.drawable.monkey);
		bgList.add( R.drawable.monkey3);
		bgList.add( R.drawable.orangutan);
		bgList.add( R.drawable.ostrich);
		bgList.add( R.drawable.ostrich2);
		bgList.add( R.drawable.owl);
		bgList.add( R.drawable.owl2);
		bgList.add( R.drawable.parrot);
		bgList.add( R.drawable.parrot3);
		bgList.add( R.drawable.peacock);
		bgList.add( R.drawable.peacock3);
		bgList.add( R.drawable.pigs);
		bgList.add( R.drawable.pigs3);
		bgList.add( R.drawable.polarbear);
		bgList.add( R.drawable.polarbear2);
		bgList.add( R.drawable.rabbit);
		bgList.add( R.drawable.redangus);
		bgList.add( R.drawable.reptile);
		bgList.add( R.drawable.reptile3);
		bgList.add( R.drawable.rhino);
		bgList.add( R.drawable.rhino3);
		bgList.add( R.drawable.robin);
		bgList.add( R.drawable.robin3);
		bgList.add( R.drawable.rooster);
		bgList.add( R.drawable.seahorse);
		bgList.add( R.drawable.sealion);
		bgList.add( R.drawable.seaturtle);
		bgList.add( R.drawable.seaturtle3);
		bgList.add( R.drawable.snake);
		bgList.add( R.drawable.snake3);
		bgList.add( R.drawable.spider);
		bgList.add( R.drawable.squirrel);
		bgList.add( R.drawable.squirrel3);
		bgList.add( R.drawable.squirrel2);
		bgList.add( R.drawable.swan);
		bgList.add( R.drawable.tiger);
		bgList.add( R.drawable.vulture);
		bgList.add( R.drawable.vulture3);
		bgList.add( R.drawable.whale);
		bgList.add( R.drawable.zebra);
		bgList.add( R.drawable.zebra2);
		bgList.add( R.drawable.zebra3);

		//ArrayList for ItemLight images
		
		newList = new ArrayList<ItemLight>();
		// This order only decides the grid until the first update shuffles the list.
		newList.add (item1);
		newList.add (item0);
		newList.add (item2);
		newList.add (item3);
		newList.add (item5);
		newList.add (item4);
		newList.add (item6);
		newList.add (item7);
		newList.add (item8);
		newList.add (item9);
		newList.add (item10);
		newList.add (item11);
		newList.add (item12);
		newList.add (item13);
		newList.add (item14);
		score = 0;

		// create the game loop thread
		thread = new MainFourthThread(getHolder(), this);

		// make the GamePanel focusable so it can handle events
		setFocusable(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Java Thread can be started only once, so after a destroyed surface has had its loop
		// joined, a fresh MainFourthThread is created for the new surface.
		if (thread.getState() == Thread.State.NEW) {
			// just set the game loop thread running 
			// if it hasn't been started yet
			thread.setRunning(true);
			thread.start();
		} else 
		{
			thread= new MainFourthThread(getHolder(), this);
			thread.setRunning(true);
			thread.start();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "The Surface is being destroyed");
		if (mp!=null)
		{
			// The player is released before the loop is stopped, so no sound keeps playing once
			// the surface is gone.
			mp.release();
			mp = null;
		}
		boolean retry = true;
		// The running flag is cleared first so the loop can finish, then join blocks until it
		// ends. join is retried after an interrupt so this method never returns while the thread
		// is still alive.
		thread.setRunning(false);
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again shutting down the thread
			}
		}
		Log.d(TAG, "Thread was shut down cleanly");
	}

	/**
	 * Returning true for every event keeps this view receiving the move events that follow a down.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// use the event action to determine what the user did
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			/* get the coordinates where the user touched and check to see 
			 * whether any of the shown items has been touched;
			 * the last touched shown item decides the sound to play */
			int resID  = R.raw.nope;
			
			// Items are tested in the order 3, 4, 5, 0, 1, 2, then 6 to 14, and each hit
			// overwrites resID. If two shown items both report a touch, the later one in this
			// order wins, so for example item0 beats item3. If no shown item is hit, the nope
			// sound plays. Every item's handleActionDown runs, so every touched flag is refreshed
			// on each down, and the move branch depends on that.
			item3.handleActionDown((int)event.getX(),(int)event.getY());
			if (item3.isTouched() && item3.show)
			{
				resID = item3.sound;
			}	
			item4.handleActionDown((int)event.getX(),(int)event.getY());
			if (item4.isTouched()&& item4.show)
			{
				resID = item4.sound;
			}	
			item5.handleActionDown((int)event.getX(),(int)event.getY());
			if (item5.isTouched() && item5.show)
			{
				resID = item5.sound;
			}	
			item0.handleActionDown((int)event.getX(),(int)event.getY());
			if (item0.isTouched()&& item0.show)
			{
				resID = item0.sound;
			}
			item1.handleActionDown((int)event.getX(),(int)event.getY());
			if (item1.isTouched()&& item1.show)
			{
				resID = item1.sound;
			}
			item2.handleActionDown((int)event.getX(),(int)event.getY());
			if (item2.isTouched()&& item2.show)
			{
				resID = item2.sound;
			}
			item6.handleActionDown((int)event.getX(),(int)event.getY());
			if (item6.isTouched()&& item6.show)
			{
				resID = item6.sound;
			}
			item7.handleActionDown((int)event.getX(),(int)event.getY());
			if (item7.isTouched()&& item7.show)
			{
				resID = item7.sound;
			}
			item8.handleActionDown((int)event.getX(),(int)event.getY());
			if (item8.isTouched()&& item8.show)
			{
				resID = item8.sound;
			}
			item9.handleActionDown((int)event.getX(),(int)event.getY());
			if (item9.isTouched()&& item9.show)
			{
				resID = item9.sound;
			}
			item10.handleActionDown((int)event.getX(),(int)event.getY());
			if (item10.isTouched()&& item10.show)
			{
				resID = item10.sound;
			}
			item11.handleActionDown((int)event.getX(),(int)event.getY());
			if (item11.isTouched() &&item11.show)
			{
				resID = item11.sound;
			}
			item12.handleActionDown((int)event.getX(),(int)event.getY());
			if (item12.isTouched() && item12.show)
			{
				resID = item12.sound;
			}
			item13.handleActionDown((int)event.getX(),(int)event.getY());
			if (item13.isTouched()&& item13.show)
			{
				resID = item13.sound;
			}
			item14.handleActionDown((int)event.getX(),(int)event.getY());
			if (item14.isTouched() && item14.show)
			{
				resID = item14.sound;
			}
			// Releasing the previous player before creating the next stops the old sound and frees
			// it, so at most one sound plays at a time.
			if (mp !=null) mp.release();
			mp=MediaPlayer.create(getContext(), resID);
			mp.start();
			// Clearing the guard lets the first move of this new touch play its slide sound.
			slideSoundStarted = false;
			Log.d(TAG, "Coords: x=" + event.getX() + ",y=" + event.getY());
		}

		// The move position is never hit-tested here, and show is not checked. A drag that leaves
		// the item still plays the sound of whatever the last down flagged.
		if (event.getAction() == MotionEvent.ACTION_MOVE && !slideSoundStarted) {
			slideSoundStarted = true;
			/* while moving, play the animal sound of the last
			 * touched item */
			int resID  = R.raw.nope;
			// The touched flags left by the last ACTION_DOWN, which a hidden item never gets,
			// decide the sound, and later items override earlier ones. Items 10 and 12 both play
			// the lion sound.
			if (item0.isTouched())
			{
				resID = R.raw.rabbit1;
			}
			if (item1.isTouched())
			{
				resID = R.raw.owl1;
			}
			if (item2.isTouched())
			{
				resID = R.raw.peacock1;
			}
			if (item3.isTouched())
			{
				resID = R.raw.zebra1;
			}
			if (item4.isTouched())
			{
				resID = R.raw.giraffe1;
			}
			if (item5.isTouched())
			{
				resID = R.raw.ostrich1;
			}
			if (item6.isTouched())
			{
				resID = R.raw.cow1;
			}
			if (item7.isTouched())
			{
				resID = R.raw.hippo1;
			}
			if (item8.isTouched())
			{
				resID = R.raw.cat1;
			}
			if (item9.isTouched())
			{
				resID = R.raw.elephant1;
			}
			if (item10.isTouched())
			{
				resID = R.raw.lion1;
			}
			if (item11.isTouched())
			{
				resID = R.raw.goat1;
			}
			if (item12.isTouched())
			{
				resID = R.raw.lion1;
			}
			if (item13.isTouched())
			{
				resID = R.raw.leopard1;
			}
			if (item14.isTouched())
			{
				resID = R.raw.llama1;
			}
			// Only the first move event of a touch starts the sound.
			if (mp !=null) mp.release();
			// If no flag is set, the move plays the nope sound as well.
			mp=MediaPlayer.create(getContext(),resID);
			mp.start();

		}
		return true;	
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null )
		{
			// The background is decoded and scaled to the canvas on every call and recycled right
			// after drawing, so no bitmap survives between frames.
			Bitmap myBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),bgList.get(0)),
					canvas.getWidth(), canvas.getHeight(), false);
			if (!myBitmap.isRecycled())
				canvas.drawBitmap(myBitmap, 0, 0, null); 
			myBitmap.recycle();
			Paint paint = new Paint();
			paint.setARGB(255,20, 50, 55);
			paint.setTextSize(96);
			String scoreToshow ="" + score ;
			// first row 
			newList.get(0).draw(canvas,getWidth()/6, getHeight()* 3/9);
			newList.get(1).draw(canvas,getWidth()*3/6, getHeight()*3/9);
			newList.get(2).draw(canvas,getWidth()*5/6, getHeight()*3/9);
			// row 2
			newList.get(3).draw(canvas,getWidth()/6, getHeight()/9);
			newList.get(4).draw(canvas,getWidth()*3/6, getHeight()/9);
			newList.get(5).draw(canvas,getWidth()*5/6, getHeight()/9);
			// row 3
			newList.get(6).draw(canvas,getWidth()/6, getHeight()*5/9);
			newList.get(7).draw(canvas,getWidth()*3/6, getHeight()*5/9);
			newList.get(8).draw(canvas,getWidth()*5/6, getHeight()*5/9);
			// row 4
			newList.get(9).draw(canvas,getWidth()/6, getHeight()*7/9);
			newList.get(10).draw(canvas,getWidth()*3/6, getHeight()*7/9);
			newList.get(11).draw(canvas,getWidth()*5/6, getHeight()*7/9);

		}
	}

	/**
	 * This is the game update method. Every 15 seconds it shuffles the
	 * items and the backgrounds and shows the twelve items dealt into the grid.
	 */
	public void update() {

		long mNow = System.currentTimeMillis();
		// The comparison is strict. With mLastUpdate at 100000, a call at 115000 does nothing and
		// a call at 115001 shuffles.
		long mDiff = 15000;
		if ( (mNow - mLastUpdate) > mDiff){
			// After the shuffle the twelve dealt into the grid are shown and the three left off are
			// hidden.
			Collections.shuffle(newList);
			// The backgrounds are shuffled together with the items, so index 0, the one onDraw
			// paints, changes with each deal.
			Collections.shuffle(bgList);
			// Each flag follows the item's new position, so an item hidden in the last deal can be
			// shown now. Because touch-down ignores hidden items, the sounds stay in step with
			// what onDraw paints.
			for (int i = 0; i < newList.size(); i++) {
				newList.get(i).show = i < 12;
			}
			// The time is stamped only when a shuffle happens, so deals stay 15 seconds apart
			// however often update is called.
			mLastUpdate = mNow;
			
		}
		
		
	}


}
