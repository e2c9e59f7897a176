/*
 * Runs a touch-driven sound board on an Android surface: ten picture buttons, each paired with a
 * sound, of which nine are drawn in a three-by-three grid over a background picture. The
 * constructor builds the items, a list of background drawables and a list ordering the items, then
 * creates a MainSixthThread that is handed this panel and its surface holder. surfaceCreated
 * starts that thread and surfaceDestroyed stops and joins it; nothing in this class calls update()
 * or onDraw itself. update() reshuffles both lists at most once per 15 seconds, and onDraw reads
 * their current order, so the grid layout and the background follow the latest shuffle. Touches
 * play sounds through one shared MediaPlayer field, which each new sound replaces and
 * surfaceDestroyed releases.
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

public class MainGameSixthPanel extends SurfaceView implements
        SurfaceHolder.Callback {
    private static final String TAG = MainGamePanel.class.getSimpleName();

    /**
     * Replaced in surfaceCreated whenever the current thread has already been started, so it
     * refers to the thread of the latest surface.
     */
    private MainSixthThread thread;

    /**
     * item0 to item9 are the ten buttons; each is created with 0,0 coordinates, and onDraw passes
     * grid coordinates when drawing it. The touch handler tests them by name rather than through
     * newList.
     */
    private ItemLight bubble, cloud, monster, box, item0, item1, item2, item3, item4, item5, item6, item7, item8, item9;

    /**
     * Drawable ids of possible backgrounds; only the element at index 0 is drawn, so shuffling
     * this list in update() is what picks a new background.
     */
    ArrayList<Integer> bgList;
    /**
     * The ten items in display order: indices 0 to 8 map to grid cells in onDraw, and index 9 is
     * the one left out and hidden by update().
     */
    ArrayList<ItemLight> newList;

    /**
     * The single player for all touch sounds; each new sound releases the previous player first,
     * so at most one is held at a time. It is null before the first touch and after
     * surfaceDestroyed.
     */
    MediaPlayer mp;
    // set once a slide has started its sound, until the next touch
    private boolean slideSoundStarted;

    /**
     * Time in milliseconds of the last reshuffle; it starts at 0, so the first update() call
     * always reshuffles, since currentTimeMillis is far beyond 15000.
     */
    private long mLastUpdate;

    public int score;

    /**
     * Builds all game state before the surface exists; the thread is created here but only started
     * in surfaceCreated.
     */
    public MainGameSixthPanel(Context context) {
        super(context);

        // adding the callback (this) to the surface holder to intercept events
        getHolder().addCallback(this);
        // Each item pairs a button drawable with the sound played when it is tapped; the sounds
        // for a slide are chosen separately in onTouchEvent.
        item0 = new ItemLight(R.drawable.button_rabbit, 0, 0,
                R.raw.rabbit, getResources());
        item1 = new ItemLight(R.drawable.button_owl, 0, 0,
                R.raw.owl, getResources());
        item2 = new ItemLight(R.drawable.button_peacock, 0, 0,
                R.raw.peacock, getResources());
        item3 = new ItemLight(R.drawable.button_zebra, 0, 0,
                R.raw.zebra, getResources());
        item4 = new ItemLight(R.drawable.button_giraffe, 0, 0,
                R.raw.giraffe, getResources());
        item5 = new ItemLight(R.drawable.button_ostrich, 0, 0,
                R.raw.ostrich, getResources());
        item6 = new ItemLight(R.drawable.button_cow, 0, 0,
                R.raw.cow, getResources());
        item7 = new ItemLight(R.drawable.button_hippo, 0, 0,
                R.raw.hippo, getResources());
        item8 = new ItemLight(R.drawable.button_cat, 0, 0,
                R.raw.cat, getResources());
        item9 = new ItemLight(R.drawable.button_elephant, 0, 0,
                R.raw.elephant, getResources());

        // The insertion order only decides the background until update() first shuffles the list;
        // after that, index 0 is random.
        bgList  = new ArrayList<Integer>();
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

        // Ten items go in but onDraw draws only nine, so whichever item sits at index 9 after a
        // shuffle is off screen.
        newList = new ArrayList<ItemLight>();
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
        score = 0;

        // create the game loop thread
        thread = new MainSixthThread(getHolder(), this);

        // make the GamePanel focusable so it can handle events
        setFocusable(true);
    }

    /**
     * Size changes need no handling here, because onDraw scales the background and places the
     * items from the current canvas and view size on every call.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // at this point the surface is created and
        // we can safely start the game loop
        // (a thread that has already run can't be started again: build a new one)
        if (thread.getState() != Thread.State.NEW) {
            thread = new MainSixthThread(getHolder(), this);
        }
        // The running flag is set before start(), so it is already true when the new thread
        // begins.
        thread.setRunning(true);
        thread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "The Surface is being destroyed");
        boolean retry = true;
        // Releasing the player and nulling the field means the next touch's null check skips
        // release() and creates a fresh player.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        // The flag is cleared and then the thread is joined, so this method blocks until the
        // thread has ended and the thread no longer runs once this callback returns.
        thread.setRunning(false);
        // join() is retried until it completes; an interruption is swallowed instead of letting
        // the method return with the thread still running.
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
        // play the sound of the touched item, or the fallback sound
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Falls back to the nope sound when the tap hits no shown item.
            int resID = R.raw.nope;
            // handleActionDown is called on every item, shown or not, and the move branch below
            // reads isTouched() from the same items again. Items are checked in the order 3, 4, 5,
            // 0, 1, 2, then 6 to 9, so if two shown items overlap at the point, the later one's
            // sound wins, e.g. item9 over item8.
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



            // Releasing stops the previous sound even mid-playback, so a new tap cuts the old
            // sound off.
            if (mp != null) {
                mp.release();
            }
            mp = MediaPlayer.create(this.getContext(), resID);
            mp.start();
            // Clearing the flag lets the first move event of this touch play a second sound.
            slideSoundStarted = false;

            Log.d(TAG, "Coords: x=" + event.getX() + ",y=" + event.getY());
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && !slideSoundStarted) {
            slideSoundStarted = true;
            // This branch checks only isTouched(), which a hidden item never is. It starts a new
            // player on the first move event of a touch.
            int resID = R.raw.nope;
            // As on ACTION_DOWN, the last matching item wins; the ids here are fixed per item
            // rather than read from the item's sound field.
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


            if (mp != null) {
                mp.release();
            }
            mp = MediaPlayer.create(this.getContext(), resID);
            mp.start();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // touch was released

        }

        // Returning true claims the gesture; returning false on ACTION_DOWN would stop Android
        // from delivering the MOVE events that the slide sound needs.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            // The background is decoded from bgList.get(0) on every draw and stretched to the
            // canvas size without filtering, so its aspect ratio is not kept.
            Bitmap myBitmap = BitmapFactory.decodeResource(getResources(),
                    bgList.get(0));
            myBitmap = Bitmap.createScaledBitmap(myBitmap, canvas.getWidth(),
                    canvas.getHeight(), false);

            if (!myBitmap.isRecycled()) {
                canvas.drawBitmap(myBitmap, 0, 0, null);


            }
            // The scaled copy is recycled right after drawing, because a new one is made on every
            // call.
            myBitmap.recycle();

            Paint paint = new Paint();
            paint.setARGB(255, 20, 50, 55);
            paint.setTextSize(96);

            String scrStr = "" + this.score;

            // Columns sit at 1/6, 3/6 and 5/6 of the width, rows at 1/9, 3/9 and 5/9 of the
            // height; list indices 3 to 5 go in the top row, 0 to 2 in the middle and 6 to 8 at
            // the bottom. On a 1080 by 1800 view, index 0 is drawn at (180, 600). Index 9 is never
            // drawn.
            newList.get(0).draw(canvas, getWidth() / 6, getHeight() * 3 / 9);
            newList.get(1).draw(canvas, getWidth() * 3 / 6, getHeight() * 3 / 9);
            newList.get(2).draw(canvas, getWidth() * 5 / 6, getHeight() * 3 / 9);
            newList.get(3).draw(canvas, getWidth() / 6, getHeight() / 9);
            newList.get(4).draw(canvas, getWidth() * 3 / 6, getHeight() / 9);
            newList.get(5).draw(canvas, getWidth() * 5 / 6, getHeight() / 9);
            newList.get(6).draw(canvas, getWidth() / 6, getHeight() * 5 / 9);
            newList.get(7).draw(canvas, getWidth() * 3 / 6, getHeight() * 5 / 9);
            newList.get(8).draw(canvas, getWidth() * 5 / 6, getHeight() * 5 / 9);
        }
    }

    public void update() {
        // every 15 seconds show the items and reshuffle items and backgrounds
        long mNow = System.currentTimeMillis();
        long mDiff = 15000;
        // The comparison is strict: with the last shuffle at 100000 ms, the next one happens at
        // 115001 but not at 115000.
        if (mNow - mLastUpdate > mDiff) {
            Collections.shuffle(newList);
            Collections.shuffle(bgList);
            // the one item left off the grid is hidden
            for (int i = 0; i < newList.size(); i++) {
                // Only indices 0 to 8 are marked shown, matching the nine cells drawn in onDraw;
                // this flag is what makes a tap on the hidden item fall back to the nope sound.
                newList.get(i).show = i < 9;
            }
            // Stores the current time rather than the previous deadline, so the 15-second window
            // restarts from the moment of the shuffle even when update() runs late.
            mLastUpdate = mNow;
        }
    }

}
