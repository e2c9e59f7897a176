/*
 * Drives MainGameSixthPanel through MainThread's loop, passing its update and onDraw as the loop's
 * callbacks.
 */
package telrivex.playground;

import android.view.SurfaceHolder;

/** The game loop of MainGameSixthPanel. */
public class MainSixthThread extends MainThread {

	public MainSixthThread(SurfaceHolder surfaceHolder, MainGameSixthPanel gamePanel) {
		super(surfaceHolder, gamePanel::update, gamePanel::onDraw);
	}
}
