/*
 * Sets up the launcher screen. Six panels are built once in onCreate and handed to a ViewPager
 * through an inline adapter. The adapter adds a panel to the container when its page is
 * instantiated and removes it when the page is destroyed, so a page that comes back gets the same
 * panel object.
 */
package telrivex.playground;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.norrinor.mob.telrivex.R;

/**
 * The launcher activity: the six game screens, one page each, in a ViewPager.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_layout);

		final View[] pages = { new MainGamePanel(this), new MainGameSecondPanel(this),
				new MainGameThirdPanel(this), new MainGameFourthPanel(this),
				new MainGameFifthPanel(this), new MainGameSixthPanel(this) };

		ViewPager viewPager = findViewById(R.id.viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The adapter's key object is the panel itself, so an identity check ties each
				// view to its page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
