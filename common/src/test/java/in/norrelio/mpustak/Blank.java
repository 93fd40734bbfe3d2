package in.norrelio.mpustak;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;

import javax.microedition.midlet.MIDlet;

/** A MIDlet that shows an empty form, for tests that need the phone and no program. */
public class Blank extends MIDlet {

    protected void startApp() {
        // Display.init must come before any LWUIT form is shown.
        Display.init(this);
        new Form().show();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
