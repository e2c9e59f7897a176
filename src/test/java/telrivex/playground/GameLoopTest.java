/*
 * Checks that each screen's loop thread lives exactly as long as its surface, and that the loop
 * really calls its panel's update.
 */
package telrivex.playground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.norrinor.mob.telrivex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLoopTest {

	static final Class<?>[] LOOPS = { MainThread.class, MainSecondThread.class, MainThirdThread.class,
			MainFourthThread.class, MainFifthThread.class, MainSixthThread.class };

	static long running(Class<?> loop) {
		// Matches the exact class rather than using instanceof, because the five other loops
		// extend MainThread and would otherwise count for page 0.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread.getClass() == loop && thread.isAlive()).count();
	}

	@Test
	public void eachScreenRunsItsLoopWhileItsSurfaceExists() throws Exception {
		ViewPager pager = StartTest.launch().findViewById(R.id.viewPager);
		for (int page = 0; page < 6; page++) {
			View panel = StartTest.turnTo(pager, page);
			// Two rounds per page show that a loop starts again after the previous one was
			// stopped.
			for (int time = 0; time < 2; time++) {
				StartTest.surface(panel, true);
				assertEquals("loop of page " + page, 1, running(LOOPS[page]));
				StartTest.surface(panel, false);
				// The count is read at once, so destroying the surface must have ended the thread
				// before returning.
				assertEquals("loop of page " + page, 0, running(LOOPS[page]));
			}
		}
	}

	@Test
	public void theLoopUpdatesItsScreen() throws Exception {
		MainGameThirdPanel panel = StartTest.open(2);
		// Hides pieces 0 to 2 and 6 to 8, the same pieces that screen three's matching test pairs
		// with buttons.
		for (int piece : new int[] { 0, 1, 2, 6, 7, 8 }) {
			panel.newList.get(piece).hide();
		}
		StartTest.surface(panel, true);
		// with every piece matched, the loop's update() deals a new round
		for (int wait = 0; wait < 200 && !panel.newList.get(8).show; wait++) {
			Thread.sleep(10);
		}
		// Waits at most 200 × 10 ms, two seconds, and stops the loop either way before the checks.
		StartTest.surface(panel, false);
		for (int piece : new int[] { 0, 1, 2, 6, 7, 8 }) {
			assertTrue("piece " + piece, panel.newList.get(piece).show);
		}
	}
}
