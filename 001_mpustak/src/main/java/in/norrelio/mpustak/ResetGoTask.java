package in.norrelio.mpustak;

import java.util.TimerTask;

/**
 * This task acts on the go button after a key that deletes a digit.
 */
final class ResetGoTask extends TimerTask {
	/** QuizCanvas object reference */
	private QuizCanvas quiz;

	/** Constructor. */
	ResetGoTask(QuizCanvas quiz) {
		this.quiz = quiz;
	}
	
	/**
	 * Method called by the timer; acts on the go button.
	 */
    public final synchronized void run() {
       // Runs on the timer thread 100 ms after a delete key and moves the focus back to the go
       // button.
       quiz.goButton.requestFocus();
     }
}
