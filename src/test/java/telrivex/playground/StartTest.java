package telrivex.playground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.norrinor.mob.telrivex.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	static final Class<?>[] SCREENS = { MainGamePanel.class, MainGameSecondPanel.class,
			MainGameThirdPanel.class, MainGameFourthPanel.class, MainGameFifthPanel.class,
			MainGameSixthPanel.class };

	/** Starts the activity that the manifest names for the launcher, as a phone's home screen does. */
	static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Turns the pager to a page and gives back the screen it shows. */
	static View turnTo(ViewPager pager, int page) {
		pager.setCurrentItem(page, false);
		return shown(pager);
	}

	/** The screen laid out at the pager's current page. */
	static View shown(ViewPager pager) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return child;
			}
		}
		throw new AssertionError("page " + pager.getCurrentItem() + " is not laid out");
	}

	/** A finger's swipe across the middle of the pager, by dx. */
	static void swipe(ViewPager pager, int dx) {
		int x = pager.getWidth() / 2 - dx / 2, y = pager.getHeight() / 2;
		long start = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE,
					x + dx * step / 10, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	/** The screen on a page, as the launched app shows it. */
	@SuppressWarnings("unchecked")
	static <T extends View> T open(int page) throws Exception {
		return (T) turnTo(launch().findViewById(R.id.viewPager), page);
	}

	/** Creates or destroys the panel's surface as a phone would: through its holder's callbacks. */
	static void surface(View panel, boolean created) {
		SurfaceHolder holder = ((SurfaceView) panel).getHolder();
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) panel).getFakeSurfaceHolder().getCallbacks()) {
			if (created) {
				callback.surfaceCreated(holder);
			} else {
				callback.surfaceDestroyed(holder);
			}
		}
	}

	/** Draws the screen as its loop does, into a picture of the screen's size. */
	static Bitmap picture(View panel) {
		Bitmap picture = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		panel.draw(new Canvas(picture));
		return picture;
	}

	/**
	 * The start: the launcher activity, each page turned to, its surface created and its loop let
	 * run, then one picture of each screen under target/screens/.
	 */
	@Test
	public void eachScreenShowsButtonsOverItsBackground() throws Exception {
		ViewPager pager = launch().findViewById(R.id.viewPager);
		new File("target/screens").mkdirs();
		for (int page = 0; page < 6; page++) {
			View panel = turnTo(pager, page);
			surface(panel, true);
			Thread.sleep(300);
			surface(panel, false);
			Bitmap picture = picture(panel);
			try (FileOutputStream out = new FileOutputStream("target/screens/screen" + (page + 1) + ".png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// the top-left button against the background's corner
			assertNotEquals(picture.getPixel(0, 0), picture.getPixel(panel.getWidth() / 6, panel.getHeight() / 9));
		}
	}

	@Test
	public void launcherShowsTheSixScreensInOrderAndSwipingMovesBetweenThem() throws Exception {
		// the screens play a sound for the touches that begin a swipe
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ViewPager pager = launch().findViewById(R.id.viewPager);

		assertEquals(6, pager.getAdapter().getCount());
		for (int page = 0; page < 6; page++) {
			assertEquals(page, pager.getCurrentItem());
			assertSame(SCREENS[page], shown(pager).getClass());
			swipe(pager, -pager.getWidth() * 2 / 3);
		}
		assertEquals(5, pager.getCurrentItem());
		swipe(pager, pager.getWidth() * 2 / 3);
		assertSame(SCREENS[4], shown(pager).getClass());
	}
}
