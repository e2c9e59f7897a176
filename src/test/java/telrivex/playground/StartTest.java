package telrivex.playground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norrinor.mob.telrivex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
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
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() == pager.getScrollX()) {
				return child;
			}
		}
		throw new AssertionError("page " + page + " is not shown");
	}

	@Test
	public void launcherShowsTheSixScreensInOrder() throws Exception {
		ViewPager pager = (ViewPager) launch().findViewById(R.id.viewPager);

		assertEquals(6, pager.getAdapter().getCount());
		for (int page = 0; page < 6; page++) {
			assertSame(SCREENS[page], turnTo(pager, page).getClass());
		}
		assertSame(SCREENS[1], turnTo(pager, 1).getClass());
	}
}
