/*
 * Drives MainGameThirdPanel through MainThread's loop, passing its update and onDraw as the loop's
 * callbacks.
 */
package telrivex.playground;

import android.view.SurfaceHolder;

/** The game loop of MainGameThirdPanel. */
public class MainThirdThread extends MainThread {

	public MainThirdThread(SurfaceHolder surfaceHolder, MainGameThirdPanel gamePanel) {
		super(surfaceHolder, gamePanel::update, gamePanel::onDraw);
	}
}
