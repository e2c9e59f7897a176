/*
 * Runs a matching game on a SurfaceView in which six draggable buttons (item3–5, item9–11) are
 * each dropped onto a paired puzzle piece (item7, item6, item8, item0, item1, item2). The
 * constructor builds the items, the background list bgList, the index-ordered newList and a
 * MainThirdThread that is given the holder and this panel. surfaceCreated starts that thread, and
 * surfaceDestroyed stops it and frees the shared MediaPlayer. onTouchEvent picks sounds, moves
 * buttons and hides matched pieces, and onDraw paints bgList's first entry behind a three-column,
 * four-row grid of items. update reshuffles and resets the items once show is false on all six
 * pieces.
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

public class MainGameThirdPanel extends SurfaceView implements
		SurfaceHolder.Callback {

	private static final String TAG = MainGameThirdPanel.class.getSimpleName();

	/**
	 * Replaced in surfaceCreated whenever the current one has already been started, because a Java
	 * Thread can be started only once.
	 */
	private MainThirdThread thread;
	/**
	 * Every ItemLight pairs a drawable with a raw sound and starts at (0,0). onDraw treats (0,0)
	 * as "not yet dragged" for the buttons. monster is checked for touches but is not in newList.
	 */
	private ItemLight item0, item1, item2, item3, item4, item5,
	item6, item7, item8, item9, item10, item11, item12, item13, item14, monster;
	public int score;

	/**
	 * One player is shared by touches and surfaceDestroyed. Each new sound releases the previous
	 * player first, so a new tap cuts off any sound still playing.
	 */
	MediaPlayer mp;

	/**
	 * Only index 0 is ever drawn, as the full-screen background. Shuffling the list is how a new
	 * background is chosen, so any of the scene or animal images can come up.
	 */
	ArrayList<Integer> bgList;
	/**
	 * Holds item0 to item14 in that order, so newList.get(n) is itemN. onDraw depends on this
	 * indexing, so the add order below must stay matched to the field numbers.
	 */
	ArrayList<ItemLight> newList;

	public MainGameThirdPanel(Context context) {
		super(context);
		getHolder().addCallback(this); // allows us to capture events

		monster = new ItemLight(R.drawable.button_monkey, 0, 0, R.raw.oncemore,
				getResources());

		item14 = new ItemLight(R.drawable.button_rabbit, 0, 0, R.raw.one,
				getResources());
		item13 = new ItemLight(R.drawable.button_owl, 0, 0, R.raw.two,
				getResources());
		item12 = new ItemLight(R.drawable.button_peacock, 0, 0, R.raw.three,
				getResources());
		item3 = new ItemLight(R.drawable.button_owl, 0, 0, R.raw.owl1,
				getResources());
		item4 = new ItemLight(R.drawable.button_giraffe, 0, 0, R.raw.giraffe1,
				getResources());
		item5 = new ItemLight(R.drawable.button_ostrich, 0, 0, R.raw.ostrich1,
				getResources());
		item6 = new ItemLight(R.drawable.giraffe_puzzle, 0, 0, R.raw.giraffe,
				getResources());
		item7 = new ItemLight(R.drawable.owl_puzzle, 0, 0, R.raw.owl,
				getResources());
		item8 = new ItemLight(R.drawable.ostrich_puzzle, 0, 0, R.raw.ostrich,
				getResources());
		item0 = new ItemLight(R.drawable.monkey_puzzle, 0, 0, R.raw.monkey,
				getResources());
		item1 = new ItemLight(R.drawable.goat_puzzle, 0, 0, R.raw.goat,
				getResources());
		item2 = new ItemLight(R.drawable.hippo_puzzle, 0, 0, R.raw.hippo,
				getResources());
		item9 = new ItemLight(R.drawable.button_monkey, 0, 0, R.raw.monkey1,
				getResources());
		item10 = new ItemLight(R.drawable.button_goat, 0, 0, R.raw.goat1,
				getResources());
		item11 = new ItemLight(R.drawable.button_hippo, 0, 0, R.raw.hippo1,
				getResources());

		// background images, shuffled on every reset
		bgList = new ArrayList<Integer>();
		bgList.add(R.drawable.swamp);
		bgList.add(R.drawable.fossil_cave);
		bgList.add(R.drawable.flowers_bg);
		bgList.add(R.drawable.meadow);
		bgList.add(R.drawable.desert_bg);

		// append all puzzle images at the end of the list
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
		newList.add(item9);
		newList.add(item10);
		newList.add(item11);
		newList.add(item12);
		newList.add(item13);
		newList.add(item14);

		score = 0;
		// create the game loop thread
		thread = new MainThirdThread(getHolder(), this);

		// make the GamePanel focusable
		setFocusable(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Starting a thread twice throws IllegalThreadStateException. After surfaceDestroyed has
		// joined the old thread, a fresh one is built with the same holder and panel.
		if (thread.getState() == Thread.State.NEW) {
			thread.setRunning(true);
			thread.start();
		} else {

			thread = new MainThirdThread(getHolder(), this);
			thread.setRunning(true);
			thread.start();

		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "The Surface is being destroyed");
		// Nulling the player after release lets the next touch skip a second release of the same
		// object.
		if (mp != null) {
			mp.release();
			mp = null;
		}
		boolean retry = true;
		// Clearing the running flag first lets the loop end. join then blocks and is retried after
		// any interrupt, so this method returns only once the thread has finished.
		thread.setRunning(false);
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again
			}
		}
		Log.d(TAG, "Thread was shut down cleanly");
	}

	/**
	 * Returning true for every event keeps the MOVE and UP events of each gesture coming to this
	 * view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// play the sound of the touched item, or reset on the monster button
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// This is the fallback sound when no visible item is hit. Items are tested in the
			// order below, and each hit overwrites resID, so with overlapping items the last one
			// checked wins. For example, a tap on both item3 and item14 plays item14's sound.
			int resID = R.raw.nope;

			// The show check only affects which sound is chosen. The touched state set by
			// handleActionDown is what the MOVE and UP branches read later.
			item3.handleActionDown((int) event.getX(), (int) event.getY());
			if (item3.isTouched() == true && item3.show == true) {

				resID = item3.sound;
			}
			item4.handleActionDown((int) event.getX(), (int) event.getY());
			if (item4.isTouched() == true && item4.show == true) {

				resID = item4.sound;
			}
			item5.handleActionDown((int) event.getX(), (int) event.getY());
			if (item5.isTouched() == true && item5.show == true) {

				resID = item5.sound;
			}

			item0.handleActionDown((int) event.getX(), (int) event.getY());
			if (item0.isTouched() == true && item0.show == true) {

				resID = item0.sound;
			}
			item1.handleActionDown((int) event.getX(), (int) event.getY());
			if (item1.isTouched() == true && item1.show == true) {

				resID = item1.sound;
			}
			item2.handleActionDown((int) event.getX(), (int) event.getY());
			if (item2.isTouched() == true && item2.show == true) {

				resID = item2.sound;
			}

			item6.handleActionDown((int) event.getX(), (int) event.getY());
			if (item6.isTouched() == true && item6.show == true) {

				resID = item6.sound;
			}
			item7.handleActionDown((int) event.getX(), (int) event.getY());
			if (item7.isTouched() == true && item7.show == true) {

				resID = item7.sound;
			}
			item8.handleActionDown((int) event.getX(), (int) event.getY());
			if (item8.isTouched() == true && item8.show == true) {

				resID = item8.sound;
			}

			item9.handleActionDown((int) event.getX(), (int) event.getY());
			if (item9.isTouched() == true && item9.show == true) {

				resID = item9.sound;
			}
			item10.handleActionDown((int) event.getX(), (int) event.getY());
			if (item10.isTouched() == true && item10.show == true) {

				resID = item10.sound;
			}
			item11.handleActionDown((int) event.getX(), (int) event.getY());
			if (item11.isTouched() == true && item11.show == true) {

				resID = item11.sound;
			}

			item12.handleActionDown((int) event.getX(), (int) event.getY());
			if (item12.isTouched() == true && item12.show == true) {

				resID = item12.sound;
			}
			item13.handleActionDown((int) event.getX(), (int) event.getY());
			if (item13.isTouched() == true && item13.show == true) {

				resID = item13.sound;
			}
			item14.handleActionDown((int) event.getX(), (int) event.getY());
			if (item14.isTouched() == true && item14.show == true) {

				resID = item14.sound;
			}
			monster.handleActionDown((int) event.getX(), (int) event.getY());
			// This is the reset button: the shuffle selects a new background and items 0–11 get
			// show set back to true. resID is not changed here, so the sound is whatever the
			// earlier checks chose, or nope if nothing else was hit.
			if (monster.isTouched() == true) {
				Collections.shuffle(bgList);

				// Each item goes through hide() and then gets show = true, so show ends true
				// whatever else hide() changes. Items 12–14 are left untouched.
				item0.hide();
				item1.hide();
				item2.hide();
				item3.hide();
				item4.hide();
				item5.hide();
				item6.hide();
				item7.hide();
				item8.hide();
				item9.hide();
				item10.hide();
				item11.hide();
				item0.show = true;
				item1.show = true;
				item2.show = true;

				item3.show = true;
				item4.show = true;
				item5.show = true;
				item6.show = true;
				item7.show = true;
				item8.show = true;
				item9.show = true;
				item10.show = true;
				item11.show = true;
			}
			// The previous player is released before it is replaced; without this, every tap would
			// leave another MediaPlayer holding resources.
			if (mp != null) {
				mp.release();
			}
			mp = MediaPlayer.create(this.getContext(), resID);
			mp.start();
			Log.d(TAG, "Coords: x=" + event.getX() + ",y=" + event.getY());
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			// Only the six draggable buttons follow the finger, and the item's position becomes
			// the raw touch point.
			if (item3.isTouched()) {
				item3.setX((int) event.getX());
				item3.setY((int) event.getY());
			}

			if (item4.isTouched()) {
				item4.setX((int) event.getX());
				item4.setY((int) event.getY());
			}

			if (item5.isTouched()) {
				item5.setX((int) event.getX());
				item5.setY((int) event.getY());
			}

			if (item9.isTouched()) {
				item9.setX((int) event.getX());
				item9.setY((int) event.getY());
			}

			if (item10.isTouched()) {
				item10.setX((int) event.getX());
				item10.setY((int) event.getY());
			}
			if (item11.isTouched()) {
				item11.setX((int) event.getX());
				item11.setY((int) event.getY());
			}

		}

		// a dragged button dropped within 50px of its puzzle piece hides that piece
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Each touched button is released. If it is dropped strictly within 50 px of its piece
			// on both axes, the piece is hidden and its sound replaces nope. Example: piece at
			// (540, 213), drop at (580, 170): 490 < 580 < 590 and 163 < 170 < 263, so it matches.
			// A drop at x = 590 would fail.
			int resID = R.raw.nope;

			// The pairs are item3→item7, item4→item6, item5→item8, item9→item0, item10→item1 and
			// item11→item2. A miss leaves the button where it was dropped.
			if (item3.isTouched()) {
				item3.setTouched(false);
				if (item3.getX() > item7.getX() - 50
						&& item3.getX() < item7.getX() + 50
						&& item3.getY() > item7.getY() - 50
						&& item3.getY() < item7.getY() + 50) {
					item7.hide();

					resID = item7.sound;
				}

			}
			if (item4.isTouched()) {
				item4.setTouched(false);
				if (item4.getX() > item6.getX() - 50
						&& item4.getX() < item6.getX() + 50
						&& item4.getY() > item6.getY() - 50
						&& item4.getY() < item6.getY() + 50) {
					item6.hide();

					resID = item6.sound;
				}

			}

			if (item5.isTouched()) {
				item5.setTouched(false);
				if (item5.getX() > item8.getX() - 50
						&& item5.getX() < item8.getX() + 50
						&& item5.getY() > item8.getY() - 50
						&& item5.getY() < item8.getY() + 50) {
					item8.hide();

					resID = item8.sound;
				}

			}
			if (item9.isTouched()) {
				item9.setTouched(false);
				if (item9.getX() > item0.getX() - 50
						&& item9.getX() < item0.getX() + 50
						&& item9.getY() > item0.getY() - 50
						&& item9.getY() < item0.getY() + 50) {
					item0.hide();

					resID = item0.sound;
				}

			}

			if (item10.isTouched()) {
				item10.setTouched(false);
				if (item10.getX() > item1.getX() - 50
						&& item10.getX() < item1.getX() + 50
						&& item10.getY() > item1.getY() - 50
						&& item10.getY() < item1.getY() + 50) {
					item1.hide();

					resID = item1.sound;
				}

			}
			if (item11.isTouched()) {
				item11.setTouched(false);
				if (item11.getX() > item2.getX() - 50
						&& item11.getX() < item2.getX() + 50
						&& item11.getY() > item2.getY() - 50
						&& item11.getY() < item2.getY() + 50) {
					item2.hide();

					resID = item2.sound;
				}

			}
			// A sound plays on every lift, even when no button was held, so each lift plays nope
			// unless a match set resID.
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
		if (canvas != null) {

			// The background is decoded from bgList's first entry and stretched to the canvas on
			// every call. It is recycled right after drawing, so each frame's bitmap is freed
			// before the next one is made.
			Bitmap myBitmap = Bitmap.createScaledBitmap(BitmapFactory
					.decodeResource(this.getResources(), bgList.get(0)), canvas
					.getWidth(), canvas.getHeight(), false);
			if (!myBitmap.isRecycled()) {
				canvas.drawBitmap(myBitmap, 0, 0, null);
			}
			myBitmap.recycle();
			Paint paint = new Paint();
			paint.setARGB(255, 20, 50, 55);
			paint.setTextSize(96);
			String s = score + "";

			// Columns sit at width/6, 3/6 and 5/6, and rows at 1/9, 3/9, 5/9 and 7/9 of the
			// height. Multiplying before dividing keeps integer precision. On a 1080x1920 view the
			// columns are x = 180, 540, 900 and the rows y = 213, 640, 1066, 1493. This row holds
			// pieces 6, 7 and 8, with 7 in the middle.
			newList.get(7).draw(canvas, this.getWidth() * 3 / 6,
					this.getHeight() * 5 / 9);

			newList.get(6).draw(canvas, this.getWidth() / 6,
					this.getHeight() * 5 / 9);

			newList.get(8).draw(canvas, this.getWidth() * 5 / 6,
					this.getHeight() * 5 / 9);

			// A button still at (0,0) has never been dragged and is drawn at its home slot; once
			// moved, it is drawn at its own x and y. A drag that ends exactly at (0,0) puts it
			// back home.
			if (newList.get(3).getX() == 0 && newList.get(3).getY() == 0) {
				newList.get(3).draw(canvas, this.getWidth() / 6,
						this.getHeight() * 3 / 9);
			} else {
				newList.get(3).draw(canvas);
			}

			if (newList.get(4).getX() == 0 && newList.get(4).getY() == 0) {
				newList.get(4).draw(canvas, this.getWidth() * 3 / 6,
						this.getHeight() * 3 / 9);
			} else {
				newList.get(4).draw(canvas);
			}

			if (newList.get(5).getX() == 0 && newList.get(5).getY() == 0) {
				newList.get(5).draw(canvas, this.getWidth() * 5 / 6,
						this.getHeight() * 3 / 9);
			} else {
				newList.get(5).draw(canvas);
			}

			// The top row holds pieces 0, 1 and 2, the targets of buttons 9, 10 and 11 in the
			// bottom row.
			newList.get(0).draw(canvas, this.getWidth() / 6,
					this.getHeight() / 9);

			newList.get(1)
					.draw(canvas, this.getWidth() * 3 / 6, this.getHeight() / 9);

			newList.get(2).draw(canvas, this.getWidth() * 5 / 6,
					this.getHeight() / 9);

			// The bottom row holds buttons 9–11 and follows the same (0,0) home-slot rule as the
			// second row.
			if (newList.get(9).getX() == 0 && newList.get(9).getY() == 0) {
				newList.get(9).draw(canvas, this.getWidth() / 6,
						this.getHeight() * 7 / 9);
			} else {
				newList.get(9).draw(canvas);
			}

			if (newList.get(10).getX() == 0 && newList.get(10).getY() == 0) {
				newList.get(10).draw(canvas, this.getWidth() * 3 / 6,
						this.getHeight() * 7 / 9);
			} else {
				newList.get(10).draw(canvas);
			}

			if (newList.get(11).getX() == 0 && newList.get(11).getY() == 0) {
				newList.get(11).draw(canvas, this.getWidth() * 5 / 6,
						this.getHeight() * 7 / 9);
			} else {
				newList.get(11).draw(canvas);
			}
		}
	}

	private long mLastUpdate;

	public void update() {
		long mNow = System.currentTimeMillis();
		// all puzzle pieces matched: new background and reset all items
		if (!(item0.show || item1.show || item2.show || item6.show
				|| item7.show || item8.show)) {

			// This runs only when show is false on all six pieces (0, 1, 2, 6, 7, 8); the buttons'
			// flags are not part of the test. It performs the same reset as the monster button,
			// including a fresh background from the shuffle.
			Collections.shuffle(bgList);
			// As in the touch reset, hide() runs before show is set back to true, so show ends
			// true on items 0–11 whatever hide() changes.
			item0.hide();
			item1.hide();
			item2.hide();
			item3.hide();
			item4.hide();
			item5.hide();
			item6.hide();
			item7.hide();
			item8.hide();
			item9.hide();
			item10.hide();
			item11.hide();
			item0.show = true;
			item1.show = true;
			item2.show = true;

			item3.show = true;
			item4.show = true;
			item5.show = true;
			item6.show = true;
			item7.show = true;
			item8.show = true;
			item9.show = true;
			item10.show = true;
			item11.show = true;
			mLastUpdate = mNow;
		}

	}
}
