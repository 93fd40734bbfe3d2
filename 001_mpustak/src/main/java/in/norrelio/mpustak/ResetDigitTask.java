package in.norrelio.mpustak;

import java.util.TimerTask;

/**
 * This task acts on the go button after a digit key.
 */
final class ResetDigitTask extends TimerTask {
	/** QuizCanvas object reference */
	private QuizCanvas quiz;

	/** Constructor. */
	ResetDigitTask(QuizCanvas quiz) {
		this.quiz = quiz;
	}
	
	/**
	 * Method called by the timer; acts on the go button.
	 */
    public final synchronized void run() {
       // Runs on the timer thread 100 ms after a digit key and moves the focus back to the go
       // button.
       quiz.goButton.requestFocus();
     }
}
