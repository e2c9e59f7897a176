/*
 * Runs a tap-and-slide sound game on a SurfaceView: a three-by-three grid of animal buttons over a
 * background picture, plus one separate button that raises the level. The surface callbacks start
 * a MainThread built from this panel's holder and, when the surface goes away, stop it and wait
 * for it to end. Touches write the shared state: score, the order of bgList and the MediaPlayer
 * held in mp. onDraw reads score to decide which buttons are shown and draws whichever background
 * sits first in bgList. A press plays the sound of the button under the finger, and the first move
 * of that press swaps it for the animal's slide sound.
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

public class MainGamePanel extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = MainGamePanel.class.getSimpleName();

	/**
	 * Holds the thread for the current surface; surfaceCreated swaps in a new instance after the
	 * first run, and surfaceDestroyed stops and joins whichever one is held.
	 */
	private MainThread thread;
	/**
	 * monster advances the level and is kept outside newList; item0 to item14 are the animal
	 * buttons, each carrying the tap sound that onTouchEvent reads from its sound field.
	 */
	private ItemLight monster, item0, item1, item2, item3, item4, item5, item6,
			item7, item8, item9, item10, item11, item12, item13, item14, box,
			cloud, bubble;
	/**
	 * Player for the sound now playing; null means no player is held, which is why every release
	 * is guarded by a null check.
	 */
	MediaPlayer mp;
	// set once a slide has started its sound, until the next touch
	private boolean slideSoundStarted;
	/**
	 * Animal buttons in unlock order: index i is shown once score reaches i, and a monster tap
	 * uses the new score as the index of the sound to play.
	 */
	ArrayList<ItemLight> newList;
	/**
	 * Drawable IDs for backgrounds; only the entry at index 0 is drawn, so shuffling the list is
	 * what changes the picture.
	 */
	ArrayList<Integer> bgList;
	/**
	 * Level from 0 to 8; onTouchEvent wraps it back to 0 after 8, which keeps newList.get(score)
	 * and the show loop in onDraw within the nine drawn buttons.
	 */
	public int score;
	/**
	 * Time in milliseconds of the last 15-second tick recorded by update; it starts at 0.
	 */
	private long mLastUpdate;

	public MainGamePanel(Context context) {
		super(context);
		// adding the callback (this) to the surface holder to intercept events
		getHolder().addCallback(this);

		// create the buttons, each with its bitmap and sound
		monster = new ItemLight(R.drawable.button_monkey, 0, 0,
				R.raw.oncemore, getResources());
		item0 = new ItemLight(R.drawable.button_rabbit, 0, 0, R.raw.one,
				getResources());
		item1 = new ItemLight(R.drawable.button_owl, 0, 0, R.raw.two,
				getResources());
		item2 = new ItemLight(R.drawable.button_peacock, 0, 0, R.raw.three,
				getResources());
		item3 = new ItemLight(R.drawable.button_zebra, 0, 0, R.raw.four,
				getResources());
		item4 = new ItemLight(R.drawable.button_giraffe, 0, 0, R.raw.five,
				getResources());
		item5 = new ItemLight(R.drawable.button_ostrich, 0, 0, R.raw.six,
				getResources());
		item6 = new ItemLight(R.drawable.button_cow, 0, 0, R.raw.seven,
				getResources());
		item7 = new ItemLight(R.drawable.button_hippo, 0, 0, R.raw.eight,
				getResources());
		item8 = new ItemLight(R.drawable.button_cat, 0, 0, R.raw.nine,
				getResources());
		item9 = new ItemLight(R.drawable.button_elephant, 0, 0, R.raw.ten,
				getResources());

		item10 = new ItemLight(R.drawable.button_dino, 0, 0, R.raw.green,
				getResources());
		item11 = new ItemLight(R.drawable.button_goat, 0, 0, R.raw.grey,
				getResources());
		item12 = new ItemLight(R.drawable.button_lion, 0, 0, R.raw.brown,
				getResources());
		item13 = new ItemLight(R.drawable.button_leopard, 0, 0, R.raw.yellow,
				getResources());
		item14 = new ItemLight(R.drawable.button_llama, 0, 0, R.raw.white,
				getResources());

		// The list holds resource IDs, not bitmaps, so building it decodes nothing; onDraw decodes
		// only the first entry, each time it draws.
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

		// buttons in level order
		newList = new ArrayList<ItemLight>();
		// Score 0 shows only item0 and score 8 shows item0 through item8; item9 to item14 sit past
		// any index that score can reach.
		newList.add(item0);
		newList.add(item1);
		newList.add(item2);

		newList.add(item3);
		newList.add(item4);
		newList.add(item5);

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

		// create the game loop thread
		thread = new MainThread(getHolder(), this);

		// make the GamePanel focusable so it can handle events
		setFocusable(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if (thread.getState() == Thread.State.NEW) { // First time start
			thread.setRunning(true);
			thread.start();
		} else { // Not first time running
					// a finished thread can't be restarted, so create another one
			thread = new MainThread(getHolder(), this);
			thread.setRunning(true);
			thread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "The Surface is being destroyed");
		// The player is released before the thread is stopped so no sound keeps playing after the
		// surface is gone, and set to null so a later touch does not release it a second time.
		if (mp != null) {
			mp.release();
			mp = null;
		}
		// join is retried after each InterruptedException, which is swallowed, so this method
		// returns only once the thread has ended; setRunning(false) is called before the first
		// join.
		boolean retry = true;
		thread.setRunning(false);
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {

			}
		}
		Log.d(TAG, "Thread was shut down cleanly");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a press, resID starts at the fallback sound and each match replaces it, checked in
		// the order item3, item4, item5, item0, item1, item2, then item6 to item14, and monster
		// last.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int resID = R.raw.nope;

			// handleActionDown runs for every button, but a hidden one is never touched. Each
			// visible hit overwrites resID, so with overlapping buttons the last one checked wins.
			// With no hit, "nope" plays.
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
			monster.handleActionDown((int) event.getX(), (int) event.getY());
			// The monster's hit skips the show check and, being checked last, overrides any animal
			// match. Example: score 3 becomes 4, bgList is reshuffled and item4's sound plays;
			// score 8 becomes 9, wraps to 0, and item0's sound plays.
			if (monster.isTouched()) {
				
				Collections.shuffle(bgList);
				score = score + 1;
				if (score > 8) {
					score = 0;
				}
				resID = newList.get(score).sound;
			}
			// Releasing the previous player before creating the next keeps only one sound playing,
			// so a new tap cuts off the one before it.
			if (mp != null) {
				mp.release();
				
			}
			mp = MediaPlayer.create(getContext(), resID);
			mp.start();
			// Cleared here so the first ACTION_MOVE of this press may start a slide sound, even if
			// the previous press already played one.
			slideSoundStarted = false;
			Log.d(TAG, "Coords: x=" + event.getX() + ",y=" + event.getY());
		}
		// Setting the flag at once makes the slide sound start only once per press; every later
		// move of the same press skips this block until the next ACTION_DOWN.
		if (event.getAction() == MotionEvent.ACTION_MOVE && !slideSoundStarted) {
			slideSoundStarted = true;
			int resID = R.raw.nope;

			// Uses the touched state left by the last ACTION_DOWN, in which a hidden button is
			// never touched. Later matches override earlier ones. The sound starts on the first
			// move event of a touch.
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
			// item10 and item12 both map to the same slide sound.
			if (item10.isTouched()) {// dinosaur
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
			// Releasing here stops the tap sound of the same press, so the slide sound replaces it
			// rather than playing over it.
			if (mp != null) {
				mp.release();
			}
			mp = MediaPlayer.create(getContext(), resID);
			mp.start();

		}

		// Returning true consumes every event, including the press, which is what makes Android
		// deliver the ACTION_MOVE events of the same gesture to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (canvas != null) {
			// Decoded from bgList.get(0) on each draw, so a shuffle made in onTouchEvent shows up
			// on the next draw.
			Bitmap myBitmap = BitmapFactory.decodeResource(getResources(),
					bgList.get(0));

			boolean dither = false;
			// Scaled to the canvas width and height without keeping the aspect ratio, so the
			// picture fills the whole surface; the scaled copy is recycled right after it is
			// drawn.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(myBitmap,
					canvas.getWidth(),
					canvas.getHeight(), dither);
			
			if (!scaledBitmap.isRecycled()) {
				canvas.drawBitmap(scaledBitmap, 0, 0, null);
			}
			scaledBitmap.recycle();

			Paint paint = new Paint();
			paint.setARGB(255, 20, 50, 55);
			paint.setTextSize(96);

			String line = "" + score;
			// game level up
			this.monster.draw(canvas, this.getWidth() / 6, this.getHeight() * 5
					/ 6);
			
			//turn off show
			for (int i = 0; i < newList.size(); i++) {
				// Every flag is cleared first so lowering score hides buttons again, and buttons
				// 9..14, never drawn here, answer no touch. The second loop stays in bounds
				// because score never exceeds 8.
				newList.get(i).show = false;
			}
			// show the buttons unlocked up to the current score
			for (int i = 0; i <= score; i++) {
				// Example: score 2 sets show on item0, item1 and item2 only; the other grid
				// buttons keep the false set by the first loop.
				newList.get(i).show = true;
			}
			// animal middle images
			newList.get(3).draw(canvas, this.getWidth() / 6, this.getHeight() * 3
			/ 9);
			// Columns sit at 1/6, 3/6 and 5/6 of the width, the middles of three equal thirds, and
			// rows at 1/9, 3/9 and 5/9 of the height. On a 1080 by 1920 view, integer division
			// gives x = 180, 540, 900 and y = 213, 640, 1066, with the monster at 180, 1600.
			newList.get(4).draw(canvas, this.getWidth() * 3 / 6, this.getHeight() * 3
			/ 9);
			newList.get(5).draw(canvas, this.getWidth() * 5 / 6, this.getHeight() * 3
			/ 9);
			// animal top images
			newList.get(0).draw(canvas, this.getWidth() / 6, this.getHeight() * 1
					/ 9);
			newList.get(1).draw(canvas, this.getWidth() * 3 / 6,
					this.getHeight() * 1 / 9);
			newList.get(2).draw(canvas, this.getWidth() * 5 / 6,
					this.getHeight() * 1 / 9);
			// animal bottom images
			newList.get(6).draw(canvas, this.getWidth() / 6, this.getHeight() * 5
					/ 9);
			newList.get(7).draw(canvas, this.getWidth() * 3 / 6, this.getHeight()
					* 5 / 9);
			newList.get(8).draw(canvas, this.getWidth() * 5 / 6, this.getHeight()
					* 5 / 9);

		}

	}

	/**
	 * Keeps a 15-second tick in mLastUpdate and changes no other state.
	 */
	public void update() {

		long mNow = System.currentTimeMillis();
		long mDiff = 15 * 1000; // 15 sec

		// Once more than 15000 ms have passed since the last tick, now becomes the new tick;
		// because mLastUpdate starts at 0, the first call always records one.
		if (mNow - mLastUpdate > mDiff) {

			mLastUpdate = mNow;

		}

	}

}
