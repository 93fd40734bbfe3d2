/*
 * Shows the program's first menu, an IconMenu over a wallpaper with three icon buttons. LEARN and
 * TEST start the shared play screen in the matching mode, and EXIT ends the midlet.
 */
package in.norrelio.mpustak;

import com.sun.lwuit.Button;
import com.sun.lwuit.events.ActionEvent;
import javax.microedition.midlet.MIDlet;

// The main screen: LEARN, TEST and EXIT
public class MainScreen extends IconMenu {
    private MIDlet midlet;
    private Button learnButton;
    private Button testButton;
    private Button exitButton;

    public MainScreen(MIDlet midlet) {
        super("/wallmain.jpg");
        this.midlet = midlet;
        learnButton = addIconButton("/LEARN");
        testButton = addIconButton("/TEST");
        exitButton = addIconButton("/EXITMAIN");
    }

    public void actionPerformed(ActionEvent evt) {
        // Sources are matched by identity against the buttons made in the constructor; any other
        // source does nothing.
        if (evt.getSource() == learnButton) {
            ((mPustak) midlet).getPlayScreen().start("LEARN_MODE");
        } else if (evt.getSource() == testButton) {
            ((mPustak) midlet).getPlayScreen().start("TEST_MODE");
        } else if (evt.getSource() == exitButton) {
            midlet.notifyDestroyed();
        }
    }
}
