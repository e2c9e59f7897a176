/*
 * Drives MainGameFourthPanel through MainThread's loop, passing its update and onDraw as the
 * loop's callbacks.
 */
package telrivex.playground;

import android.view.SurfaceHolder;

/** The game loop of MainGameFourthPanel. */
public class MainFourthThread extends MainThread {

	public MainFourthThread(SurfaceHolder surfaceHolder, MainGameFourthPanel gamePanel) {
		super(surfaceHolder, gamePanel::update, gamePanel::onDraw);
	}
}
