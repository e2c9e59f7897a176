/*
 * Drives MainGameFifthPanel through MainThread's loop, passing its update and onDraw as the loop's
 * callbacks.
 */
package telrivex.playground;

import android.view.SurfaceHolder;

/** The game loop of MainGameFifthPanel. */
public class MainFifthThread extends MainThread {

	public MainFifthThread(SurfaceHolder surfaceHolder, MainGameFifthPanel gamePanel) {
		super(surfaceHolder, gamePanel::update, gamePanel::onDraw);
	}
}
