package in.norrelio.mpustak;

import java.util.TimerTask;

// Puts the focus back on the GO button, 100 milliseconds after the clear key
class ResetGoTask extends TimerTask {
	private PlayScreen screen;

	ResetGoTask(PlayScreen screen) {
		this.screen = screen;
	}

	/**
	 * Runs on the timer's thread, and goButton is read only when the task fires.
	 */
	public final synchronized void run() {
		this.screen.goButton.requestFocus();
	}
}
