/*
 * Checks ItemLight against a decoded button image on a 400 by 600 canvas. Drawing at a point
 * centres the image there, and a press hits within half the image width of that centre on both
 * axes, edges included. A hidden item neither draws nor is hit, and playSound makes exactly one
 * player for the item's sound and starts it.
 */
package telrivex.playground.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.norrinor.mob.telrivex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemLightTest {

	final Resources res = RuntimeEnvironment.getApplication().getResources();
	final Bitmap image = BitmapFactory.decodeResource(res, R.drawable.button_cat);
	final Bitmap screen = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
	/**
	 * The item starts at 0,0 with the cat image and cat sound, matching the bitmap decoded above.
	 */
	final ItemLight item = new ItemLight(R.drawable.button_cat, 0, 0, R.raw.cat, res);

	boolean hit(int x, int y) {
		// Each call records a fresh press and reports whether it landed on the item.
		item.handleActionDown(x, y);
		return item.isTouched();
	}

	@Test
	public void drawnCentredOnItsPlaceAndHitUpToItsEdges() {
		item.draw(new Canvas(screen), 200, 300);
		int half = image.getWidth() / 2;

		assertNotEquals(0, screen.getPixel(200, 300));
		// The canvas pixel at 200,300 equals the image's own centre pixel, so the image's top-left
		// corner lands at 200 - half, 300 - half.
		assertEquals(image.getPixel(half, half), screen.getPixel(200, 300));
		// Both corners of the square at centre ± half count as hits, while one pixel beyond on
		// either axis misses.
		assertTrue(hit(200 - half, 300 - half));
		assertTrue(hit(200 + half, 300 + half));
		assertFalse(hit(200 - half - 1, 300));
		assertFalse(hit(200, 300 + half + 1));
	}

	@Test
	public void hiddenItemIsNotDrawnAndStaysAtTheOriginUntilShownAgain() {
		item.draw(new Canvas(screen), 200, 300);
		item.hide();
		// The canvas is cleared to transparent 0, so any pixel a hidden item drew would show as
		// non-zero.
		screen.eraseColor(0);
		item.draw(new Canvas(screen), 100, 150);
		item.draw(new Canvas(screen));

		assertEquals(0, screen.getPixel(100, 150));
		assertEquals(0, screen.getPixel(0, 0));
		// The position reads 0,0 although the item was drawn at 200,300 and then asked to draw at
		// 100,150 while hidden.
		assertEquals(0, item.getX());
		assertEquals(0, item.getY());
		assertFalse("a hidden item is not touched", hit(0, 0));
		// Setting show directly is enough to make the item draw at the given point again.
		item.show = true;
		item.draw(new Canvas(screen), 100, 150);
		assertNotEquals(0, screen.getPixel(100, 150));
	}

	@Test
	public void playSoundPlaysTheItemsOwnSound() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// The create listener collects every shadow player made, so the size check proves that
		// playSound made exactly one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		item.playSound(RuntimeEnvironment.getApplication());

		assertEquals(1, players.size());
		assertEquals(R.raw.cat, players.get(0).getSourceResId());
		// The state must be STARTED, not just prepared, so playSound begins playback itself.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}
}
