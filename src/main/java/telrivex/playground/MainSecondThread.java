/*
 * Drives MainGameSecondPanel through MainThread's loop, passing its update and onDraw as the
 * loop's callbacks.
 */
package telrivex.playground;

import android.view.SurfaceHolder;

/** The game loop of MainGameSecondPanel. */
public class MainSecondThread extends MainThread {

	public MainSecondThread(SurfaceHolder surfaceHolder, MainGameSecondPanel gamePanel) {
		super(surfaceHolder, gamePanel::update, gamePanel::onDraw);
	}
}
