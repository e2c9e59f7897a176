package telrivex.playground;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.function.Consumer;

/**
 * The game loop of MainGamePanel, and of the other panels through their own subclasses: while
 * running it locks the holder's canvas, updates and draws the panel, then posts the canvas.
 */
public class MainThread extends Thread {

	private final SurfaceHolder surfaceHolder;
	private final Runnable update;
	private final Consumer<Canvas> draw;
	private volatile boolean running;

	public MainThread(SurfaceHolder surfaceHolder, MainGamePanel gamePanel) {
		this(surfaceHolder, gamePanel::update, gamePanel::onDraw);
	}

	protected MainThread(SurfaceHolder surfaceHolder, Runnable update, Consumer<Canvas> draw) {
		this.surfaceHolder = surfaceHolder;
		this.update = update;
		this.draw = draw;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		while (running) {
			Canvas canvas = null;
			try {
				canvas = surfaceHolder.lockCanvas();
				synchronized (surfaceHolder) {
					update.run();
					draw.accept(canvas);
				}
			} finally {
				// a canvas that was locked is always posted, so the surface is never left locked
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
