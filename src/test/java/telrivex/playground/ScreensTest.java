/*
 * Drives the six screens with synthetic touches and checks which raw sound each panel's
 * MediaPlayer was made from. It also checks screen one's score, screen three's drag-to-match
 * pieces and the re-deal after 15 seconds. Touch points are fractions of the panel size: columns
 * sit at the centres of three equal columns (sixths of the width) and rows at ninths of the
 * height. A picture is drawn before touching, so the buttons have been placed where the touches
 * land.
 */
package telrivex.playground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import telrivex.playground.model.ItemLight;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	@Before
	public void everySoundCanPlay() {
		// Gives every source a 300 ms media info, so a shadow player made for any raw resource can
		// be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	static void touch(View panel, int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		panel.dispatchTouchEvent(event);
		// The event came from the pool through obtain, so it goes back once it has been
		// dispatched.
		event.recycle();
	}

	static void tap(View panel, int x, int y) {
		touch(panel, MotionEvent.ACTION_DOWN, x, y);
		touch(panel, MotionEvent.ACTION_UP, x, y);
	}

	static void drag(View panel, int fromX, int fromY, int toX, int toY) {
		touch(panel, MotionEvent.ACTION_DOWN, fromX, fromY);
		// A move halfway along gives the panel an in-between position before the final one, as a
		// real finger would.
		touch(panel, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
		touch(panel, MotionEvent.ACTION_MOVE, toX, toY);
		touch(panel, MotionEvent.ACTION_UP, toX, toY);
	}

	/** The sound that the player was made from. */
	static String played(View panel, MediaPlayer mp) {
		// Reads the resource id the shadow recorded when the player was made and turns it back
		// into its entry name; for example, R.raw.cat gives "cat".
		return panel.getResources().getResourceEntryName(shadowOf(mp).getSourceResId());
	}

	/** A slide plays the button's animal; the dino, with no sound of its own, has the lion's. */
	static String animalSound(Resources res, ItemLight item) {
		// Strips the "button_" prefix from the image's entry name: button_cat gives cat and so
		// cat1, while button_dino gives lion1.
		String animal = res.getResourceEntryName(item.bitmap).substring("button_".length());
		return (animal.equals("dino") ? "lion" : animal) + "1";
	}

	/**
	 * Touches each button drawn at the grid cells, three a row at the given ninths of the height,
	 * and slides on from it: its own sound, then its animal's.
	 */
	static void touchEachCell(View panel, List<ItemLight> items, Supplier<MediaPlayer> mp, int... rows) {
		for (int i = 0; i < rows.length * 3; i++) {
			// For i = 4, column i % 3 = 1 gives x = width * 3 / 6, and row index 4 / 3 = 1 gives y
			// = height * rows[1] / 9.
			int x = panel.getWidth() * (i % 3 * 2 + 1) / 6, y = panel.getHeight() * rows[i / 3] / 9;
			touch(panel, MotionEvent.ACTION_DOWN, x, y);
			assertEquals("cell " + i, panel.getResources().getResourceEntryName(items.get(i).sound),
					played(panel, mp.get()));
			// A 20-pixel move counts as a slide and switches to a player for the animal's sound.
			touch(panel, MotionEvent.ACTION_MOVE, x + 20, y);
			assertEquals("cell " + i, animalSound(panel.getResources(), items.get(i)), played(panel, mp.get()));
			// The player is kept by reference, because a further move must reuse it rather than
			// make a new one.
			MediaPlayer slide = mp.get();
			touch(panel, MotionEvent.ACTION_MOVE, x + 30, y);
			assertSame("the slide's sound goes on, cell " + i, slide, mp.get());
			touch(panel, MotionEvent.ACTION_UP, x + 30, y);
		}
	}

	@Test
	public void screenOneMonkeyUnlocksTheNumbers() throws Exception {
		MainGamePanel panel = StartTest.open(0);
		int w = panel.getWidth(), h = panel.getHeight();
		StartTest.picture(panel);

		// w / 6, h / 9 is the centre of the top-left cell: column 0 of three, one ninth down.
		touch(panel, MotionEvent.ACTION_DOWN, w / 6, h / 9);
		assertEquals("one", played(panel, panel.mp));
		touch(panel, MotionEvent.ACTION_MOVE, w / 6 + 20, h / 9);
		assertEquals("rabbit1", played(panel, panel.mp));
		touch(panel, MotionEvent.ACTION_UP, w / 6 + 20, h / 9);
		tap(panel, w / 2, h * 3 / 4);
		assertEquals("nope", played(panel, panel.mp));
		tap(panel, 10, 10);
		assertEquals("where no button is drawn", "nope", played(panel, panel.mp));

		// The bottom-left button raises the score and says the next number; once the screen is
		// redrawn, the top middle cell, locked at the start, also plays "two".
		tap(panel, w / 6, h * 5 / 6);
		assertEquals("two", played(panel, panel.mp));
		// Redrawing places the newly shown button, so the next tap finds it where it is drawn.
		StartTest.picture(panel);
		tap(panel, w * 3 / 6, h / 9);
		assertEquals("two", played(panel, panel.mp));
	}

	@Test
	public void screenOneScoreWrapsToZeroAfterEightAndHidesTheButtonsAgain() throws Exception {
		MainGamePanel panel = StartTest.open(0);
		int w = panel.getWidth(), h = panel.getHeight();
		StartTest.picture(panel);
		tap(panel, w * 3 / 6, h / 9);
		assertEquals("a locked button", "nope", played(panel, panel.mp));
		// Eight taps take the score from 0 to 8, with a redraw after each, so every newly unlocked
		// button gets placed.
		for (int score = 1; score <= 8; score++) {
			tap(panel, w / 6, h * 5 / 6);
			StartTest.picture(panel);
		}
		assertEquals(8, panel.score);
		assertEquals("nine", played(panel, panel.mp));
		// At score 8, every cell in the rows at 1, 3 and 5 ninths answers, first with its own
		// sound and then with its animal's.
		touchEachCell(panel, panel.newList, () -> panel.mp, 1, 3, 5);

		// The ninth tap wraps the score from 8 back to 0, and the spoken numbers restart at "one".
		tap(panel, w / 6, h * 5 / 6);
		assertEquals(0, panel.score);
		assertEquals("one", played(panel, panel.mp));
		StartTest.picture(panel);
		touch(panel, MotionEvent.ACTION_DOWN, w * 3 / 6, h / 9);
		assertEquals("a button locked again", "nope", played(panel, panel.mp));
		// Even a slide from a button that is locked again must not reach the animal's sound.
		touch(panel, MotionEvent.ACTION_MOVE, w * 3 / 6 + 20, h / 9);
		assertEquals("sliding from a button locked again", "nope", played(panel, panel.mp));
	}

	/**
	 * The app's own package is instrumented so that its clock reads follow
	 * ShadowSystemClock.advanceBy in eachDeal.
	 */
	@Test
	@Config(instrumentedPackages = "telrivex.playground")
	public void screenTwoPlaysTheColourOfEachCell() throws Exception {
		MainGameSecondPanel panel = StartTest.open(1);
		// Rows are listed as 3, 1, 5, so newList's first three buttons are expected three ninths
		// down and the next three one ninth down.
		eachDeal(panel, panel::update, () -> touchEachCell(panel, panel.newList, () -> panel.mp, 3, 1, 5));
	}

	@Test
	public void screenThreeMatchesAButtonDroppedOnItsPiece() throws Exception {
		MainGameThirdPanel panel = StartTest.open(2);
		StartTest.picture(panel);
		ItemLight owlPiece = panel.newList.get(7);

		// newList index 3 starts at w / 6, 3h / 9, as the new-round check below confirms, and
		// index 7 is its owl piece.
		drag(panel, panel.getWidth() / 6, panel.getHeight() * 3 / 9, owlPiece.getX(), owlPiece.getY());

		assertFalse(owlPiece.show);
		assertEquals("owl", played(panel, panel.mp));
	}

	@Test
	public void screenThreeMatchesOnlyWithin50PixelsAndDealsANewRoundWhenAllAreMatched() throws Exception {
		MainGameThirdPanel panel = StartTest.open(2);
		StartTest.picture(panel);
		// Each pair is {button, piece} as indices into newList: buttons 3 to 5 and 9 to 11, pieces
		// 0 to 2 and 6 to 8.
		int[][] pairs = { { 3, 7 }, { 4, 6 }, { 5, 8 }, { 9, 0 }, { 10, 1 }, { 11, 2 } };
		for (int[] pair : pairs) {
			ItemLight button = panel.newList.get(pair[0]), piece = panel.newList.get(pair[1]);
			// An offset of 50 pixels to the right is past the match range, so the piece stays
			// shown and "nope" plays.
			drag(panel, button.getX(), button.getY(), piece.getX() + 50, piece.getY());
			assertTrue(piece.show);
			assertEquals("nope", played(panel, panel.mp));
			// An offset of 49 pixels both right and up still matches, although it is about 69
			// pixels away, so each axis is checked on its own against 50.
			drag(panel, button.getX(), button.getY(), piece.getX() + 49, piece.getY() - 49);
			assertFalse(piece.show);
			assertEquals(panel.getResources().getResourceEntryName(piece.sound), played(panel, panel.mp));
		}

		// update is called by hand once all six pieces are matched; it shows every piece again and
		// returns button 3 to w / 6, 3h / 9.
		panel.update();
		StartTest.picture(panel);
		for (int[] pair : pairs) {
			assertTrue(panel.newList.get(pair[1]).show);
		}
		assertEquals(panel.getWidth() / 6, panel.newList.get(3).getX());
		assertEquals(panel.getHeight() * 3 / 9, panel.newList.get(3).getY());
	}

	@Test
	@Config(instrumentedPackages = "telrivex.playground")
	public void screenFourPlaysTheLetterOfEachOfItsTwelveButtons() throws Exception {
		MainGameFourthPanel panel = StartTest.open(3);
		// Twelve buttons take four rows, expected in newList order at 3, 1, 5 and then 7 ninths.
		eachDeal(panel, panel::update, () -> touchEachCell(panel, panel.newList, () -> panel.mp, 3, 1, 5, 7));
	}

	@Test
	public void screenFivePlaysTheAlphabetOfEachButton() throws Exception {
		MainGameFifthPanel panel = StartTest.open(4);
		StartTest.picture(panel);
		// The top-left cell and the bottom-right cell, at 5w / 6 and 8h / 9, are the first and
		// last alphabet sounds.
		tap(panel, panel.getWidth() / 6, panel.getHeight() / 9);
		assertEquals("abccow", played(panel, panel.mp));
		tap(panel, panel.getWidth() * 5 / 6, panel.getHeight() * 8 / 9);
		assertEquals("wxyzzebra", played(panel, panel.mp));
		tap(panel, 10, 10);
		assertEquals("where no button is drawn", "nope", played(panel, panel.mp));
		// Rows at one, four and eight ninths, so the last of the nine cells is the bottom-right
		// one tapped above.
		touchEachCell(panel, panel.newList, () -> panel.mp, 1, 4, 8);
	}

	@Test
	@Config(instrumentedPackages = "telrivex.playground")
	public void screenSixPlaysTheNameOfEachCell() throws Exception {
		MainGameSixthPanel panel = StartTest.open(5);
		eachDeal(panel, panel::update, () -> touchEachCell(panel, panel.newList, () -> panel.mp, 3, 1, 5));
	}

	@Test
	@Config(instrumentedPackages = "telrivex.playground")
	public void screensDealAgainOnceMoreThan15SecondsHavePassed() throws Exception {
		MainGameSecondPanel second = StartTest.open(1);
		dealsAgainAfter15Seconds(second::update, () -> order(second.newList, second.bgList));
		MainGameFourthPanel fourth = StartTest.open(3);
		dealsAgainAfter15Seconds(fourth::update, () -> order(fourth.newList, fourth.bgList));
		MainGameFifthPanel fifth = StartTest.open(4);
		dealsAgainAfter15Seconds(fifth::update, () -> order(fifth.bgList));
		MainGameSixthPanel sixth = StartTest.open(5);
		dealsAgainAfter15Seconds(sixth::update, () -> order(sixth.newList, sixth.bgList));
	}

	/** Deals and draws the screen again, eight times, touching after each deal. */
	static void eachDeal(View panel, Runnable update, Runnable touches) {
		for (int deal = 0; deal < 8; deal++) {
			// a button dealt off the grid must no longer answer at the place where it was drawn
			ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
			// Sixteen seconds is past the 15-second limit, so each update deals afresh and the
			// picture then places the new buttons before the touches.
			update.run();
			StartTest.picture(panel);
			touches.run();
		}
	}

	static void dealsAgainAfter15Seconds(Runnable update, Supplier<List<Object>> order) {
		// The first 16 seconds force a deal, so the baseline order was freshly dealt and the
		// 15-second timer starts from it.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
		update.run();
		List<Object> dealt = order.get();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(15));
		update.run();
		assertEquals("after 15 s", dealt, order.get());
		// A deal after exactly 15000 ms is refused but one at 15001 ms happens, so the limit is
		// strictly more than 15 seconds since the last deal.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		update.run();
		assertNotEquals("after 15.001 s", dealt, order.get());
	}

	/** The buttons' and backgrounds' order on a screen. */
	static List<Object> order(List<?>... lists) {
		// The lists are joined in the order given, so equal results mean that every list kept its
		// order.
		List<Object> order = new ArrayList<>();
		for (List<?> list : lists) {
			order.addAll(list);
		}
		return order;
	}
}
