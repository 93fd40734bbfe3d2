package in.norrelio.mpustak;

// Puts the focus back on the GO button, 100 milliseconds after a digit key
final class ResetDigitTask extends ResetGoTask {
	/**
	 * Adds nothing to ResetGoTask, whose run is final.
	 */
	ResetDigitTask(PlayScreen screen) {
		super(screen);
	}
}
