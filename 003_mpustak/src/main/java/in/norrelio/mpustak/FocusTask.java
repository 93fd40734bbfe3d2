package in.norrelio.mpustak;

import java.util.TimerTask;

/**
 * Timer task that moves focus back to the screen's nextButton.
 */
final class FocusTask extends TimerTask{
    private PlayScreen screen;

    FocusTask(PlayScreen screen){
        this.screen = screen;
    }

    //Puts the focus back on the screen's focus component
    public final synchronized void run() {
        screen.nextButton.requestFocus();
    }
}
