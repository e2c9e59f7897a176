/*
 * Runs a picture-and-sound screen on a SurfaceView. It draws a background and a three-by-three
 * grid of animal buttons, and plays a sound for the button a finger lands on or slides from. The
 * constructor builds every sprite, the background list and a MainFifthThread. surfaceCreated
 * starts that thread, and surfaceDestroyed stops it and frees the sound player. Touches arrive
 * through onTouchEvent, which hit-tests the sprites and swaps the single MediaPlayer held in mp.
 * update reshuffles the background list and re-shows the grid at most once every fifteen seconds,
 * and onDraw paints whichever background is first in that list.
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

/**
 * Implements SurfaceHolder.Callback so that the surface lifecycle, not the constructor, decides
 * when the drawing thread runs.
 */
public class MainGameFifthPanel
		// This is a class used to show the animations of the main
		// game.
		extends SurfaceView
		implements SurfaceHolder.Callback
{

	// tag for logging
	private static final String TAG = MainGameFifthPanel.class.getSimpleName();

	/**
	 * The player for the sound now playing. Each new tap, each first slide and the surface
	 * teardown release the old player before anything else is done with mp, so at most one player
	 * is held at a time.
	 */
	MediaPlayer mp;
	// set once a slide has started its sound, until the next touch
	private boolean slideSoundStarted;

	// Declaring the buttons being used ...
	private ItemLight item0;
	/**
	 * item0 to item8 fill the drawn grid. item9 to item14 are built with their own sounds but are
	 * hidden in the constructor.
	 */
	private ItemLight item1;
	private ItemLight item2;
	private ItemLight box;
	private ItemLight cloud;
	private ItemLight item3;
	private ItemLight item4;
	private ItemLight item5;
	private ItemLight bubble;
	private ItemLight monster;
	private ItemLight item6;
	private ItemLight item7;
	private ItemLight item8;
    private ItemLight item9;
    private ItemLight item10;
    private ItemLight item11;
    private ItemLight item12;
    private ItemLight item13;
    private ItemLight item14;
    /**
     * Wall-clock time in milliseconds of the last reshuffle in update. It starts at zero, so the
     * first update call is already more than fifteen seconds late and shuffles at once.
     */
    private long mLastUpdate;

	/**
	 * Background drawable ids. onDraw always paints the one at index 0, so shuffling this list in
	 * update is what changes the scene.
	 */
	ArrayList<Integer> bgList;
    /**
     * Grid order for onDraw: entry n goes to the n-th cell, left to right and top to bottom. The
     * list must therefore hold at least nine items.
     */
    ArrayList<ItemLight> newList;
	public int score;

	// the game loop thread
	private MainFifthThread thread;

	/**
	 * Every sprite is built at 0,0 with its picture and tap sound, and onDraw passes the grid
	 * points each frame. The thread is only created here, not started, because the surface does
	 * not exist yet.
	 */
	public MainGameFifthPanel(Context context) {
		// the constructor

		super(context);

		// adding the callback (this) to the surface holder to intercept events
		getHolder().addCallback(this);

		// create a new sprite with the bitmap
		item3 = new ItemLight(R.drawable.button_goat, 0, 0, R.raw.ggoata,
				getResources());
		item4 = new ItemLight(R.drawable.button_hippo, 0, 0, R.raw.hijhippo,
				getResources());
		item5 = new ItemLight(R.drawable.button_lion, 0, 0, R.raw.klmlion,
				getResources());
		item0 = new ItemLight(R.drawable.button_cow, 0, 0, R.raw.abccow,
				getResources());
		item1 = new ItemLight(R.drawable.button_dino, 0, 0, R.raw.ddinoa,
				getResources());
		item2 = new ItemLight(R.drawable.button_elephant, 0, 0,
				R.raw.efelephant, getResources());
		item6 = new ItemLight(R.drawable.button_peacock, 0, 0,
				R.raw.noppeacock, getResources());
		item7 = new ItemLight(R.drawable.button_rabbit, 0, 0, R.raw.rsturabbit,
				getResources());
		item8 = new ItemLight(R.drawable.button_zebra, 0, 0, R.raw.wxyzzebra,
				getResources());
        item9 = new ItemLight(R.drawable.button_elephant, 0, 0, R.raw.eelephant,
                getResources());
        item10 = new ItemLight(R.drawable.button_dino, 0, 0, R.raw.ddino,
                getResources());
        item11 = new ItemLight(R.drawable.button_goat, 0, 0, R.raw.ggoat,
                getResources());
        item12 = new ItemLight(R.drawable.button_lion, 0, 0, R.raw.llion,
                getResources());
        item13 = new ItemLight(R.drawable.button_leopard, 0, 0, R.raw.lleopard,
                getResources());
        item14 = new ItemLight(R.drawable.button_llama, 0, 0, R.raw.llama,
                getResources());

		// Every id here must name a decodable drawable, because any of them can be shuffled to
		// index 0 and decoded in onDraw.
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

        // Only items 0 to 8 go in, and in this order; swapping two entries swaps those buttons'
        // grid cells.
        newList = new ArrayList<ItemLight>();
        newList.add(item0);
        newList.add(item1);
        newList.add(item2);
        newList.add(item3);
        newList.add(item4);
        newList.add(item5);
        newList.add(item6);
        newList.add(item7);
        newList.add(item8);
        // items 9 to 14 are never drawn, so they answer no touch
        item9.show = false;
        item10.show = false;
        item11.show = false;
        item12.show = false;
        item13.show = false;
        item14.show = false;

		// tracking score
		score = 0;

		// create the game loop thread
		thread = new MainFifthThread(getHolder(), this);


		// make the GamePanel focusable so it can handle events
		setFocusable(true);

	}

	/**
	 * Nothing is needed on resize. onDraw scales the background to the canvas and places the grid
	 * from getWidth and getHeight on every frame.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * A Thread can be started only once. After a destroy and create cycle, the joined, finished
	 * thread is replaced by a fresh one, while the first creation starts the one the constructor
	 * built.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// At this point the surface is created and
		// we can safely start the game loop
		if (thread.getState() == Thread.State.NEW) {
			// Just start the new thread
			thread.setRunning(true);
			thread.start();
		} else {
			// Create a new thread
			thread = new MainFifthThread(getHolder(), this);
			// And start it
			thread.setRunning(true);
			thread.start();
		}



	}

	/**
	 * The player is released first. Then setRunning(false) asks the loop to end and join waits for
	 * it. An interrupt only restarts the wait, so this method returns only after the thread has
	 * ended.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "The Surface is being destroyed");
		boolean retry = true;

		// release the media player created for the touch sound
		if (mp != null) {

			mp.release();
			// Nulling mp keeps a later teardown or touch from releasing this same player a second
			// time.
			mp = null;
		}

		// stop the thread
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
	 * Returns true for every event. This consumes the gesture, so the MOVE events that follow a
	 * DOWN keep arriving here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Start the action associated with a ACTION_DOWN event
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Default sound to play (nope)
			int resID = R.raw.nope;
			// Each sprite is tested against the same point and no check stops early. When several
			// visible sprites contain the point, the one tested last wins; the order is item3,
			// item4, item5, then item0 to item2, then item6 to item14. For example, a tap inside
			// both item5 and item0 plays item0's sound, and a tap on no visible sprite keeps the
			// nope sound.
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
            // item9 to item14 are tested like the rest, but their show flag is false from the
            // constructor and update never sets it. Their tap sounds are therefore never chosen.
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
			// release any previous player before playing the new sound
			if (mp != null) {

				// Releasing before mp is reassigned matters: without it each tap would leave an
				// unreleased player holding audio resources.
				mp.release();
			}

			mp = MediaPlayer.create(this.getContext(), resID);
			mp.start();
			// Clearing the flag arms the slide sound for the first MOVE of this new touch.
			slideSoundStarted = false;

			Log.d(TAG, "Coords: x=" + event.getX() + ",y=" + event.getY());
		}
		// also play a sound if the finger is just moving across the screen
		if (event.getAction() == MotionEvent.ACTION_MOVE && !slideSoundStarted) {
			// Set before a sound is chosen, so later MOVE events of the same touch skip this block
			// until the next DOWN clears the flag.
			slideSoundStarted = true;

			// No new hit test is done here. This reads isTouched as the items hold it, which a
			// hidden item never is, and a new player is created on the first move event of a
			// touch only.
			int resID = R.raw.nope;

			// These checks run from item0 up to item14 with no show test, and the last sprite
			// still marked touched decides. item1, item5, item10 and item12 all map to the same
			// lion clip.
			if (item0.isTouched()) {
				resID = R.raw.cow1;
			}
			if (item1.isTouched()) {
				resID = R.raw.lion1;
			}
			if (item2.isTouched()) {
				resID = R.raw.elephant1;
			}

			if (item3.isTouched()) {
				resID = R.raw.goat1;
			}
			if (item4.isTouched()) {
				resID = R.raw.hippo1;
			}
			if (item5.isTouched()) {
				resID = R.raw.lion1;
			}
			if (item6.isTouched()) {
				resID = R.raw.peacock1;
			}
			if (item7.isTouched()) {
				resID = R.raw.rabbit1;
			}
			if (item8.isTouched()) {
				resID = R.raw.zebra1;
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
        return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background is decoded from its resource on every call and scaled to the canvas size.
		// A reshuffle in update therefore shows on the next frame with no other bookkeeping.
		if (canvas != null) {
			Bitmap background = BitmapFactory.decodeResource(getResources(),
					this.bgList.get(0));


			Bitmap myBitmap = Bitmap.createScaledBitmap(background,
					canvas.getWidth(), canvas.getHeight(), false);

			if (!myBitmap.isRecycled()) {
				canvas.drawBitmap(myBitmap, 0, 0, null);
			}
			// The scaled bitmap is recycled right after it is drawn, because the next frame builds
			// a new one from the decode.
			myBitmap.recycle();

			// Initialize the Paint class and set some of its properties
			Paint paint = new Paint();
			paint.setARGB(255, 20, 50, 55);
			paint.setTextSize(96);


			String scoreString = "" + score;


            // Cells sit at x = width/6, 3*width/6 and 5*width/6, and at y = height/9, 4*height/9
            // and 8*height/9, using integer division. On a 1080 by 1920 view that gives x 180,
            // 540, 900 and y 213, 853, 1706.
            newList.get(0).draw(canvas, (getWidth()/6),(getHeight()/9));
            newList.get(1).draw(canvas, (getWidth()*3/6) ,getHeight()/9);
            newList.get(2).draw(canvas, (getWidth()*5/6),getHeight()/9);

            newList.get(3).draw(canvas, getWidth()/6,getHeight()*4/9);
            newList.get(4).draw(canvas, getWidth()*3/6,getHeight()*4/9);
            newList.get(5).draw(canvas, (getWidth()*5/6),getHeight()*4/9);

            newList.get(6).draw(canvas, getWidth()/6,getHeight()*8/9);
            newList.get(7).draw(canvas, (getWidth()*3/6),getHeight()*8/9);
            newList.get(8).draw(canvas, (getWidth()*5/6),getHeight()*8/9);

		}
	}

	/**
	 * Both effects happen together, and only when more than 15000 ms have passed since
	 * mLastUpdate: items 0 to 8 are shown again and bgList is shuffled. With mLastUpdate at
	 * 100000, a call at 115000 does nothing because the test is strict, while one at 115001 fires
	 * and stores 115001.
	 */
	public void update() {
        long mNow = System.currentTimeMillis();
        long mDiff  = 15000;
         if (mNow - mLastUpdate >mDiff){

            item3.show = true;
            item4.show = true;
            item5.show = true;
             item1.show = true;
             item0.show = true;
             item2.show = true;
             item6.show = true;
             item7.show = true;
             item8.show = true;

            // The shuffle can leave the same id at index 0, so a reshuffle does not always change
            // the background that is drawn.
            Collections.shuffle(bgList);
          mLastUpdate = mNow;
        }


	}


}
