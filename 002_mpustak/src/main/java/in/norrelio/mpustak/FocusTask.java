/*
 * Timer task that, when run, gives focus to the owning PlayScreen's next button.
 */
package in.norrelio.mpustak;

import java.util.TimerTask;

final class FocusTask extends TimerTask
{
    private PlayScreen owner;

    FocusTask(PlayScreen owner)
    {
        this.owner = owner;
    }

    public final synchronized void run()
    {
        owner.nextButton.requestFocus();
    }
}
