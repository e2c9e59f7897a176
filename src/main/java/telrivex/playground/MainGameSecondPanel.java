/*
 * Runs an Android drawing surface for a touch game where nine of fifteen animal buttons sit in a
 * three-by-three grid over a full-screen background picture. A MainSecondThread receives the
 * surface holder and this panel, and is started, or recreated, each time the surface appears.
 * onDraw paints the background and the grid, and update reshuffles the items and backgrounds at
 * most every 15 seconds. Touch handling and drawing share the items' show flags and touched state:
 * a press plays the sound of the last visible item hit, and the first move of that press plays a
 * second clip. One MediaPlayer in mp is reused, and each new clip first releases the previous
 * player.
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

public class MainGameSecondPanel extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Reassigned in surfaceCreated when the previous thread has already run, so always read this
     * field rather than keeping a copy of the thread.
     */
    private MainSecondThread thread;
    
    private static final String TAG = MainGameSecondPanel.class.getSimpleName();
    
    private ItemLight item0, item1, item2, item3, item4, item5, item6, item7, item8, item9, item10, item11, item12, item13, item14, cloud, box, bubble, monster;

    /**
     * The single player shared by the press, move and surface-destroyed paths. Whoever replaces it
     * releases the old one first, so at most one clip plays at a time.
     */
    MediaPlayer mp;
    // set once a slide has started its sound, until the next touch
    private boolean slideSoundStarted;

    public int score;
    /**
     * Wall-clock milliseconds of the last reshuffle. It starts at 0, so the first update call
     * always reshuffles.
     */
    private long mLastUpdate;

      
    /**
     * Drawable ids for backgrounds. onDraw only ever draws entry 0, so reshuffling this list is
     * what picks a new random background.
     */
    ArrayList<Integer> bgList;
	/**
	 * Holds all fifteen items. An item's index decides both its grid slot in onDraw and, through
	 * update, whether it is shown (indexes 0 to 8) or hidden (9 to 14).
	 */
	ArrayList<ItemLight> newList;


    public MainGameSecondPanel(Context context) {
    	
        super(context);
        // register our interest in hearing about changes to our surface
        getHolder().addCallback(this);


        // The drawable is the button picture. The down handler plays each item's sound field, so
        // the raw id given here is what a press on this item sounds like.
        item0 = new ItemLight(R.drawable.button_rabbit, 0, 0, R.raw.white, getResources());
        item1 = new ItemLight(R.drawable.button_owl, 0, 0, R.raw.brown, getResources());
        item2 = new ItemLight(R.drawable.button_peacock, 0, 0, R.raw.blue, getResources());
        item3 = new ItemLight(R.drawable.button_zebra, 0, 0, R.raw.white, getResources());
        item4 = new ItemLight(R.drawable.button_giraffe, 0, 0, R.raw.yellow, getResources());
        item5 = new ItemLight(R.drawable.button_ostrich, 0, 0, R.raw.white, getResources());
        item6 = new ItemLight(R.drawable.button_cow, 0, 0, R.raw.white, getResources());
        item7 = new ItemLight(R.drawable.button_hippo, 0, 0, R.raw.grey, getResources());
        item8 = new ItemLight(R.drawable.button_cat, 0, 0, R.raw.brown, getResources());
        item9 = new ItemLight(R.drawable.button_elephant, 0, 0, R.raw.grey, getResources());
        item10 = new ItemLight(R.drawable.button_dino, 0, 0, R.raw.green, getResources());
        item11 = new ItemLight(R.drawable.button_goat, 0, 0, R.raw.grey, getResources());
        item12 = new ItemLight(R.drawable.button_lion, 0, 0, R.raw.brown, getResources());
        item13 = new ItemLight(R.drawable.button_leopard, 0, 0, R.raw.yellow, getResources());
        item14 = new ItemLight(R.drawable.button_llama, 0, 0, R.raw.white, getResources());

        
        bgList = new ArrayList<Integer>();
		bgList.add(R.drawable.swamp); 
		bgList.add(R.drawable.fossil_cave);
		bgList.add(R.drawable.flowers_bg);
		bgList.add(R.drawable.meadow);
		bgList.add(R.drawable.desert_bg);
		bgList.add(R.drawable.bear); 
	 	bgList.add(R.drawable.bee);
        bgList.add(R.drawable.bees);
        bgList.add(R.drawable.bees3);
        bgList.add(R.drawable.blackswan);
        bgList.add(R.drawable.boar);
        bgList.add(R.drawable.butterfly);
        bgList.add(R.drawable.capybara);
        bgList.add(R.drawable.cat);
        bgList.add(R.drawable.cat3);
        bgList.add(R.drawable.caterpillar); 
        bgList.add(R.drawable.caterpillar3); 
        bgList.add(R.drawable.chimpanzee);
        bgList.add(R.drawable.chinchilla);
        bgList.add(R.drawable.chinchilla3);
        bgList.add(R.drawable.cocroach);
        bgList.add(R.drawable.cow);
        bgList.add(R.drawable.cows);
        bgList.add(R.drawable.coyote);
        bgList.add(R.drawable.crocodile);
        bgList.add(R.drawable.deer);
        bgList.add(R.drawable.deer3);
        bgList.add(R.drawable.dog);
        bgList.add(R.drawable.dolphin);
        bgList.add(R.drawable.dolphin2);
        bgList.add(R.drawable.dolphin3);
        bgList.add(R.drawable.donkey);
        bgList.add(R.drawable.donkey3);
        bgList.add(R.drawable.duck);
        bgList.add(R.drawable.duck2);
        bgList.add(R.drawable.elephant);
        bgList.add(R.drawable.elephant2);
        bgList.add(R.drawable.flamingo);
        bgList.add(R.drawable.giraffe);
        bgList.add(R.drawable.goose);
        bgList.add(R.drawable.goose3);
        bgList.add(R.drawable.grasshoper2);
        bgList.add(R.drawable.grasshopper);
        bgList.add(R.drawable.hawk);
        bgList.add(R.drawable.hawk3);
        bgList.add(R.drawable.hen);
        bgList.add(R.drawable.hippo);
        bgList.add(R.drawable.hornbill);
        bgList.add(R.drawable.horse_in_green);
        bgList.add(R.drawable.horse);
        bgList.add(R.drawable.horse2);
        bgList.add(R.drawable.jaguar);
        bgList.add(R.drawable.jellyfish);
        bgList.add(R.drawable.kangaroo);
        bgList.add(R.drawable.kangaroo3);
        bgList.add(R.drawable.lamb);
        bgList.add(R.drawable.lemur);
        bgList.add(R.drawable.lemur3);
        bgList.add(R.drawable.leopard);
        bgList.add(R.drawable.lion);
        bgList.add(R.drawable.lion2);
        bgList.add(R.drawable.lion3);
        bgList.add(R.drawable.llama);
        bgList.add(R.drawable.llama2);
        bgList.add(R.drawable.marmot);
        bgList.add(R.drawable.marmot3);
        bgList.add(R.drawable.monkey);
        bgList.add(R.drawable.monkey3);
        bgList.add(R.drawable.orangutan);
        bgList.add(R.drawable.ostrich);
        bgList.add(R.drawable.ostrich2);
        bgList.add(R.drawable.owl);
        bgList.add(R.drawable.owl2);
        bgList.add(R.drawable.parrot);
        bgList.add(R.drawable.parrot3);
        bgList.add(R.drawable.peacock);
        bgList.add(R.drawable.peacock3);
        bgList.add(R.drawable.pigs);
        bgList.add(R.drawable.pigs3);
        bgList.add(R.drawable.polarbear);
        bgList.add(R.drawable.polarbear2);
        bgList.add(R.drawable.rabbit);
        bgList.add(R.drawable.redangus);
        bgList.add(R.drawable.reptile);
        bgList.add(R.drawable.reptile3);
        bgList.add(R.drawable.rhino);
        bgList.add(R.drawable.rhino3);
        bgList.add(R.drawable.robin);
        bgList.add(R.drawable.robin3);
        bgList.add(R.drawable.rooster);
        bgList.add(R.drawable.seahorse);
        bgList.add(R.drawable.sealion);
        bgList.add(R.drawable.seaturtle);
        bgList.add(R.drawable.seaturtle3);
        bgList.add(R.drawable.snake);
        bgList.add(R.drawable.snake3);
        bgList.add(R.drawable.spider);
        bgList.add(R.drawable.squirrel);
        bgList.add(R.drawable.squirrel3);
        bgList.add(R.drawable.squirrel2);
        bgList.add(R.drawable.swan);
        bgList.add(R.drawable.tiger);
        bgList.add(R.drawable.vulture);
        bgList.add(R.drawable.vulture3);
        bgList.add(R.drawable.whale);
        bgList.add(R.drawable.zebra);
        bgList.add(R.drawable.zebra2);
        bgList.add(R.drawable.zebra3);
		
		
		// This starting order only holds until the first update call, which always shuffles it
		// because mLastUpdate begins at 0.
		newList= new ArrayList<ItemLight>();

	     newList.add(item1);
        	newList.add(item0);
	     newList.add(item2);
	     newList.add(item3);
	     newList.add(item5);
	     newList.add(item4);
	     newList.add(item6);
	     newList.add(item7);
	     newList.add(item8);
	     newList.add(item9);
	     newList.add(item10);
	     newList.add(item11);
	     newList.add(item12);
	     newList.add(item13);
	     newList.add(item14);
	     	
		
		score = 0;

        // create main game loop thread
        thread = new MainSecondThread(getHolder(), this);

        // make the panel focusable so it can handle events
        setFocusable(true);
    }
    
    /**
     * Nothing is cached by size, because onDraw reads the canvas and view dimensions on every
     * frame.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    public void surfaceCreated(SurfaceHolder holder) {

    	// A Java Thread can be started only once, so after surfaceDestroyed has joined the old
    	// thread, a fresh one must be built instead of calling start again.
    	if (thread.getState() == Thread.State.NEW) {
			// Just set running to true, since it's already
			// allocated
			thread.setRunning(true);
			// And start the thread
			thread.start();
		} else {
			// Create the thread again from the surface holder
			thread = new MainSecondThread(getHolder(), this);
			thread.setRunning(true);
			// And start the thread
			thread.start();
		}
	}

    /**
     * Audio is stopped first, then the loop is told to stop, and the method waits for it so the
     * thread no longer touches the holder after the surface is gone.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "The Surface is being destroyed");
        boolean retry = true;

        // Setting mp to null afterwards keeps the touch handlers from releasing the same player a
        // second time.
        if (mp != null) {
            mp.release();
            mp = null;
        }

        // Tell the thread to shut down and wait for it to finish.
        // This is a clean shutdown.
        thread.setRunning(false);
        // An interrupt only restarts the wait. The method does not return until join has actually
        // finished.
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every item is hit-tested, not just the first match, so that each item's touched state is
        // fresh for the move branch below. The sound is that of the last visible item hit, in the
        // order item3, item4, item5, item0, item1, item2, then item6 to item14. For example, a
        // press on a hidden item (show false) or on empty space keeps R.raw.nope.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            int resID = R.raw.nope;
            item3.handleActionDown((int) event.getX(), (int) event.getY());
            if (item3.isTouched() && item3.show) {
                resID = item3.sound;
            }
            item4.handleActionDown((int) event.getX(), (int) event.getY());
            if (item4.isTouched() && item4.show) {
                resID = item4.sound;
            }
            item5.handleActionDown((int) event.getX(), (int) event.getY());
            if (item5.isTouched() && item5.show) {
                resID = item5.sound;
            }
            item0.handleActionDown((int) event.getX(), (int) event.getY());
            if (item0.isTouched() && item0.show) {
                resID = item0.sound;
            }
            item1.handleActionDown((int) event.getX(), (int) event.getY());
            if (item1.isTouched() && item1.show) {
                resID = item1.sound;
            }
            item2.handleActionDown((int) event.getX(), (int) event.getY());
            if (item2.isTouched() && item2.show) {
                resID = item2.sound;
            }
            item6.handleActionDown((int) event.getX(), (int) event.getY());
            if (item6.isTouched() && item6.show) {
                resID = item6.sound;
            }
            item7.handleActionDown((int) event.getX(), (int) event.getY());
            if (item7.isTouched() && item7.show) {
                resID = item7.sound;
            }
            item8.handleActionDown((int) event.getX(), (int) event.getY());
            if (item8.isTouched() && item8.show) {
                resID = item8.sound;
            }
            item9.handleActionDown((int) event.getX(), (int) event.getY());
            if (item9.isTouched() && item9.show) {
                resID = item9.sound;
            }
            item10.handleActionDown((int) event.getX(), (int) event.getY());
            if (item10.isTouched() && item10.show) {
                resID = item10.sound;
            }
            item11.handleActionDown((int) event.getX(), (int) event.getY());
            if (item11.isTouched() && item11.show) {
                resID = item11.sound;
            }
            item12.handleActionDown((int) event.getX(), (int) event.getY());
            if (item12.isTouched() && item12.show) {
                resID = item12.sound;
            }
            item13.handleActionDown((int) event.getX(), (int) event.getY());
            if (item13.isTouched() && item13.show) {
                resID = item13.sound;
            }
            item14.handleActionDown((int) event.getX(), (int) event.getY());
            if (item14.isTouched() && item14.show) {
                resID = item14.sound;
            }

            // Releasing before replacing stops any clip still playing and frees the old player's
            // resources.
            if (mp != null) {
                mp.release();
            }
            mp = MediaPlayer.create(this.getContext(), resID);
            mp.start();
            // Re-arms the move branch, so this new gesture gets its one slide clip.
            slideSoundStarted = false;
            
            Log.d(TAG, "Coords: x=" + event.getX() + ",y=" + event.getY());
        }
                               

        // Moves reuse the touched state from the last ACTION_DOWN rather than re-testing the new
        // position. A later item in this list overrides an earlier one. The sound starts on the
        // first move event of a touch.
        if (event.getAction() == MotionEvent.ACTION_MOVE && !slideSoundStarted)
        {
            // Set before playing, so later move events of the same gesture skip this branch until
            // the next press resets it.
            slideSoundStarted = true;
            int resID = R.raw.nope;

            if (item0.isTouched()) {
              	resID = R.raw.rabbit1;
            }
            if (item1.isTouched()) {
                resID = R.raw.owl1;
            }
            if (item2.isTouched()) {
              	resID = R.raw.peacock1;
            } 
              if (item3.isTouched()) {
              	resID = R.raw.zebra1;
            }
              if (item4.isTouched()) {
              	resID = R.raw.giraffe1;
            }
              if (item5.isTouched()) {
              	resID = R.raw.ostrich1;
            }
             if (item6.isTouched()) {
              	resID = R.raw.cow1;
            }
			 if (item7.isTouched()) {
              	resID = R.raw.hippo1;
            }
             if (item8.isTouched()) {
              	resID = R.raw.cat1;
            }
             if (item9.isTouched()) {
              	resID = R.raw.elephant1;
            }
             if (item10.isTouched()) {
              	resID = R.raw.lion1;
            }
             if (item11.isTouched()) {
              	resID = R.raw.goat1;
            }
			 if (item12.isTouched()) {
              	resID = R.raw.lion1;
            }
			 if (item13.isTouched()) {
              	resID = R.raw.leopard1;
            }
			 if (item14.isTouched()) {
              	resID = R.raw.llama1;
            }
			
			if (mp != null) {
                mp.release();
            }
            mp = MediaPlayer.create(this.getContext(), resID);
            mp.start();
        }



        if (event.getAction() == MotionEvent.ACTION_UP) {
			
            	
        }
        // Returning true, even for the down event, is what makes Android keep sending the move
        // events of the same gesture to this view.
        return true;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas can be null, for example when a surface could not be locked, so nothing is
        // drawn then.
        if (canvas != null) {
			
			// The background is decoded and scaled to the full canvas on every frame, without
			// filtering, and then recycled. This trades per-frame decoding for not holding a
			// full-screen bitmap between frames.
			Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), bgList.get(0));
			myBitmap = Bitmap.createScaledBitmap(myBitmap, canvas.getWidth(), canvas.getHeight(), false);
			if (!myBitmap.isRecycled()) {
				canvas.drawBitmap(myBitmap, 0, 0, null);
			}
			myBitmap.recycle();
            // Paint
            Paint paint = new Paint();
            paint.setARGB(255, 20, 50, 55);  
	    	paint.setTextSize(96);
            String s = "" + score;

            // Slots land at integer positions: columns at width/6, 3·width/6 and 5·width/6, and
            // rows at height·3/9 for slots 0 to 2, height/9 for slots 3 to 5 and height·5/9 for
            // slots 6 to 8. For example, at 1080×1920 the columns are at 180, 540 and 900, and the
            // rows at 640, 213 and 1066. Slots 9 to 14 are never drawn.
            newList.get(0).draw(canvas, getWidth()/6, getHeight()*3/9);
            newList.get(1).draw(canvas, getWidth()*3/6, getHeight()*3/9);
            newList.get(2).draw(canvas, getWidth()*5/6, getHeight()*3/9);
            newList.get(3).draw(canvas, getWidth()/6, getHeight()*1/9);
            newList.get(4).draw(canvas, getWidth()*3/6, getHeight()*1/9);
            newList.get(5).draw(canvas, getWidth()*5/6, getHeight()*1/9);
            newList.get(6).draw(canvas, getWidth()/6, getHeight()*5/9);
            newList.get(7).draw(canvas, getWidth()*3/6, getHeight()*5/9);
            newList.get(8).draw(canvas, getWidth()*5/6, getHeight()*5/9);
        }
    }

	/**
	 * Once more than 15 seconds have passed since the last reshuffle, items and backgrounds are
	 * reshuffled. Then the nine items dealt into the grid are shown and the six left off are
	 * hidden, so none of those answers at the place where it was last drawn.
	 */
	public void update(){

		
		
		// The check is strictly greater than, so exactly 15000 ms since the last reshuffle does
		// not yet trigger one.
		long mNow = System.currentTimeMillis();
        long mDiff = 15000;
		if (mNow - mLastUpdate > mDiff) 
		{
			// The two lists are shuffled independently, so an item grid and a background are not
			// paired in any fixed way.
			Collections.shuffle(newList);
			Collections.shuffle(bgList);
			for (int i = 0; i < newList.size(); i++) {
				// The cut at 9 must match the nine slots drawn in onDraw. Otherwise drawn items
				// could be ignored by presses, or undrawn ones could answer them.
				newList.get(i).show = i < 9;
			}
            // Updated only when a reshuffle happens, so the 15-second interval is measured from
            // one reshuffle to the next, not between calls.
            mLastUpdate = mNow;
		}

    }
}
